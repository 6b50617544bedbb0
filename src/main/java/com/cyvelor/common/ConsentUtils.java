package com.cyvelor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The ad consent kept between starts: whether it was gathered, and whether the consent service
 * said none is required. Consent is up to date when none is required, when GDPR does not apply,
 * or when the stored TCF consent (default preferences, written by the consent form) allows
 * purpose 1 (storing information on the device), without which no ad may be requested.
 */
public class ConsentUtils {
    /**
     * A file of its own; the TCF keys are read from the default preferences.
     */
    private static final String PREFS_NAME = "consent";
    private static final String KEY_GATHERED = "consent_gathered";
    private static final String KEY_NOT_REQUIRED = "consent_not_required";
    private static final String TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    /**
     * The application context is used, so callers may pass any context.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isConsentGathered(Context context) {
        return prefs(context).getBoolean(KEY_GATHERED, false);
    }

    public static void setConsentGathered(Context context, boolean gathered) {
        prefs(context).edit().putBoolean(KEY_GATHERED, gathered).apply();
    }

    private static boolean isConsentNotRequired(Context context) {
        return prefs(context).getBoolean(KEY_NOT_REQUIRED, false);
    }

    public static void setConsentNotRequired(Context context, boolean notRequired) {
        prefs(context).edit().putBoolean(KEY_NOT_REQUIRED, notRequired).apply();
    }

    /**
     * The progress dialog is shown while the consent service is asked, unless it already said
     * that no consent is required here.
     */
    public static boolean shouldShowConsentProgress(Context context) {
        // The flag reads false until set, so on the first start the progress is shown.
        return !isConsentNotRequired(context);
    }

    public static boolean isConsentUpToDate(Context context) {
        if (isConsentNotRequired(context))
            return true;
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing key counts as GDPR applying; only an explicit 0 skips the consent check.
        if (tcf.getInt(TCF_GDPR_APPLIES, 1) == 0)
            return true;
        // The TCF purpose string holds one '0' or '1' per purpose, starting with purpose 1. A
        // missing string reads "" and counts as no consent.
        return tcf.getString(TCF_PURPOSE_CONSENTS, "").startsWith("1");
    }
}
