/*
 * Builds the file paths the app reads and writes, plus small conversion helpers. Temporary decode,
 * WAV and MP3 files sit in the app's private files directory. The app folder and the secondary
 * folder sit under either that directory or the external storage root, depending on
 * PromoUtils.useInternalStorage(). Each path adds a slash if the root lacks one, then a fixed
 * name. The rest converts dp and sp to pixels, derives names from paths, prints free space and
 * formats byte counts.
 */
package com.fennero.voicechanger;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import shell.PromoUtils;

import java.io.File;

public class FileUtils {
    private static final String DECODE_TMP_NAME = "decode.tmp";
    private static final String TMP_WAV_NAME = "tmp.wav";
    private static final String TMP_MP3_NAME = "tmp.mp3";
    private static final String SAVE_MP3_NAME = "save.mp3";

    /**
     * Creates the folder that getAppDirPath returns, with any missing parents, if it is absent;
     * the mkdirs result is not reported to the caller.
     */
    public static void ensureAppDir(Context context) {
        String dirPath;
        if (PromoUtils.useInternalStorage())
            dirPath = context.getFilesDir().getAbsolutePath();
        else
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dirPath.endsWith("/"))
            dirPath += "/";
        dirPath += "AndroidRockVoiceChanger/";
        File path = new File(dirPath);
        if (!path.exists())
            path.mkdirs();
    }

    /**
     * Adds 0.5 so that truncating to int rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, which truncates to 5 rather than 4.
     */
    static public float dpToPx(Resources res, float dp) {
        float density = res.getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * Private files directory, so this path does not depend on the storage choice used for the app
     * folder.
     */
    public static String getTmpWavPath(Context context) {
        String tmpPath = context.getFilesDir().getAbsolutePath();
        if (!tmpPath.endsWith("/"))
            tmpPath += "/";
        tmpPath += TMP_WAV_NAME;
        return tmpPath;
    }

    public static String getDecodeTmpPath(Context context) {
        String tmpPath = context.getFilesDir().getAbsolutePath();
        if (!tmpPath.endsWith("/"))
            tmpPath += "/";
        tmpPath += DECODE_TMP_NAME;
        return tmpPath;
    }

    /**
     * Examples: "/music/song.mp3" gives "song", "a.b.c" gives "a.b", and ".hidden" stays
     * ".hidden". With no slash, lastIndexOf gives -1, so the whole string is kept.
     */
    public static String stripExtension(String pathName) {
        // Get the filename
        String filename = pathName.substring(pathName.lastIndexOf('/') + 1);

        // Check if dot is present and it's not the first character
        int dotIndex = filename.lastIndexOf('.');

        if (dotIndex > 0) {
            // Strip dot and extension
            filename = filename.substring(0, dotIndex);
        }
        return filename;
    }

    /**
     * Same root choice as getAppDirPath but with a different folder name; this method does not
     * create the folder.
     */
    public static String getSecondaryDirPath(Context context) {
        String dirPath;
        if (PromoUtils.useInternalStorage())
            dirPath = context.getFilesDir().getAbsolutePath();
        else
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dirPath.endsWith("/"))
            dirPath += "/";
        dirPath += "AnroidRockerVoiceChanger/";
        return dirPath;
    }

    public static String getTmpMp3Path(Context context) {
        String tmpPath = context.getFilesDir().getAbsolutePath();
        if (!tmpPath.endsWith("/"))
            tmpPath += "/";
        tmpPath += TMP_MP3_NAME;
        return tmpPath;
    }

    public static String getAppDirPath(Context context) {
        String dirPath;
        if (PromoUtils.useInternalStorage())
            dirPath = context.getFilesDir().getAbsolutePath();
        else
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dirPath.endsWith("/"))
            dirPath += "/";
        dirPath += "AndroidRockVoiceChanger/";
        return dirPath;
    }

    /**
     * Points into the app folder, which only ensureAppDir creates.
     */
    public static String getSaveMp3Path(Context context) {
        String path = getAppDirPath(context);
        return path + SAVE_MP3_NAME;
    }

    /**
     * Case-sensitive: "a.mp3" gives "a_.wav", while "a.MP3" gives "a.MP3_.wav" and "a.m4a" gives
     * "a.m4a_.wav".
     */
    public static String toWavPath(String filePath) {
        if (filePath.endsWith(".mp3"))
            return filePath.substring(0, filePath.length() - 4) + "_.wav";
        else
            return filePath + "_.wav";
    }

    /**
     * Prints the bytes available on the data partition to standard output. An
     * IllegalArgumentException from StatFs is swallowed, and the method returns true either way.
     */
    public static boolean logFreeSpace() {
        File path = Environment.getDataDirectory();

        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both operands are long, so the product does not overflow int on partitions over 2
            // GB.
            long availSize = availableBlocks * blockSize;
            System.out.println("free size:" + availSize);
        } catch (IllegalArgumentException e) {
        }
        return true;
    }

    /**
     * Picks the largest 1024-based unit the value reaches. Exact multiples print with no decimals,
     * others with one decimal for K and two for M, G and T. Examples: 512 gives "512B", 2048 gives
     * "2K", 1536 gives "1.5K", 1572864 gives "1.50M", -1536 gives "-1.5K". String.format uses the
     * default locale, so the decimal separator may be a comma.
     */
    public static final String formatSize(long bytes) {
        StringBuilder sb = new StringBuilder();

        // If negative, add prefix and make positive
        if (bytes < 0) {
            sb.append("-");
            bytes = -bytes;
        }

        if (bytes < 1024) {
            // Format bytes
            sb.append(String.valueOf(bytes));
            sb.append('B');
        } else if (bytes < 1048576) {
            if (bytes % 1024 == 0) {
                sb.append(String.format("%.0f", ((double) bytes) / 1024));
            } else {
                sb.append(String.format("%.1f", ((double) bytes) / 1024));
            }
            sb.append('K');
        } else if (bytes < 1073741824) {
            if (bytes % 1048576 == 0) {
                sb.append(String.format("%.0f", ((double) bytes) / 1048576));
            } else {
                sb.append(String.format("%.2f", ((double) bytes) / 1048576));
            }
            sb.append('M');
        } else if (bytes < 1099511627776L) {
            if (bytes % 1073741824 == 0) {
                sb.append(String.format("%.0f", ((double) bytes) / 1073741824));
            } else {
                sb.append(String.format("%.2f", ((double) bytes) / 1073741824));
            }
            sb.append('G');
        } else {
            if (bytes % 1099511627776L == 0) {
                sb.append(String.format("%.0f", ((double) bytes) / 1099511627776L));
            } else {
                sb.append(String.format("%.2f", ((double) bytes) / 1099511627776L));
            }
            sb.append('T');
        }

        return sb.toString();
    }

    /**
     * Unlike dpToPx, no 0.5 is added, so truncating the result rounds down.
     */
    public static float spToPx(Resources res, float sp) {
        float scaledDensity= res.getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

}
