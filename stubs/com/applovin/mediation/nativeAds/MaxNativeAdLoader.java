// Stand-in for AppLovin MAX's MaxNativeAdLoader (the SDK is not served here): no ad ever fills.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Loads native ads for one ad unit. Every load fails: the listener's onNativeAdLoadFailed runs on
 * the main thread.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError() { });
            }
        });
    }

    /**
     * Does nothing here, while the SDK frees the ad's resources.
     */
    public void destroy(MaxAd ad) {
    }
}
