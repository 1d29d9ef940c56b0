package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing library's BillingClient (not served): a store where nothing has been
 * bought. It owns no purchases, makes none, and knows the details only of products a test has set
 * with setSkuDetailsForTest. Answers arrive on the main thread, like the library's.
 */
public class BillingClient {
    /** Response codes. */
    public interface BillingResponse {
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> offered = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Told of new purchases; none is made here, so it is never called. */
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only tests call this: the products the store offers from now on (none by default). */
    public static void setSkuDetailsForTest(SkuDetails... skuDetails) {
        offered.clear();
        for (SkuDetails details : skuDetails) {
            offered.put(details.getSku(), details);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int responseCode = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (ready && offered.containsKey(sku)) {
                found.add(offered.get(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, found);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, new ArrayList<Purchase>());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
