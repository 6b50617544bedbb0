package com.fennero.voicechanger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The main screen's own settings: whether the one-time import of old recordings has run, and
 * whether the "open with other apps" tip is still shown (until "don't show again").
 */
public class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_FILES_MIGRATED = "files_migrated";
    private static final String KEY_SHOW_OPEN_WITH_TIP = "show_open_with_tip";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so every caller reads the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFilesMigrated(Context context) {
        // false until set, so the import counts as not done on a fresh install.
        return prefs(context).getBoolean(KEY_FILES_MIGRATED, false);
    }

    public static void setFilesMigrated(Context context, boolean migrated) {
        prefs(context).edit().putBoolean(KEY_FILES_MIGRATED, migrated).apply();
    }

    public static boolean shouldShowOpenWithTip(Context context) {
        // true until set, so the tip shows until turned off.
        return prefs(context).getBoolean(KEY_SHOW_OPEN_WITH_TIP, true);
    }

    public static void setShowOpenWithTip(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_OPEN_WITH_TIP, show).apply();
    }
}
