package com.cyvelor.common;

import android.content.Context;

/**
 * Whether another app is on the device, and which promoted apps the user has already tapped.
 */
public class AppInstallUtils {
    /**
     * One boolean per package name. A package never marked reads false.
     */
    private static final String PREFS_NAME = "promo_clicks";

    public static boolean isInstalled(Context context, String pkgName) {
        return shell.PromoUtils.isAppInstalled(context, pkgName);
    }

    public static void markClicked(Context context, String pkgName) {
        // apply writes to disk later, but isClicked sees true at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(pkgName, true).apply();
    }

    public static boolean isClicked(Context context, String pkgName) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(pkgName, false);
    }
}
