/*
 * runApp starts the launcher activity the merged manifest names and follows each intent the
 * screens start. It sets up each screen, destroys earlier screens that are finishing, and records
 * the clock at each start. When nothing starts at once, it idles six seconds of Robolectric time
 * so that timers can fire. The other tests build MainActivity directly with the ConsentUtils flags
 * set beforehand. They compare MobileAds.getInitializeCount with a count read at their start, so
 * initializations from earlier tests do not matter. Dialogs are found with
 * ShadowDialog.getLatestDialog and answered by their buttons.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.ConsentUtils;
import com.fennero.voicechanger.savedfiles.SavedFilesActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (splash, then the main screen) and the main screen's consent, exit and first-tap
 * rules. start() is also the app's start command: it prints the screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric uptime at each screen's start, used to check that the splash hands over in under
     * 2 s.
     */
    private final List<Long> startTimes = new ArrayList<>();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity the manifest names, then each screen it starts, until none follows. */
    private List<ActivityController<? extends Activity>> runApp() throws Exception {
        // On a device the merged manifest's provider starts the process lifecycle (app-open ads).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class comes from the intent's component; asSubclass fails on a class that is not
            // an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            // Finishing screens are destroyed as the system would destroy them, which is why the
            // start test can see the splash destroyed.
            for (ActivityController<? extends Activity> old : screens)
                if (old.get().isFinishing() && !old.get().isDestroyed())
                    old.pause().stop().destroy();
            screens.add(screen);
            startTimes.add(SystemClock.uptimeMillis());
            idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // Six seconds of idling lets the splash's 2 s timer or other delayed starts fire.
                // The loop ends only when nothing has started even after that.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return screens;
    }

    private static void collectButtons(View view, List<String> labels) {
        // Invisible views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.isClickable() && view.getId() != View.NO_ID) {
            // A clickable view with an id counts as a button. Its label is its text, or else its
            // content description; an unlabeled one adds "null".
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            labels.add(String.valueOf(label));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectButtons(((ViewGroup) view).getChildAt(i), labels);
    }

    @Test
    public void start() throws Exception {
        // A baseline count, so that initializations from earlier tests do not matter.
        int inits = MobileAds.getInitializeCount();
        List<ActivityController<? extends Activity>> screens = runApp();

        Activity splash = screens.get(0).get();
        assertTrue(splash instanceof MySplashActivity);
        assertNotNull(((ImageView) splash.findViewById(R.id.img_logo)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.circular_loader).getVisibility());
        // the app-open ad fails to load, and the splash hands over to the main screen at once
        // (before its own 2 s timer), and only once
        assertEquals(2, screens.size());
        // Less than 2000 ms of Robolectric uptime between the two starts.
        assertTrue(startTimes.get(1) - startTimes.get(0) < 2000);
        assertTrue(splash.isDestroyed());

        Activity top = screens.get(1).get();
        assertTrue(top instanceof MainActivity);
        List<String> buttons = new ArrayList<>();
        collectButtons(top.getWindow().getDecorView(), buttons);
        // The labels come in layout traversal order.
        assertEquals(List.of(app.getString(R.string.main_record_text), app.getString(R.string.open_audio_button_text),
                app.getString(R.string.saved_files), app.getString(R.string.main_settings_text)), buttons);
        // first start: the consent flow through UMP, under a progress dialog, records consent as
        // not required, and then the ads start
        Dialog progress = ShadowDialog.getLatestDialog();
        // The consent progress dialog was created and has been dismissed again.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertTrue(ConsentUtils.isConsentGathered(app));
        assertTrue(ConsentUtils.isConsentUpToDate(app));
        assertEquals(inits + 1, MobileAds.getInitializeCount());

        View decor = top.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, and the whole screen is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG goes under the working directory's target folder.
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity on screen: " + top.getClass().getName());
        System.out.println("Buttons: " + String.join(" | ", buttons));
        System.out.println("Screen: " + png.getAbsolutePath());
        // leave the process lifecycle stopped, as after the app is closed
        screens.get(1).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void laterStartWithConsentStoredStartsAdsAtOnce() {
        ConsentUtils.setConsentGathered(app, true);
        ConsentUtils.setConsentNotRequired(app, true);
        int inits = MobileAds.getInitializeCount();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With stored consent, the ads start during setup without any dialog.
        assertEquals(inits + 1, MobileAds.getInitializeCount());
        assertNull(ShadowDialog.getLatestDialog());

        // the refreshed consent does not start the ads a second time
        idle();
        assertEquals(inits + 1, MobileAds.getInitializeCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedConsentOutOfDateAsksToChangeIt() {
        // Consent is stored as gathered, but without the not-required flag that the up-to-date
        // cases set.
        ConsentUtils.setConsentGathered(app, true);
        int inits = MobileAds.getInitializeCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ads do not start while this dialog is open.
        assertEquals(inits, MobileAds.getInitializeCount());

        // Exit leaves
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsExitDialogCancelKeepsExitFinishes() {
        ConsentUtils.setConsentGathered(app, true);
        ConsentUtils.setConsentNotRequired(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Back is consumed and shows the exit dialog instead of finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button here keeps the screen: the dialog closes and the activity stays.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button finishes the screen.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstTapRunsImportThenAction() throws Exception {
        ConsentUtils.setConsentGathered(app, true);
        ConsentUtils.setConsentNotRequired(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // The legacy folder holds a recording that the first tap must import.
        File legacy = new File(FileUtils.getSecondaryDirPath(app));
        legacy.mkdirs();
        File old = new File(legacy, "old.mp3");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0x00});
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Starting the screen alone does not run the import; it waits for the first tap.
        assertFalse(AppSettings.isFilesMigrated(main));

        main.findViewById(R.id.save_button).performClick();
        // The flag is set as soon as the tap happens, before the import has finished.
        assertTrue(AppSettings.isFilesMigrated(main));
        Intent started = null;
        // Polls up to 100 times, 20 ms apart, because the import takes real time before the action
        // starts.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        // the import moved the old recording out of the legacy folder, then the action ran
        assertFalse(old.exists());
        assertEquals(SavedFilesActivity.class.getName(), started.getComponent().getClassName());

        // later taps go straight to the action
        old.getParentFile().mkdirs();
        // An empty file in the legacy folder again; since the import is done, a later tap leaves
        // it there.
        new FileOutputStream(old).close();
        main.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(SavedFilesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.exists());
    }

    @Test
    public void openShowsTipThenPickerAndDontShowIsKept() {
        ConsentUtils.setConsentGathered(app, true);
        ConsentUtils.setConsentNotRequired(app, true);
        AppSettings.setFilesMigrated(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        main.findViewById(R.id.open_button).performClick();
        idle();
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ticks "don't show" before accepting the tip.
        tip.findViewById(R.id.csd_dont_show_checkbox).performClick();
        DialogActionExtKt.getActionButton(tip, WhichButton.POSITIVE).performClick();
        idle();
        // The picker is started for a result, wrapped in a chooser that carries it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(List.of("audio/mpeg", "audio/wav", "audio/x-wav"), List.of(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        assertFalse(AppSettings.shouldShowOpenWithTip(main));

        // ticked "don't show": the next Open goes straight to the picker
        main.findViewById(R.id.open_button).performClick();
        idle();
        // No new dialog appears: the latest dialog is still the earlier tip.
        assertEquals(tip, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
