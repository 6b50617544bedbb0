package com.fennero.voicechanger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte header of a RIFF/WAVE file holding uncompressed PCM.
 */
public class WavHeader {

    /**
     * totalLength is the length of the whole file, header included, so the data chunk holds
     * totalLength - 44 bytes.
     */
    public static byte[] createHeaderForLength(int sampleRate, int channels, int bitsPerSample, long totalLength) {
        // For example, 2 channels of 16 bits give 4 bytes per frame.
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file length less the 8 bytes of "RIFF" and this field.
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (totalLength - 8));
        // 16 is the fmt chunk size for PCM, and format 1 below means PCM.
        b.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        b.putShort((short) 1).putShort((short) channels).putInt(sampleRate);
        // Byte rate, for example 44100 * 4 = 176400.
        b.putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) (totalLength - 44));
        return b.array();
    }
}
