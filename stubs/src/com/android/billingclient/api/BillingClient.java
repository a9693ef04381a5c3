// Plain stand-in for Play Billing's BillingClient (not on Maven Central). There is no store here,
// so it answers unpaid: setup finishes with BILLING_UNAVAILABLE and nothing can be bought. Only
// tests may turn on paidForTests; then it acts as a store that lists every product asked for at
// no cost, sells it, keeps what was bought in the app's own preferences (subscriptions stay owned,
// in-app products until consumed) and lists it again. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** For tests only: false (the default) makes billing unavailable, as on a device without a store. */
    public static volatile boolean paidForTests = false;

    private static final String PREFS_NAME = "billing_stand_in";

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        int code = responseCode();
        mainHandler.post(() -> stateListener.onBillingSetupFinished(code));
    }

    public void endConnection() {
        connected = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        int code = responseCode();
        if (code != BillingResponse.OK) {
            return new Purchase.PurchasesResult(code, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(skuType + ":")) {
                purchases.add(toPurchase((String) entry.getValue()));
            }
        }
        return new Purchase.PurchasesResult(code, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        int code = responseCode();
        List<SkuDetails> details = new ArrayList<>();
        if (code == BillingResponse.OK) {
            String price = NumberFormat.getCurrencyInstance().format(0);
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, price));
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(code, details));
    }

    /** The purchase, or why there is none, goes to the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = responseCode();
        if (code == BillingResponse.OK && isOwned(params.sku)) {
            code = BillingResponse.ITEM_ALREADY_OWNED;
        }
        if (code != BillingResponse.OK) {
            int failure = code;
            mainHandler.post(() -> listener.onPurchasesUpdated(failure, null));
            return failure;
        }

        String json;
        try {
            json = new JSONObject()
                    .put("productId", params.sku)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = toPurchase(json);
        prefs().edit().putString(params.skuType + ":" + purchase.getPurchaseToken(), json).apply();
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        return BillingResponse.OK;
    }

    /** Only an owned in-app product can be consumed; it can then be bought again. */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code = responseCode();
        if (code == BillingResponse.OK) {
            String key = SkuType.INAPP + ":" + purchaseToken;
            if (prefs().contains(key)) {
                prefs().edit().remove(key).apply();
            } else {
                code = BillingResponse.ITEM_NOT_OWNED;
            }
        }
        int result = code;
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, purchaseToken));
    }

    private int responseCode() {
        if (!paidForTests) {
            return BillingResponse.BILLING_UNAVAILABLE;
        }
        return connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean isOwned(String sku) {
        for (Object json : prefs().getAll().values()) {
            if (sku.equals(toPurchase((String) json).getSku())) {
                return true;
            }
        }
        return false;
    }

    /** The store's signature stands in as a SHA-256 digest of the JSON; no key is made. */
    private static Purchase toPurchase(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
