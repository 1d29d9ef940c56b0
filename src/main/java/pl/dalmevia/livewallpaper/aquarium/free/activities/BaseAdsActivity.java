/*
 * Adds ads and in-app billing to any activity that extends it. onCreate creates an AdsManager,
 * which the pause, resume and destroy callbacks then drive, and starts a BillingManager unless
 * premium is already on. When billing setup finishes, product details are queried and cached in
 * the manager's SKU map. Owned or new no-ads purchases are written to the "premium-account"
 * preference, copied into premiumEnabled and passed to the ads manager.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.google.android.gms.ads.AdListener;

import java.util.Arrays;
import java.util.List;

import pl.dalmevia.livewallpaper.aquarium.free.StoreConfig;
import pl.dalmevia.livewallpaper.aquarium.free.billing.BillingManager;
import pl.dalmevia.livewallpaper.aquarium.free.utils.EventTracker;
import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

public abstract class BaseAdsActivity extends AppCompatActivity implements StoreConfig, BillingManager.BillingListener {
    private final static String TAG = "Billing";
    /**
     * Read in onCreate to skip billing setup; the purchase callbacks set it from the
     * "premium-account" preference.
     */
    protected boolean premiumEnabled;
    /**
     * Created in onCreate and used by the lifecycle methods without a null check.
     */
    protected AdsManager adsManager;

    /**
     * Stays null when billing is skipped, which is why onDestroy checks it.
     */
    protected BillingManager billingManager;

    /**
     * Passing this activity as the listener routes setup and purchase events back to the overrides
     * below.
     */
    private void initBilling() {
        billingManager = new BillingManager(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY", this);
    }

    /**
     * Queries every product id as an in-app item; each returned detail is stored under its SKU, so
     * a repeated SKU overwrites the earlier entry.
     */
    @Override
    public void onBillingSetupFinished() {
        Log.d(TAG, "Billing setup finish");
        List<String> skuList = Arrays.asList(productIds);
        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "Response code: " + responseCode);
                for (SkuDetails skuDetails : skuDetailsList) {
                    Log.d(TAG, "skuDetails: sku: " + skuDetails.getSku() + "price: " + skuDetails.getPrice());
                    billingManager.getSkuDetailsMap().put(skuDetails.getSku(), skuDetails);
                }
            }
        };
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, skuDetailsResponseListener);
    }

    /**
     * The ads manager is built before billing, so both exist when a subclass continues after
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
        if (!premiumEnabled) {
            initBilling();
        }
    }

    /**
     * Billing is released only if it was started, and both managers are released before super
     * runs.
     */
    @Override
    public void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    /**
     * Handles products already owned: any SKU containing "no_ads", such as "no_ads" or
     * "remove_no_ads", turns premium on, but only while the preference is still false, so the
     * toast appears once.
     */
    @Override
    public void onInventoryQueried(int resultCode, List<Purchase> purchases) {
        Log.d(TAG, "onQueryInventoryCompleted. resultCode: " + resultCode);
        for (Purchase purchase : purchases) {
            String productId = purchase.getSku();
            Log.d(TAG, "purchase owned: " + productId);
            if (productId.contains("no_ads")) {
                if (!PreferencesHelper.getBoolean(this, "premium-account", false)) {
                    PreferencesHelper.putBoolean(this, "premium-account", true);

                    // The field is read back from the preference, so the field and the stored
                    // value agree.
                    premiumEnabled = PreferencesHelper.getBoolean(this, "premium-account", false);
                    adsManager.savePremium(this, premiumEnabled);
                    Toast.makeText(this, "No ads activated!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Unlike the inventory check, this needs the exact SKU "no_ads", and it sets premium and shows
     * the toast even if premium is already on; other SKUs are only logged.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            Log.d(TAG, "onPurchasesUpdated: " + purchase.getSku());

            String productId = purchase.getSku();

            switch(productId) {
            case "no_ads":
                EventTracker.trackPurchase(this, "no_ads");
                PreferencesHelper.putBoolean(this, "premium-account", true);
                premiumEnabled = PreferencesHelper.getBoolean(this, "premium-account", false);
                adsManager.savePremium(this, premiumEnabled);
                Toast.makeText(this, "No ads activated!", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Downloads cross-promotion entries for the launcher location into the given list; the click
     * and view listeners do nothing.
     */
    protected void loadCrossPromo(ListView listView) {
        DownloadAdsTask task = new DownloadAdsTask(listView, this, AdLocations.launcher);
        task.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedApp) {
            }
        });

        task.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(LinkedAd linkedApp) {
            }
        });
        task.execute();
    }


    protected void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * A null container is skipped; the container becomes visible only after a banner loads, and on
     * failure it keeps its current visibility.
     */
    protected void loadBannerAd(RelativeLayout banner) {
        if (banner != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adsManager.loadAdmobBanner(BaseAdsActivity.this, banner, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("AdsManager", "Admob banner failed to load: " + errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            banner.setVisibility(RelativeLayout.VISIBLE);
                        }
                    });
                }
            });
        }
    }
}
