/*
 * Drives the recording detail screen under Robolectric against one 3000-byte file that setUp
 * writes before each test, with the shadow media player told the file lasts 5000 ms. Most tests
 * act through tap(), which checks that the view is visible, clicks it and then settles. Settling
 * idles the activity's player thread looper first and then the main looper, because player work
 * runs on that thread and its reports come back to the main thread. Playback checks also wait in
 * real time, since progress is polled on another thread. Dialogs are answered through their
 * MaterialDialog action buttons, and started intents are read back from the activity's shadow.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {
    /**
     * Only the length and the bytes themselves are checked: the length as the shown and provided
     * size, the bytes after a rename, so zeros are enough.
     */
    private static final byte[] DATA = new byte[3000];
    private Application app;
    /**
     * The recording's path; after a successful rename it no longer exists and the renamed file
     * takes its place.
     */
    private File file;
    /**
     * Kept so tearDown and recreate() can drive the lifecycle of whichever activity is current.
     */
    private ActivityController<RecordDetailActivity> controller;
    /**
     * Reassigned after recreate(), because settle() and the view helpers read the player thread
     * and views from this field.
     */
    private RecordDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static cache, which would still hold the last test's
        // data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A recording as the effects screen saves it: a file in the app directory.
        file = new File(FileUtils.getAppDirPath(app), "voice_1.mp3");
        // In a fresh test file system the app directory may not exist, and FileOutputStream cannot
        // create missing parent folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DATA);
        }
        // Registers the file with the shadow player as 5000 ms long with no preparation delay. The
        // "00:05" duration text and the slider maximum of 5000 both come from this value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The "path" extra tells the screen which file to show; closesWhenLaunchedWithoutAPath
        // covers a launch without it. setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(RecordDetailActivity.class,
                new Intent(app, RecordDetailActivity.class).putExtra("path", file.getPath())).setup();
        activity = controller.get();
        // Lets the player thread prepare the file and report its duration before any test reads
        // the screen.
        settle();
    }

    @After
    public void tearDown() {
        // Tears down only an activity that is not already destroyed. After recreate(), the
        // controller and this field both refer to the new activity.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    /** Runs what the player thread has queued, then what it reported to the screen. */
    private void settle() {
        // The order matters: the player thread's messages post its reports to the main thread, so
        // idling the main looper first would leave those reports waiting until the next settle.
        shadowOf(activity.playerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // performClick also works on hidden views, so without this check a button the screen had
        // hidden would still pass.
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        activity.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int playIcon() {
        ImageButton play = activity.findViewById(R.id.play_btn);
        // Gives the resource id the button's drawable was built from, so the tests can tell
        // play_icon from pause_icon.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** Lets the clock run; the progress thread polls in real time, so wait for it to catch up. */
    private void playFor(long ms) throws InterruptedException {
        // The shadow player's position follows Robolectric's clock, so idling the main looper for
        // ms moves playback on by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
        SeekBar bar = activity.findViewById(R.id.slider);
        // Polls up to 40 times, 50 ms apart (2 s in all), until the progress thread has moved the
        // bar to ms. The 300 ms sleep and settle then let a late poll land.
        for (int i = 0; i < 40 && bar.getProgress() < ms; i++)
            Thread.sleep(50);
        Thread.sleep(300);
        settle();
        // UI frames move Robolectric's clock a little further.
        assertTrue("at " + bar.getProgress(), bar.getProgress() >= ms && bar.getProgress() < ms + 300);
    }

    private void drag(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // Places x at the given fraction of the track between the paddings. For example, with
        // width 1000 and 20 px padding on each side, 0.75 gives 20 + 960 × 0.75 = 740.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the track's left edge and moves to x, so the bar goes through a
        // whole touch sequence as it would under a finger.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private MaterialDialog latestMaterialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a MaterialDialog that is still showing.
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    @Test
    public void showsDetailsAndPlaysPausesSeeksToTheEnd() throws Exception {
        String details = text(R.id.detail_text);
        assertTrue(details, details.contains("voice_1.mp3"));
        assertTrue(details, details.contains(file.getParent()));
        assertTrue(details, details.contains(FileUtils.formatSize(DATA.length)));
        // Before playback, only the trailing duration is checked; during playback the text reads
        // position/duration, as "00:01/00:05".
        assertTrue(text(R.id.duration_text).endsWith("00:05"));
        assertEquals(R.drawable.play_icon, playIcon());

        SeekBar bar = activity.findViewById(R.id.slider);
        tap(R.id.play_btn);
        assertEquals(R.drawable.pause_icon, playIcon());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The maximum equals the 5000 ms duration, so slider progress is in milliseconds.
        assertEquals(5000, bar.getMax());
        playFor(1000);
        assertEquals("00:01/00:05", text(R.id.duration_text));

        // Dragging the thumb to three quarters seeks there and playing goes on from it.
        drag(bar, 0.75f);
        // The text follows the drag at once: 0.75 × 5000 = 3750 ms, which shows as 00:03.
        assertEquals("00:03/00:05", text(R.id.duration_text));
        // The seek runs on the player's thread; the progress thread's next poll shows where it went.
        settle();
        Thread.sleep(300);
        settle();
        int dragged = bar.getProgress();
        // Around 3750, plus whatever the player has run since the seek.
        assertTrue("dragged to " + dragged, dragged > 3500 && dragged < 4000);
        int position = activity.mediaPlayer.getCurrentPosition();
        // The player sits at or just past the position the bar last showed, and it is still
        // playing.
        assertTrue("at " + position, position >= dragged && position < dragged + 300);
        assertTrue(activity.mediaPlayer.isPlaying());

        // Pause holds the position and the text while time passes.
        tap(R.id.play_btn);
        assertEquals(R.drawable.play_icon, playIcon());
        position = activity.mediaPlayer.getCurrentPosition();
        // A second of Robolectric time passes while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals(position, activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:03/00:05", text(R.id.duration_text));

        // Playing on to the end returns the screen to its stopped state.
        tap(R.id.play_btn);
        assertEquals(R.drawable.pause_icon, playIcon());
        // Runs the clock past the end: the remaining 5000 − position ms plus 10. For example, a
        // position of 3800 idles 1210 ms. After settle() delivers completion, the extra 100 ms
        // runs whatever completion posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 - position + 10));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_icon, playIcon());
        // Once playback stops, the slider is hidden again.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void renameTakesTheNewNameAndRefusesAnExistingOne() throws Exception {
        // A file already named "taken.mp3" in the same folder, so a rename to "taken" collides
        // with it.
        File taken = new File(file.getParentFile(), "taken.mp3");
        assertTrue(taken.createNewFile());

        tap(R.id.rename_btn);
        MaterialDialog dialog = latestMaterialDialog();
        EditText edit = dialog.findViewById(R.id.rename_edit);
        // The field is filled with the current name without its extension; ".mp3" is added on
        // rename, as the renamed file's name shows.
        assertEquals("voice_1", edit.getText().toString());
        edit.setText("taken");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        settle();
        // The collision is refused with this toast, and the file keeps its old name.
        assertEquals(app.getString(R.string.file_overritten_confirm), ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
        assertTrue(text(R.id.detail_text).contains("voice_1.mp3"));

        tap(R.id.rename_btn);
        dialog = latestMaterialDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit)).setText("my voice");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        settle();
        File renamed = new File(file.getParentFile(), "my voice.mp3");
        assertFalse(file.exists());
        // Identical bytes under the new name show that the file was moved, not rewritten empty.
        assertArrayEquals(DATA, Files.readAllBytes(renamed.toPath()));
        assertTrue(text(R.id.detail_text).contains("my voice.mp3"));
        // Later actions work on the renamed file.
        tap(R.id.share_btn);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), share);
        // A URI percent-encodes the space, so the name appears as "my%20voice.mp3".
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("my%20voice.mp3"));
        // The screen rebuilt, as on turning the phone, keeps the new name.
        activity = controller.recreate().get();
        settle();
        assertTrue(text(R.id.detail_text).contains("my voice.mp3"));
    }

    @Test
    public void deleteAsksThenDeletesAndCloses() {
        tap(R.id.del_btn);
        MaterialDialog dialog = latestMaterialDialog();
        // Tapping delete only asks: the file is still there and the screen stays open.
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        settle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAudioCutterAndVoiceChangerHandOffTheFile() throws Exception {
        tap(R.id.share_btn);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content authority used by the app's FileProvider is the package name.
        assertEquals("com.fennero.voicechanger", uri.getAuthority());
        // The provider maps the URI back to this file.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("voice_1.mp3", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(DATA.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Audio cutter not installed: a prompt whose OK opens its store page.
        tap(R.id.audio_cutter_btn);
        // With no audio cutter package installed, the tap shows a platform AlertDialog instead of
        // starting anything.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks arrive as a message on the main looper, so the looper must run
        // before the store intent is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.fennero.audiocutter"));

        // Installed: the file goes straight to its editor.
        PackageInfo cutter = new PackageInfo();
        cutter.packageName = "com.fennero.audiocutter";
        // Makes the package manager report the audio cutter as installed.
        shadowOf(app.getPackageManager()).installPackage(cutter);
        tap(R.id.audio_cutter_btn);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.fennero.audiocutter.AudioCutterEditActivity", send.getComponent().getClassName());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(R.id.voice_changer_btn);
        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), effects.getComponent().getClassName());
        // The effects screen receives the plain file path rather than a content URI, and this
        // screen finishes.
        assertEquals(file.getPath(), effects.getStringExtra("file_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenLaunchedWithoutAPath() {
        // Built with no intent extras, the activity finishes during setup().
        ActivityController<RecordDetailActivity> bare = Robolectric.buildActivity(RecordDetailActivity.class).setup();
        assertTrue(bare.get().isFinishing());
        bare.pause().stop().destroy();
    }
}
