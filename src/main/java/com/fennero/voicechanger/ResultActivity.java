/*
 * Hosts the voice-effect screen: it obtains an input audio file, hands it with an output path to a
 * native engine running on its own worker thread, and turns the engine's results into UI updates
 * and saved files. The input is either a path extra or a content URI, which DecodeTask copies and
 * decodes to WAV before the engine starts. updateScreen and updateScreen2 wrap message ids and
 * values into messages that ActivityHandler handles on the main thread, and the activity lifecycle
 * is passed to the engine through the setState methods. A save runs startSave, a permission check
 * and native saveAudio; then, on MSG_SAVE_DONE, finalizeRecording renames the output and either
 * publishes it to MediaStore or passes it to onFileSaved, which may show an interstitial before
 * opening RecordDetailActivity.
 */
package com.fennero.voicechanger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelor.admoblib.AdSizeUtils;
import com.cyvelor.common.widget.OnItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fmod.FMOD;

import shell.PromoUtils;

@SuppressLint("SimpleDateFormat")
public class ResultActivity extends BaseActivity implements Runnable, View.OnClickListener, OnItemClickListener {
    /**
     * Message ids dispatched by ActivityHandler. Depending on the id, arg1 holds a percent or an
     * effect index, and arg2 an effect index. MSG_POSITION is the only id that updateScreen
     * throttles.
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_SAVE_DONE = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_PLAY_DONE = 3;
    private static final int MSG_POSITION = 4;
    private static final int MSG_EFFECT_PROGRESS = 5;
    /**
     * MSG_CLOSE shows the general error toast, sets the native state to destroyed and finishes the
     * activity.
     */
    private static final int MSG_CLOSE = 100;

    /**
     * Intent extra naming an audio file that is used directly as the engine input; when it is
     * absent or empty, onCreate looks for a content URI instead.
     */
    public static final String FILE_PATH_EXTRA = "file_path";
    /**
     * Runs run(), which blocks in native main for as long as the engine works; onDestroy waits up
     * to one second for it to end.
     */
    private Thread workerThread;
    /**
     * Engine input: the path from FILE_PATH_EXTRA, the temp MP3 path, or the WAV that DecodeTask
     * produces from a content URI.
     */
    private String sourcePath;
    /**
     * Engine output path; finalizeRecording renames the file found here to a timestamped name in
     * the app directory.
     */
    private String tempPath;

    /**
     * Effect index chosen in startSave, read later by onPermissionResult and by finalizeRecording,
     * which takes the file name's effect label from it.
     */
    private int pendingSaveIndex;

    /**
     * Set in onCreate and cleared in onDestroy; finalizeRecording and showGeneralError do nothing
     * while it is false.
     */
    private boolean isActive;
    AudioManager audioManager;
    int spareInt;
    /**
     * Time of the last selection or progress update. updateScreen drops MSG_POSITION messages that
     * arrive within 100 ms of it.
     */
    long lastUpdateTime = 0;

    static {
        // Both native libraries load when the class initializes, before any of the native methods
        // below can run; SimpleLame loads the same pair.
        System.loadLibrary("fmod");
        System.loadLibrary("example");
    }

    /**
     * The handler reaches the activity only through a SoftReference, so messages that arrive after
     * the activity is collected are dropped.
     */
    ActivityHandler  handler = new ActivityHandler(this);
    LinearLayout layoutContainer;
    /**
     * Path or content URI string of the last saved file, kept so the interstitial's dismiss
     * callback can open it in RecordDetailActivity.
     */
    String savedPath;

    private InterstitialAd interstitialAd;
    ViewGroup bannerContainer;
    AdView adView;
    /**
     * Attached to the cancelable saving dialog: cancelling it stops native decoding and closes the
     * screen.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        private void finishActivity() {
            cancelDecoding();
            finish();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The back button view serves only to post the finish 10 ms later on the UI thread; if
            // the view cannot be found, the cancel has no effect.
            View view = findViewById(R.id.back_btn);
            if(view == null){
                return;
            }
            view.postDelayed(() -> finishActivity(), 10);
        }
    };
    /**
     * Removes the save target at tempPath and the WAV files FileUtils.toWavPath derives from both
     * paths; missing files are skipped.
     */
    private void deleteTempFiles() {
        // Called from ActivityHandler on MSG_PLAY_DONE, before the progress dialog is dismissed.
        File temp = new File(tempPath);
        if(temp.exists()){
            temp.delete();
        }
        temp = new File(FileUtils.toWavPath(sourcePath));
        if(temp.exists()){
            temp.delete();
        }
        temp = new File(FileUtils.toWavPath(tempPath));
        if(temp.exists()){
            temp.delete();
        }
    }

