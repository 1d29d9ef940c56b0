package com.tellato.android.crosspromo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.appspot.cross_promotions.crosspromo.CrossPromotionsAPI;
import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.tellato.android.ads.CCLog;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

/**
 * Class responsible for sending cross promo referral
 *
 */
public class SendReferralTask extends AsyncTask<Void, AppClickRequest, Void> implements CrossPromoConst {
    AppClickRequest appClickRequest;
    Context context;
    CrossPromotionsAPI crossPromotionsAPI;
    private boolean sent;

    /**
     * Constructor
     *
     * @param context
     */
    public SendReferralTask(Context context, AppClickRequest appClickRequest) {
        this.context = context;
        this.appClickRequest = appClickRequest;
        init();
    }

    /**
     * Initialize the CrossPromo api.
     */
    private void init() {
        // Nothing catches a builder failure here, so it propagates out of the constructor. Each
        // request gets 5000 ms connect and read timeouts.
        crossPromotionsAPI = new CrossPromotionsAPI.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null)
                .setHttpRequestInitializer(new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                        request.setConnectTimeout(5000);
                        request.setReadTimeout(5000);
                    }
                }).setApplicationName("crosspromo").build();
    }

    /**
     * Checks if network is available
     *
     * @param context
     * @return true if wifi or mobile is available
     */
    private boolean isNetAvailable(Context context) {
        boolean netAvailable = false;
        try {
            ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                netAvailable = true;
            }
        } catch (Exception e) {
            // Any exception, including a network type the device lacks, is reported as no network.
            CCLog.e("Error checking connection", e);
        }

        return netAvailable;
    }

    /**
     * Processing performed in the background
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Nothing is sent without a request or a connection. A failed send is logged with its cause
        // and never retried.
        if (appClickRequest != null && isNetAvailable(context)) {
            try {
                crossPromotionsAPI.saveDownloadEvent(appClickRequest).execute();
                sent = true;
            } catch (Exception e) {
                CCLog.e("Failed to send download event.", e);
            }
        }
        return null;
    }

    /**
     * Processing performed in the UI thread after the background processing
     */
    @Override
    protected void onPostExecute(final Void result) {
        if (sent) {
            CCLog.i("Cross click referral sent !");
        }
    }
}
