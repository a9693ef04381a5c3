/*
 * Runs a store subscription purchase and registers it with the server. onCreate builds a
 * BillingClient with this activity as the purchase listener and connects it; once setup succeeds,
 * the purchase flow for a fixed subscription SKU launches. The result arrives in
 * onPurchasesUpdated, which sends the first purchase's SKU and token to the server. The returned
 * UserPremium is written to Realm in the background, and a dialog then reboots the app. Every
 * failure ends by finishing the activity, and back is ignored, so the activity ends only through
 * those outcomes or the reboot.
 */
package com.nortanix.across;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.models.SubscriptionRequest;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumGhostActivity extends BaseActivity implements PurchasesUpdatedListener {

    private static final String TAG = "PremiumGhostActivity";
    private BillingClient bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_ghost);

        bill = BillingClient.newBuilder(this).setListener(this).build();
        startBillingClient();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection opened in startBillingClient.
        bill.endConnection();
    }

    @Override
    public void onBackPressed() {
        // must not back
    }

    private void startBillingClient() {
        bill.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                // Any other setup code is logged, and the activity closes without a toast.
                if (resultCode == BillingClient.BillingResponse.OK) {
                    // start purchase
                    startBillingFlow();
                    return;
                }

                // Something is wrong
                Log.e(TAG, String.format("onBillingSetupFinished: code=%d", resultCode));
                finish();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // Reconnects with a new listener, and a successful setup then launches the
                // purchase flow again.
                startBillingClient();
            }
        });
    }

    private void startBillingFlow() {
        BillingFlowParams flow = BillingFlowParams.newBuilder()
                .setSku("premium.monthly_171108")
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The outcome is not returned here; it is delivered to onPurchasesUpdated through the
        // listener set in onCreate.
        bill.launchBillingFlow(this, flow);
    }

    @Override
    public void onPurchasesUpdated(int resultCode, @Nullable List<Purchase> purchases) {
        // A cancelled or failed purchase gives a non-OK code. That case, a null list and an empty
        // list all close the screen, so only an OK code with at least one purchase reaches the
        // server.
        if (resultCode != BillingClient.BillingResponse.OK || purchases == null) {
            Log.d(TAG, String.format("onPurchasesUpdated: code=%d", resultCode));
            finish();
            return;
        } else if (purchases.size() == 0) {
            Log.d(TAG, "onPurchasesUpdated: empty purchases");
            finish();
            return;
        }

        // use only the first purchase
        Purchase purchase = purchases.get(0);
        requestSubscription(purchase);
    }

    private void requestSubscription(Purchase purchase) {
        SubscriptionRequest req = new SubscriptionRequest();
        // The SKU and purchase token are the only purchase fields sent.
        req.subscription_id = purchase.getSku();
        req.purchase_token = purchase.getPurchaseToken();

        RestApi api = RestClient.getApi();
        Call<ApiResponse<PremiumResult>> call = api.postGoogleSubscription(req);
        call.enqueue(new Callback<ApiResponse<PremiumResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Response<ApiResponse<PremiumResult>> response) {
                // Something is wrong
                if (!response.isSuccessful()) {
                    finish();
                    return;
                }

                ApiResponse<PremiumResult> rs = response.body();
                if (rs == null || !rs.isSuccess()) {
                    finish();
                    return;
                }

                UserPremium newUserPremium = rs.result.user_premium;
                updateUserPremium(newUserPremium);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
                finish();
            }
        });
    }

    private void updateUserPremium(UserPremium newUserPremium) {
        // The write runs on a background thread, and the dialog appears only after it succeeds,
        // through the success callback.
        getRealm().executeTransactionAsync(
                (realm) -> realm.copyToRealmOrUpdate(newUserPremium),
                this::showDialogForReboot);
    }

    private void showDialogForReboot() {
        // Dismissing the dialog in any way, including the OK button, reboots the app.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_premium_title)
                .content(R.string.dialog_premium_content)
                .positiveText(R.string.dialog_ok)
                .dismissListener((dialog) -> rebootApp())
                .show();
    }
}
