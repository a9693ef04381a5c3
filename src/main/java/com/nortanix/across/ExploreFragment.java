/*
 * Runs the explore screen, where the user starts or stops a match search. An inner observable
 * ViewModel holds the state that the layout binds to. On view creation it loads the coin balance,
 * the filter with its config, and premium status from local storage, and fetches coins and filter
 * from the REST API when needed. onStart refreshes coins, checks GPS and registers three broadcast
 * receivers, which onStop removes. With GPS on, a last-location service leads to a promotion
 * request; an active promotion makes matches free until a posted timer hides it at the promotion's
 * end hour.
 */
package com.nortanix.across;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.FragmentExploreBinding;
import com.nortanix.across.helper.DateHelper;
import com.nortanix.across.helper.PriceHelper;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.CoinResult;
import com.nortanix.across.models.FilterConfig;
import com.nortanix.across.models.FilterResult;
import com.nortanix.across.models.Promotion;
import com.nortanix.across.models.PromotionResult;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExploreFragment extends BaseFragment {

    private static final String TAG = "ExploreFragment";

    /**
     * Set in onCreateView; the ViewModel also uses it to start and stop the ripple animation, so
     * setIsFinding relies on it being inflated first.
     */
    private FragmentExploreBinding binding;
    /**
     * Non-null only while registered; the null checks in register and unregister stop a double
     * registration or a second removal.
     */
    private BroadcastReceiver matchingStoppedReceiver;
    /**
     * A new instance is created on each onCreateView, so state loaded earlier is reloaded into it.
     */
    private ViewModel vm;
    /**
     * Timer that switches the promotion off at its end hour; the handler and runnable are kept so
     * a newer promotion or onDestroy can cancel the pending callback.
     */
    private Handler hidePromotionHandler;
    private Runnable hidePromotionRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_explore, container, false);

        Intent intent = getActivity().getIntent();
        boolean fromWelcome = intent.getBooleanExtra(Constants.EXTRA_FROM_WELCOME, false);

        vm = new ViewModel();

        // From the welcome flow a stored coin balance is used as is; from anywhere else
        // forceRefresh is true and the balance is always fetched from the API.
        loadUserCoin(!fromWelcome);
        loadUserFilter();
        loadUserPremium();

        binding.buttonExploreMatch.setOnClickListener(view -> onClickMatch());
        binding.buttonExploreCoin.setOnClickListener(view -> onClickCoin());
        binding.buttonExploreGender.setOnClickListener(view -> onClickGender());
        binding.buttonExploreDistance.setOnClickListener(view -> onClickDistance());

        binding.setVm(vm);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads the service's static running flag on every start, so the searching state matches a
        // search that continued while the fragment was stopped.
        if (MatchService.isRunning) {
            vm.setIsFinding(true);
        } else {
            vm.setIsFinding(false);
        }

        // Receivers live only between onStart and onStop, which bounds when GPS, location and
        // match-stop events can reach this fragment.
        fetchUserCoin();
        checkForGps();
        registerGpsStateReceiver();
        registerLocationFoundReceiver();
        registerMatchStoppedReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal mirrors the registrations in onStart.
        unregisterMatchStoppedReceiver();
        unregisterLocationFoundReceiver();
        unregisterGpsStateReceiver();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending hide callback so it cannot run against vm after the fragment is
        // gone.
        clearHidePromotionHandler();
        super.onDestroy();
    }

    private void showPromotion(Date now, Promotion promotion) {
        // The server-provided time is placed on a UTC calendar, so the check uses the promotion's
        // UTC hours rather than the device clock.
        Calendar calendarUtc = DateHelper.getUtcCalendar();
        calendarUtc.setTime(now);

        // The promotion counts as active when that UTC time falls in the start-to-end hour window,
        // as DateHelper.betweenHours defines it.
        boolean promoActive = DateHelper.betweenHours(
                calendarUtc,
                promotion.start_hour_utc,
                promotion.end_hour_utc
        );

        vm.setIsPromotionActive(promoActive);

        if (promoActive) {
            // Any earlier timer is cancelled first, so at most one hide callback is pending at a
            // time.
            clearHidePromotionHandler();
            hidePromotionHandler = new Handler();
            hidePromotionRunnable = () -> hidePromotion();

            // The delay is the time from the server's now to the promotion's end hour, as
            // DateHelper computes it.
            long timeUntilPromoStop = DateHelper.getMillisUntilNextHour(
                    calendarUtc,
                    promotion.end_hour_utc
            );

            // Always hide the promotion when the time is up
            hidePromotionHandler.postDelayed(hidePromotionRunnable, timeUntilPromoStop);
        }
    }

    /**
     * Can be called repeatedly; resetting the handler to null turns later calls into no-ops until
     * showPromotion creates a new one.
     */
    private void clearHidePromotionHandler() {
        if (hidePromotionHandler != null) {
            hidePromotionHandler.removeCallbacks(hidePromotionRunnable);
            hidePromotionHandler = null;
        }
    }

    private void hidePromotion() {
        vm.setIsPromotionActive(false);
    }

    /**
     * Every failure path (HTTP error, empty body, unsuccessful result, no promotion, network
     * failure) hides the promotion, so a free price does not outlive a failed lookup.
     */
    private void fetchPromotion(Location location) {
        RestApi api = RestClient.getApi();

        api.getActivePromotion(location.getLongitude(), location.getLatitude()).enqueue(new Callback<ApiResponse<PromotionResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PromotionResult>> call, @NonNull Response<ApiResponse<PromotionResult>> response) {
                if (!response.isSuccessful()) {
                    hidePromotion();
                    return;
                }

                ApiResponse<PromotionResult> resp = response.body();

                if (resp == null || !resp.isSuccess() || resp.result.promotion == null) {
                    hidePromotion();
                    return;
                }

                showPromotion(resp.result.now, resp.result.promotion);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<PromotionResult>> call, @NonNull Throwable t) {
                Log.e(TAG, "Fail to fetch promotion", t);
                hidePromotion();
            }
        });
    }

    // Use last known location
    private void fetchLocation() {
        // Without fine-location permission nothing is requested, so no location broadcast follows
        // and the promotion flag stays as it was.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "skip to fetch location, no permission");
            return;
        }

        // Starts the last-location service; this fragment learns a location only through the
        // ACTION_LOCATION_FOUND local broadcast that locationFoundReceiver listens for.
        Intent lastLocIntent = new Intent(getActivity(), LastLocationService.class);
        getActivity().startService(lastLocIntent);
    }

    private void registerGpsStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        // Registered on the activity as a system broadcast, because provider changes come from the
        // platform and not from the app's local bus.
        getActivity().registerReceiver(gpsStateReceiver, intentFilter);
    }

    private void unregisterGpsStateReceiver() {
        getActivity().unregisterReceiver(gpsStateReceiver);
    }

    private void registerLocationFoundReceiver() {
        // Uses the app-local broadcast bus, the same one the match-stop receiver uses.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_LOCATION_FOUND);
        broadcastManager.registerReceiver(locationFoundReceiver, intentFilter);
    }

    private void unregisterLocationFoundReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(locationFoundReceiver);
    }

    private void registerMatchStoppedReceiver() {
        // The null guard prevents a second registration if onStart runs again before onStop.
        if (matchingStoppedReceiver == null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter(Constants.ACTION_MATCHING_STOPPED);
            matchingStoppedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A stop caused by too few coins refreshes the balance and rechecks GPS, which
                    // can also refresh the promotion and so the price; every stop clears the
                    // searching state.
                    boolean notEnoughCoin = intent.getBooleanExtra(Constants.EXTRA_NOT_ENOUGH_COIN, false);

                    if (notEnoughCoin) {
                        fetchUserCoin();
                        checkForGps();
                    }

                    vm.setIsFinding(false);
                }
            };
            broadcastManager.registerReceiver(matchingStoppedReceiver, intentFilter);
        }
    }

    private void unregisterMatchStoppedReceiver() {
        if (matchingStoppedReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastManager.unregisterReceiver(matchingStoppedReceiver);
            matchingStoppedReceiver = null;
        }
    }

    private BroadcastReceiver gpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            // Any change of location providers rechecks whether GPS is on and, if it is, requests
            // a location again.
            if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                checkForGps();
            }
        }
    };

    private BroadcastReceiver locationFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra(Constants.EXTRA_LOCATION);

            // A broadcast without a location switches the promotion off instead of keeping an
            // earlier one.
            if (location != null) {
                fetchPromotion(location);
            } else {
                vm.setIsPromotionActive(false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: buy coins, 2: filter
        if (requestCode == Constants.REQUEST_CODE_BUY) {
            // Only an OK result that also flags the coins as updated reloads; loadUserCoin(false)
            // reads the stored coin first and calls the API only if none is stored.
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra(Constants.EXTRA_COIN_UPDATED, false)) {
                    loadUserCoin(false);
                }
            }
        } else if (requestCode == Constants.REQUEST_CODE_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                // loadUserFilter reads storage first and fetches from the API only when the filter
                // or its config is missing.
                if (data.getBooleanExtra(Constants.EXTRA_FILTER_UPDATED, false)) {
                    loadUserFilter();
                }
            }
        }
    }

    /**
     * Runs on start, on provider changes and after a coin-shortage stop; GPS on leads to a
     * location lookup and a promotion fetch, while GPS off only updates the flag and leaves the
     * promotion state as it is.
     */
    private void checkForGps() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            vm.setIsGpsEnabled(enabled);

            // If it's enabled, get the location to fetch the promotion
            if (enabled) fetchLocation();
        } else {
            // A missing location service is treated the same as GPS being off.
            vm.setIsGpsEnabled(false);
        }
    }

    /**
     * For example, with forceRefresh false and a stored balance of 30 coins, 30 is shown without a
     * network call; with no stored coin or forceRefresh true, the API is asked instead.
     */
    private void loadUserCoin(boolean forceRefresh) {
        UserCoin localCoin = UserLoader.getUserCoin(this);

        if (localCoin == null || forceRefresh) {
            fetchUserCoin();
        } else {
            vm.setUserCoin(localCoin);
        }
    }

    /**
     * On failure only a toast is shown and vm keeps its previous coin value.
     */
    private void fetchUserCoin() {
        RestApi api = RestClient.getApi();

        api.getUserCoin().enqueue(new Callback<ApiResponse<CoinResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Response<ApiResponse<CoinResult>> response) {
                if (!response.isSuccessful()) {
                    showToast(R.string.error_coin);
                    return;
                }

                ApiResponse<CoinResult> resp = response.body();

                if (resp == null || !resp.isSuccess()) {
                    showToast(R.string.error_coin);
                    return;
                }

                final UserCoin userCoin = resp.result.user_coin;

                vm.setUserCoin(userCoin);

                // The balance is shown at once, and the Realm write runs in the background as an
                // upsert keyed by the object's primary key.
                getRealm().executeTransactionAsync(tRealm -> tRealm.copyToRealmOrUpdate(userCoin));
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
            }
        });
    }

    /**
     * The filter and its config must both be stored; if either is missing, both are fetched
     * together from the API.
     */
    private void loadUserFilter() {
        UserFilter localFilter = UserLoader.getUserFilter(this);
        FilterConfig localFilterConfig = getRealm().where(FilterConfig.class).findFirst();

        if (localFilter == null || localFilterConfig == null) {
            fetchUserFilter();
        } else {
            vm.setUserFilter(localFilter);
            vm.setFilterConfig(localFilterConfig);
        }
    }

    private void fetchUserFilter() {
        RestApi api = RestClient.getApi();

        api.getUserFilter().enqueue(new Callback<ApiResponse<FilterResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<FilterResult>> call, @NonNull Response<ApiResponse<FilterResult>> response) {
                if (!response.isSuccessful()) {
                    showToast(R.string.error_filter);
                    return;
                }

                ApiResponse<FilterResult> resp = response.body();

                if (resp == null || !resp.isSuccess()) {
                    showToast(R.string.error_filter);
                    return;
                }

                final UserFilter userFilter = resp.result.user_filter;
                final FilterConfig filterConfig = resp.result.filter_config;

                // Synchronous transaction: the user filter is upserted, while all stored
                // FilterConfig rows are deleted before the new one is inserted, so findFirst in
                // loadUserFilter reads the latest config.
                getRealm().executeTransaction(tRealm -> {
                    tRealm.copyToRealmOrUpdate(userFilter);

                    tRealm.delete(FilterConfig.class);
                    tRealm.copyToRealm(filterConfig);
                });

                // vm receives the response objects after they have been written to Realm.
                vm.setUserFilter(userFilter);
                vm.setFilterConfig(filterConfig);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<FilterResult>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
            }
        });
    }

    /**
     * Premium has no network fallback: if nothing is stored, only an error toast appears and
     * vm.userPremium stays null.
     */
    private void loadUserPremium() {
        UserPremium localPremium = UserLoader.getUserPremium(this);

        if (localPremium == null) {
            showToast(R.string.error_premium);
        } else {
            vm.setUserPremium(localPremium);
        }
    }

    /**
     * Decides by the service's running flag rather than vm.isFinding, so the button follows the
     * actual service state.
     */
    private void onClickMatch() {
        if (MatchService.isRunning) {
            stopMatching();
        } else {
            startMatching();
        }
    }

    private void stopMatching() {
        // The flag is cleared first, so the ripple and keep-screen-on stop immediately rather than
        // waiting for the service to shut down.
        vm.setIsFinding(false);

        Activity activity = getActivity();

        Intent intent = new Intent(activity, MatchService.class);
        activity.stopService(intent);
    }

    private void startMatching() {
        // Until the coin, the filter and its config are loaded, no price can be checked and the
        // tap does nothing.
        if (vm.userCoin == null || vm.userFilter == null || vm.filterConfig == null) {
            return;
        }
        // During a promotion the price is 0, so any balance of at least 0 passes; for example, a
        // price of 5 with 3 coins shows the dialog offering to buy coins or change the filter.
        if (vm.getPricePerMatch() > vm.userCoin.realmGet$coin()) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_coin_for_match_title)
                    .content(R.string.dialog_coin_for_match_content)
                    .positiveText(R.string.dialog_buy_coins)
                    .negativeText(R.string.dialog_change_filter)
                    .onPositive((dialog, action) -> onClickCoin())
                    .onNegative((dialog, action) -> onClickGender())
                    .show();
        } else {
            // The searching state is set before the service starts, which starts the ripple and
            // keeps the screen on; the service is launched through the foreground-service call.
            vm.setIsFinding(true);

            Activity activity = getActivity();

            Intent intent = new Intent(activity, MatchService.class);
            ContextCompat.startForegroundService(activity, intent);
        }
    }

    private void onClickCoin() {
        Intent intent = new Intent(getActivity(), BuyActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE_BUY);
    }

    private void onClickGender() {
        openFilter();
    }

    private void onClickDistance() {
        openFilter();
    }

    private void openFilter() {
        // The filter screen opens only when filter data is loaded and no search is running, and
        // the current promotion flag is passed to it.
        if (vm.userFilter != null && vm.filterConfig != null && !vm.isFinding) {
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            intent.putExtra(Constants.EXTRA_IS_PROMOTION_ACTIVE, vm.getIsPromotionActive());
            startActivityForResult(intent, Constants.REQUEST_CODE_FILTER);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the host activity's window, so the screen stays awake
     * while a search is in progress.
     */
    private void keepScreenOn(boolean keep) {
        Window window = getActivity().getWindow();
        if (keep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Observable state for the layout; each setter calls notifyPropertyChanged with its generated
     * BR id so bound views refresh.
     */
    public class ViewModel extends BaseObservable {
        private boolean isFinding;
        private UserCoin userCoin;
        private UserFilter userFilter;
        private FilterConfig filterConfig;
        private UserPremium userPremium;
        /**
         * Starts true, so bindings treat GPS as on until checkForGps first sets it.
         */
        private boolean isGpsEnabled = true;
        private boolean isPromotionActive;

        @Bindable
        public boolean getIsFinding() {
            return this.isFinding;
        }

        public void setIsFinding(boolean value) {
            // Only a real change notifies and toggles the ripple and screen flag; calling it again
            // with the same value does nothing.
            if (this.isFinding != value) {
                this.isFinding = value;
                notifyPropertyChanged(BR.isFinding);

                if (value) {
                    binding.rippleExploreMatch.startRippleAnimation();
                    keepScreenOn(true);
                } else {
                    binding.rippleExploreMatch.stopRippleAnimation();
                    keepScreenOn(false);
                }
            }
        }

        @Bindable
        public UserCoin getUserCoin() {
            return this.userCoin;
        }

        public void setUserCoin(UserCoin model) {
            this.userCoin = model;
            notifyPropertyChanged(BR.userCoin);
        }

        @Bindable
        public long getPricePerMatch() {
            // Derived value with no field of its own. It is 0 during a promotion. Otherwise
            // PriceHelper computes it from the filter's female, male and no_both settings and the
            // filter config, so userFilter and filterConfig must both be set.
            if (this.isPromotionActive) {
                return 0;
            } else {
                return PriceHelper.getPricePerMatch(
                        this.userFilter.realmGet$female(),
                        this.userFilter.realmGet$male(),
                        this.userFilter.realmGet$no_both(),
                        this.filterConfig
                );
            }
        }

        @Bindable
        public UserFilter getUserFilter() {
            return this.userFilter;
        }

        public void setUserFilter(UserFilter model) {
            this.userFilter = model;
            notifyPropertyChanged(BR.userFilter);
        }

        @Bindable
        public FilterConfig getFilterConfig() {
            return this.filterConfig;
        }

        public void setFilterConfig(FilterConfig model) {
            this.filterConfig = model;
            notifyPropertyChanged(BR.filterConfig);
        }

        @Bindable
        public UserPremium getUserPremium() {
            return this.userPremium;
        }

        public void setUserPremium(UserPremium model) {
            this.userPremium = model;
            notifyPropertyChanged(BR.userPremium);
        }

        @Bindable
        public boolean getIsGpsEnabled() {
            return this.isGpsEnabled;
        }

        public void setIsGpsEnabled(boolean value) {
            this.isGpsEnabled = value;
            notifyPropertyChanged(BR.isGpsEnabled);
        }

        @Bindable
        public boolean getIsPromotionActive() {
            return this.isPromotionActive;
        }

        /**
         * This flag also drives getPricePerMatch, so switching it changes the price that
         * startMatching checks against the coin balance.
         */
        public void setIsPromotionActive(boolean value) {
            this.isPromotionActive = value;
            notifyPropertyChanged(BR.isPromotionActive);
        }
    }
}