    // copy in to out
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Reads 4 KB at a time until read returns a count of 0 or less, then closes both streams,
        // so callers must not reuse either stream. insertIntoMediaStore and decodeAudio both rely
        // on this closing.
        byte[] buffer = new byte[4096];
        int length = in.read(buffer);
        while (length > 0) {
            out.write(buffer, 0, length);
            length = in.read(buffer);
        }
        in.close();
        out.close();
    }

    /**
     * Runs from a post on bannerContainer in setupBanner, so the container is attached and laid
     * out before the banner size is taken from it.
     */
    private void onBannerReady() {
        loadBannerAd();
    }

    /**
     * Called by PermissionX when the requested permissions need an explanation; the dialog lists
     * the denied ones with the app's rationale text.
     */
    private void showPermissionRationale(ExplainScope scope, List<String> deniedList) {
        scope.showRequestReasonDialog(deniedList, getResources().getString(R.string.permission_rational), getResources().getString(R.string.common_dialog_ok));
    }

    /**
     * Proceeds only when every requested permission is granted; otherwise the save is dropped and
     * pendingSaveIndex keeps its value. Unlike the direct path in startSave, the native save
     * starts here without the one-second delay.
     */
    private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            FileUtils.ensureAppDir(this);
            showCancelableProgressDialogFromResource(R.string.saving_audio_file, cancelListener);
            saveAudio(pendingSaveIndex);
        }
    }

    /**
     * Target of the delayed post in startSave.
     */
    private void performSave(int effectIndex) {
        saveAudio(effectIndex);
    }

    /**
     * Passes the MediaStore URI as a string, so onFileSaved handles it the same way as a file
     * path.
     */
    private void onMediaStored(Uri mediaUri) {
        onFileSaved(mediaUri.toString());
    }

    /**
     * Runs off the main thread. The entry stays pending (IS_PENDING 1) while bytes are copied and
     * is published by setting it to 0; an update that touches no rows counts as failure.
     * onMediaStored, and with it the saved-file screen, is reached only on full success. On any
     * exception the pending entry is removed and MSG_ERROR shows the error and dismisses the
     * progress dialog. The local file is deleted only once the entry is published.
     */
    private void insertIntoMediaStore(File outputFile) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri pendingUri = null;
        try {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            // Files are placed under Music/TunewarpAudio in shared storage; RELATIVE_PATH and
            // IS_PENDING are columns from Android 10 onward.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/TunewarpAudio/");
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            Uri mediaUri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            // Kept outside the try so the catch can delete a half-written entry.
            pendingUri = mediaUri;
            OutputStream out = resolver.openOutputStream(mediaUri);
            InputStream in = new FileInputStream(outputFile);

            copyStream(in, out);
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing IS_PENDING makes the entry visible to other apps.
            int updatedCount = resolver.update(mediaUri, values, null, null);
            if(updatedCount <= 0) {
                throw new Exception("error writing file");
            }
            outputFile.delete();
            // onMediaStored shows a toast and may start an activity, so it has to run on the main
            // thread.
            runOnUiThread(() -> onMediaStored(mediaUri));
        }catch (Exception e){
            if(pendingUri != null) {
                try {
                    resolver.delete(pendingUri, null, null);
                } catch (Exception ignored) {
                }
            }
            // The handler was created on the main thread, so MSG_ERROR is handled there even
            // though this method runs on an executor thread.
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_result);
        RecyclerView recyclerView = findViewById(R.id.effect_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL
        ));
        EffectAdapter adapter = new EffectAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent notifyDataSetChanged and progress refreshes redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.unlock_button).setOnClickListener(this);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        // The unlock button gets a click listener above but is hidden here; onClick reacts only to
        // back_btn.
        findViewById(R.id.unlock_button).setVisibility(View.GONE);

        applyTitleBarColor();
        setupBanner();
        // Cleared before loadInterstitialAd, whose callback sets the field later, once an ad has
        // loaded.
        interstitialAd = null;

        Intent intent = getIntent();
        loadInterstitialAd();
        if (PromoUtils.shouldKeepScreenOn()) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable ignored) {
            }
        }
        String filePath = intent.getStringExtra(FILE_PATH_EXTRA);
        // The output path is the same whatever the input source.
        this.tempPath = FileUtils.getSaveMp3Path(this);
        if (null != filePath && filePath.length() > 0) {
            this.sourcePath = filePath;
        } else {
            // Default input when no path extra is given; it is replaced below if the intent
            // carries a URI.
            this.sourcePath = FileUtils.getTmpMp3Path(this);
            Uri inUri = intent.getData();
            if (null == inUri) {
                // The URI comes from the intent data first, then from EXTRA_STREAM, as used by
                // share intents.
                inUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (null != inUri) {
                showProgressDialogFromResource(R.string.loading);
                // With a URI present, DecodeTask copies the stream to the decode temp path and
                // leaves a WAV at sourcePath. The engine starts only in onPostExecute, which is
                // why this branch returns early.
                sourcePath = FileUtils.getTmpWavPath(this);
                String decodedRaw = FileUtils.getDecodeTmpPath(this);
                DecodeTask task = new DecodeTask(new File(sourcePath), new File(decodedRaw));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inUri);
                return;
            }
        }
        if (null == sourcePath) {
            Toast.makeText(this, R.string.load_audio_err, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FMOD.init(this);
        try {
            ThreadGroup group = new ThreadGroup("VCthreadGroup");
            // The worker gets its own group and a 2 MB stack request; if that constructor throws,
            // a default thread is used. FMOD is initialized before the thread starts and
            // setStateCreate is called after it; onPostExecute repeats this order.
            workerThread = new Thread(group, this, "VC Main", 2 * 1024 * 1024);
        } catch (Exception e) {
            workerThread = new Thread(this, "VCMain2");
        }
        workerThread.start();
        setStateCreate();
    }

    @Override
    protected void onDestroy() {
        // isActive is cleared first so that results still arriving stop touching the UI. The
        // worker then gets up to one second to end after the native state is set to destroyed, and
        // FMOD is closed whether or not it has ended.
        isActive = false;
        audioManager = null;
        setStateDestroy();
        try {
            workerThread.join(1000);
        } catch (Exception e) {
        }
        FMOD.close();
        super.onDestroy();
        interstitialAd = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while a progress dialog is showing. Each other press increments the
        // action count, and the exit prompt appears when the count before the press was 0 or 3 and
        // review prompting is still on. For example, the first press (count 0) and the fourth
        // (count 3) prompt; the others finish directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(progressDialog != null) {
                return true;
            }
            int count = PrefsHelper.getActionCount(this);
            PrefsHelper.setActionCount(this, count + 1);
            if((count == 0 || count == 3) && PrefsHelper.shouldPromptReview(this)) {
                PromoUtils.showExitPrompt(this, new PromoUtils.Callback() {
                    @Override
                    public void onContinue() {
                        PrefsHelper.setPromptReview(ResultActivity.this, false);
                    }
                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                return true;
            } else {
                PrefsHelper.incrementEnterResultCount(this);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The engine state follows the lifecycle: start is reported after super, stop before it.
        setStateStart();
    }

    @Override
    protected void onStop() {
        setStateStop();
        super.onStop();
    }

    @Override
    public void run() {
        // Any Throwable from native main is swallowed, so the worker thread ends quietly.
        try {
            main(sourcePath, tempPath);
        } catch(Throwable t) {
        }
    }

    /**
     * Handles messages on the main looper. It ignores them once the activity has been collected,
     * is finishing or is destroyed, so no UI call reaches a dead activity.
     */
    private static class ActivityHandler extends Handler {
        SoftReference<ResultActivity> activityRef;
        ActivityHandler(ResultActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            ResultActivity activity = activityRef.get();
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // arg1 is shown as a percent label; for example, 45 becomes "45%".
                    activity.showProgressDialog(msg.arg1 + "%");
                    break;
                case MSG_SAVE_DONE:
                    activity.onSaveReady();
                    break;
                case MSG_ERROR:
                    activity.showGeneralError();
                    activity.dismissProgressDialog();
                    break;
                case MSG_PLAY_DONE:
                    activity.deleteTempFiles();
                    activity.dismissProgressDialog();
                    break;
                case MSG_POSITION:
                    activity.clearEffectSelection(msg.arg1);
                    break;
                case MSG_EFFECT_PROGRESS:
                    // updateScreen2 puts the percent in arg1 and the index in arg2, which matches
                    // updateEffectProgress(index, percent).
                    activity.updateEffectProgress(msg.arg2, msg.arg1);
                    break;
                case MSG_CLOSE:
                    activity.showGeneralError();
                    activity.setStateDestroy();
                    activity.finish();
            }
        }
    }

    /**
     * Called only from run on workerThread, with sourcePath as input and tempPath as output.
     */
    private native void main(String path, String outfile);

    private native void setStateCreate();

    private native void setStateStart();

    private native void setStateStop();

    private native void setStateDestroy();

    /**
     * Called from onPlayClicked and onEffectSelected with the adapter's effect index.
     */
    private native void playAudio(int idx);

    /**
     * Called from performSave and onPermissionResult. On MSG_SAVE_DONE, finalizeRecording renames
     * whatever is at tempPath.
     */
    private native void saveAudio(int effectIndex);

    /**
     * Forwarded from onPlayProgress after the Java-side throttling state is updated.
     */
    private native void setPlayProgress(int index, int progress);

    private native String getButtonLabel(int idx);

    private native void buttonDown(int idx);

    private native void buttonUp(int idx);

    /**
     * Called from cancelListener just before the activity finishes.
     */
    private native void cancelDecoding();

    private void onSaveReady() {
        finalizeRecording();
    }

    /**
     * newRecordingPath is either an app-directory file path or a content URI string. If an
     * interstitial has loaded, the path is stored in savedPath and the dismiss callback opens the
     * details screen; the progress dialog stays up until then. Otherwise the dialog is closed, a
     * new ad load starts, and RecordDetailActivity opens at once.
     */
    void onFileSaved(String newRecordingPath) {
        Toast.makeText(this, R.string.file_saved, Toast.LENGTH_SHORT).show();
        if(interstitialAd != null) {
            savedPath = newRecordingPath;
            PrefsHelper.resetEnterResultCount(this);
            interstitialAd.show(this);
        } else {
            dismissProgressDialog();
            loadInterstitialAd();
            Intent intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("path", newRecordingPath);
            intent.putExtra("hide_voice_changer", true);
            startActivity(intent);
        }
    }

    private void finalizeRecording() {
        if(this.isActive) {
            // The name combines a millisecond timestamp with the adapter's label for
            // pendingSaveIndex, giving the form <app dir><yyyy-MM-dd-HH-mm-ss-SSS>_<effect
            // name>.mp3.
            String fileName = buildOutputPath(((EffectAdapter)((RecyclerView)findViewById(R.id.effect_list)).getAdapter()).getEffectName(pendingSaveIndex));
            File oldMp3File = new File(tempPath);
            File newMp3File = new File(fileName);
            // The result of renameTo is not checked; the steps below go on with newMp3File either
            // way.
            oldMp3File.renameTo(newMp3File);
            File tempWavFile = new File(FileUtils.toWavPath(tempPath));
            if(tempWavFile.exists()) {
                tempWavFile.delete();
            }
            // Ad-free users get the file published to MediaStore on a single-use executor;
            // shutdown lets the submitted task finish and then ends the thread. Other users get
            // the app-directory path passed directly.
            if (PromoUtils.isAdFree()) {
                ExecutorService service = Executors.newSingleThreadExecutor();
                service.execute(() -> insertIntoMediaStore(newMp3File));
                service.shutdown();
            } else {
                onFileSaved(fileName);
            }
        }
    }

    /**
     * Copies in 512 KB chunks and closes both streams; a read or write error is thrown to the
     * caller.
     */
    void writeStreamToFile(File file, InputStream inputStream) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[512*1024];
            int size = inputStream.read(buffer);
            while (size > 0) {
                out.write(buffer,0,size);
                size = inputStream.read(buffer);
            }
        } finally {
            try {
                // The output stream is closed before the input, and errors from either close are
                // ignored.
                out.close();
                inputStream.close();
            }catch (Exception e2){
            }
        }
    }

    /**
     * doInBackground copies the URI content to targetFile and calls decodeAudio(targetFile,
     * sourceFile), so the final WAV lands at sourceFile, which is sourcePath. The returned
     * exception, or null, reaches onPostExecute on the main thread.
     */
    class DecodeTask extends AsyncTask<Uri, Void, Exception> {
        /**
         * Decodes the audio track of encodedFile to raw PCM, then writes a WAV file
         * and renames it to decodedRawFile.
         */
        private static Exception decodeAudio(File encodedFile, File decodedRawFile) throws Exception {
            MediaFormat sourceMediaFormat = null;
            MediaExtractor sourceMediaExtractor = new MediaExtractor();
            FileOutputStream decodedWavOutStream = new FileOutputStream(decodedRawFile);

            MediaCodec decodec = null;
            long approximateTotalSamples;
            long approximateTotalAudioPcmSize;
            long numOfReadPcmBytes = 0;
            long decodedFrames;
            int numChannel;
            int sampleRate;
            try {
                sourceMediaExtractor.setDataSource(encodedFile.getPath());
                int numTracks = sourceMediaExtractor.getTrackCount();
                int trackIndex;
                // The first track whose MIME type starts with audio/ is selected; if the loop ends
                // without a break, trackIndex equals numTracks and the decode fails.
                for (trackIndex = 0; trackIndex < numTracks; trackIndex++) {
                    MediaFormat mf = sourceMediaExtractor.getTrackFormat(trackIndex);
                    String mime = mf.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")){
                        sourceMediaExtractor.selectTrack(trackIndex);
                        sourceMediaFormat = mf;
                        break;
                    }
                }

                if (trackIndex == numTracks){
                    throw new Exception("No audio track found in "+encodedFile);
                }

                boolean endOfDecodedStream = false;
                boolean endOfEncodedStream = false;
                int chunkBufferSizeOfDecoder = 0;
                byte[] readPcmBufBytes = null;
                // Channel count and sample rate are required; getInteger throws when a key is
                // absent, which fails the decode.
                numChannel = sourceMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = sourceMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                float duration = 0;
                try {
                    duration = sourceMediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000000F;
                }catch (Exception e) {
                    // not important, continue
                }
                // Frames and bytes are estimated from the container duration. For example, 3.5 s at
                // 44100 Hz gives 154350 frames, which is 617400 bytes in stereo at 2 bytes each. A
                // missing duration leaves 0, the byte estimate then falls back to Integer.MAX_VALUE,
                // and decoding runs until the decoder's end of stream.
                approximateTotalSamples = (long)(duration*sampleRate+0.5f);
                approximateTotalAudioPcmSize = approximateTotalSamples * 2 * numChannel;
                if(approximateTotalAudioPcmSize <= 0) {
                    approximateTotalAudioPcmSize = Integer.MAX_VALUE;
                }
                decodec = MediaCodec.createDecoderByType(sourceMediaFormat.getString(MediaFormat.KEY_MIME));
                decodec.configure(sourceMediaFormat, null, null, 0);
                decodec.start();
                // This uses the buffer-array API; the output array is fetched again on
                // INFO_OUTPUT_BUFFERS_CHANGED.
                ByteBuffer[] decInputBuffers = decodec.getInputBuffers();
                ByteBuffer[] outOutputBuffers = decodec.getOutputBuffers();
                MediaCodec.BufferInfo decbufferInfo = new MediaCodec.BufferInfo();
                boolean firstTime = true;
                do {
                    // A timeout of 0 makes both dequeue calls non-blocking, so each pass of the
                    // loop polls for input and output in turn.
                    int inInputBufIndex = decodec.dequeueInputBuffer(0);

                    if (!endOfEncodedStream && inInputBufIndex >= 0) {
                        ByteBuffer inputBuf = decInputBuffers[inInputBufIndex];
                        int sampleSize = sourceMediaExtractor.readSampleData(inputBuf, 0);
                        if(firstTime && sourceMediaFormat.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm") && sampleSize == 2){
                            // Sanity check for m4a files: first frame should not have size 2
                            sourceMediaExtractor.advance();
                        }else if (sampleSize < 0) {
                            endOfEncodedStream = true;
                            decodec.queueInputBuffer(inInputBufIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            decodec.queueInputBuffer(inInputBufIndex, 0, sampleSize, sourceMediaExtractor.getSampleTime(), 0);
                            sourceMediaExtractor.advance();
                        }
                        firstTime = false;
                    }

                    int outOutputBufferIndex = decodec.dequeueOutputBuffer(decbufferInfo, 0);
                    if(outOutputBufferIndex >= 0 && decbufferInfo.size >0) {
                        // The PCM array grows to the largest output chunk seen and is reallocated
                        // only when a larger chunk arrives.
                        if (chunkBufferSizeOfDecoder < decbufferInfo.size) {
                            chunkBufferSizeOfDecoder = decbufferInfo.size;
                            readPcmBufBytes = new byte[decbufferInfo.size];
                        }
                        ByteBuffer outBuf = outOutputBuffers[outOutputBufferIndex];
                        outBuf.get(readPcmBufBytes, 0, decbufferInfo.size);
                        outBuf.clear(); // Must be cleared for use.
                        decodedWavOutStream.write(readPcmBufBytes, 0, decbufferInfo.size);
                        numOfReadPcmBytes += decbufferInfo.size;
                        // The count is capped at the estimate. With 617400 estimated bytes in
                        // stereo, decodedFrames then stays at most 154350, within 16 times the
                        // estimated frames, so the loop ends on the end-of-stream flag.
                        if(numOfReadPcmBytes > approximateTotalAudioPcmSize) {
                            numOfReadPcmBytes = approximateTotalAudioPcmSize;
                        }
                        decodec.releaseOutputBuffer(outOutputBufferIndex, false);// no need to render ,hence  set to false
                    } else if(outOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outOutputBuffers = decodec.getOutputBuffers();
                    } else if(outOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A format change recomputes the estimates with the decoder's real rate
                        // and channels, and those values also go into the WAV header. For example,
                        // 3.5 s of output at 44100 Hz stereo gives 154350 frames and 617400 bytes.
                        MediaFormat freshFormat = decodec.getOutputFormat();
                        int newSamplerate = freshFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? freshFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : sampleRate;
                        int numOfChannels = freshFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? freshFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : numChannel;
                        if(newSamplerate != sampleRate || numOfChannels != numChannel) {
                            approximateTotalSamples = (long)(duration * newSamplerate+0.5f);
                            approximateTotalAudioPcmSize = approximateTotalSamples * 2 * numOfChannels;
                            if(approximateTotalAudioPcmSize<=0) {
                                approximateTotalAudioPcmSize = Integer.MAX_VALUE;
                            }
                            sampleRate = newSamplerate;
                            numChannel = numOfChannels;
                        }
                    }

                    // The flag is read from the shared BufferInfo on every pass, whether or not an
                    // output buffer was dequeued in that pass.
                    if ((decbufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        endOfDecodedStream = true;
                    }

                    // This counts sample frames as bytes / 2 / channels, e.g. 8192 bytes in stereo
                    // is 2048 frames.
                    decodedFrames = (numOfReadPcmBytes/2/numChannel);
                } while (!endOfDecodedStream && (approximateTotalSamples <= 0 || decodedFrames <= 16*approximateTotalSamples));
                // stop runs only on a normal exit; the finally block releases the extractor and
                // codec and closes the raw stream on both success and failure.
                decodec.stop();
            } finally {
                sourceMediaExtractor.release();
                if (decodec != null) {
                    decodec.release();
                }
                decodedWavOutStream.close();
            }

            // The copied source is overwritten with the WAV header followed by the raw PCM, then
            // renamed onto the raw file's path once that file is deleted.
            FileOutputStream wavOutStream = new FileOutputStream(encodedFile);
            // The length passed is the raw PCM size plus 44, with 16 bits per sample; for example,
            // 617400 PCM bytes give 617444.
            byte[] header = WavHeader.createHeaderForLength(sampleRate, numChannel, 16, decodedRawFile.length() + 44);
            wavOutStream.write(header);
            copyStream(new FileInputStream(decodedRawFile), wavOutStream);

            decodedRawFile.delete();
            encodedFile.renameTo(decodedRawFile);
            return null;
        }

        /**
         * sourceFile is where the final WAV ends up (sourcePath); targetFile receives the raw copy
         * of the URI content.
         */
        DecodeTask(File sourceFile, File targetFile) {
            super();
            this.sourceFile = sourceFile;
            this.targetFile = targetFile;
        }

        File sourceFile, targetFile;

        @Override
        protected Exception doInBackground(Uri... inputUri) {
            InputStream originalStream = null;
            try {
                // Exceptions are returned instead of thrown, so onPostExecute can report the
                // failure and close the screen.
                originalStream = getContentResolver().openInputStream(inputUri[0]);
                writeStreamToFile(targetFile, originalStream);
                decodeAudio(targetFile, sourceFile);
            }catch(Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception error) {
            // The loading dialog is dismissed first. On error the screen closes with a toast;
            // otherwise the engine starts in the same order as in onCreate.
            dismissProgressDialog();
            if(null != error) {
                Toast.makeText(ResultActivity.this, R.string.load_audio_err, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            FMOD.init(ResultActivity.this);
            try {
                ThreadGroup group = new ThreadGroup("VCthreadGroup");
                workerThread = new Thread(group, ResultActivity.this, "VC Main", 2 * 1024 * 1024);
            } catch (Exception e) {
                workerThread = new Thread(ResultActivity.this, "VCMain2");
            }
            workerThread.start();
            setStateCreate();
        }
    }

    private void showGeneralError(){
        // Guarded so that late errors after onDestroy show no toast.
        if(isActive) {
            Toast.makeText(this, R.string.general_error, Toast.LENGTH_SHORT).show();
        }
    }
    public void updateScreen(int msgId, int percent) {
        // Only MSG_POSITION is throttled. With lastUpdateTime at 1000 ms, a message at 1050 is
        // dropped, one at 1100 is sent (the gap is not under 100), and one in the same millisecond
        // is sent because the gap is 0.
        if (msgId == MSG_POSITION) {
            long now = System.currentTimeMillis();
            if (now - lastUpdateTime > 0 && now - lastUpdateTime < 100) {
                return;
            }
        }
        Message m = handler.obtainMessage();
        m.what = msgId;
        m.arg1 = percent;
        m.sendToTarget();
    }

    /**
     * Never throttled; the percent goes in arg1 and the effect index in arg2.
     */
    public void updateScreen2(int msgId, int percent, int index) {
        Message m = handler.obtainMessage();
        m.what = msgId;
        m.arg1 = percent;
        m.arg2 = index;
        m.sendToTarget();
    }

    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The container is emptied so it holds only the new AdView.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
        AdSize adSize = AdSizeUtils.getBannerAdSize(this, bannerContainer);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The container keeps the ad's height before the ad loads.
        bannerContainer.setMinimumHeight(adSize.getHeightInPixels(this));
    }

    private void clearEffectSelection(int index) {
        EffectAdapter adapter = (EffectAdapter)((RecyclerView)findViewById(R.id.effect_list)).getAdapter();
        // Only a message for the currently playing effect resets the selection to -1 and redraws
        // the rows; messages for other indexes are ignored.
        if(index == adapter.getPlayingEffectId()) {
            adapter.startPlayback(-1);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupBanner() {
        bannerContainer = findViewById(R.id.bannerContainer);
        bannerContainer.post(() -> onBannerReady());
    }


    @Override
    public void onClick(View v){
        // Same counting and exit-prompt rule as onKeyDown, without the progress-dialog check.
        if(v.getId() == R.id.back_btn) {
            int count = PrefsHelper.getActionCount(this);
            PrefsHelper.setActionCount(this, count + 1);
            if((count == 0 || count == 3) && PrefsHelper.shouldPromptReview(this)) {
                PromoUtils.showExitPrompt(this, new PromoUtils.Callback() {
                    @Override
                    public void onContinue() {
                        PrefsHelper.setPromptReview(ResultActivity.this, false);
                    }
                    @Override
                    public void onExit() {
                        finish();
                    }
                });
            } else {
                PrefsHelper.incrementEnterResultCount(this);
                finish();
            }
        }
    }

    String buildOutputPath(String type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTimeStamp = format.format(curDate);
        // The app directory path is joined to the timestamp with no separator added here; the
        // milliseconds in the pattern separate names made within the same second.
        return FileUtils.getAppDirPath(this) + currentTimeStamp + "_" + type + ".mp3";
    }

    public void onPlayClicked(int index) {
        playAudio(index);
    }

    public void onEffectSelected(int index) {
        // Pending MSG_POSITION messages are removed so an older clear cannot undo the new
        // selection, and lastUpdateTime is stamped to hold off position messages for 100 ms.
        // playAudio runs even when the same effect is selected again.
        handler.removeMessages(MSG_POSITION);
        EffectAdapter adapter = (EffectAdapter)((RecyclerView)findViewById(R.id.effect_list)).getAdapter();
        if(index != adapter.getPlayingEffectId()) {
            lastUpdateTime = System.currentTimeMillis();
            adapter.startPlayback(index);
            adapter.notifyDataSetChanged();
        }
        playAudio(index);
    }

    @Override
    public void onItemClick(View v, int pos) {
    }

    public void startSave(int index) {
        pendingSaveIndex = index;
        // The permission request runs only for users without ad-free status who lack write
        // permission; ad-free saves skip it and are published through MediaStore in
        // finalizeRecording.
        if(!PromoUtils.isAdFree() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason(this::showPermissionRationale)
                    .request(this::onPermissionResult);
            return;
        }
        FileUtils.ensureAppDir(this);
        showCancelableProgressDialogFromResource(R.string.saving_audio_file, cancelListener);
        // The native save starts one second after the dialog appears, posted through the back
        // button view.
        findViewById(R.id.back_btn).postDelayed(() -> performSave(index), 1000);
    }


    public void onPlayProgress(int index, int percent) {
        // Below 100 percent, pending position messages are removed and the timestamp is refreshed,
        // so clearEffectSelection cannot reset the row while progress is still coming in. At 100
        // both steps are skipped.
        if(percent < 100) {
            lastUpdateTime = System.currentTimeMillis();
            handler.removeMessages(MSG_POSITION);
        }
        setPlayProgress(index, percent);
    }

    private void loadInterstitialAd() {
        // Cleared first so that onFileSaved takes the direct path until a new ad has loaded.
        interstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        if(adRequest.isTestDevice(this)){
            Toast.makeText(this, "test", Toast.LENGTH_LONG).show();
        }
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                // After the ad is dismissed, the dialog closes, the saved file opens in
                // RecordDetailActivity, and the next ad starts loading.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        dismissProgressDialog();
                        Intent intent = new Intent(ResultActivity.this, RecordDetailActivity.class);
                        intent.putExtra("path", savedPath);
                        intent.putExtra("hide_voice_changer", true);
                        startActivity(intent);
                        loadInterstitialAd();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // With no ad loaded, onFileSaved opens the details screen directly.
                interstitialAd = null;
            }
        });
    }

    public void updateEffectProgress(int index, int percent) {
        EffectAdapter adapter = (EffectAdapter)((RecyclerView)findViewById(R.id.effect_list)).getAdapter();
        // Progress for any effect other than the playing one is ignored.
        if(index == adapter.getPlayingEffectId()) {
            adapter.updatePlayback(index, percent);
        }
    }

    private void applyTitleBarColor() {
        findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.title_bg_color));
    }
}
