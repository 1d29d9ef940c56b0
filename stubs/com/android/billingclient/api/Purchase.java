package com.android.billingclient.api;

/** Stand-in for the billing library's Purchase (not served). Skeleton: filled by the billing issue. */
public class Purchase {
    public String getSku() {
        return null;
    }
}
