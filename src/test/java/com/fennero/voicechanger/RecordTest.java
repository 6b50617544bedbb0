/*
 * Tests recording from the main screen's Record button through the record screen to the result
 * screen, using Robolectric's AudioRecord shadow. The shadow microphone sleeps as long as real
 * audio would take, so elapsed time, sample counts and the MP3 the screen writes stay in step. The
 * fed counter records the samples delivered; waitFed blocks on it in real time, and two tests move
 * the activity's startTime back instead of waiting minutes. frames() walks the written MP3 to
 * check that it holds every sample and that the bitrates are those of noise. The permission test
 * answers the request intent through the main activity's shadow, and the last test makes every
 * read fail.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelor.common.ConsentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * The sample rate that both the read delay and the frame length formula use.
     */
    private static final int RATE = 44100;
    /**
     * Bitrates indexed by the top four bits of a frame header's third byte.
     */
    private static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private final Application app = RuntimeEnvironment.getApplication();
    /** Samples the stand-in microphone has delivered. */
    private final AtomicInteger fed = new AtomicInteger();

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** The microphone gives noise in real time (a read of n samples takes n / 44100 s). */
    private void feedNoise() {
        // A fixed seed makes the noise the same on every run.
        Random random = new Random(1);
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int n, boolean blocking) {
                try {
                    // For example, a read of 4410 samples sleeps 100 ms. If the sleep is
                    // interrupted, the read returns 0 samples.
                    Thread.sleep(n * 1000L / RATE);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < n; i++)
                    data[off + i] = (short) (random.nextInt(16001) - 8000);
                fed.addAndGet(n);
                return n;
            }
        });
    }

    private void waitFed(int samples) throws InterruptedException {
        // A 10 s deadline makes a stalled recorder fail the assertion instead of hanging the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (fed.get() < samples && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertTrue("microphone read " + fed.get(), fed.get() >= samples);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(RecordActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks the MP3 frame by frame (MPEG-1 layer III, 44.1 kHz) and returns {frames, frames above
     * the 32 kbps that silence takes}.
     */
    private static int[] frames(byte[] mp3) {
        int count = 0, loud = 0, i = 0;
        while (i + 4 <= mp3.length) {
            // Each frame must begin with the 11 set sync bits of an MPEG audio frame header.
            assertEquals("frame sync at " + i, 0xFF, mp3[i] & 0xFF);
            assertEquals("frame sync at " + i, 0xE0, mp3[i + 1] & 0xE0);
            int kbps = KBPS[(mp3[i + 2] & 0xFF) >> 4];
            // The padding bit adds one byte to the frame.
            int padding = (mp3[i + 2] >> 1) & 1;
            count++;
            if (kbps > 32)
                loud++;
            // Frame length in bytes. For example, 128 kbps gives 144000 × 128 / 44100 = 417 after
            // integer division, or 418 with padding; 32 kbps gives 104.
            i += 144000 * kbps / RATE + padding;
        }
        // The walk must end exactly at the file's end, with no partial frame or trailing data.
        assertEquals("whole frames", mp3.length, i);
        return new int[] {count, loud};
    }

    /** The main screen, past consent and the one-time import, with Record tapped. */
    private MainActivity tapRecord() {
        // With consent stored as gathered and not required, and the import marked done, the Record
        // tap goes straight to its action without a consent dialog or the first-tap import.
        ConsentUtils.setConsentGathered(app, true);
        ConsentUtils.setConsentNotRequired(app, true);
        AppSettings.setFilesMigrated(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.record_button).performClick();
        idle();
        return main;
    }

    @Test
    public void recordThenStopLeavesMp3OfTheAudioAndOpensResult() throws Exception {
        feedNoise();
        // Both permissions are granted up front, so the tap starts the record screen without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        tapRecord();
        // MainActivity started the intent, and the application's shadow records it.
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, record).setup();
        RecordActivity activity = controller.get();
        DonutProgress donut = activity.findViewById(R.id.record_progress);

        // One second of audio read shows the recording is running.
        waitFed(RATE);
        // The elapsed time counts from the screen's start: put that start 15:05 back, just past
        // half of the 30-minute limit.
        activity.startTime = System.currentTimeMillis() - (15 * 60 + 5) * 1000;
        // Another 200 ms of reads lets the timer tick with the moved start time.
        waitFed(fed.get() + RATE / 5);
        idle();
        // Allows two seconds for time that passes during the checks.
        assertTrue(donut.getInnerBottomText(), donut.getInnerBottomText().matches("15:0[5-7]"));
        // On a 0–1000 scale of the 30 minutes, 905 s gives 905 / 1800 × 1000 ≈ 502.8, and 907 s
        // gives about 503.9.
        assertTrue("progress " + donut.getProgress(), donut.getProgress() >= 502 && donut.getProgress() <= 504);
        assertNull(nextStarted(activity));
        // Turning the phone keeps the same recording going.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height swap, as on a real rotation.
        turned.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        // Robolectric recreates an activity on a configuration change unless the activity handles
        // that change itself, so getting the same instance back shows the recording survived the
        // rotation.
        assertSame(activity, controller.configurationChange(turned).get());

        activity.findViewById(R.id.stop_btn).performClick();
        // The count taken right after the stop is compared again later, to show reading ended.
        int total = fed.get();
        assertTrue(activity.isFinishing());
        Intent next = nextStarted(activity);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());

        byte[] mp3 = Files.readAllBytes(new File(FileUtils.getTmpMp3Path(activity)).toPath());
        assertTrue("mp3 size " + mp3.length, mp3.length > 5000);
        int[] frames = frames(mp3);
        // Every sample read is in the file: LAME adds under two frames of delay and padding.
        assertTrue(frames[0] + " frames for " + total + " samples",
                frames[0] * 1152 >= total && frames[0] * 1152 <= total + 2 * 1152);
        // Noise, not silence: nearly every frame needs more than silence's 32 kbps.
        assertTrue(frames[1] + " of " + frames[0] + " frames above 32 kbps", frames[1] >= frames[0] * 9 / 10);

        // Nothing is read after the stop.
        Thread.sleep(300);
        assertEquals(total, fed.get());
        controller.pause().stop().destroy();
    }

    @Test
    public void backWhileRecordingStopsAndOpensResultThenBackDoesNothing() throws Exception {
        feedNoise();
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        waitFed(RATE / 2);

        // Back is consumed (true) and, while recording, stops the recording and opens the result
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(ResultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Stopped: Back is still consumed but opens nothing more.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(nextStarted(activity));
    }

    @Test
    public void reachingThirtyMinutesOpensResultOnce() throws Exception {
        feedNoise();
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        // Moving the start back by the full 30 minutes means the next timer tick sees the limit
        // reached.
        activity.startTime -= 30 * 60 * 1000;
        waitFed(fed.get() + RATE / 5);
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(ResultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Only one start is queued, so the limit opened the result screen once.
        assertNull(nextStarted(activity));
        controller.pause().stop().destroy();
    }

    /** Answers the system's permission screen, as a device does, with each permission refused or granted. */
    private String[] answerPermissions(MainActivity main, int result) {
        // Activity.requestPermissions starts the system's permission screen as an intent with this
        // action, which the application's shadow records.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(app).grantPermissions(asked);
        // Delivers the answer to the main screen as the permission screen's result would arrive.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return asked;
    }

    @Test
    public void refusedPermissionsExplainThenOpenNothingUntilAllowed() {
        // the platform's permission data as a device gives it from Android 10 on: every permission
        // in group UNDEFINED (label 0), and the groups that PermissionX names with their labels
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Each group gets a different framework string as its label, so the label shown in the
        // dialog identifies which group was used; UNDEFINED gets label 0.
        String[][] groups = {{"UNDEFINED", "0"}, {"MICROPHONE", "" + android.R.string.copy}, {"READ_MEDIA_AURAL", "" + android.R.string.paste}};
        for (String[] g : groups) {
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = "android.permission-group." + g[0];
            group.labelRes = Integer.parseInt(g[1]);
            pm.addPermissionGroupInfo(group);
        }
        for (String name : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO}) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            permission.group = "android.permission-group.UNDEFINED";
            pm.addPermissionInfo(permission);
        }
        MainActivity main = tapRecord();
        // With a rationale requested, a refusal leads PermissionX to show its reason dialog.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        String[] asked = answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        // the app's reason, with the refused permission's group named
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_rational), ((TextView) reason.findViewById(com.permissionx.guolindev.R.id.messageText)).getText().toString());
        ViewGroup named = reason.findViewById(com.permissionx.guolindev.R.id.permissionsLayout);
        // Exactly one row, and the test expects the MICROPHONE group's label
        // (android.R.string.copy) in it.
        assertEquals(1, named.getChildCount());
        assertEquals(app.getString(android.R.string.copy), ((TextView) named.getChildAt(0).findViewById(com.permissionx.guolindev.R.id.permissionText)).getText().toString());

        // OK asks again; refused again, for good, nothing opens and the main screen stays
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        reason.findViewById(com.permissionx.guolindev.R.id.positiveBtn).performClick();
        idle();
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        // After the permanent refusal nothing is started and the main screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // Record again, allowed: the record screen opens
        main.findViewById(R.id.record_button).performClick();
        idle();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(RecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void microphoneThatCannotStartShowsToastAndCloses() {
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int n, boolean blocking) {
                // Every read fails with this error code.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The failure shows up on the recording thread, so the toast reaches the main looper only
        // after some real time; the main looper is polled for up to 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline)
            idle();

        assertEquals(app.getString(R.string.record_not_init),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The screen closes without opening the result screen.
        assertNull(nextStarted(activity));
    }
}
