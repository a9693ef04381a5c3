/*
 * Lets the user upgrade to premium, either through a store subscription handled by
 * PremiumGhostActivity or by spending coins on a 7- or 14-day one-time period. onCreate reads the
 * user, coin balance, premium state and config from local storage into the view model, and any
 * missing piece shows a toast and finishes. A one-time purchase compares the cached balance with
 * the config price and opens BuyActivity if it is short. Otherwise it posts to the server, stores
 * the returned UserPremium in Realm and reboots the app after a dialog. The balance is reloaded
 * when BuyActivity reports a change.
 */
package com.nortanix.across;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivityPremiumBinding;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumActivity extends BaseActivity {

    private ViewModel vm;
    private ActivityPremiumBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is created before the loads because setUserFaceUri draws straight into its
        // image view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium);
        vm = new ViewModel();
        // load data
        loadUser();
        loadUserCoin();
        loadUserPremium();

        // event listeners
        binding.buttonPremiumCancel.setOnClickListener(v -> finish());
        binding.buttonPremiumStartPremium.setOnClickListener(v -> onClickPremium());
        binding.buttonPremiumOnetime7days.setOnClickListener(v -> onClickOnetime7Days());
        binding.buttonPremiumOnetime14days.setOnClickListener(v -> onClickOnetime14Days());
        // Returning true consumes every touch on the loading overlay, so taps never reach the
        // views underneath it.
        binding.framelayoutPremiumLoading.setOnTouchListener((v, e) -> true);
        // Setting the view model last makes the binding read all the values the loaders just
        // stored.
        binding.setVm(vm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from BuyActivity counts. The reload also needs RESULT_OK and the
        // coin-updated extra, which defaults to false when absent.
        if (requestCode == Constants.REQUEST_CODE_BUY) {
            if (resultCode == RESULT_OK) { // Activity.RESULT_OK
                // reload coin when it has been updated
                boolean coinUpdated = data.getBooleanExtra(Constants.EXTRA_COIN_UPDATED, false);
                if (coinUpdated)
                    loadUserCoin();
            }
        }
    }

    private void onClickPremium() {
        // The subscription purchase runs entirely in PremiumGhostActivity, which is started
        // without waiting for a result.
        Intent intent = new Intent(this, PremiumGhostActivity.class);
        startActivity(intent);
    }

    private void onClickOnetime7Days() {
        // The price comes from the PremiumConfig row read in loadUserPremium and is checked
        // against the locally cached balance; the server's reply decides what gets stored.
        if (!checkEnoughCoin(vm.premiumConfig.coin_7days_premium)) {
            // Not enough coin. open the buy activity
            openBuyActivity();
            return;
        }

        RestApi api = RestClient.getApi();
        Call<ApiResponse<PremiumResult>> call = api.postOnetime7Days();
        processOnetimeSub(call);
    }

    private void onClickOnetime14Days() {
        if (!checkEnoughCoin(vm.premiumConfig.coin_14days_premium)) {
            // Not enough coin. open the buy activity
            openBuyActivity();
            return;
        }

        RestApi api = RestClient.getApi();
        Call<ApiResponse<PremiumResult>> call = api.postOnetime14Days();
        processOnetimeSub(call);
    }

    private boolean checkEnoughCoin(long price) {
        // An equal balance is enough: with 100 coins, a price of 100 passes, while 150 fails and
        // opens BuyActivity.
        long currentCoin = vm.userCoin.coin;
        return currentCoin >= price;
    }

    private void openBuyActivity() {
        Intent intent = new Intent(this, BuyActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE_BUY);
    }

    private void processOnetimeSub(final Call<ApiResponse<PremiumResult>> call) {
        // The count goes up once here and down once in whichever callback runs, including every
        // error path.
        vm.incLoadingCount();
        call.enqueue(new Callback<ApiResponse<PremiumResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Response<ApiResponse<PremiumResult>> response) {
                vm.decLoadingCount();

                // Something is wrong
                if (!response.isSuccessful()) {
                    showToast(R.string.error_premium);
                    return;
                }

                ApiResponse<PremiumResult> body = response.body();
                if (body == null || !body.isSuccess()) {
                    showToast(R.string.error_premium);
                    return;
                }

                // The premium state returned by the server replaces the stored one and leads to
                // the reboot dialog.
                UserPremium userPremium = body.result.user_premium;
                updateUserPremium(userPremium);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<PremiumResult>> call, @NonNull Throwable t) {
                vm.decLoadingCount();
                showToast(R.string.error_network);
            }
        });
    }

    private void loadUser() {
        // UserLoader supplies the cached profile. A null face URL only leaves the image unset.
        User user = UserLoader.getUser(this);
        if (user == null)  {
            // something is wrong
            showToast(R.string.error_profile);
            finish();
        } else {
            if (user.face_url != null) {
                vm.setUserFaceUri(Uri.parse(user.face_url));
            }
        }
    }

    private void loadUserCoin() {
        UserCoin userCoin = UserLoader.getUserCoin(this);
        if (userCoin == null)  {
            // something is wrong
            showToast(R.string.error_coin);
            finish();
            return;
        }

        vm.setUserCoin(userCoin);
    }

    private void loadUserPremium() {
        UserPremium userPremium = UserLoader.getUserPremium(this);
        // findFirst reads a single PremiumConfig row. Both it and the premium state must exist,
        // because the one-time buttons read their prices from the config.
        PremiumConfig premiumConfig = getRealm().where(PremiumConfig.class).findFirst();
        if (userPremium == null || premiumConfig == null)  {
            // something is wrong
            showToast(R.string.error_premium);
            finish();
        } else {
            vm.setUserPremium(userPremium);
            vm.setPremiumConfig(premiumConfig);
        }
    }

    /**
     * Writes synchronously on the current thread. copyToRealmOrUpdate replaces a stored object
     * with the same primary key. The dialog then calls rebootApp on any dismissal, whether by
     * button or otherwise.
     */
    private void updateUserPremium(UserPremium newUserPremium) {
        // update
        getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(newUserPremium));

        // notify & reboot
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_premium_title)
                .content(R.string.dialog_premium_content)
                .positiveText(R.string.dialog_ok)
                .dismissListener((dialog) -> rebootApp())
                .show();
    }

    /**
     * Bindable state for the layout. Each setter notifies its property so bound views refresh, and
     * decLoadingCount keeps loadingCount at zero or above.
     */
    public class ViewModel extends BaseObservable {

        private int loadingCount;
        private Uri userFaceUri;
        private UserCoin userCoin;
        private UserPremium userPremium;
        private PremiumConfig premiumConfig;

        @Bindable
        public int getLoadingCount() {
            return loadingCount;
        }

        public void setLoadingCount(int loadingCount) {
            this.loadingCount = loadingCount;
            notifyPropertyChanged(BR.loadingCount);
        }

        @Bindable
        public Uri getUserFaceUri() {
            return userFaceUri;
        }

        public void setUserFaceUri(Uri userFaceUri) {
            this.userFaceUri = userFaceUri;
            // Picasso loads the image asynchronously and shows the spinner drawable until it
            // arrives. A null URI skips loading but still notifies the binding.
            if (userFaceUri != null) {
                Picasso.with(PremiumActivity.this)
                        .load(userFaceUri)
                        .placeholder(R.drawable.ic_spinner_dots)
                        .into(binding.imagePremiumFace);
            }
            notifyPropertyChanged(BR.userFaceUri);
        }

        @Bindable
        public UserCoin getUserCoin() {
            return userCoin;
        }

        public void setUserCoin(UserCoin userCoin) {
            this.userCoin = userCoin;
            notifyPropertyChanged(BR.userCoin);
        }

        @Bindable
        public UserPremium getUserPremium() {
            return userPremium;
        }

        public void setUserPremium(UserPremium userPremium) {
            this.userPremium = userPremium;
            notifyPropertyChanged(BR.userPremium);
        }

        @Bindable
        public PremiumConfig getPremiumConfig() {
            return premiumConfig;
        }

        public void setPremiumConfig(PremiumConfig premiumConfig) {
            this.premiumConfig = premiumConfig;
            notifyPropertyChanged(BR.premiumConfig);
        }

        public void incLoadingCount() {
            setLoadingCount(loadingCount + 1);
        }

        public void decLoadingCount() {
            if (loadingCount > 0)
                setLoadingCount(loadingCount - 1);
        }
    }
}
