package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

/**
 * Receives the list of LinkedAd items once the ads are loaded.
 */
public interface AdsLoadedListener {
    void onAdLoaded(List<LinkedAd> ads);
}
