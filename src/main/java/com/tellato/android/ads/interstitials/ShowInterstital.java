/*
 * Contract for one interstitial network. AdsWrapper checks isAvailable, then calls showWithAction.
 * A false return makes it try the next network.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;

/**
 * An interstitial network as AdsWrapper uses it.
 */
public interface ShowInterstital {
    boolean show(Activity act);

    boolean showWithAction(Activity act, ActionAdListener actionAdListener, AdDisplayListener... adDisplayListener);

    boolean isAvailable();
}
