/*
 * Decides where a starting user goes: login, registration, welcome or the main screen. On every
 * start it runs a background task that checks the server's minimum app version, renews the login
 * by JWT (or reads the stored user), and fetches and stores the user's premium state and premium
 * config in Realm. The task's result reaches the UI thread in onPostExecute, which shows the
 * update dialog, a toast, or opens the chosen activity. For a main-screen user without active
 * premium, it first connects to Google Play Billing. A found subscription is posted to the server
 * and stored; otherwise the subscription price is saved into the stored PremiumConfig before going
 * to main.
 */
package com.nortanix.across;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nortanix.across.helper.VersionHelper;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.FcmRequest;
import com.nortanix.across.models.LoginResult;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.models.SubscriptionRequest;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.models.Version;
import com.nortanix.across.models.VersionResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchActivity extends BaseActivity {

    private static final String TAG = "LaunchActivity";

    /**
     * Read from the launching intent and passed on to MainActivity by goToMain.
     */
    private boolean fromWelcome;
    /**
     * When true, the task reads the user from Realm by the stored id instead of calling
     * loginWithJwt.
     */
    private boolean skipJwtRefresh;

    /**
     * Created on each onStart and cancelled and cleared in onStop, so stopping the screen ends the
     * running check.
     */
    private PrepareSessionTask prepareSessionTask;

    /**
     * Created by checkPurchases and closed in onDestroy or when the check runs again.
     */
    private BillingClient bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        Intent intent = getIntent();
        // Both extras default to false when the intent does not carry them.
        fromWelcome = intent.getBooleanExtra(Constants.EXTRA_FROM_WELCOME, false);
        skipJwtRefresh = intent.getBooleanExtra(Constants.EXTRA_SKIP_JWT_REFRESH, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the whole session check again each time the screen comes back into view.
        startPrepareSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (prepareSessionTask != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no navigation
            // or toast follows a stopped screen.
            prepareSessionTask.cancel(true);
            prepareSessionTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bill != null) {
            bill.endConnection();
        }
    }

    private void startPrepareSession() {
        prepareSessionTask = new PrepareSessionTask();
        prepareSessionTask.execute();
    }

    private void showMinimumVersionDialog(String version) {
        // When the dialog is dismissed, through either button or otherwise, finishAffinity closes
        // this activity and those below it in the task. The app therefore cannot go on below the
        // minimum version; OK also opens the store page first.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_update_required_title)
                .content(R.string.dialog_update_required_content_format, version)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive((dialog, which) -> VersionHelper.openMarket(LaunchActivity.this))
                .dismissListener(dialog -> finishAffinity())
                .show();
    }

    private void checkPurchases() {
        // A start that runs the check again ends the connection of the one before.
        if (bill != null) {
            bill.endConnection();
        }
        // The purchases-updated listener does nothing; only the query in the setup callback below
        // is used.
        bill = BillingClient.newBuilder(LaunchActivity.this)
                .setListener((responseCode, purchases) -> {
                }).build();

        bill.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A billing setup failure still sends the user to main after a toast, so billing
                // trouble does not block the app.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    Log.e(TAG, String.format("onBillingSetupFinished: responseCode=%d", responseCode));
                    showToast(R.string.error_billing);
                    goToMain();

                    return;
                }

                // Reads the subscription purchases known to the Play client; the result carries
                // its own response code, checked next.
                Purchase.PurchasesResult res = bill.queryPurchases(BillingClient.SkuType.SUBS);
                int queryCode = res.getResponseCode();

                if (queryCode != BillingClient.BillingResponse.OK) {
                    Log.e(TAG, String.format("queryPurchases(SUBS): responseCode=%d", queryCode));
                    showToast(R.string.error_billing);
                    goToMain();

                    return;
                }

                List<Purchase> resList = res.getPurchasesList();
                // Only the first purchase is sent to the server; with none, the subscription price
                // is looked up instead.
                if (resList.size() > 0) {
                    requestPremium(resList.get(0));
                } else {
                    fetchPremiumPrice();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Losing the billing service is handled like a failed setup.
                showToast(R.string.error_billing);
                goToMain();
            }
        });
    }

    /**
     * Sends the Play SKU and purchase token to the server. If the server refuses or answers
     * without success, it falls back to the price lookup. If it accepts, the returned premium
     * record is stored and the user goes to main.
     */
    private void requestPremium(Purchase purchase) {
        RestApi restApi = RestClient.getApi();

        SubscriptionRequest subscriptionRequest = new SubscriptionRequest();
        subscriptionRequest.subscription_id = purchase.getSku();
        subscriptionRequest.purchase_token = purchase.getPurchaseToken();

        restApi.postGoogleSubscription(subscriptionRequest).enqueue(new Callback<ApiResponse<PremiumResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Response<ApiResponse<PremiumResult>> response) {
                if (!response.isSuccessful()) {
                    showToast(R.string.error_premium);
                    fetchPremiumPrice();

                    return;
                }

                ApiResponse<PremiumResult> resBody = response.body();
                if (resBody == null || !resBody.isSuccess()) {
                    showToast(R.string.error_premium);
                    fetchPremiumPrice();

                    return;
                }

                // goToMain runs in the transaction's success callback, so navigation waits until
                // the premium record is written.
                getRealm().executeTransactionAsync(r -> r.copyToRealmOrUpdate(resBody.result.user_premium), () -> goToMain());
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Throwable t) {
                // On a network failure, only a toast is shown and goToMain is not called.
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
            }
        });
    }

    /**
     * Uses the bill connection set up in checkPurchases, from whose setup callback this is
     * reached, directly or through requestPremium. It asks for the details of one fixed
     * subscription SKU.
     */
    private void fetchPremiumPrice() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(Arrays.asList("premium.monthly_171108")).setType(BillingClient.SkuType.SUBS);

        bill.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
            // A failed query may hand over no list at all.
            if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null || skuDetailsList.size() < 1) {
                Log.e(TAG, String.format("loadSubscriptions: code=%d, length=%d", responseCode, skuDetailsList == null ? 0 : skuDetailsList.size()));
                showToast(R.string.error_billing);

                return;
            }

            // The price string is taken as Play formats it for the user.
            String price = skuDetailsList.get(0).getPrice();

            getRealm().executeTransactionAsync(r -> {
                // Relies on the PremiumConfig row that the session task stored; findFirst yields
                // null when no row exists.
                PremiumConfig config = r.where(PremiumConfig.class).findFirst();
                config.price = price;
            }, this::goToMain);
        });
    }

    private void goToMain() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.EXTRA_FROM_WELCOME, fromWelcome);
        goToActivity(MainActivity.class, bundle);
    }

    /**
     * Returns the activity to open, or null to open none. A non-zero errResId asks onPostExecute
     * for a message, and minimumVersionName goes with the version error.
     */
    private class PrepareSessionTask extends AsyncTask<Void, Void, Class<? extends Activity>> {

        /**
         * Zero means no error; written in doInBackground and read in onPostExecute on the UI
         * thread.
         */
        private int errResId;
        private String minimumVersionName;

        private boolean isPremium; // Flag whether user is premium, to open which activity once done

        @Override
        protected Class<? extends Activity> doInBackground(Void... voids) {
            Class<? extends Activity> cls = null;

            // Try-with-resources closes this thread's Realm instance on every exit, including the
            // early returns.
            try (Realm realm = Realm.getDefaultInstance()) {
                AcrossApplication app = getMyApp();
                String jwt = app.getJwt();
                long userId = app.getSessionUserId();

                // A missing JWT or a user id of 0 counts as logged out.
                if (jwt == null || userId == 0) { // Check if user is logged in, stop session if not
                    cls = LoginActivity.class;
                } else {
                    RestApi api = RestClient.getApi();

                    if (isCancelled()) { // Task is cancelled, return without creating a session
                        return null;
                    }

                    // The calls run synchronously on this worker thread; an IOException from any
                    // of them lands in the network-error catch below.
                    Response<ApiResponse<VersionResult>> minimumVerRes = api.getMinimumVersion().execute();
                    Version minimumVer = null;

                    // Any failed or unsuccessful minimum-version reply leaves minimumVer null,
                    // which skips the version check.
                    if (minimumVerRes.isSuccessful()) {
                        ApiResponse<VersionResult> minimumVerBody = minimumVerRes.body();
                        if (minimumVerBody != null && minimumVerBody.isSuccess()) {
                            minimumVer = minimumVerBody.result.version;
                        }
                    }

                    // Compare minimum version with current version, stops if necessary
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                    // The check runs only when both the server minimum and the installed version
                    // name are known.
                    if (minimumVer != null && packageInfo != null) {
                        int cmp = VersionHelper.compareVersions(minimumVer.name, packageInfo.versionName);

                        // A positive compareVersions result is taken to mean that the minimum is
                        // above the installed version.
                        if (cmp > 0) {
                            errResId = R.string.error_version;
                            minimumVersionName = minimumVer.name;

                            // cls is still null here, so onPostExecute only shows the update
                            // dialog.
                            return cls;
                        }
                    }

                    if (isCancelled()) { // Task is cancelled, return without creating a session
                        return null;
                    }

                    User user = null;

                    if (skipJwtRefresh) {
                        // With no stored row this gives null, which leads to LoginActivity below.
                        user = realm.where(User.class).equalTo("id", userId).findFirst();
                    } else {
                        Response<ApiResponse<LoginResult>> loginRes = api.loginWithJwt().execute();

                        if (!loginRes.isSuccessful()) { // Request failed, stop session
                            errResId = R.string.error_login;
                            cls = LoginActivity.class;
                        } else {
                            ApiResponse<LoginResult> loginBody = loginRes.body();

                            if (loginBody == null || !loginBody.isSuccess()) { // Request failed, stop session
                                errResId = R.string.error_login;
                                cls = LoginActivity.class;
                            } else {
                                user = loginBody.result.user;
                                // The new JWT and the user id are saved to the app before the user
                                // row is written.
                                app.setJwt(loginBody.result.jwt);
                                app.setUserId(user.id);

                                // A synchronous transaction on this thread's Realm, as
                                // doInBackground is already off the UI thread.
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(user);
                                realm.commitTransaction();
                            }
                        }
                    }

                    // cls is already LoginActivity after a failed login; the check covers the
                    // skip-refresh case where no stored user was found.
                    if (user == null) {
                        if (cls == null) {
                            cls = LoginActivity.class;
                        }
                    } else if (!user.registered) { // User has not registered, stop session
                        cls = RegisterActivity.class;
                    } else if (!user.welcomed) { // User has not read welcome page, stop session
                        cls = WelcomeActivity.class;
                    } else {
                        if (isCancelled()) { // Task is cancelled, return without creating a session
                            return null;
                        }

                        // A failure here returns null with error_premium, so the user gets a toast
                        // and stays on this screen.
                        Response<ApiResponse<PremiumResult>> premRes = api.getUserPremium().execute();

                        if (!premRes.isSuccessful()) {
                            errResId = R.string.error_premium;

                            return null;
                        }

                        ApiResponse<PremiumResult> premBody = premRes.body();
                        if (premBody == null || !premBody.isSuccess()) {
                            errResId = R.string.error_premium;

                            return null;
                        }

                        UserPremium premiumResult = premBody.result.user_premium;
                        // isPremium decides in onPostExecute whether the billing check is skipped.
                        isPremium = !premiumResult.is_expired;

                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(premBody.result.user_premium);
                        // Clearing PremiumConfig first leaves exactly one row, the one
                        // fetchPremiumPrice reads with findFirst.
                        realm.delete(PremiumConfig.class);
                        realm.copyToRealm(premBody.result.premium_config);
                        realm.commitTransaction();

                        // Start API calls that are not required
                        if (isCancelled()) { // Task is cancelled, return without creating a session
                            return null;
                        }

                        // Register firebase token for push notification
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (token != null) {
                            FcmRequest fcmRequest = new FcmRequest();
                            fcmRequest.token = token;

                            // The response is ignored, and a network error here is only logged:
                            // the session goes on without the token.
                            try {
                                api.postFcm(fcmRequest).execute();
                            } catch (IOException ex) {
                                Log.d(TAG, String.valueOf(ex.getMessage()));
                            }
                        }

                        // Analytics is tagged with the session user id read at the start.
                        firebaseAnalytics.setUserId(Long.toString(userId));

                        cls = MainActivity.class;
                    }
                }
            } catch (IOException ex) { // Network error
                // With cls null, onPostExecute shows the network error and opens nothing.
                Log.d(TAG, String.valueOf(ex.getMessage()));
                errResId = R.string.error_network;

                cls = null;
            } catch (Exception ex) { // Catch other error, such as realm exception
                // Any other failure, such as a Realm error, is reported as a login error with no
                // navigation.
                Log.d(TAG, String.valueOf(ex.getMessage()));
                errResId = R.string.error_login;

                cls = null;
            }

            return cls;
        }

        @Override
        protected void onPostExecute(Class<? extends Activity> cls) {
            if (errResId != 0) {
                // The version error is handled first and returns, so it shows its dialog without a
                // toast.
                if (errResId == R.string.error_version) {
                    showMinimumVersionDialog(minimumVersionName);

                    return;
                }

                // A toast does not stop navigation: a failed login shows error_login and still
                // opens LoginActivity.
                showToast(errResId);
            }

            if (cls != null) {
                // Every target but main opens directly; main opens directly only for premium
                // users, others go through the billing check first.
                if (cls != MainActivity.class) {
                    goToActivity(cls);
                } else {
                    if (isPremium) {
                        goToMain();
                    } else {
                        checkPurchases();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "PrepareSessionTask cancelled");
        }

    }
}
