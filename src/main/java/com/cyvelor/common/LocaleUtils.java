package com.cyvelor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language the user picked, as a code of the language picker ("de", "pt-rBR"),
 * and makes a context that shows that language. No code kept means the system language.
 */
public class LocaleUtils {
    private static final String PREFS_NAME = "locale_prefs";
    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        // "" stands for the system language, as toLocale reads it.
        return prefs(context).getString(KEY_LANGUAGE, "");
    }

    public static void setLanguage(Context context, String lang) {
        // commit writes to disk before returning, so the code is kept even if the process ends
        // right after.
        prefs(context).edit().putString(KEY_LANGUAGE, lang).commit();
    }

    /**
     * "pt-rBR" gives Locale("pt", "BR"), "de" gives Locale("de"); an empty code the system locale.
     */
    public static Locale toLocale(String lang) {
        if (lang == null || lang.isEmpty()) {
            return Resources.getSystem().getConfiguration().locale;
        }
        // "pt-rBR" splits into "pt" and "BR". Any other shape is taken whole as the language.
        String[] args = lang.split("-r");
        return args.length == 2 ? new Locale(args[0], args[1]) : new Locale(lang);
    }

    /**
     * The given context with the kept language in its configuration.
     */
    public static Context wrap(Context context) {
        Locale locale = toLocale(getLanguage(context));
        // Locale-based formatting (String.format, dates) then follows the shown language too.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Right-to-left languages mirror the layout.
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
