// Plain stand-in for Play Billing's PurchasesUpdatedListener (not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless responseCode is OK. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
