/*
 * Wraps the Play Billing client for one screen. The constructor builds the client with this object
 * as the purchase listener and starts the connection. Only an OK setup calls the listener's
 * onBillingSetupFinished and then restores owned in-app purchases. Restored and updated purchases
 * both pass through verified, which keeps only those whose JSON checks against the Base64 RSA
 * public key with SHA1withRSA. destroy ends the connection the constructor opened.
 */
package pl.dalmevia.livewallpaper.aquarium.free.billing;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the store's billing client for a screen: connects on creation, restores the purchases
 * owned once set up, and passes on to the BillingListener only purchases whose signature verifies
 * against the app's public key.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final BillingClient billingClient;
    private final String base64PublicKey;
    private final BillingListener listener;

    public interface BillingListener {
        void onBillingSetupFinished();

        void onInventoryQueried(int resultCode, List<Purchase> purchases);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, String base64PublicKey, BillingListener listener) {
        this.base64PublicKey = base64PublicKey;
        this.listener = listener;
        // Passing this as the listener sends every purchase result to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        Log.d(TAG, "Starting setup.");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);
                // A failed setup is only logged, so the listener gets no callback at all.
                if (responseCode == BillingResponse.OK) {
                    BillingManager.this.listener.onBillingSetupFinished();
                    // This runs right after the setup callback, so the listener learns that setup
                    // finished before it gets the restored purchases.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected.");
            }
        });
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        // Returns the map itself, not a copy, so callers share it and can change it.
        return skuDetailsMap;
    }

    /**
     * The caller's listener gets the raw response, and the results are not stored in
     * skuDetailsMap.
     */
    public void querySkuDetailsAsync(String itemType, List<String> skuList, final SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "Sku details query answered. Response code: " + responseCode + ", products: " + skuDetailsList.size());
                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
            }
        });
    }

    /** Restores the in-app purchases the user owns. */
    private void queryPurchases() {
        // queryPurchases returns its result directly, so it is checked and passed on in the same
        // call.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // Unverified purchases are dropped, but the response code passes through unchanged. For
        // example, three purchases with one bad signature give code OK and a list of two.
        List<Purchase> purchases = verified(result.getPurchasesList());
        Log.d(TAG, "Restore answered. Response code: " + result.getResponseCode() + ", purchases: " + purchases.size());
        listener.onInventoryQueried(result.getResponseCode(), purchases);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.d(TAG, "Purchases updated. Response code: " + responseCode);
        // Non-OK codes, such as a user cancel, and null lists are ignored, so the listener hears
        // only successful updates.
        if (responseCode == BillingResponse.OK && purchases != null) {
            listener.onPurchasesUpdated(verified(purchases));
        }
    }

    private List<Purchase> verified(List<Purchase> purchases) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // getOriginalJson is the exact text the store signed, so it is checked as is.
            if (verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                result.add(purchase);
            } else {
                Log.w(TAG, "Signature check failed, purchase dropped: " + purchase.getSku());
            }
        }
        return result;
    }

    /** RSA/SHA1 check of the purchase JSON; a key or signature that cannot be read fails it. */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded and parsed for each purchase. A key that cannot be read makes
            // every check return false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of the purchase JSON.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    public void destroy() {
        Log.d(TAG, "Ending the billing connection.");
        // Ends the connection opened in the constructor. The client is not rebuilt, so this
        // manager should not be used afterwards.
        billingClient.endConnection();
    }
}
