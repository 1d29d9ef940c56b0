package pl.dalmevia.livewallpaper.aquarium.free.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Skeleton: filled by the billing issue. */
public class BillingManager {
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public interface BillingListener {
        void onBillingSetupFinished();

        void onInventoryQueried(int resultCode, List<Purchase> purchases);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, String base64PublicKey, BillingListener listener) {
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
    }

    public void destroy() {
    }
}
