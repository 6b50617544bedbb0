package com.fennero.voicechanger;

import android.app.Activity;
import android.app.Application;

import com.cyvelor.common.ConsentUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Creates the app-open ad manager. App-open ads are shown only while the stored ad consent is
 * gathered and up to date; a consent that must change stops them.
 */
public class VoiceChangerApplication extends Application {
    /**
     * Static so onConsentChangeRequired can reach it; null until onCreate runs.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Ads on start need consent that is both gathered and up to date. This is decided once, at
        // creation.
        appOpenManager = new AppOpenManager(this,
                ConsentUtils.isConsentGathered(this) && ConsentUtils.isConsentUpToDate(this));
    }

    public static void initMobileAds(Activity activity, OnInitializationCompleteListener listener) {
        MobileAds.initialize(activity.getApplicationContext(), listener);
    }

    public static void onConsentChangeRequired() {
        // Only turns the start ad off; nothing here turns it back on.
        if (appOpenManager != null)
            appOpenManager.setShowAdOnStart(false);
    }
}
