/*
 * An interstitial that showEnd displays for an activity, passing it an EndAdListener.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.EndAdListener;

public interface ShowInterstitalEnd {
    boolean showEnd(Activity act, EndAdListener endAdListener);
}
