package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentStatus;

/** Skeleton: filled by the launch flow issue. */
public class GdprHelper {
    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String reason);
    }

    public static void updateConsentStatus(Context context, OnRequestConsentCallback callback) {
    }

    public static boolean isEEATeritory(Context context) {
        return true;
    }

    public static void addGdprIcon(Activity activity) {
    }
}
