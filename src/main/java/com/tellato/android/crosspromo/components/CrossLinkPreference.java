package com.tellato.android.crosspromo.components;

import android.content.Context;
import android.preference.Preference;

import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;

/** Skeleton: filled by the cross-promotion issue. */
public class CrossLinkPreference extends Preference {
    public CrossLinkPreference(Context context, LinkedAd linkedAd) {
        super(context);
    }

    public void setOnCrossClickListener(OnCrossClickListener listener) {
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
    }

    public void setAdLayout(Integer adLayout) {
    }
}
