package com.fennero.voicechanger;

public class SimpleLame {
	static {
        // Same load order as ResultActivity; a library already loaded is not loaded again.
        System.loadLibrary("fmod");
        System.loadLibrary("example");
	}

	/**
	 * Encode buffer to mp3.
	 */
	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);
	/**
	 * Flush LAME buffer.
	 */
	public static native int flush(byte[] mp3buf);
	/**
	 * Close LAME.
	 */
	public static native void close();

	/**
	 * Init LAME: for now, default values.
	 */
	public static void initDefault(int inSamplerate, int numChannels, int outSamplerate, int bitrate) {
		// The vbr argument is fixed at 7; the other four values pass through unchanged.
		int VBRNEWDEFAULT = 7;
        init(inSamplerate, numChannels, outSamplerate, bitrate, VBRNEWDEFAULT);
	}
	/**
	 * Init LAME.
	 */
    public static native void init(int inSamplerate, int numChannels, int outSamplerate, int bitrate, int vbr);
}
