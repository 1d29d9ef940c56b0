package com.tellato.android.ads.gdpr;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton: filled by the launch flow issue. */
public class GdprActivity extends AppCompatActivity {
}
