package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * Hears each LinkedAd as its view is bound.
 */
public interface OnCrossViewListener {
    void onItemView(LinkedAd linkedAd);
}
