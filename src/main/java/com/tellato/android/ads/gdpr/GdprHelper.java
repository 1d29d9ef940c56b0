package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.tellato.android.cm_libs.R;

/**
 * Asks the consent library for the stored GDPR consent and whether it applies here, and adds the
 * icon that reopens the consent screen.
 */
public class GdprHelper {
    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String reason);
    }

    public static void updateConsentStatus(Context context, final OnRequestConsentCallback callback) {
        String[] publisherIds = context.getResources().getStringArray(R.array.gdpr_publisher_ids);
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                callback.onConsentInfoUpdated(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                callback.onFailedToUpdateConsentInfo(reason);
            }
        });
    }

    // Inside the EEA, or where the location is unknown.
    public static boolean isEEATeritory(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    /**
     * Adds a small "Privacy" label over the bottom end of the activity's content; a tap opens the
     * consent screen, so a stored choice can be changed.
     */
    public static void addGdprIcon(final Activity activity) {
        TextView icon = new TextView(activity);
        icon.setId(R.id.gdpr_icon);
        icon.setText(R.string.gdpr_icon);
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(Color.DKGRAY);
        icon.setPadding(16, 8, 16, 8);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, GdprActivity.class));
            }
        });
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }
}
