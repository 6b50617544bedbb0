/*
 * Runs ResultActivity, the effects screen, under Robolectric on a generated MP3 or a content URI
 * and checks the effect list, playback with its progress slider, saving, the review prompt on
 * back, and the error paths. Playback and saving finish on another thread, so waitFor advances the
 * main looper and sleeps in turns until a condition holds. Every activity built by start is
 * remembered and torn down after each test; row and image read a list row and the resource its
 * drawable came from.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.seekbar.BubbleSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each controller made by start, so closeScreens can end it after the test.
     */
    private final List<ActivityController<ResultActivity>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<ResultActivity> c : started)
            c.pause().stop().destroy();
    }

    /** frames MPEG-1 Layer III frames, 32 kbit/s at 44.1 kHz (104 bytes, 26 ms each). */
    private File mp3(int frames) throws Exception {
        // Each frame starts with the four header bytes below and is zero after them. 1150 frames
        // give 119,600 bytes and about 29.9 s; 20 frames give 2,080 bytes and about 0.5 s.
        byte[] data = new byte[frames * 104];
        for (int i = 0; i < frames; i++)
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0}, 0, data, i * 104, 4);
        // Every call writes the same cache file, replacing the previous one.
        File f = new File(app.getCacheDir(), "source.mp3");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private ResultActivity start(Intent intent) {
        // setup takes the screen to resumed; the controller is kept for teardown.
        ActivityController<ResultActivity> c = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    private ResultActivity startOn(File source) {
        return start(new Intent(app, ResultActivity.class).putExtra(ResultActivity.FILE_PATH_EXTRA, source.getPath()));
    }

    /** Lets the engine's thread run while the main looper (and its frames) keep going. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The deadline is in wall-clock time because the other thread runs in real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper 20 ms so posted updates and frames run, checks
            // the condition, then sleeps 20 ms so the other thread can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static View row(ResultActivity a, int position) {
        // Idling first lets pending binds and layout finish; a row not laid out has no view
        // holder, hence the scroll before row 62.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ((RecyclerView) a.findViewById(R.id.effect_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int image(View row, int id) {
        // getCreatedFromResId gives the drawable resource id the image was loaded from, compared
        // with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static EffectAdapter adapter(ResultActivity a) {
        return (EffectAdapter) ((RecyclerView) a.findViewById(R.id.effect_list)).getAdapter();
    }

    private void grantStorage() {
        // The tests that save grant both storage permissions first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps Save on a row and returns the path RecordDetailActivity is opened on. */
    private String saveRow(ResultActivity a, int position) throws InterruptedException {
        // Save shows a dialog while the file is written; the wait ends once the detail screen is
        // started.
        row(a, position).findViewById(R.id.save_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        // peek leaves the intent queued while waiting; get then takes it.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(app.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
        return detail.getStringExtra("path");
    }

    @Test
    public void listPlaysAnEffectFollowsAndMovesItsProgress() throws Exception {
        ResultActivity a = startOn(mp3(1150));
        RecyclerView list = a.findViewById(R.id.effect_list);
        // 63 rows at positions 0 to 62: each name starts with its position and a dot, and the last
        // row combines two effects with two icons and a two-line name.
        assertEquals(48 + 15, list.getAdapter().getItemCount());
        assertEquals("0.Normal", ((TextView) row(a, 0).findViewById(R.id.effect_name)).getText().toString());
        assertEquals(R.drawable.normal_icon, image(row(a, 0), R.id.effect_icon));
        list.scrollToPosition(62);
        View last = row(a, 62);
        assertEquals("62.Twisted Tongue\n+Duck", ((TextView) last.findViewById(R.id.effect_name)).getText().toString());
        assertEquals(R.drawable.twisted_tongue, image(last, R.id.effect_icon1));
        assertEquals(R.drawable.duck, image(last, R.id.effect_icon2));
        list.scrollToPosition(0);

        row(a, 1).findViewById(R.id.play_btn).performClick();
        // Playing swaps the button to the stop icon and shows the row's slider.
        assertEquals(R.drawable.stop_icon, image(row(a, 1), R.id.play_btn));
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.slider).getVisibility());
        waitFor(() -> ((BubbleSeekBar) row(a, 1).findViewById(R.id.slider)).getProgress() > 0, 2000);
        // Just after start, playingProgress is still below 50 on the scale where the 95 % drag
        // below gives at least 94.
        assertTrue(adapter(a).playingProgress < 50);

        // Drag the thumb near the end of the 30 s: the engine goes on from there and soon ends.
        BubbleSeekBar bar = row(a, 1).findViewById(R.id.slider);
        // from is the track's left end and to lies 95 % along the track between the paddings; a
        // bar 500 wide with 20 each side gives to = 20 + 0.95 × 460 = 457.
        float from = bar.getPaddingLeft(), to = from + 0.95f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        // Waiting for 94 rather than 95 leaves one point of slack.
        waitFor(() -> adapter(a).playingProgress >= 94, 3000);

        // At the end the row returns to Play.
        waitFor(() -> image(row(a, 1), R.id.play_btn) == R.drawable.play_icon, 3000);
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.slider).getVisibility());
        // -1 means no effect is playing.
        assertEquals(-1, adapter(a).getPlayingEffectId());
    }

    @Test
    public void saveWritesATimestampedFileAndOpensIt() throws Exception {
        grantStorage();
        File source = mp3(20);
        ResultActivity a = startOn(source);
        String path = saveRow(a, 1);
        // Pattern.quote takes the app directory literally; the name is four digits, six two-digit
        // groups and three digits joined by dashes, then _Robot.mp3 for row 1.
        assertTrue(path, Pattern.matches(Pattern.quote(FileUtils.getAppDirPath(a))
                + "\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d{3}_Robot\\.mp3", path));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void backShowsTheReviewPromptOnTheFirstAndFourthTime() throws Exception {
        File source = mp3(20);
        ResultActivity a = startOn(source);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back shows the review prompt; POSITIVE continues, keeping the screen and
        // turning the prompt off.
        a.dispatchKeyEvent(back);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(prompt, WhichButton.POSITIVE).performClick();
        assertFalse(a.isFinishing());
        assertFalse(PrefsHelper.shouldPromptReview(a));
        a.dispatchKeyEvent(back);
        // With the prompt off the second back finishes, and both backs are counted as actions.
        assertTrue(a.isFinishing());
        assertEquals(2, PrefsHelper.getActionCount(a));

        PrefsHelper.setPromptReview(app, true);
        // Prompt on and three earlier actions make this back the fourth, which prompts; NEGATIVE
        // exits.
        PrefsHelper.setActionCount(app, 3);
        ResultActivity b = startOn(source);
        b.findViewById(R.id.back_btn).performClick();
        prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        DialogActionExtKt.getActionButton(prompt, WhichButton.NEGATIVE).performClick();
        assertTrue(b.isFinishing());

        // Once continued, the fourth time passes without a prompt.
        PrefsHelper.setPromptReview(app, false);
        PrefsHelper.setActionCount(app, 3);
        ResultActivity c = startOn(source);
        c.findViewById(R.id.back_btn).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void unreadableSourceShowsTheErrorToast() throws Exception {
        startOn(new File(app.getCacheDir(), "missing.mp3"));
        waitFor(() -> app.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()), 2000);
    }

    @Test
    public void contentUriIsDecodedToAWavTheEngineThenUses() throws Exception {
        grantStorage();
        // 44,100 bytes: 22050 frames a second × 2 channels × 2 bytes = 88,200 bytes a second,
        // halved. i * 7 cut to a byte varies the samples so their order is checked.
        byte[] pcm = new byte[22050 * 2 * 2 / 2];
        for (int i = 0; i < pcm.length; i++)
            pcm[i] = (byte) (i * 7);
        Uri uri = Uri.parse("content://media/external/audio/media/7");
        // The URI yields three bytes; the track is registered on the decode tmp path, so the PCM
        // reaches the decoder only when the screen extracts from that path.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 22050, 2);
        // No KEY_DURATION, as in containers that lack one: the whole stream is still decoded.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(FileUtils.getDecodeTmpPath(app)), format, pcm);
        // The decoder copies each 4096-byte input buffer to its output unchanged, so the WAV data
        // must equal pcm.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        ResultActivity a = start(new Intent(app, ResultActivity.class).setData(uri));
        waitFor(() -> a.progressDialog == null, 5000);
        byte[] wav = Files.readAllBytes(new File(FileUtils.getTmpWavPath(app)).toPath());
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size excludes the 8 bytes of the RIFF id and the size field.
        assertEquals(wav.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        // Format 1 is PCM, with 2 channels at 22050 Hz.
        assertEquals(1, h.getShort(20));
        assertEquals(2, h.getShort(22));
        assertEquals(22050, h.getInt(24));
        // Byte rate is sample rate × channels × 2 bytes: 22050 × 4 = 88,200.
        assertEquals(22050 * 4, h.getInt(28));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(pcm.length, h.getInt(40));
        // After the 44-byte header come exactly the decoded bytes.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));

        // The engine runs on tmp.wav: saving succeeds.
        saveRow(a, 0);
    }

    @Test
    public void unreadableUriShowsTheLoadErrorAndCloses() throws Exception {
        ResultActivity a = start(new Intent(app, ResultActivity.class).setData(Uri.parse("content://media/external/audio/media/404")));
        waitFor(a::isFinishing, 5000);
        // The failed load ends the screen with the load_audio_err toast.
        assertEquals(app.getString(R.string.load_audio_err), ShadowToast.getTextOfLatestToast());
    }
}
