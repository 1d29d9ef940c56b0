package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * Hears which LinkedAd the user clicked.
 */
public interface OnCrossClickListener {
    void onItemClick(LinkedAd linkedAd);
}
