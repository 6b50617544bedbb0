// Stand-in for AppLovin MAX's MaxError (the SDK is not served here).
package com.applovin.mediation;

/**
 * Why a MAX ad failed to load.
 */
public interface MaxError {
}
