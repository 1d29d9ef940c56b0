package org.andengine.engine.options;

/** Stand-in for AndEngine's ScreenOrientation (not served). */
public enum ScreenOrientation {
    LANDSCAPE_FIXED,
    PORTRAIT_FIXED
}
