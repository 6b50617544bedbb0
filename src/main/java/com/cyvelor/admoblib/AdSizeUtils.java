package com.cyvelor.admoblib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * Banner sizes: an anchored adaptive banner as wide as its container.
 */
public class AdSizeUtils {

    /**
     * The container's width in dp; before the container is laid out (width 0) the screen width.
     */
    public static AdSize getBannerAdSize(Context context, View container) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthPixels = container.getWidth();
        if (widthPixels == 0)
            widthPixels = metrics.widthPixels;
        // Pixels to dp, truncated: a 1080 px container at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / metrics.density);
        // The SDK picks the height for this width and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
