/*
 * Lets the user edit a match filter (female, male, no_both flags and a distance) and saves it to
 * the server when the screen is left. onCreate reads the stored UserFilter, the first FilterConfig
 * and the UserPremium into the inner ViewModel, which the layout binds to; if a record is missing
 * it shows a toast and finishes. Cancel and Back both compare the ViewModel with the stored
 * filter. If nothing changed, the activity finishes with EXTRA_FILTER_UPDATED false. Otherwise it
 * posts a FilterRequest, stores the returned filter in Realm and finishes with true, raising
 * loadingCount while the request runs.
 */
package com.nortanix.across;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.nortanix.across.databinding.ActivityFilterBinding;
import com.nortanix.across.helper.PriceHelper;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.FilterConfig;
import com.nortanix.across.models.FilterRequest;
import com.nortanix.across.models.FilterResult;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterActivity extends BaseActivity {
    private ViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vm = new ViewModel();

        Intent intent = getIntent();

        // Assigned straight to the field before any binding exists, so no change notification is
        // needed; the first bind reads it through getPricePerMatch, which returns 0 while it is
        // true.
        vm.isPromotionActive = intent.getBooleanExtra(Constants.EXTRA_IS_PROMOTION_ACTIVE, false);

        // Both loaders fill the ViewModel before setVm below, so the first bind already shows the
        // stored values.
        loadUserFilter();
        loadUserPremium();

        ActivityFilterBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_filter);

        binding.buttonFilterCancel.setOnClickListener(v -> onClickCancel());
        binding.buttonFilterStartPremium.setOnClickListener(v -> onClickPremium());
        // Consumes every touch on the loading frame so taps do not reach the views beneath it.
        binding.framelayoutFilterLoading.setOnTouchListener((v, event) -> true);

        binding.setVm(vm);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same path as Cancel, so a changed filter is still sent to the
        // server instead of being dropped.
        onClickCancel();
    }

    private void onClickCancel() {
        UserFilter userFilter = UserLoader.getUserFilter(this);

        // Distance is compared through getDistance, i.e. progress plus distance_min, so it is in
        // the same units as the stored UserFilter.
        boolean filterChanged = userFilter.realmGet$female() != vm.female
                || userFilter.realmGet$male() != vm.male
                || userFilter.realmGet$no_both() != vm.noBoth
                || userFilter.realmGet$distance() != vm.getDistance();

        if (!filterChanged) {
            finishWithResult(false);

        } else {
            // The activity stays open until the server answers; finishing happens in
            // updateUserFilter on success.
            requestFilterUpdate();
        }
    }

    private void requestFilterUpdate() {
        RestApi api = RestClient.getApi();

        FilterRequest req = new FilterRequest();
        req.female = vm.female;
        req.male = vm.male;
        req.no_both = vm.noBoth;
        req.distance = vm.getDistance();

        // Raised before enqueue and lowered in both callbacks, so every outcome returns the
        // counter to its earlier value.
        vm.incLoadingCount();

        api.postUserFilter(req).enqueue(new Callback<ApiResponse<FilterResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<FilterResult>> call, @NonNull Response<ApiResponse<FilterResult>> response) {
                vm.decLoadingCount();

                // HTTP errors and bodies that report no success both leave the activity open with
                // an error toast, so the user can retry through Cancel or Back.
                if (!response.isSuccessful()) {
                    showToast(R.string.error_filter);
                    return;
                }

                ApiResponse<FilterResult> body = response.body();

                if (body == null || !body.isSuccess()) {
                    showToast(R.string.error_filter);
                    return;
                }

                // The filter returned by the server, not the local request, becomes the stored
                // one.
                updateUserFilter(body.result.user_filter);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<FilterResult>> call, @NonNull Throwable t) {
                vm.decLoadingCount();
                showToast(R.string.error_network);
            }
        });
    }

    private void updateUserFilter(UserFilter userFilter) {
        // copyToRealmOrUpdate overwrites the row with the same primary key instead of adding a
        // second one.
        getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(userFilter));

        finishWithResult(true);
    }

    private void finishWithResult(boolean filterUpdated) {
        Intent data = new Intent();
        data.putExtra(Constants.EXTRA_FILTER_UPDATED, filterUpdated);

        // RESULT_OK is set on both paths; the caller tells them apart only by
        // EXTRA_FILTER_UPDATED.
        setResult(RESULT_OK, data);
        finish();
    }

    private void onClickPremium() {
        Intent intent = new Intent(this, PremiumActivity.class);
        startActivity(intent);
    }

    private void loadUserFilter() {
        UserFilter userFilter = UserLoader.getUserFilter(this);
        FilterConfig filterConfig = getRealm().where(FilterConfig.class).findFirst();

        // Without both records the screen cannot show a filter or compute a price, so it reports
        // an error and closes.
        if (userFilter == null || filterConfig == null) {
            showToast(R.string.error_filter);
            finish();
            return;
        }

        vm.setFemale(userFilter.realmGet$female());
        vm.setMale(userFilter.realmGet$male());
        vm.setNoBoth(userFilter.realmGet$no_both());
        // Distance is held as an offset from distance_min: with a minimum of 5 and a stored 30,
        // progress becomes 25, and getDistance turns it back into 30.
        vm.setProgress(userFilter.realmGet$distance() - filterConfig.realmGet$distance_min());
        vm.setFilterConfig(filterConfig);
    }

    private void loadUserPremium() {
        UserPremium userPremium = UserLoader.getUserPremium(this);

        if (userPremium == null) {
            showToast(R.string.error_premium);
            finish();
            return;
        }

        vm.setUserPremium(userPremium);
    }

    /**
     * Observable state for the layout; each setter notifies its own property plus the derived ones
     * (pricePerMatch, distance) that read it.
     */
    public class ViewModel extends BaseObservable {
        private UserPremium userPremium;
        private boolean female;
        private boolean male;
        private boolean noBoth;
        private FilterConfig filterConfig;
        private int progress;
        private boolean isPromotionActive;
        private int loadingCount;

        @Bindable
        public long getPricePerMatch() {
            // An active promotion forces the price to 0 whatever the selection.
            return isPromotionActive ? 0 : PriceHelper.getPricePerMatch(female, male, noBoth, filterConfig);
        }

        @Bindable
        public int getLoadingCount() {
            return loadingCount;
        }

        public void setLoadingCount(int loadingCount) {
            this.loadingCount = loadingCount;
            notifyPropertyChanged(BR.loadingCount);
        }

        @Bindable
        public boolean isFemale() {
            return female;
        }

        public void setFemale(boolean female) {
            this.female = female;

            // Keeps at least one of female and male selected: clearing female while male is
            // already off turns male on, so (false, false) ends as (false, true). setMale then
            // finds male true, so the recursion stops after one step.
            if (!female && !male) {
                setMale(true);
            }

            notifyPropertyChanged(BR.female);
            notifyPropertyChanged(BR.pricePerMatch);
        }

        @Bindable
        public boolean isMale() {
            return male;
        }

        public void setMale(boolean male) {
            this.male = male;

            // Mirror of setFemale: clearing male while female is off turns female back on.
            if (!male && !female) {
                setFemale(true);
            }

            notifyPropertyChanged(BR.male);
            notifyPropertyChanged(BR.pricePerMatch);
        }

        @Bindable
        public boolean isNoBoth() {
            return noBoth;
        }

        public void setNoBoth(boolean noBoth) {
            this.noBoth = noBoth;

            notifyPropertyChanged(BR.noBoth);
            notifyPropertyChanged(BR.pricePerMatch);
        }

        @Bindable
        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;

            notifyPropertyChanged(BR.progress);
            notifyPropertyChanged(BR.distance);
        }

        @Bindable
        public int getDistance() {
            // Returns 0 until a FilterConfig is set, since the offset base is unknown before then.
            return filterConfig == null ? 0 : progress + filterConfig.realmGet$distance_min();
        }

        @Bindable
        public FilterConfig getFilterConfig() {
            return filterConfig;
        }

        public void setFilterConfig(FilterConfig filterConfig) {
            this.filterConfig = filterConfig;

            notifyPropertyChanged(BR.filterConfig);
            notifyPropertyChanged(BR.pricePerMatch);
            notifyPropertyChanged(BR.distance);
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
        public boolean getIsPromotionActive() {
            return isPromotionActive;
        }

        public void setIsPromotionActive(boolean isPromotionActive) {
            this.isPromotionActive = isPromotionActive;

            notifyPropertyChanged(BR.isPromotionActive);
            notifyPropertyChanged(BR.pricePerMatch);
        }

        public void incLoadingCount() {
            setLoadingCount(loadingCount + 1);
        }

        public void decLoadingCount() {
            // Never goes below 0, so an extra decrement leaves the count at 0.
            if (loadingCount > 0) {
                setLoadingCount(loadingCount - 1);
            }
        }
    }
}
