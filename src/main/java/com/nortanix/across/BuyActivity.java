package com.nortanix.across;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.nortanix.across.databinding.ActivityBuyBinding;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.CoinResult;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.PurchaseRequest;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Coin purchase screen. It loads sku prices, sends each purchase to the server, consumes the ones
 * the server answers for, and reports whether the coin changed.
 */
public class BuyActivity extends BaseActivity implements PurchasesUpdatedListener {
    private final static String TAG = "BuyActivity";


    public class Product extends BaseObservable {

        private String sku;
        private String title;
        private String price;
        private String bonus;

        @Bindable
        public String getTitle() { return title; }

        public void setTitle(String title) {
            this.title = title;
            notifyPropertyChanged(BR.title);
        }

        @Bindable
        public String getPrice() { return price; }

        public void setPrice(String price) {
            this.price = price;
            notifyPropertyChanged(BR.price);
        }

        @Bindable
        public String getBonus() { return bonus; }

        public void setBonus(String bonus) {
            this.bonus = bonus;
            notifyPropertyChanged(BR.bonus);
        }
    }

    public class ViewModel extends BaseObservable {
        /**
         * Counts pending async operations; each increment should be matched by one decrement.
         */
        private int loadingCount;
        private UserCoin userCoin;
        private UserPremium userPremium;
        private PremiumConfig premiumConfig;
        private Product[] products;

        @Bindable
        public int getLoadingCount() { return loadingCount; }

        public void setLoadingCount(int value) {
            loadingCount = value;
            notifyPropertyChanged(BR.loadingCount);
        }

        @Bindable
        public UserCoin getUserCoin() { return userCoin; }

        public void setUserCoin(UserCoin value) {
            userCoin = value;
            notifyPropertyChanged(BR.userCoin);
        }

        @Bindable
        public Product[] getProducts() { return products; }

        public void setProducts(Product[] products) {
            this.products = products;
            notifyPropertyChanged(BR.products);
        }

        @Bindable
        public UserPremium getUserPremium() { return userPremium; }

        public void setUserPremium(UserPremium userPremium) {
            this.userPremium = userPremium;
            notifyPropertyChanged(BR.userPremium);
        }

        @Bindable
        public PremiumConfig getPremiumConfig() { return premiumConfig; }

        public void setPremiumConfig(PremiumConfig premiumConfig) {
            this.premiumConfig = premiumConfig;
            notifyPropertyChanged(BR.premiumConfig);
        }

        public void incLoadingCount() { setLoadingCount(loadingCount + 1); }

        public void decLoadingCount() {
            // Floors at 0 because onPurchasesUpdated also runs from restorePurchases with no
            // matching increment.
            if (loadingCount > 0) {
                setLoadingCount(loadingCount - 1);
            }
        }
    }

    private ViewModel vm;
    private List<String> skuList;
    private BillingClient bill;
    private boolean coinUpdated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order fixes each card's index and bonus. Position i shows "+i*10%", so "coin.2600"
        // at index 3 gets "+30%" and the title "2600".
        skuList = Arrays.asList("coin.300", "coin.660", "coin.1200", "coin.2600", "coin.5600", "coin.12000");

        ActivityBuyBinding b = DataBindingUtil.setContentView(this, R.layout.activity_buy);
        b.setVm(vm = new ViewModel());
        b.buttonBuyCancel.setOnClickListener((e) -> onClickCancel(e));
        // Cards 0..5 map to the same indices in skuList and vm.products.
        b.includeBuyCard0.buttonPrice.setOnClickListener((e) -> onClickPrice(0));
        b.includeBuyCard1.buttonPrice.setOnClickListener((e) -> onClickPrice(1));
        b.includeBuyCard2.buttonPrice.setOnClickListener((e) -> onClickPrice(2));
        b.includeBuyCard3.buttonPrice.setOnClickListener((e) -> onClickPrice(3));
        b.includeBuyCard4.buttonPrice.setOnClickListener((e) -> onClickPrice(4));
        b.includeBuyCard5.buttonPrice.setOnClickListener((e) -> onClickPrice(5));
        b.buttonBuyStartPremium.setOnClickListener(e -> onClickPremium());
        // Consuming every touch makes the loading overlay block the screen beneath it while it is
        // shown.
        b.framelayoutBuyLoading.setOnTouchListener((v, e) -> true);

        loadUserCoin();
        loadUserPremium();

