/*
 * Shows one saved recording, plays it, and offers actions on it: delete, rename, share, or open it
 * in the voice changer or in an external cutter app. The recording comes from the launching intent
 * or the saved state. When PromoUtils.usesMediaStore() is true it is a content URI string,
 * otherwise a file path, and that choice shapes playback, sharing, deleting, renaming and the
 * detail text. MediaPlayerWrapper runs playback on a dedicated HandlerThread and reports to the UI
 * through PlayerHandler messages. While playing, a ProgressThread polls updateProgress until
 * playbackStamp stops matching its token, and refreshControls rebuilds button visibility and texts
 * after each state change.
 */
package com.fennero.voicechanger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennero.voicechanger.savedfiles.CursorFilesAdapter;
import com.cyvelor.admoblib.NativeAdUtils;
import com.cyvelor.common.materialdlg.DialogHelper;
import com.cyvelor.common.mediaplayerwrapper.MediaPlayerWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import kotlin.Unit;
import shell.PromoUtils;

/**
 * The activity is its own click, completion and seek-bar listener, so onCreate registers this
 * instance on every button and on the slider.
 */
@SuppressLint("InflateParams")
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so it is shared by all instances. Stamp and thread swaps take it, and ProgressThread
     * holds it around each updateProgress call.
     */
    static Object lock = new Object();
    public static final String EXTRA_URI = "extra_uri";
    /**
     * The same key serves the launching intent and the saved instance state, so a path changed by
     * a rename survives recreation.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PLAY_NOW = "play_now";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_FILE_SIZE = "file_size";
    /**
     * When true, refreshControls hides the voice changer button whatever the player state.
     */
    public static final String EXTRA_HIDE_VOICE_CHANGER = "hide_voice_changer";
    ImageButton voiceChangerButton;
    ImageButton audioCutterButton;
    ImageButton playButton;
    ImageButton deleteButton;
    ImageButton renameButton;
    ImageButton shareButton;
    SeekBar seekBar;
    TextView detailText;
    TextView durationText;
    AudioManager audioManager;
    /**
     * A file system path, or in MediaStore mode the string form of a content URI that each use
     * re-parses with Uri.parse.
     */
    String filePath;
    MediaPlayerWrapper mediaPlayer;
    Handler uiHandler;
    HandlerThread playerThread;
    Runnable progressUpdate;
    ProgressThread progressThread;
    /**
     * Used only in MediaStore mode. An empty name or a zero size makes buildDetailText query the
     * resolver again.
     */
    String displayName;
    long fileSize;
    /**
     * Set by an explicit pause. It stops onStopTrackingTouch from resuming and stops
     * refreshControls from replacing the played/total text with the total length.
     */
    boolean userPaused = false;
    int pendingState;
    /**
     * Wall-clock start of the current play session in ms, or 0 when none is running. A
     * ProgressThread keeps looping only while its token equals this value.
     */
    long playbackStamp = 0l;
    NativeAd nativeAd;
    boolean hideVoiceChanger;
    /**
     * Records a play request made before the player was prepared. Message code 1 in
     * handlePlayerMessage then calls togglePlayback.
     */
    boolean resumePending = false;

    /**
     * The soft reference lets the activity be reclaimed while messages are still queued. Messages
     * that arrive after that are dropped.
     */
    static class PlayerHandler extends Handler {
        SoftReference<RecordDetailActivity> activityRef;

        PlayerHandler(RecordDetailActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            RecordDetailActivity activity = activityRef.get();
            if (activity != null)
                activity.handlePlayerMessage(msg);
        }
    }

    /**
     * Does nothing unless playing. Zeroing the stamp under the lock ends the ProgressThread at its
     * next check, and removing the pending DurationUpdater keeps a stale time from being shown
     * after the pause.
     */
    void pausePlayback() {
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        userPaused = true;
        synchronized (lock) {
            playbackStamp = 0l;
            progressThread = null;
            if (progressUpdate != null)
                uiHandler.removeCallbacks(progressUpdate);
        }
        refreshControls();
    }

    /**
     * Before the player is prepared this only defers the request. Starting takes a new stamp, so
     * any older ProgressThread sees a mismatch and exits while the new one polls. The final
     * updateProgress pushes the position at once instead of waiting for the first poll.
     */
    private void togglePlayback() {
        if (!mediaPlayer.isPrepared()) {
            resumePending = true;
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            userPaused = true;
            synchronized (lock) {
                playbackStamp = 0l;
                progressThread = null;
                if (progressUpdate != null)
                    uiHandler.removeCallbacks(progressUpdate);
            }
            refreshControls();
        } else {
            seekBar.setVisibility(View.VISIBLE);
            userPaused = false;
            mediaPlayer.start();
            // For example, a stamp of 1000 keeps the new thread looping until a pause, a drag or
            // onDestroy sets the stamp to 0.
            playbackStamp = System.currentTimeMillis();
            progressThread = new ProgressThread(playbackStamp);
            progressThread.start();
            refreshControls();
        }
        updateProgress();
    }

    /**
     * Callback from the rename dialog. Empty names are ignored, and it returns Unit because the
     * dialog expects a Kotlin function.
     */
    private Unit applyRename(MaterialDialog dialog, String pathStr) {
        if (!TextUtils.isEmpty(pathStr)) {
            renameRecording(pathStr);
            RecordDetailActivity.this.refreshControls();
        }
        return Unit.INSTANCE;
    }

    /**
     * In MediaStore mode this goes through deleteRecording, which may need user consent and closes
     * the screen only on success. In file mode the screen closes whatever File.delete() returns.
     */
    private Unit confirmDelete(MaterialDialog materialDialog) {
        if (PromoUtils.usesMediaStore()) {
            deleteRecording(Uri.parse(filePath));
        } else {
            new File(filePath).delete();
            finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Offers the store page of the cutter app when that app is not installed.
     */
    private void showInstallAudioCutterDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.voice_changer_app_name).setMessage(R.string.install_audio_cutter_prompt)
                .setNegativeButton(R.string.common_dialog_cancel, null)
                .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PromoUtils.openStorePage(RecordDetailActivity.this, "com.fennero.audiocutter");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Requests one native ad. On load it destroys any earlier ad, fills the layout's NativeAdView
     * and reveals its container. A failed load is ignored, so the container keeps its layout
     * visibility.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    // If this callback occurs after the activity is destroyed, you must call
                    // destroy and return or you may get a memory leak.
                    nativeAd.destroy();
                    return;
                }
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (RecordDetailActivity.this.nativeAd != null) {
                    RecordDetailActivity.this.nativeAd.destroy();
                }
                RecordDetailActivity.this.nativeAd = nativeAd;
                ViewGroup adContainer = findViewById(R.id.ad_container);
                NativeAdView nativeAdView = findViewById(R.id.native_ad_view);
                NativeAdUtils.populateNativeAdView(nativeAd, nativeAdView);
                NativeAdUtils.setNativeAdColors(RecordDetailActivity.this, nativeAdView,
                        R.color.my_native_ad_bg, R.color.my_native_titile, R.color.my_native_body, R.color.my_native_call_to_action_text,
                        R.color.my_native_call_to_action_bg, R.color.my_native_other_text);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.requestLayout();
            }
        });
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        // Shows a short toast when the current device is registered as an ads test device.
        if (adRequest.isTestDevice(this)) {
            Toast.makeText(this, "is test", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for message code 0 and returns early once onDestroy has cleared detailText. The 50 ms
     * delayed task ends the progress session and refreshes the controls. It posts through
     * uiHandler, which onDestroy nulls, hence the check.
     */
    void resetPlaybackUi() {
        if (detailText == null) {
            return;
        }
        detailText.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        userPaused = false;
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (progressThread != null) {
                            playbackStamp = 0l;
                            progressThread = null;
                        }
                    }
                    refreshControls();
                }
            }, 50l);
        }
    }

    /**
     * A MediaStore URI is shared as is. A plain file is wrapped through FileProvider with the
     * app's authority. Any failure, such as no app to receive it or a path the provider rejects,
     * ends in the toast.
     */
    private void shareAudio() {
        try {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            if (PromoUtils.usesMediaStore()) {
                shareintent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
            } else {
                shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(RecordDetailActivity.this,
                        "com.fennero.voicechanger", new File(filePath)));
            }
            shareintent.setType("audio/*");
            startActivity(shareintent);
        } catch (Exception ex) {
            Toast.makeText(this, "No apps installed can send this audio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses URI or path opening to match the storage mode. togglePlayback checks isPrepared, so
     * play requests made before the player is ready are deferred.
     */
    private void preparePlayer() {
        if (PromoUtils.usesMediaStore()) {
            mediaPlayer.openUri(Uri.parse(filePath));
        } else
            mediaPlayer.openPath(filePath);
        resumePending = false;
    }

    /**
     * Queries first, so a URI that no longer resolves counts as already deleted and just closes
     * the screen. On Q and later it opens the item for writing first and ignores any error from
     * that. A SecurityException from delete on Q+ that is recoverable launches the system consent
     * prompt, and onActivityResult then runs this method again. A delete count of zero reports
     * failure and keeps the screen open.
     */
    private void deleteRecording(Uri uri) {
        // delete song
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null,
                null, null, null);
        if (cursor == null) {
            finish();
            return;
        }
        if (cursor.moveToFirst() == false) {
            // file is deleted already
            try {
                cursor.close();
            } catch (Throwable t1) {
            }
            finish();
            return;
        }
        try {
            cursor.close();
        } catch (Throwable t1) {
        }
        try {
            if (PromoUtils.isAndroidQ()) {
                try {
                    resolver.openFileDescriptor(uri, "w").close();
                } catch (Throwable t2) {
                }
            }
            int count = resolver.delete(uri, null, null);
            if (count <= 0) {
                showMessageFromResource(R.string.operation_failed);
            } else {
                finish();
            }
        } catch (SecurityException ex) {
            try {
                cursor.close();
            } catch (Throwable t3) {
            }
            // RecoverableSecurityException exists only from API 29, so older versions have no
            // consent flow to offer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                showMessageFromResource(R.string.operation_failed);
                return;
            } else if (ex instanceof RecoverableSecurityException) {
                // ask the user for permission to delete, then retry in onActivityResult
                RecoverableSecurityException rse = (RecoverableSecurityException)ex;
                PendingIntent pi = rse.getUserAction().getActionIntent();
                IntentSender sender = pi.getIntentSender();
                try {
                    // The result comes back to onActivityResult under REQUEST_CODE_DELETE.
                    startIntentSenderForResult(sender, REQUEST_CODE_DELETE,
                            null, 0, 0, 0, null);
                } catch (Exception e) {
                    showMessageFromResource(R.string.operation_failed);
                    return;
                }
            } else {
                showMessageFromResource(R.string.operation_failed);
                return;
            }
        } catch (Exception ignored) {
            showMessageFromResource(R.string.operation_failed);
        }
    }

    /**
     * Request code that onActivityResult matches to retry a delete after the consent prompt.
     */
    private static int REQUEST_CODE_DELETE = 103;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Retries only after the user granted consent. A cancelled prompt leaves the recording and
        // the screen as they are.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DELETE) {
            deleteRecording(Uri.parse(filePath));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.anim_activity_enter_sup, R.anim.anim_activity_exit_sup);
                break;
            // Passes the content URI as EXTRA_STREAM or the path as "file_path", then closes this
            // screen.
            case R.id.voice_changer_btn: {
                Intent intent = new Intent(RecordDetailActivity.this, ResultActivity.class);
                if (PromoUtils.usesMediaStore()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                } else {
                    intent.putExtra("file_path", filePath);
                }
                startActivity(intent);
                finish();
                break;
            }
            // Pauses playback first, then sends the recording to an explicit activity in the
            // external cutter app. Launch errors are ignored.
            case R.id.audio_cutter_btn: {
                pausePlayback();
                if (PromoUtils.isAppInstalled(this, "com.fennero.audiocutter")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (PromoUtils.usesMediaStore()) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                        intent.setType("audio/*");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        if (PromoUtils.isNougatOrLater()) {
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(RecordDetailActivity.this,
                                    "com.fennero.voicechanger", new File(filePath)));
                            intent.setType("audio/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setData(Uri.fromFile(new File(filePath)));
                        }
                    }
                    intent.setComponent(new ComponentName(
                            "com.fennero.audiocutter",
                            "com.fennero.audiocutter.AudioCutterEditActivity"));
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                } else {
                    showInstallAudioCutterDialog();
                }
            }
            break;
            case R.id.play_btn:
                togglePlayback();
                break;
            // confirmDelete runs only when the user presses OK.
            case R.id.del_btn:
                DialogHelper.showSafeDialog(this, R.string.delete_confirm,
                        R.string.common_dialog_ok, R.string.common_dialog_cancel,
                        materialDialog -> confirmDelete(materialDialog), null);
                break;
            // The dialog is prefilled with the current file name minus its extension.
            case R.id.rename_btn:
                RenameDialog.showRenameDialog(this, fileNameWithoutExtension(filePath),
                        (materialDialog, pathStr) -> applyRename(materialDialog, pathStr));
                break;
            case R.id.share_btn:
                shareAudio();
                break;
            case R.id.promo_face_warp_btn:
                PromoUtils.openStorePage(this, "com.cyvelor.funcamera");
                break;
        }
    }

    /**
     * Ignored once onDestroy has nulled playButton. Code 0 resets the playback UI. Code 1
     * refreshes controls and position and runs a deferred play request. Code 3 quits the player
     * thread. Any other code is ignored.
     */
    void handlePlayerMessage(Message msg) {
        if (playButton == null)
            return;
        switch (msg.what) {
            case 0:
                resetPlaybackUi();
                break;
            case 1:
                refreshControls();
                updateProgress();
                if (resumePending) {
                    resumePending = false;
                    togglePlayback();
                }
                break;
            case 3:
                playerThread.quit();
                break;
        }
    }

    /**
     * Same reset as resetPlaybackUi, without its early return on a null detailText.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        detailText.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        userPaused = false;
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (progressThread != null) {
                            playbackStamp = 0l;
                            progressThread = null;
                        }
                    }
                    refreshControls();
                }
            }, 50l);
        }
    }

    /**
     * The player thread must be started before its looper goes to the wrapper, which reports to
     * uiHandler. Views are bound before the path is read because refreshControls touches them
     * right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        uiHandler = new PlayerHandler(this);
        playerThread = new HandlerThread("Player Thread");
        playerThread.start();
        mediaPlayer = new MediaPlayerWrapper(playerThread.getLooper(), uiHandler, this);
        setContentView(R.layout.record_detail_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
        voiceChangerButton = findViewById(R.id.voice_changer_btn);
        voiceChangerButton.setOnClickListener(this);
        audioCutterButton = findViewById(R.id.audio_cutter_btn);
        audioCutterButton.setOnClickListener(this);
        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.del_btn);
        deleteButton.setOnClickListener(this);
        renameButton = findViewById(R.id.rename_btn);
        renameButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        detailText = findViewById(R.id.detail_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.slider);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.promo_face_warp_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        Intent intent = getIntent();
        filePath = intent.getStringExtra(EXTRA_PATH);
        if (PromoUtils.usesMediaStore()) {
            displayName = intent.getStringExtra(EXTRA_DISPLAY_NAME);
            fileSize = intent.getLongExtra(EXTRA_FILE_SIZE, 0);
        }
        // The saved state, which follows a rename, takes over from the launching intent.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(EXTRA_PATH);
            if (PromoUtils.usesMediaStore()) {
                displayName = savedInstanceState.getString(EXTRA_DISPLAY_NAME);
                fileSize = savedInstanceState.getLong(EXTRA_FILE_SIZE, 0);
            }
        }
        // A missing or empty path closes the screen before the player opens anything.
        if (filePath == null || filePath.length() == 0) {
            finish();
            return;
        }
        hideVoiceChanger = intent.getBooleanExtra(EXTRA_HIDE_VOICE_CHANGER, false);
        preparePlayer();
        refreshControls();
        // If the player is not prepared yet, togglePlayback only sets resumePending and playback
        // starts on message code 1.
        boolean playNow = intent.getBooleanExtra(EXTRA_PLAY_NOW, false);
        if (playNow) {
            togglePlayback();
        }
        nativeAd = null;
        loadNativeAd();
    }

    /**
     * Zeroing the stamp ends a running ProgressThread. Removing queued work and nulling uiHandler
     * makes the delayed reset tasks and later callbacks skip. Nulling the views makes
     * handlePlayerMessage, resetPlaybackUi and DurationUpdater return without touching them.
     */
    @Override
    protected void onDestroy() {
        synchronized (lock) {
            playbackStamp = 0l;
            progressThread = null;
        }
        if (nativeAd != null)
            nativeAd.destroy();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        mediaPlayer.release();
        playButton = null;
        deleteButton = null;
        shareButton = null;
        detailText = null;
        durationText = null;
        seekBar = null;
        audioManager = null;
        super.onDestroy();
    }

    /**
     * The hardware back key increments the PrefsHelper action count before finishing with the
     * custom exit animation, and other keys take the default path. The on-screen back button
     * finishes without counting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PrefsHelper.setActionCount(this, PrefsHelper.getActionCount(this) + 1);
                finish();
                overridePendingTransition(R.anim.anim_activity_enter_sup, R.anim.anim_activity_exit_sup);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only user drags on a prepared player seek. Progress is in milliseconds because
     * refreshControls sets the slider max to getDuration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayer.isPrepared()) {
            mediaPlayer.seekTo(progress);
            int duration = mediaPlayer.getDuration();
            String played = formatTime(progress);
            String total = formatTime(duration);
            durationText.setText(played + "/" + total);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the current path, which a rename may have changed, so recreation reopens the right
     * file.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PATH, filePath);
        if (PromoUtils.usesMediaStore()) {
            outState.putString(EXTRA_DISPLAY_NAME, displayName);
            outState.putLong(EXTRA_FILE_SIZE, fileSize);
        }
    }

    /**
     * Pauses without setting userPaused and ends the progress session, so polling does not move
     * the slider during the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        synchronized (lock) {
            playbackStamp = 0l;
            progressThread = null;
        }
    }

    /**
     * Resumes only if the user had not paused. Releasing a drag during playback continues from the
     * new spot with a fresh stamp and thread, while a paused recording stays paused.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!mediaPlayer.isPlaying() && !userPaused) {
            mediaPlayer.start();
            playbackStamp = System.currentTimeMillis();
            progressThread = new ProgressThread(playbackStamp);
            progressThread.start();
        }
    }

    /**
     * Called from the main thread and from ProgressThread. It sets the slider position, then posts
     * a DurationUpdater to the main looper, replacing any pending one so only the latest text is
     * shown. An unprepared player falls back to refreshControls.
     */
    void updateProgress() {
        if (mediaPlayer.isPrepared()) {
            int duration = mediaPlayer.getDuration();
            int played = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(played);
            StringBuilder sb = new StringBuilder();
            String playedTime = formatTime(played);
            sb.append(playedTime);
            sb.append("/");
            String totalTime = formatTime(duration);
            sb.append(totalTime);
            if (progressUpdate != null)
                uiHandler.removeCallbacks(progressUpdate);
            progressUpdate = new DurationUpdater(sb.toString());
            uiHandler.post(progressUpdate);
        } else {
            refreshControls();
        }
    }

    /**
     * Polls about five times a second (200 ms sleeps). It reads playbackStamp without the lock,
     * and exceptions from updateProgress are swallowed.
     */
    class ProgressThread extends Thread {
        long token;

        public ProgressThread(long token) {
            this.token = token;
        }

        @Override
        public void run() {
            while (token == playbackStamp) {
                synchronized (lock) {
                    try {
                        updateProgress();
                    } catch (Exception ex) {
                        // catch exception in case neccessary components are destroyed
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    // catch exception in case it failed to sleep
                }
            }
        }
    }

    /**
     * Runs on the main thread. The detailText check covers onDestroy, which clears it together
     * with durationText.
     */
    class DurationUpdater implements Runnable {
        String text;

        DurationUpdater(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            if (detailText != null)
                durationText.setText(text);
        }
    }

    /**
     * Actions are hidden while the player has an error or is unprepared. Rename is offered only in
     * file mode, and the icon follows the playing state. The slider max is the duration in ms. The
     * duration label is written only when idle and not user-paused, so a paused played/total text
     * remains. The promo container is hidden once the promoted app is installed.
     */
    void refreshControls() {
        if (mediaPlayer.hasError() || !mediaPlayer.isPrepared()) {
            playButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.GONE);
            voiceChangerButton.setVisibility(View.GONE);
            audioCutterButton.setVisibility(View.GONE);
        } else {
            /* Playing back is available */
            playButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            if (PromoUtils.usesMediaStore()) {
                renameButton.setVisibility(View.GONE);
            } else {
                renameButton.setVisibility(View.VISIBLE);
            }
            voiceChangerButton.setVisibility(View.VISIBLE);
            audioCutterButton.setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.pause_icon);
            } else {
                playButton.setImageResource(R.drawable.play_icon);
            }
        }
        if (hideVoiceChanger) {
            voiceChangerButton.setVisibility(View.GONE);
        }
        detailText.setText(buildDetailText());
        int duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        seekBar.setMax(duration);
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !userPaused)
            durationText.setText(formatDuration(duration));
        if (PromoUtils.isAppInstalled(this, "com.cyvelor.funcamera")) {
            findViewById(R.id.promo_face_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.promo_face_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the directory and always appends ".mp3". For example, "/x/Rec/a.m4a" renamed to "b"
     * becomes "/x/Rec/b.mp3". An existing target only shows the toast, and filePath changes only
     * when renameTo succeeds. In MediaStore mode it does nothing.
     */
    public void renameRecording(String newName) {
        if (PromoUtils.usesMediaStore())
            return;
        File from = new File(filePath);
        int end = filePath.lastIndexOf('/');
        String newPath = filePath.substring(0, end) + "/" + newName + ".mp3";
        File to = new File(newPath);
        if (to.exists()) {
            Toast.makeText(RecordDetailActivity.this, R.string.file_overritten_confirm, Toast.LENGTH_LONG).show();
        } else if (from.renameTo(to)) filePath = newPath;
    }

    /**
     * Returns null when the file is absent or cannot be opened.
     */
    FileInputStream openInputStream(String path) {
        FileInputStream stream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                stream = new FileInputStream(new File(path));
            }
        } catch (IOException e) {
            System.out.print(e);
        }
        return stream;
    }

    /**
     * File mode shows the name, parent directory and formatted size. In MediaStore mode cached
     * values are used unless one is missing, in which case the resolver is queried. Any query
     * failure is swallowed, leaving whatever values were set. The directory shown is a fixed Music
     * subfolder string.
     */
    String buildDetailText() {
        if (!PromoUtils.usesMediaStore()) {
            File f = new File(filePath);
            String dir = filePath.substring(0, filePath.lastIndexOf('/'));
            String fStr = FileUtils.formatSize(f.length());
            return getResources().getString(R.string.detail_fmt, f.getName(), dir, fStr);
        } else {
            if (TextUtils.isEmpty(displayName) || fileSize == 0) {
                Cursor cursor = null;
                try {
                    Uri uri = Uri.parse(filePath);
                    ContentResolver resolver = getContentResolver();
                    cursor = resolver.query(uri,
                            new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
                                    MediaStore.Audio.Media.SIZE}, null, null, null);
                    if (cursor.moveToNext()) {
                        displayName = CursorFilesAdapter.getStringColumn(cursor, MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.TITLE);
                    }
                    int colIdx = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                    // Reset before reading, so a missing SIZE column yields 0 and the next call
                    // queries again.
                    fileSize = 0;
                    if (colIdx >= 0)
                        fileSize = cursor.getLong(colIdx);
                } catch (Throwable t) {
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
            String fStr = FileUtils.formatSize(fileSize);
            return getResources().getString(R.string.detail_fmt, displayName,
                    Environment.DIRECTORY_MUSIC + "/AndroidRockVoiceChanger/", fStr);
        }
    }

    /**
     * "/a/b/take.1.mp3" gives "take.1". ".rec" stays whole because ext must be above 0. A path
     * with no slash gives end = -1, so the whole string is the name.
     */
    public static String fileNameWithoutExtension(String path) {
        int end = path.lastIndexOf('/');
        String name = path.substring(end + 1);
        int ext = name.lastIndexOf('.');
        return (ext > 0) ? name.substring(0, ext) : name;
    }

    /**
     * Wraps formatTime's text in the duration_fmt resource.
     */
    String formatDuration(int duration) {
        String format = formatTime(duration);
        return getResources().getString(R.string.duration_fmt, format);
    }

    /**
     * Truncates ms to whole seconds, and anything under one second shows as 1 second. 3725000 ms
     * gives 3725 s, which is 1 h with rest 125, shown via unit_hms as 1, 2, 5. 59999 ms gives 59
     * s, shown via unit_ms as 0, 59. 400 ms gives 0, raised to 1, shown as 0, 1.
     */
    String formatTime(int duration) {
        duration /= 1000;
        if (duration == 0)
            duration = 1;
        int hours = duration / 3600;
        String format;
        if (hours > 0) {
            int rest = duration % 3600;
            format = getResources().getString(R.string.unit_hms, hours, rest / 60, rest % 60);
        } else {
            format = getResources().getString(R.string.unit_ms, duration / 60, duration % 60);
        }
        return format;
    }
}
