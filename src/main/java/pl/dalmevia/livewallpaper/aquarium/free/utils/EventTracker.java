/*
 * Builds a one-entry Bundle and logs it through the FirebaseAnalytics instance of the given
 * context. trackEvent uses the event string as both the event name and its content type, while
 * trackPurchase logs a fixed "purchase" event carrying the SKU.
 */
package pl.dalmevia.livewallpaper.aquarium.free.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's events and purchases to Firebase Analytics.
 */
public class EventTracker {

    public static void trackEvent(Context context, String event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void trackPurchase(Context context, String sku) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sku);
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }
}
