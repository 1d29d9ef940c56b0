package com.tellato.android.common.activities;

import androidx.appcompat.app.d_2;

/**
 * Base for the older splash screen.
 */
public abstract class BaseSplashScreenActivityOld extends d_2 {

    /**
     * Subclasses start the activity that follows the splash.
     */
    protected abstract void startMainActivity();

}
