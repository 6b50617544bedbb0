/*
 * Loads and shows a full-screen app-open ad over the splash screen, then moves the splash screen
 * on to MainActivity. The constructor registers this object for activity callbacks and for process
 * ON_START. The activity callbacks keep currentActivity pointing at the latest activity, and
 * ON_START calls showAdIfAvailable. That method either shows a cached ad over a SplashActivity, or
 * schedules a delayed fallback start and calls loadAd, whose success callback calls
 * showAdIfAvailable again. A cached ad counts as usable for four hours, and a dismissal or a
 * failure to show drops it and starts a new load.
 */
package com.fennero.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cyvelor.common.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";

    private final VoiceChangerApplication application;
    /**
     * Null until onAdLoaded stores an ad; it is cleared again when the ad is dismissed or fails to
     * show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Static, so every instance sees the same value; it is set only in onAdShowedFullScreenContent
     * and cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    /**
     * When false, showAdIfAvailable skips the ad and sends a current SplashActivity straight to
     * MainActivity.
     */
    private boolean showAdOnStart = false;
    /**
     * Epoch milliseconds of the last successful load; while it is 0, isAdAvailable is already
     * false because appOpenAd is null.
     */
    private long loadTime = 0;

    public AppOpenManager(VoiceChangerApplication application, boolean showAdOnStart) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.showAdOnStart = showAdOnStart;
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares the ad's age with the limit using a strict less-than; with 4 hours the limit is
     * 14,400,000 ms, so an ad 3h59m old is valid and one exactly 4h old is not.
     */
    private boolean isLoadTimeValid(long expirationHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * expirationHours);
    }

    /**
     * Returns early while a fresh ad is cached, so callers can call it freely without replacing a
     * usable ad.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                // Showing right after loading lets an ad that arrives while the splash screen is
                // up appear at once.
                showAdIfAvailable();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only a SplashActivity is redirected: its pending delayed start is cancelled
                // first so MainActivity is not launched twice.
                if (currentActivity != null && currentActivity instanceof SplashActivity) {
                    ((SplashActivity) currentActivity).cancelDelayedStart();
                    currentActivity.startActivity(new Intent(currentActivity, MainActivity.class));
                    currentActivity.finish();
                }
            }
        };
        AdRequest request = createAdRequest();
        // The load is asynchronous; its result arrives only through loadCallback.
        AppOpenAd.load(application, "ca-app-pub-0000000000000000/0000000000", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadTimeValid(4);
    }

    public void setShowAdOnStart(boolean showAdOnStart) {
        this.showAdOnStart = showAdOnStart;
    }

    /**
     * Takes one of three paths: without showAdOnStart it skips to MainActivity; with a ready ad,
     * none showing and a SplashActivity current, it shows the ad; otherwise it schedules a 5000 ms
     * start and loads.
     */
    public void showAdIfAvailable() {
        if (!showAdOnStart) {
            if (currentActivity != null && currentActivity instanceof SplashActivity) {
                currentActivity.startActivity(new Intent(application, MainActivity.class));
                currentActivity.finish();
            }
            return;
        }
        if (!isShowingAd && isAdAvailable()) {
            // The splash activity is captured in a local so the ad callbacks still reach it after
            // currentActivity changes or is cleared.
            Activity splashActivity = currentActivity;
            if (splashActivity == null || !(splashActivity instanceof SplashActivity)) {
                return;
            }
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad before loadAd is required, or isAdAvailable would still be
                    // true and loadAd would return without requesting.
                    appOpenAd = null;
                    isShowingAd = false;

                    loadAd();
                    // The splash screen advances only after dismissal, so the user lands on
                    // MainActivity once the ad closes.
                    splashActivity.startActivity(new Intent(application, MainActivity.class));
                    splashActivity.finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad that failed is dropped too, so loadAd fetches a new one.
                    appOpenAd = null;
                    loadAd();
                    splashActivity.startActivity(new Intent(application, MainActivity.class));
                    splashActivity.finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            // The callback is attached before show so no show or dismiss event is missed.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // After showing, the splash's pending delayed start is cancelled, leaving only the ad
            // callbacks to open MainActivity.
            appOpenAd.show(currentActivity);
            ((SplashActivity) currentActivity).cancelDelayedStart();
        } else {
            // This fallback start runs if no ad shows within 5000 ms; a later onAdLoaded may still
            // show one and cancel it.
            if (currentActivity != null && currentActivity instanceof SplashActivity)
                ((SplashActivity) currentActivity).startActivityDelayed(MainActivity.class, false, 5000);
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Dispatched on process ON_START through AppOpenManager_LifecycleAdapter.
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Each start of a SplashActivity schedules a 2000 ms start of MainActivity, which a shown
        // ad or a later schedule may cancel.
        if (activity != null && activity instanceof SplashActivity)
            ((SplashActivity) activity).startActivityDelayed(MainActivity.class, false, 2000);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed; showAdIfAvailable then treats the splash screen
        // as absent.
        currentActivity = null;
    }
}
