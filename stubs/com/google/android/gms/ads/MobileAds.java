// Stand-in for Google Mobile Ads' MobileAds: initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static int initializeCount;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializeCount++;
        // Synchronous here; Google's SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    /** How often initialize has run in this process (the stand-in's record, for tests). */
    public static int getInitializeCount() {
        return initializeCount;
    }
}
