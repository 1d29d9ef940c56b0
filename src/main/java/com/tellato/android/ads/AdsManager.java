package com.tellato.android.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tellato.android.ads.interstitials.CosmicMobileInterstitial;

/**
 * Creates the interstitial networks, loads the banner and shows an interstitial before an action.
 * Once premium is saved, no banner is loaded and actions run with no interstitial.
 */
public class AdsManager {
    private static final String PREFS_NAME = "ads-prefs";
    private static final String PREF_PREMIUM = "premium";
    private AdView adView;

    public AdsManager(Activity activity) {
        if (AdsWrapper.nets.isEmpty() && !isPremium(activity)) {
            AdsWrapper.nets.add(new CosmicMobileInterstitial(activity));
        }
    }

    private static boolean isPremium(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREF_PREMIUM, false);
    }

    public void savePremium(Context context, boolean premium) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_PREMIUM, premium).apply();
        CCLog.i("AdsManager premium: " + premium);
    }

    public void onPause(Activity activity) {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume(Activity activity) {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onDestroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void loadAdmobBanner(Activity activity, RelativeLayout container, AdListener adListener) {
        if (isPremium(activity)) {
            CCLog.i("AdsManager premium: no banner");
            return;
        }
        adView = new AdView(activity);
        container.removeAllViews();
        container.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loading dialog, then the first available interstitial with the action; with premium
     * the action runs after the dialog with no interstitial.
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener) {
        new LoadInterstitalTask(activity, actionAdListener, !isPremium(activity)).execute();
    }
}
