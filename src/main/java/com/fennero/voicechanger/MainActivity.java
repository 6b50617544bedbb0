/*
 * Runs the home screen of the voice changer, where four buttons go through runtime permission
 * requests to open an audio file, record, browse saved files or open settings. Before files are
 * marked as migrated, a granted click first copies or moves audio out of an older directory on a
 * worker thread. It then posts the chosen action back to the UI thread through ActionRunnable. At
 * startup the User Messaging Platform consent flow decides when Mobile Ads is initialized. Ad
 * loading then fills the in-layout bottom ad and keeps a detached top ad view ready for the exit
 * dialog. destroyNativeAds and onDestroy release the ad fields.
 */
package com.fennero.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennero.voicechanger.savedfiles.SavedFilesActivity;
import com.cyvelor.admoblib.NativeAdUtils;
import com.cyvelor.common.ConsentUtils;
import com.cyvelor.common.ExitActivity;
import com.fennero.common.customdialog.SelFileActivity;
import com.cyvelor.common.materialdlg.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;

import util.PromoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * The activity is its own click listener; onCreate registers it for the four button IDs that
 * onClick and onButtonSelected switch on.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for SelFileActivity; onActivityResult reads the chosen file path from its
     * "path" extra.
     */
    private static final int REQUEST_FILE_PICK = 2;
    /**
     * Request code for the system content chooser; its result carries a content Uri as the intent
     * data.
     */
    private static final int REQUEST_OPEN_AUDIO = 5;

    /**
     * Ad unit IDs for AdLoader.Builder: NATIVE_AD_TOP_UNIT_ID feeds loadTopNativeAd and
     * NATIVE_AD_PARENT_UNIT_ID feeds loadBottomNativeAd.
     */
    public static final String AD_UNIT_ID_FIRST = "YOUR_AD_UNIT_ID_1";
    public static final String NATIVE_AD_PARENT_UNIT_ID = "YOUR_AD_UNIT_ID_2";
    public static final String NATIVE_AD_TOP_UNIT_ID = "YOUR_AD_UNIT_ID_3";
    public static final String AD_UNIT_ID_THIRD = "YOUR_AD_UNIT_ID_4";
    public static final String AD_UNIT_ID_FOURTH = "YOUR_AD_UNIT_ID_5";
    public static final String AD_UNIT_ID_FIFTH = "YOUR_AD_UNIT_ID_6";
    /**
     * Holds the top ad in a view inflated without a parent and not added to the layout; when it is
     * non-null, Back shows the exit dialog that embeds it.
     */
    NativeAdView nativeAdView;
    /**
     * Top ad bound into nativeAdView; any older ad is destroyed before this field is overwritten.
     */
    private NativeAd topNativeAd;
    private long lastActionTime = 0L;
    /**
     * Ad bound to the in-layout native_ad_view; destroyNativeAds leaves it alone, and it is
     * released in onDestroy.
     */
    private NativeAd bottomNativeAd;
    /**
     * Set by the static initializer when either native library fails to load; onCreate then shows
     * libLoadError and exits instead of building the UI.
     */
    static boolean nativeLibFailed = false;
    static String libLoadError = "";
    /**
     * Replaced on each initializeConsent call; the anonymous consent callbacks read it back
     * through getConsentInformation.
     */
    private ConsentInformation consentInformation;
    /**
     * Orders files by descending modification time by negating the ascending Long comparison; e.g.
     * times 200 and 100 give -(1) = -1, so the file modified at 200 sorts first.
     */
    private class NewestFirstComparator implements Comparator<File>
    {
        @Override
        public int compare(File file1, File file2) {
            return -Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
        }
    }

    /**
     * Runs once when the class is initialized, before any instance exists; fmod is loaded before
     * example, and a failure in either is recorded rather than thrown so onCreate can report it.
     */
    static
    {
        try
        {
            System.loadLibrary("fmod");
            System.loadLibrary("example");
        }
        catch (UnsatisfiedLinkError e)
        {
            nativeLibFailed = true;
            libLoadError = "Failed to load audio module, maybe this app is not installed correctly from Google Play";
        }
    }

    /**
     * These static accessors let the anonymous listeners below read and replace the private ad and
     * consent fields of a given activity.
     */
    static ConsentInformation getConsentInformation(MainActivity activity) {
        return activity.consentInformation;
    }
    static NativeAd getTopNativeAd(MainActivity activity) {
        return activity.topNativeAd;
    }
    static NativeAd getBottomNativeAd(MainActivity activity) {
        return activity.bottomNativeAd;
    }
    static void setTopNativeAd(MainActivity activity, NativeAd nativeAd) {
        activity.topNativeAd = nativeAd;
    }
    static void setBottomNativeAd(MainActivity activity, NativeAd nativeAd) {
        activity.bottomNativeAd = nativeAd;
    }
    /**
     * Called when the consent form closes with consent obtained; loadBottomNativeAd also starts
     * the top ad request.
     */
    static void loadAdsAfterConsent(MainActivity activity) {
        activity.loadBottomNativeAd();
    }
    /**
     * 设置原生广告视图的背景和文字颜色
     */
    public static void styleNativeAdView(Context ctx, NativeAdView adView)
    {
        // Every view ID looked up below must exist in adView, because each lookup result is used
        // without a null check.
        adView.setBackgroundColor(ctx.getResources().getColor(R.color.native_ad_bg));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextColor(ctx.getResources().getColor(R.color.native_ad_title_color));
        ((TextView) adView.findViewById(R.id.ad_body)).setTextColor(ctx.getResources().getColor(R.color.native_ad_body_color));
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setTextColor(ctx.getResources().getColor(R.color.native_action_button_text_color));
        // The call-to-action button gets a selector background as well as its text color.
        adView.findViewById(R.id.ad_call_to_action).setBackgroundResource(R.drawable.white_button_selector);
        ((TextView) adView.findViewById(R.id.ad_price)).setTextColor(ctx.getResources().getColor(R.color.native_ad_price_color));
        ((TextView) adView.findViewById(R.id.ad_store)).setTextColor(ctx.getResources().getColor(R.color.native_ad_store_color));
        ((TextView) adView.findViewById(R.id.ad_advertiser)).setTextColor(ctx.getResources().getColor(R.color.native_advertiser_color));
    }

    /**
     * Dialog callback that closes the activity; it returns Unit.INSTANCE because the dialog helper
     * takes Kotlin function types.
     */
    private Unit finishActivityOnCancel(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    /**
     * Handles a failed consent info request. When requireAlways is false, an error dialog appears
     * and its OK button finishes the activity; when true, ads are initialized anyway. onCreate
     * passes true, while the retry and UNKNOWN-status paths pass false.
     */
    private void handleConsentError(boolean requireAlways, FormError formError) {
        // The progress dialog from startConsentFlow is closed before either branch.
        dismissProgressDialog();
        if (!requireAlways) {
            DialogHelper.showSafeDialog(this, R.string.failed_to_get_consent_info, R.string.common_dialog_ok, -1, dialog -> {
                return finishActivityOnCancel(dialog);
            }, null);
        } else {
            initializeMobileAds();
        }
    }

    /**
     * 复制音频文件到导入音乐目录
     */
    private void importAudioFiles(int buttonId)
    {
        // Runs on the worker thread from startAudioImport. When isAtLeastQ() holds, each mp3 in
        // the secondary directory is copied into the shared Music collection through MediaStore
        // and then deleted. Otherwise the directory is renamed to the app directory and its files
        // are announced to the media scanner. At the end the button action is posted to the UI
        // thread.
        try
        {
            // The secondary directory is the source on both branches.
            File source = new File(FileUtils.getSecondaryDirPath(MainActivity.this));
            if (PromoUtils.isAtLeastQ())
            {
                if (source.exists() && source.isDirectory())
                {
                    // listFiles returns null on an I/O error, which the check below covers.
                    File files[] = source.listFiles();

                    if (files != null)
                    {
                        // Arrays.asList gives a fixed-size view of the array, which
                        // Collections.sort can still reorder in place.
                        List<File> filesList = Arrays.asList(files);

                        // Newest files are inserted into MediaStore first.
                        Collections.sort(filesList, new NewestFirstComparator());

                        for (File f : filesList)
                        {
                            // The suffix test is case-sensitive: "song.MP3" or "take.wav" is
                            // skipped and stays in the source directory.
                            if (!f.getName().endsWith("mp3"))
                                continue;

                            // Declared outside the try so the catch can delete a partly written
                            // entry.
                            Uri uri = null;
                            try
                            {
                                // add the file to the media store
                                ContentValues contentValues = new ContentValues();

                                // The display name keeps the source file name, so the published
                                // entry shows the same name.
                                contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, f.getName());
                                contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                                // Entries land in Music/AndroidRockVoiceChanger/ on primary shared
                                // storage.
                                contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH,
                                        Environment.DIRECTORY_MUSIC + "/AndroidRockVoiceChanger/");
                                // IS_PENDING 1 keeps the new entry hidden from other apps while
                                // its bytes are written; it is cleared once the copy is done.
                                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);

                                ContentResolver resolver = getApplicationContext().getContentResolver();

                                // Inserts the row first to get the content Uri that the output
                                // stream writes to.
                                uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                        contentValues);
                                OutputStream out = resolver.openOutputStream(uri);

                                // ResultActivity.copyStream moves the bytes from the source file
                                // into the MediaStore stream.
                                ResultActivity.copyStream(new FileInputStream(f), out);

                                // The values are cleared so the update below changes only
                                // IS_PENDING, which publishes the entry.
                                contentValues.clear();
                                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);

                                // An update that touches no row counts as a failure and sends
                                // control to the cleanup in the catch.
                                if (resolver.update(uri, contentValues, null, null)  <= 0)
                                    throw new Exception("error writing file");

                                // The source is deleted only once the copy is published, so a
                                // failed step leaves it in the legacy directory.
                                f.delete();
                            }
                            catch (Exception e) {
                                // The half-written entry is removed and the user is told.
                                if (uri != null)
                                    getContentResolver().delete(uri, null, null);
                                // This code runs on the worker thread, so the toast is posted to
                                // the UI thread. Each failed file gets its own toast, and the loop
                                // moves on to the next file.
                                runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show());
                            }
                        }
                    }
                }
            }
            else
            {
                // On this branch the whole directory is moved by rename only while the target does
                // not exist; if the target already exists, nothing is moved and the target's own
                // files are scanned.
                File target = new File(FileUtils.getAppDirPath(MainActivity.this));
                if (source.isDirectory() && source.exists())
                {
                    if (!target.exists())
                    {
                        // 把旧目录移动到新目录
                        source.renameTo(target);
                    }

                    // The target is listed, so after a successful rename this holds the moved
                    // files; if the rename failed and the target is still absent, listFiles
                    // returns null and nothing is scanned.
                    File files[] = target.listFiles();

                    if (files != null)
                    {
                        for (File f : files)
                        {
                            // One scanner broadcast per file, so each moved file shows up in media
                            // libraries.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                        }
                    }
                }
            }

            // Reached whenever no exception escapes, including when the directory is missing or
            // empty; ActionRunnable then closes the loading dialog and runs the button action.
            runOnUiThread(new ActionRunnable(this, buttonId));
       }
        catch (Exception e)
        {
        }
    }

    /**
     * Completion callback of initializeMobileAds; ad loading starts only after the SDK reports its
     * status.
     */
    private void onAdsInitialized(InitializationStatus initializationStatus) {
        loadBottomNativeAd();
    }

    /**
     * Closes the activity from the consent-form load error dialog.
     */
    private Unit finishActivityOnDismiss(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }
    /**
     * Runs when UserMessagingPlatform.loadConsentForm fails; the user sees a fixed message rather
     * than formError, and the OK button finishes the activity.
     */
    private void showConsentFormLoadError(FormError formError) {
        DialogHelper.showSafeDialog(this, R.string.failed_to_get_consent_info, R.string.common_dialog_ok, -1, dialog -> {
            return finishActivityOnDismiss(dialog);
        }, null);
    }

    /**
     * PermissionX calls this with the permissions that need an explanation; one rationale string
     * covers them all.
     */
    private void showPermissionRationale(ExplainScope explainScope, List list) {
        explainScope.showRequestReasonDialog(list, getResources().getString(R.string.permission_rational), getResources().getString(R.string.common_dialog_ok));
    }

    /**
     * Used for clicks before migration. The import starts only if every requested permission is
     * granted; after a denial the files stay unmigrated, so the next click asks again.
     */
    private void onStoragePermissionResult(int buttonId, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            startAudioImport(buttonId);
        }
    }

    /**
     * Clears the gathered flag and restarts consent with resetConsent true and initAdsOnError
     * false, so a failed request ends in the finishing error dialog instead of loading ads.
     */
    private Unit onConsentRetryRequested(MaterialDialog dialog) {
        ConsentUtils.setConsentGathered(this, false);
        startConsentFlow(true, false);
        return Unit.INSTANCE;
    }

    /**
     * Exit choice of the renew-consent dialog shown from onCreate.
     */
    private Unit finishActivityOnExit(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    /**
     * Rationale hook for clicks after migration; it shows the same text as the pre-migration path.
     */
    private void showRecordPermissionRationale(ExplainScope explainScope, List list) {
        explainScope.showRequestReasonDialog(list, getResources().getString(R.string.permission_rational), getResources().getString(R.string.common_dialog_ok));
    }

    /**
     * After migration, a full grant goes straight to the button action with no import step.
     */
    private void onRecordPermissionResult(int buttonId, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            onButtonSelected(buttonId);
        }
    }

    /**
     * Confirm action of the exit dialog that embeds nativeAdView; the top ad and its view are
     * destroyed before the activity finishes.
     */
    private Unit onExitConfirmed(MaterialDialog dialog) {
        destroyNativeAds();
        finish();
        return Unit.INSTANCE;
    }

    /**
     * Confirm action of the plain exit dialog, used when no top ad view exists.
     */
    private Unit finishActivityOnBack(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    /**
     * A checked box stores false for the open-with tip, so openAudioChoicesOrPicker goes straight
     * to the picker next time; cancel then opens nothing.
     */
    private Unit onOpenWithTipCancel(MaterialDialog dialog, boolean isChecked) {
        if (isChecked) {
            AppSettings.setShowOpenWithTip(this, !isChecked);
        }
        return null;
    }

    /**
     * Applies the same setting update as cancel, then opens the system picker.
     */
    private Unit onOpenWithTipConfirm(MaterialDialog dialog, boolean isChecked) {
        if (isChecked) {
            AppSettings.setShowOpenWithTip(this, !isChecked);
        }
        openAudioPicker();
        return null;
    }

    private void clearSessionState() {

    }

    /**
     * Requests the ad shown only inside the exit dialog. The view is inflated with no parent and
     * kept in nativeAdView rather than added to the layout. A load that never succeeds leaves
     * nativeAdView null, so Back falls back to the plain exit dialog.
     */
    private void loadTopNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(this, NATIVE_AD_TOP_UNIT_ID);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad)
                    {
                        // 如果广告加载完已经退出则不显示广告直接销毁
                        if (MainActivity.this.isDestroyed() ||
                                MainActivity.this.isFinishing() ||
                                MainActivity.this.isChangingConfigurations())
                        {
                            ad.destroy();
                            return;
                        }

                        // The previous top ad and its view are destroyed before they are replaced,
                        // so only the latest pair is held.
                        if (MainActivity.getTopNativeAd(MainActivity.this) != null)
                        {
                            MainActivity.getTopNativeAd(MainActivity.this).destroy();
                        }

                        if (nativeAdView != null)
                        {
                            nativeAdView.destroy();
                        }

                        setTopNativeAd(MainActivity.this, ad);
                        // Inflated with a null root, so the view has no parent until onKeyDown
                        // passes it to the exit dialog.
                        nativeAdView = (NativeAdView) LayoutInflater.from(MainActivity.this).inflate(R.layout.ad_unified_packed, null);
                        // NativeAdUtils binds the ad's assets into the view; the custom colors are
                        // applied afterwards.
                        NativeAdUtils.populateNativeAdView(ad, nativeAdView);

                        NativeAdUtils.setNativeAdColors(MainActivity.this,
                                nativeAdView,
                                R.color.my_native_ad_bg,
                                R.color.my_native_titile,
                                R.color.my_native_body,
                                R.color.my_native_call_to_action_text,
                                R.color.my_native_call_to_action_bg,
                                R.color.my_native_other_text
                        );
                    }
                });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        AdRequest request = new AdRequest.Builder().build();

        adLoader.loadAd(request);

        if (request.isTestDevice(this))
            Toast.makeText(this, "is test", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the top ad request first, then requests the ad for the native_parent container. The
     * two loads run independently, so either callback can arrive first. The container becomes
     * visible only once this ad has loaded.
     */
    private void loadBottomNativeAd()
    {
        loadTopNativeAd();

        AdLoader.Builder builder = new AdLoader.Builder(this, NATIVE_AD_PARENT_UNIT_ID);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd ad)
            {
                // 如果广告加载完已经退出则不显示广告直接销毁
                if (MainActivity.this.isDestroyed() ||
                        MainActivity.this.isFinishing() ||
                        MainActivity.this.isChangingConfigurations())
                {
                    ad.destroy();
                    return;
                }

                // The previous bottom ad is destroyed before the newer one replaces it.
                if (getBottomNativeAd(MainActivity.this) != null)
                {
                    getBottomNativeAd(MainActivity.this).destroy();
                }
                setBottomNativeAd(MainActivity.this, ad);
                // The ad view already sits inside native_parent in activity_main, so it is filled
                // in place rather than inflated.
                ViewGroup nativeAdContainer = findViewById(R.id.native_parent);
                NativeAdView adView = MainActivity.this.findViewById(R.id.native_ad_view);
                NativeAdUtils.populateNativeAdView(ad, adView);
                NativeAdUtils.setNativeAdColors(MainActivity.this,
                        adView,
                        R.color.my_native_ad_bg,
                        R.color.my_native_titile,
                        R.color.my_native_body,
                        R.color.my_native_call_to_action_text,
                        R.color.my_native_call_to_action_bg,
                        R.color.my_native_other_text
                );
                // 广告加载成功后显示广告容器
                nativeAdContainer.setVisibility(View.VISIBLE);
                // Asks for a new layout pass now that the container's visibility has changed.
                nativeAdContainer.requestLayout();
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener()
                {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();
        AdRequest request = new AdRequest.Builder().build();

        adLoader.loadAd(request);

        if (request.isTestDevice(this))
            Toast.makeText(this,"is test", Toast.LENGTH_SHORT).show();
    }

    /**
     * Used when isAtLeastQ() is false. Item 0 opens the in-app SelFileActivity browser; any other
     * item goes through the open-with tip to the system picker.
     */
    private void showOpenAudioChoices()
    {
        String options[] = getResources().getStringArray(R.array.open_audio_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getResources().getString(R.string.open_audio_button_text);

        builder.setTitle(msg);
        builder.setItems(options,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (which == 0)
                            launchFilePicker();
                        else
                            openAudioChoicesOrPicker();
                    }
                });
        builder.setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Shows a progress dialog, then starts the consent request; the success callback or
     * handleConsentError dismisses it.
     */
    void startConsentFlow(boolean resetConsent, boolean initAdsOnError) {
        showProgressDialogFromResource(R.string.getting_consent_information_from_server);
        initializeConsent(resetConsent, initAdsOnError);
    }

    /**
     * Opens the in-app browser with the extension filter "mp3:wav"; the chosen path comes back
     * under REQUEST_FILE_PICK.
     */
    void launchFilePicker() {
        Intent intent = new Intent(this, SelFileActivity.class);
        intent.putExtra("result_class_name", MainActivity.class.getName());
        intent.putExtra("file_ext_filter", "mp3:wav");
        startActivityForResult(intent, REQUEST_FILE_PICK);
    }

    /**
     * Only the top ad and its view are released here; bottomNativeAd is released in onDestroy.
     */
    void destroyNativeAds() {
        // The fields are nulled after destroy, so a second call does nothing, e.g. onExitConfirmed
        // followed by onDestroy.
        if (topNativeAd != null) {
            topNativeAd.destroy();
            topNativeAd = null;
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * Asks the User Messaging Platform for the current consent status, and a true resetConsent
     * first clears stored consent. On success, an available form leads to loadConsentForm.
     * Otherwise consent is treated as not required: ads are initialized if consent had not been
     * gathered, and both flags are stored. On failure, handleConsentError chooses between an error
     * dialog and loading ads anyway.
     */
    void initializeConsent(boolean resetConsent, boolean initAdsOnError) {
        // Built with no setters, so no debug geography or test device is configured.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this).build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                // 如果应用内用广告SDK向未年满法定同意年龄的用户请求广告，选择为 true
                // 如果应用内用广告SDK向年满法定同意年龄的用户请求广告，选择为 false
                .setTagForUnderAgeOfConsent(false)
                .build();

        // create a new ConsentInformation instance
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        if (resetConsent) {
            consentInformation.reset();
        }

        // Captured for use inside the anonymous listener, where this refers to the listener
        // itself.
        MainActivity activity = this;
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Consent info update was successful

                        dismissProgressDialog();
                        // An available form marks consent as required and loads it;
                        // loadConsentForm decides from the status whether the form is shown.
                        if (consentInformation.isConsentFormAvailable()) {
                            ConsentUtils.setConsentNotRequired(activity, false);
                            loadConsentForm();
                        } else {
                            // Ads start here only if consent had not been gathered before; when it
                            // had, onCreate already called initializeMobileAds.
                            if (!ConsentUtils.isConsentGathered(activity)) {
                                initializeMobileAds();
                            }
                            ConsentUtils.setConsentGathered(activity, true);
                            ConsentUtils.setConsentNotRequired(activity, true);
                        }
                    }
                },
                formError -> {
                    // Consent info update failed
                    handleConsentError(initAdsOnError, formError);
                }
        );
    }

    /**
     * Sends a button ID to its screen once permissions are granted, either directly or after the
     * import through ActionRunnable. IDs not listed here do nothing.
     */
    void onButtonSelected(int buttonId) {
        switch (buttonId) {
            case R.id.open_button:
                // When isAtLeastQ() holds, the in-app browser choice is skipped and the system
                // picker flow is used.
                if (PromoUtils.isAtLeastQ())
                {
                    openAudioChoicesOrPicker();
                }
                else
                {
                    showOpenAudioChoices();
                }

                break;
            case R.id.record_button:
                startActivity(new Intent(this, RecordActivity.class));
                break;
            case R.id.save_button:
                startActivity(new Intent(this, SavedFilesActivity.class));
                break;
            case R.id.settings_button:
                startActivity(new Intent(this, OptionsActivity.class));
                break;
        }
    }

    /**
     * Marks migration done before the copy starts, so later clicks skip the import even if it
     * stops partway. The copy runs on a one-shot single-thread executor; shutdown lets the queued
     * task finish and then ends the thread.
     */
    void startAudioImport(final int buttonId) {
        AppSettings.setFilesMigrated(this, true);
        showProgressDialogFromResource(R.string.loading);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            importAudioFiles(buttonId);
        });
        executor.shutdown();
    }

    /**
     * VoiceChangerApplication initializes the SDK and calls back into onAdsInitialized, which
     * starts both ad loads.
     */
    void initializeMobileAds() {
        VoiceChangerApplication.initMobileAds(this, initializationStatus -> {
            onAdsInitialized(initializationStatus);
        });
    }

    /**
     * Loads the consent form and acts on the status. REQUIRED shows the form and reloads it after
     * dismissal. UNKNOWN repeats the info request. Any other status marks consent as gathered and,
     * if the stored consent is out of date, offers to change it or exit.
     */
    public void loadConsentForm() {
        MainActivity activity = this;
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    private Unit onChangeConsentRequested(MaterialDialog dialog) {
                        ConsentUtils.setConsentGathered(activity, false);
                        startConsentFlow(true, false);
                        return Unit.INSTANCE;
                    }

                    private Unit onExitRequested(MaterialDialog dialog) {
                        activity.finish();
                        return Unit.INSTANCE;
                    }

                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The consent form has loaded successfully.
                        int status = getConsentInformation(activity).getConsentStatus();
                        // Gathered is cleared while the form is open, so a session that ends early
                        // runs the consent flow again on the next onCreate.
                        if (status == ConsentInformation.ConsentStatus.REQUIRED) {
                            ConsentUtils.setConsentGathered(activity, false);
                            consentForm.show(
                                    activity, new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Handle the dismissal event here
                                            if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                ConsentUtils.setConsentGathered(activity, true);
                                                // Ads start only when the newly obtained consent is
                                                // also up to date according to ConsentUtils.
                                                if (ConsentUtils.isConsentUpToDate(activity)) {
                                                    initializeMobileAds();
                                                    loadAdsAfterConsent(activity);
                                                }
                                            }
                                            // E.g. once the status is OBTAINED, the reload goes to
                                            // the last branch below and no form is shown.
                                            loadConsentForm(); // 递归加载表单，只要必须显示一直显示为止
                                        }
                                    });
                        } else if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
                            // The request is repeated without reset, and a failure leads to the
                            // finishing error dialog.
                            startConsentFlow(false, false);
                        } else {
                            ConsentUtils.setConsentGathered(activity, true);
                            if (!ConsentUtils.isConsentUpToDate(activity)) {
                                // VoiceChangerApplication is notified before the dialog offers to
                                // change consent or exit.
                                VoiceChangerApplication.onConsentChangeRequired();
                                DialogHelper.showSafeDialog(activity,
                                        R.string.change_consent_hint,
                                        R.string.change_consent,
                                        R.string.common_dialog_exit,
                                        dialog -> {
                                            return onChangeConsentRequested(dialog);
                                        },
                                        dialog -> {
                                            return onExitRequested(dialog);
                                        });
                            }
                        }
                    }
                },
                formError -> {
                    showConsentFormLoadError(formError);
                }
        );
    }

    void openAudioPicker() {
        try {
            Intent intent = new Intent();

            // The broad type is set because EXTRA_MIME_TYPES narrows within it; audio/mpeg alone
            // would shut out the WAV types.
            intent.setType("*/*");

            String types[] = {
                    "audio/mpeg",
                    "audio/wav",
                    "audio/x-wav"
            };

            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.open_audio_button_text)), REQUEST_OPEN_AUDIO);
        } catch (Exception e) {
        }
    }

    /**
     * Both picker results lead to ResultActivity: the in-app browser supplies a "file_path" extra,
     * and the system picker supplies a content Uri set as the intent data. A cancelled result,
     * null data or a missing path or Uri opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String filePath = data.getStringExtra("path");

                if (filePath != null) {
                    Intent intent = new Intent(this, ResultActivity.class);
                    intent.putExtra("file_path", filePath);
                    startActivity(intent);
                }
            }
        } else if (requestCode == REQUEST_OPEN_AUDIO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();

                if (uri != null) {
                    Intent intent = new Intent(this, ResultActivity.class);

                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
        // The base class is called after the local handling, so it also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the permission list from the button and the platform level. Recording needs
     * RECORD_AUDIO plus read access: READ_MEDIA_AUDIO when isAtLeastTiramisu() holds,
     * READ_EXTERNAL_STORAGE when isAtLeastQ() holds, and READ and WRITE_EXTERNAL_STORAGE below
     * that. Other buttons take the same read permissions without RECORD_AUDIO; e.g. the open
     * button below isAtLeastQ asks for READ and WRITE_EXTERNAL_STORAGE.
     */
    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        String permissions[];

        if (buttonId == R.id.record_button) {
            if (PromoUtils.isAtLeastTiramisu()) {
                String p[] = {
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_MEDIA_AUDIO,
                };

                permissions = p;
            } else if (PromoUtils.isAtLeastQ()) {
                String p[] = {
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                };

                permissions = p;
            } else {
                String p[] = {
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                permissions = p;
            }
        } else {
            if (PromoUtils.isAtLeastTiramisu()) {
                String p[] = {
                        android.Manifest.permission.READ_MEDIA_AUDIO,
                };

                permissions = p;
            } else if (PromoUtils.isAtLeastQ()) {
                String p[] = {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                };

                permissions = p;
            } else {
                String p[] = {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                permissions = p;
            }
        }

        // After migration a grant runs the button action directly; before it, a grant runs the
        // import first, and the import then runs the action.
        if (AppSettings.isFilesMigrated(this)) {
            PermissionX.init(this)
                    .permissions(permissions)
                    .onExplainRequestReason((explainScope, list) -> {
                        showRecordPermissionRationale(explainScope, list);
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        onRecordPermissionResult(buttonId, allGranted, grantedList, deniedList);
                    });
        } else {
            PermissionX.init(this)
                    .permissions(permissions)
                    .onExplainRequestReason((explainScope, list) -> {
                        showPermissionRationale(explainScope, list);
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        onStoragePermissionResult(buttonId, allGranted, grantedList, deniedList);
                    });
        }
    }

    /**
     * If the native libraries failed to load, the base setup is attempted, the load error is
     * toasted and the app exits without a layout. Otherwise the four buttons are wired, and the
     * stored consent state chooses the startup path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (nativeLibFailed) {
            try {
                // Any throwable from the base setup is swallowed so the toast and exit below still
                // run.
                super.onCreate(savedInstanceState);
            } catch (Throwable ignore) {
            }
            Toast.makeText(getApplicationContext(), libLoadError, Toast.LENGTH_SHORT).show();
            finish();
            ExitActivity.exit(getApplicationContext());
        } else {
            super.onCreate(savedInstanceState);
            try {
                // load the AsyncTask class early
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
            }
            setContentView(R.layout.activity_main);
            findViewById(R.id.record_button).setOnClickListener(this);
            findViewById(R.id.open_button).setOnClickListener(this);
            findViewById(R.id.save_button).setOnClickListener(this);
            findViewById(R.id.settings_button).setOnClickListener(this);
            topNativeAd = null;
            clearSessionState();
            lastActionTime = 0L;

            // Consent never gathered: the consent request runs, with a progress dialog only when
            // ConsentUtils asks for one, and initAdsOnError is true so a failed request still
            // loads ads.
            if (!ConsentUtils.isConsentGathered(this)) {
                if (ConsentUtils.shouldShowConsentProgress(this)) {
                    startConsentFlow(false, true);
                } else {
                    initializeConsent(false, true);
                }
            } else {
                // Gathered but out of date: the user is asked to renew or exit, and no ads load
                // until consent is renewed.
                if (!ConsentUtils.isConsentUpToDate(this)) {
                    // ask the user to renew the consent
                    DialogHelper.showSafeDialog(this,
                            R.string.change_consent_hint,
                            R.string.change_consent,
                            R.string.common_dialog_exit,
                            dialog -> {
                                return onConsentRetryRequested(dialog);
                            },
                            dialog -> {
                                return finishActivityOnExit(dialog);
                            });
                } else {
                    // Gathered and current: consent info is refreshed in the background and ads
                    // start straight away without waiting for it.
                    initializeConsent(false, true);
                    initializeMobileAds();
                }
            }
        }
    }

    /**
     * Back is consumed by returning true and opens an exit confirmation. The dialog embeds the top
     * ad view when one has loaded; if showing it throws, the activity finishes directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (nativeAdView != null)
            {
                try
                {
                    // A view can have only one parent, so the ad view is detached from any earlier
                    // dialog container before it is handed to the new dialog.
                    if (nativeAdView.getParent() != null)
                    {
                        ((ViewGroup)nativeAdView.getParent()).removeAllViews();
                    }
                    DialogHelper.showExitDialogWithAdmobAd(this, null, dialog -> onExitConfirmed(dialog), nativeAdView);
                }
                catch (Exception e)
                {
                    // 出错时直接退出
                    finish();
                }
            }
            else
            {
                // No top ad view has loaded, so the plain exit dialog is shown.
                DialogHelper.showExitDialog(this, dialog -> finishActivityOnBack(dialog));
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearSessionState();
    }

    /**
     * destroyNativeAds covers the top ad and its view, the bottom ad is released here, and the
     * base class runs last.
     */
    @Override
    protected void onDestroy() {
        destroyNativeAds();
        if (bottomNativeAd != null) {
            bottomNativeAd.destroy();
            bottomNativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a tip about opening audio with other apps until the user checks the don't-show box; OK
     * then opens the picker, and cancel returns without opening anything.
     */
    void openAudioChoicesOrPicker() {
        if (AppSettings.shouldShowOpenWithTip(this)) {
            DialogHelper.showDontShowDialog(this,
                    getResources().getString(R.string.open_with_other_apps_tip),
                    false,
                    R.string.csd_dont_show_this_again,
                    R.string.common_dialog_ok,
                    R.string.common_dialog_cancel,
                    (dialog, isChecked) -> onOpenWithTipConfirm(dialog, isChecked),
                    (dialog, isChecked) -> onOpenWithTipCancel(dialog, isChecked)
            );
        } else {
            openAudioPicker();
        }
    }
}
