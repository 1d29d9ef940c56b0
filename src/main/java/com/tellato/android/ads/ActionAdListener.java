/*
 * Callback for the action that runs when an interstitial closes or when none is shown.
 */
package com.tellato.android.ads;

public interface ActionAdListener {
    void startAction();
}
