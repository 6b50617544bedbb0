// Stand-in for Google UMP's UserMessagingPlatform: the update succeeds with consent not required,
// no form is available, and loading a form reports a FormError; results arrive on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        // New object with fixed answers each call; reset changes nothing.
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return ConsentStatus.NOT_REQUIRED;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }

            @Override
            public void reset() {
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener successListener,
                                                 OnConsentInfoUpdateFailureListener failureListener) {
                // Never calls failureListener; the real update contacts a server and may fail.
                new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        // Always fails, unlike the real loader.
        new Handler(Looper.getMainLooper()).post(() ->
                failureListener.onConsentFormLoadFailure(new FormError()));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