        bill = BillingClient.newBuilder(this).setListener(this).build();
        startBillingClient();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bill.endConnection();
    }

    @Override
    public void onBackPressed() {
        onClickCancel(null);
    }

    private void onClickPrice(int index) {
        // products stays null until loadProducts succeeds, so earlier clicks, or an index past the
        // end, are ignored.
        if (vm.products == null || vm.products.length <= index) {
            return;
        }
        // Decremented in onPurchasesUpdated when the billing flow ends.
        vm.incLoadingCount();
        Product product = vm.products[index];
        BillingFlowParams params;
        params = BillingFlowParams.newBuilder()
                .setSku(product.sku)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        bill.launchBillingFlow(this, params);
    }

    private void onClickPremium() {
        if (vm.userPremium.is_expired) {
            Intent intent = new Intent(this, PremiumGhostActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchaseList) {
        vm.decLoadingCount();
        if (responseCode == BillingClient.BillingResponse.OK && purchaseList != null) {
            for (int i = 0; i < purchaseList.size(); i += 1) {
                Purchase purchase = purchaseList.get(i);
                requestPurchase(purchase);
            }
        } else {
            Log.d(TAG, String.format("onPurchasesUpdated: code=%d", responseCode));
        }
    }

    /**
     * The receipt and signature go to the server first. The purchase is consumed only after the
     * server answers, so a failed request leaves it owned and restorePurchases sends it again on
     * the next visit.
     */
    private void requestPurchase(Purchase purchase) {
        PurchaseRequest req = new PurchaseRequest();
        req.receipt = purchase.getOriginalJson();
        req.signature = purchase.getSignature();
        vm.incLoadingCount();
        RestApi api = RestClient.getApi();
        api.postGooglePurchase(req).enqueue(new Callback<ApiResponse<CoinResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Response<ApiResponse<CoinResult>> response) {
                vm.decLoadingCount();
                if (!response.isSuccessful()) {
                    showToast(R.string.error_billing);
                } else {
                    ApiResponse<CoinResult> body = response.body();
                    if (body == null) {
                        showToast(R.string.error_billing);
                    } else if (body.code == 4) {
                        consumePurchase(purchase);
                    } else if (!body.isSuccess()) {
                        showToast(R.string.error_billing);
                    } else {
                        consumePurchase(purchase);
                        updateUserCoin(body.result.user_coin);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Throwable t) {
                vm.decLoadingCount();
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
            }
        });
    }

    private void startBillingClient() {
        vm.incLoadingCount();
        bill.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                vm.decLoadingCount();
                if (responseCode != BillingClient.BillingResponse.OK) {
                    Log.e(TAG, String.format("onBillingSetupFinished: code=%d", responseCode));
                    showToast(R.string.error_billing);
                } else {
                    loadProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                vm.decLoadingCount();
                Log.d(TAG, "onBillingServiceDisconnected");
                startBillingClient();
            }
        });
    }

    private void loadProducts() {
        vm.incLoadingCount();
        SkuDetailsParams.Builder b = SkuDetailsParams.newBuilder();
        b.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams params = b.build();
        bill.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            vm.decLoadingCount();
            // Every sku in skuList must come back. Fewer details show an error and leave products
            // unset.
            if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null ||
                    skuDetailsList.size() < skuList.size()) {
                Log.e(TAG, String.format("loadProducts: code=%d, length=%d",
                        responseCode, skuDetailsList == null ? 0 : skuDetailsList.size()));
                showToast(R.string.error_billing);
                return;
            }
            Product[] products = new Product[skuList.size()];
            for (SkuDetails detail : skuDetailsList) {
                String sku = detail.getSku();
                // A product's slot follows its position in skuList, not the order billing returns
                // them in.
                int idx = skuList.indexOf(sku);
                if (idx >= 0) {
                    Product p = new Product();
                    String[] skuTokens = sku.split("\\.");
                    p.sku = sku;
                    p.title = skuTokens[skuTokens.length - 1];
                    p.price = detail.getPrice();
                    p.bonus = String.format(Locale.US, "+%d%%", idx * 10);
                    products[idx] = p;
                }
            }
            vm.setProducts(products);
            // Runs only after products are set, to resubmit purchases that were left unconsumed.
            restorePurchases();
        });
    }

    private void restorePurchases() {
        Purchase.PurchasesResult result = bill.queryPurchases(BillingClient.SkuType.INAPP);
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    private void consumePurchase(Purchase purchase) {
        vm.incLoadingCount();
        bill.consumeAsync(purchase.getPurchaseToken(), (responseCode, outToken) -> {
            vm.decLoadingCount();
            if (responseCode != BillingClient.BillingResponse.OK) {
                Log.e(TAG, String.format("onConsumeResponse: code=%d, token=%s", responseCode, outToken));
            }
        });
    }

    private void loadUserCoin() {
        UserCoin uc = UserLoader.getUserCoin(this);
        if (uc == null) {
            Log.e(TAG, "no user_coin found");
            finish();
        } else {
            vm.setUserCoin(uc);
        }
    }

    private void updateUserCoin(UserCoin newUc) {
        // A server result older than the current updated_at is ignored; equal timestamps are
        // accepted.
        if (vm.userCoin != null && vm.userCoin.updated_at.getTime() > newUc.updated_at.getTime()) {
            Log.d(TAG, "updateUserCoin: outdated");
        } else {
            // Reported to the caller through the "coin_updated" extra.
            coinUpdated = true;
            vm.setUserCoin(newUc);
            getRealm().executeTransactionAsync(realm -> realm.copyToRealmOrUpdate(newUc));
        }
    }

    private void loadUserPremium() {
        UserPremium up = UserLoader.getUserPremium(this);
        if (up == null) {
            Log.e(TAG, "no user_premium found");
            finish();
            return;
        }
        vm.setUserPremium(up);

        // Only the first PremiumConfig in Realm is used. If there is none, the screen closes.
        PremiumConfig pc = getRealm().where(PremiumConfig.class).findFirst();
        if (pc == null) {
            Log.e(TAG, "no premium_config found");
            finish();
            return;
        }
        vm.setPremiumConfig(pc);
    }

    /**
     * Always returns RESULT_OK, including on back press where view is null. The caller tells
     * outcomes apart by "coin_updated".
     */
    private void onClickCancel(View view) {
        Intent data = new Intent();
        data.putExtra(Constants.EXTRA_COIN_UPDATED, coinUpdated);
        setResult(RESULT_OK, data);
        finish();
    }
}
