/*
 * Receives HomeWatcher's two events: a home press and a recent-apps press.
 */
package com.tellato.android.ads.homewatcher;

public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
