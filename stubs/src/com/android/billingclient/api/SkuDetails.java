// Plain stand-in for Play Billing's SkuDetails (not on Maven Central): a product as the store
// lists it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** The price as text, with its currency. */
    public String getPrice() {
        return price;
    }
}
