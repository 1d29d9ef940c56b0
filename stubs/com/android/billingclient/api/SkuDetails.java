package com.android.billingclient.api;

/** Stand-in for the billing library's SkuDetails (not served). Skeleton: filled by the billing issue. */
public class SkuDetails {
    public String getSku() {
        return null;
    }

    public String getPrice() {
        return null;
    }
}
