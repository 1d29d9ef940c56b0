/*
 * Shows the GDPR consent layout and logs that it was opened, then waits for one of two buttons.
 * Either button stores its ConsentStatus in the consent library, logs the choice by its enum name,
 * sets RESULT_OK and closes the screen.
 */
package com.tellato.android.ads.gdpr;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;

/**
 * The GDPR consent screen: the choice between personalised and non-personalised ads is stored
 * where the consent check reads it, and the screen returns RESULT_OK.
 */
public class GdprActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        Anayltics.logEnterGDPRView(this);
        findViewById(R.id.buttonPersonalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(ConsentStatus.PERSONALIZED);
            }
        });
        findViewById(R.id.buttonNonPersonalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(ConsentStatus.NON_PERSONALIZED);
            }
        });
    }

    private void choose(ConsentStatus consentStatus) {
        // This is the same ConsentInformation singleton that GdprHelper queries, so later checks
        // see this choice.
        ConsentInformation.getInstance(this).setConsentStatus(consentStatus);
        Anayltics.logGdprConsent(consentStatus.name());
        // This is set before finish so a caller waiting for a result gets RESULT_OK. Leaving with
        // back instead keeps the default canceled result.
        setResult(RESULT_OK);
        finish();
    }
}
