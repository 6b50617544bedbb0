package util;

import android.os.Build;

/**
 * Android version checks of the main screen.
 */
public class PromoUtils {
    /** Android 10 (Q) or later. */
    public static boolean isAtLeastQ() {
        // Both checks read the running device's SDK level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 13 (Tiramisu) or later. */
    public static boolean isAtLeastTiramisu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
