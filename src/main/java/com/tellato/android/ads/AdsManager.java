package com.tellato.android.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/** Skeleton: filled by the launcher and ads issue. */
public class AdsManager {
    public AdsManager(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void savePremium(Context context, boolean premium) {
    }

    public void loadAdmobBanner(Activity activity, RelativeLayout container, AdListener adListener) {
    }

    public void showInterstitial(Activity activity, ActionAdListener actionAdListener) {
    }
}
