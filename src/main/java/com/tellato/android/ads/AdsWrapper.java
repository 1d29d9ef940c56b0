package com.tellato.android.ads;

import android.app.Activity;

import com.tellato.android.ads.interstitials.ShowInterstital;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the interstitial networks and shows the first available one before an action.
 */
public class AdsWrapper {
    public static List<ShowInterstital> nets = new ArrayList<>();

    /**
     * Shows the first available interstitial, which runs the action when closed; with none
     * available the action runs at once.
     */
    public static void loadInterstitialWithAction(Activity activity, ActionAdListener actionAdListener) {
        for (ShowInterstital net : nets) {
            if (net.isAvailable() && net.showWithAction(activity, actionAdListener)) {
                return;
            }
        }
        CCLog.i("AdsWrapper no interstitial available");
        actionAdListener.startAction();
    }
}
