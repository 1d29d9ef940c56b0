package com.tellato.android.crosspromo;

import android.content.Context;

import com.tellato.android.crosspromo.domain.LinkedAd;

/** Skeleton: filled by the cross-promotion issue. */
public class ClickAdsTask {
    public ClickAdsTask(Context context, LinkedAd linkedAd) {
    }

    public void execute() {
    }
}
