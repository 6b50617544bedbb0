/*
 * Binds a loaded native ad to an inflated NativeAdView in three steps: it registers the layout's
 * text views as the ad's asset views, writes each asset's text through setAsset, and then hands
 * the ad to the view. setNativeAdColors works on its own: it looks the same ids up again and turns
 * colour resource ids into colours, so it can run before or after populateNativeAdView.
 */
package com.cyvelor.admoblib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills a native ad layout (ad_unified_packed and the like: ad_headline, ad_body,
 * ad_call_to_action, ad_price, ad_store, ad_advertiser) from a loaded ad, and colours it.
 */
public class NativeAdUtils {

    /**
     * Every asset view is cast to TextView, so the layout must hold a TextView at each of these
     * ids.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is always there; every other asset is hidden when the ad has none.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        setAsset(adView.getBodyView(), nativeAd.getBody());
        setAsset(adView.getCallToActionView(), nativeAd.getCallToAction());
        setAsset(adView.getPriceView(), nativeAd.getPrice());
        setAsset(adView.getStoreView(), nativeAd.getStore());
        setAsset(adView.getAdvertiserView(), nativeAd.getAdvertiser());

        // This comes last, after the asset views are registered and filled, so the ad is attached
        // to the finished views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only null hides a view; an empty string is shown as empty text.
     */
    private static void setAsset(View view, String text) {
        if (text == null) {
            // INVISIBLE keeps the view's space, so the rest of the layout does not shift when an
            // asset is missing.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }

    /**
     * Each colour argument is a colour resource id, resolved with ContextCompat.getColor, not a
     * colour value.
     */
    public static void setNativeAdColors(Context context, NativeAdView adView, int bgColor, int titleColor,
                                         int bodyColor, int actionTextColor, int actionBgColor, int otherTextColor) {
        adView.setBackgroundColor(ContextCompat.getColor(context, bgColor));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextColor(ContextCompat.getColor(context, titleColor));
        ((TextView) adView.findViewById(R.id.ad_body)).setTextColor(ContextCompat.getColor(context, bodyColor));
        TextView action = adView.findViewById(R.id.ad_call_to_action);
        action.setTextColor(ContextCompat.getColor(context, actionTextColor));
        action.setBackgroundColor(ContextCompat.getColor(context, actionBgColor));
        // Price, store and advertiser share one colour, resolved once.
        int other = ContextCompat.getColor(context, otherTextColor);
        ((TextView) adView.findViewById(R.id.ad_price)).setTextColor(other);
        ((TextView) adView.findViewById(R.id.ad_store)).setTextColor(other);
        ((TextView) adView.findViewById(R.id.ad_advertiser)).setTextColor(other);
    }
}
