package com.fennero.voicechanger;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16-bit PCM mono) on its own thread and encodes it with SimpleLame into
 * the MP3 file at the given path. The handler gets message 0 after each block read (about ten a
 * second) and message 2 if the AudioRecord can't be initialised or started, gives no audio, or
 * the file can't be written.
 */
public class Mp3Recorder {
	static final int MSG_PROGRESS = 0;
	static final int MSG_ERROR = 2;

	private static final int SAMPLE_RATE = 44100;
	private static final int BITRATE = 128;
	/** Samples per read: a tenth of a second. */
	private static final int BLOCK_SAMPLES = SAMPLE_RATE / 10;

	private final String path;
	private Handler handler;
	/**
	 * volatile because the caller's thread writes it and the recording thread's loop reads it.
	 */
	private volatile boolean recording;
	private Thread thread;

	public Mp3Recorder(String path) {
		this.path = path;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startRecording() {
		// A second start while recording does nothing. After stopRecording, starting again
		// rewrites the file from empty.
		if (thread != null)
			return;
		recording = true;
		thread = new Thread(this::record, "Mp3Recorder");
		thread.start();
	}

	/**
	 * Ends the recording thread and waits for it, so the MP3 file is flushed and closed on return.
	 */
	public void stopRecording() {
		// Cleared before the join so the loop ends after its current read.
		recording = false;
		if (thread == null)
			return;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread = null;
	}

	private void send(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	@SuppressLint("MissingPermission")
	private void record() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		try {
			// getMinBufferSize returns a negative error code for settings the device does not
			// support.
			if (minSize <= 0)
				throw new IllegalStateException("AudioRecord parameters not supported");
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, BLOCK_SAMPLES * 2 * 2));
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
				throw new IllegalStateException("AudioRecord not initialised");
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
				throw new IllegalStateException("AudioRecord not started");
		} catch (RuntimeException e) {
			if (audioRecord != null)
				audioRecord.release();
			send(MSG_ERROR);
			return;
		}

		short[] buffer = new short[BLOCK_SAMPLES];
		// LAME's worst case for a block: 1.25 bytes per sample plus 7200.
		byte[] mp3Buffer = new byte[(int) (7200 + BLOCK_SAMPLES * 1.25)];
		SimpleLame.initDefault(SAMPLE_RATE, 1, SAMPLE_RATE, BITRATE);
		// Opening truncates an existing file. If it can't be opened, the IOException path sends
		// MSG_ERROR and the finally block still releases the recorder.
		try (FileOutputStream out = new FileOutputStream(path)) {
			while (recording) {
				int read = audioRecord.read(buffer, 0, BLOCK_SAMPLES);
				if (read < 0) {
					// ERROR_INVALID_OPERATION, ERROR_DEAD_OBJECT...: the microphone gives no audio.
					send(MSG_ERROR);
					break;
				}
				if (read > 0) {
					int encoded = SimpleLame.encode(buffer, buffer, read, mp3Buffer);
					if (encoded > 0)
						out.write(mp3Buffer, 0, encoded);
					send(MSG_PROGRESS);
				}
			}
			// Also runs after a read error, so the audio already encoded is kept.
			int flushed = SimpleLame.flush(mp3Buffer);
			if (flushed > 0)
				out.write(mp3Buffer, 0, flushed);
		} catch (IOException e) {
			send(MSG_ERROR);
		} finally {
			// Runs on every exit once recording has started, including write failures.
			SimpleLame.close();
			audioRecord.stop();
			audioRecord.release();
		}
	}
}
