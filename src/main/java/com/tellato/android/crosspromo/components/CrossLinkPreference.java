/*
 * Shows one LinkedAd as a preference row, using the cross-promotion item layout unless setAdLayout
 * supplies another, and fills it with AdAdapter.bindAd. A click first notifies the click listener,
 * then opens the ad's link with ACTION_VIEW, then reports the click to the service through
 * ClickAdsTask.
 */
package com.tellato.android.crosspromo.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.AdAdapter;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * One cross promo ad as a preference: shown like a list item, and a click on it does what a tap
 * on a list item does.
 */
public class CrossLinkPreference extends Preference {
    private final LinkedAd linkedAd;
    private OnCrossClickListener onCrossClickListener = null;
    private OnCrossViewListener onCrossViewListener = null;
    private Typeface typeFace = null;

    public CrossLinkPreference(Context context, LinkedAd linkedAd) {
        super(context);
        this.linkedAd = linkedAd;
        setTitle(linkedAd.getTitle());
        // This is the same default layout AdAdapter uses, since bindAd looks up crossPromoTitle
        // and crossPromoImage in it.
        setLayoutResource(R.layout.crosspromo_item);
    }

    public void setOnCrossClickListener(OnCrossClickListener listener) {
        this.onCrossClickListener = listener;
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
        this.onCrossViewListener = listener;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public void setAdLayout(Integer adLayout) {
        // A null argument keeps the current layout.
        if (adLayout != null) {
            setLayoutResource(adLayout);
        }
    }

    @Override
    protected void onBindView(View view) {
        // The base class binds the standard preference views first, and bindAd then fills the ad's
        // own title and image views.
        super.onBindView(view);
        AdAdapter.bindAd(view, linkedAd, typeFace, onCrossViewListener);
    }

    @Override
    protected void onClick() {
        // Any exception is logged and swallowed, for example a null link or no activity that can
        // open it. Because ClickAdsTask comes after startActivity, a click is reported only when
        // the link actually opened.
        try {
            if (onCrossClickListener != null) {
                onCrossClickListener.onItemClick(linkedAd);
            }
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkedAd.getLink())));
            // send the referred data to the server
            new ClickAdsTask(getContext(), linkedAd).execute();
        } catch (Exception e) {
            CMLog.e("CrossPromo", "Failed to launch cross promo", e);
        }
    }
}
