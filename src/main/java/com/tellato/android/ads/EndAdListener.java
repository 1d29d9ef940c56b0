/*
 * Single-method callback that showEnd receives together with the activity.
 */
package com.tellato.android.ads;

public interface EndAdListener {
    void onClick();
}
