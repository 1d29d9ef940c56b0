/*
 * Abstract splash activity base; subclasses define how the main screen starts.
 */
package com.tellato.android.common.activities;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashScreenActivityOld extends AppCompatActivity {

    protected abstract void startMainActivity();

}
