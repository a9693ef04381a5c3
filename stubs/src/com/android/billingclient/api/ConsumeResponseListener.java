// Plain stand-in for Play Billing's ConsumeResponseListener (not on Maven Central).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
