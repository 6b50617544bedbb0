// Stand-in for Google Mobile Ads' LoadAdError: the error every load of the stand-in reports (no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
