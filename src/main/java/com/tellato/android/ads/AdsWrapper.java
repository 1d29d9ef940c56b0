package com.tellato.android.ads;

import android.app.Activity;

import com.tellato.android.ads.interstitials.ShowInterstital;

import java.util.ArrayList;
import java.util.List;

/** Skeleton: filled by the launcher and ads issue. */
public class AdsWrapper {
    public static List<ShowInterstital> nets = new ArrayList<>();

    public static void loadInterstitialWithAction(Activity activity, ActionAdListener actionAdListener) {
    }
}
