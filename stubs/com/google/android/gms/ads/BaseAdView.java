// Stand-in for Google Mobile Ads' BaseAdView: a real FrameLayout that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    protected BaseAdView(Context context) {
        super(context);
    }

    /**
     * The id is dropped, unlike Google's.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad ever fills: the view stays empty (the app sets no listener on banners). */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        removeAllViews();
    }
}
