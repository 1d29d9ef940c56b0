/*
 * ArrayAdapter of LinkedAd rows. Each row is inflated from crosspromo_item, or from the layout
 * given to setAdLayout, and filled through bindAd. bindAd is static so CrossLinkPreference can
 * reuse it. It sets the title and an optional typeface, shows either a bundled drawable or the
 * image URL through Picasso, and reports each bind to the view listener.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

/**
 * Shows each cross promo ad as its image and title, in the ad layout when one is set.
 */
public class AdAdapter extends ArrayAdapter<LinkedAd> {
    OnCrossClickListener onCrossClickListener = null;
    OnCrossViewListener onCrossViewListener = null;
    Typeface typeFace = null;
    Integer adLayout = null;

    public AdAdapter(Context context, List<LinkedAd> ads) {
        super(context, R.layout.crosspromo_item, ads);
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
        this.adLayout = adLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new views are inflated, so setAdLayout affects rows created after the call.
        // Recycled views keep the layout they were inflated with.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    adLayout != null ? adLayout : R.layout.crosspromo_item, parent, false);
        }
        // This runs on every bind, recycled views included, so the view listener hears an ad again
        // each time its row scrolls back into view.
        bindAd(view, getItem(position), typeFace, onCrossViewListener);
        return view;
    }

    /**
     * Puts the ad's title and image into the item view: a bundled ad's drawable, or a downloaded
     * ad's preview URL through Picasso. The view listener hears the ad.
     */
    public static void bindAd(View view, LinkedAd ad, Typeface typeFace, OnCrossViewListener listener) {
        // Any layout passed to setAdLayout must contain crossPromoTitle and crossPromoImage,
        // because these lookups are used without a null check.
        TextView title = view.findViewById(R.id.crossPromoTitle);
        ImageView image = view.findViewById(R.id.crossPromoImage);
        title.setText(ad.getTitle());
        if (typeFace != null) {
            title.setTypeface(typeFace);
        }
        // A non-null drawable resource takes priority, and the URL is then ignored.
        if (ad.getResImage() != null) {
            image.setImageResource(ad.getResImage());
        } else {
            // Downloaded ads load asynchronously, so the image view may stay empty until Picasso
            // finishes.
            new PicassoBigCache().getPicassoBigCache(view.getContext()).load(ad.getImageUrl()).into(image);
        }
        if (listener != null) {
            listener.onItemView(ad);
        }
    }
}
