// Stand-in for AppLovin MAX's MaxNativeAdView (the SDK is not served here).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a MAX native ad is drawn in.
 */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
