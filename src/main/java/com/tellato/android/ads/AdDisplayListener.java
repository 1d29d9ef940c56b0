/*
 * Optional callback that showWithAction takes for an ad being displayed.
 */
package com.tellato.android.ads;

public interface AdDisplayListener {
    void adDisplayed();
}
