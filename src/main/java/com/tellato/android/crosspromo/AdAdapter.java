package com.tellato.android.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

/** Skeleton: filled by the cross-promotion issue. */
public class AdAdapter extends ArrayAdapter<LinkedAd> {
    public AdAdapter(Context context, List<LinkedAd> ads) {
        super(context, android.R.layout.simple_list_item_1, ads);
    }

    public void setOnCrossClickListener(OnCrossClickListener listener) {
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
    }

    public void setTypeFace(Typeface typeFace) {
    }

    public void setAdLayout(Integer adLayout) {
    }
}
