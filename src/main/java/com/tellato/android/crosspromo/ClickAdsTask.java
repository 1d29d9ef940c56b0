package com.tellato.android.crosspromo;

import android.content.Context;

import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * Sends the click on a cross promo ad to the service as a download event.
 */
public class ClickAdsTask extends SendReferralTask {
    public ClickAdsTask(Context context, LinkedAd linkedAd) {
        super(context, new AppClickRequest()
                .setAppName(linkedAd.getAppId())
                .setClickedAppName(linkedAd.getName())
                .setCrossPromoKeyString(linkedAd.getKeyString())
                .setAlternativeImage(linkedAd.getImageUrl()));
    }
}
