package com.fennero.voicechanger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters behind the review prompt, kept in the app's shared preferences: how many times the
 * user left a screen (action count), whether the prompt may still show, and how many times the
 * effects screen was left without saving since the last save.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "voice_changer_prefs";
    private static final String KEY_ACTION_COUNT = "action_count";
    private static final String KEY_PROMPT_REVIEW = "prompt_review";
    private static final String KEY_ENTER_RESULT_COUNT = "enter_result_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getActionCount(Context context) {
        // 0 until the first set.
        return prefs(context).getInt(KEY_ACTION_COUNT, 0);
    }

    public static void setActionCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_ACTION_COUNT, count).apply();
    }

    public static boolean shouldPromptReview(Context context) {
        // true until set false, so the prompt may show on a fresh install.
        return prefs(context).getBoolean(KEY_PROMPT_REVIEW, true);
    }

    public static void setPromptReview(Context context, boolean prompt) {
        prefs(context).edit().putBoolean(KEY_PROMPT_REVIEW, prompt).apply();
    }

    public static void incrementEnterResultCount(Context context) {
        SharedPreferences p = prefs(context);
        // apply() updates the in-memory value at once, so back-to-back calls each add one even
        // before the disk write.
        p.edit().putInt(KEY_ENTER_RESULT_COUNT, p.getInt(KEY_ENTER_RESULT_COUNT, 0) + 1).apply();
    }

    public static void resetEnterResultCount(Context context) {
        // Zero restarts the count of unsaved exits.
        prefs(context).edit().putInt(KEY_ENTER_RESULT_COUNT, 0).apply();
    }
}
