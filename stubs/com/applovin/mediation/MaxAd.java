// Stand-in for AppLovin MAX's MaxAd (the SDK is not served here); no ad is ever loaded.
package com.applovin.mediation;

/**
 * A loaded MAX ad.
 */
public interface MaxAd {
}
