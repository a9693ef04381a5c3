// Plain stand-in for Play Billing's SkuDetailsResponseListener (not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    /** skuDetailsList is empty unless responseCode is OK. */
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
