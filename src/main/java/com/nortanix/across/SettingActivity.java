/*
 * Drives a settings screen that shows the app version and a push notification toggle kept in sync
 * with the server, opens web pages, and handles logout and account deletion. The inner ViewModel
 * holds the bound values, and the layout binds to it once onCreate has filled it. The push flag
 * comes from a locally stored PushSetting and is refreshed with a GET. Toggling it from the UI
 * sends a POST. Each successful server reply is written into Realm with copyToRealmOrUpdate and
 * passed back to the ViewModel through a setter that does not post again. Logout and deletion
 * share one counter of pending requests, and on success both reset the session and restart the
 * app.
 */
package com.nortanix.across;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivitySettingBinding;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.helper.VersionHelper;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.models.LoginResult;
import com.nortanix.across.models.PushSetting;
import com.nortanix.across.models.PushSettingRequest;
import com.nortanix.across.models.PushSettingResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    private ViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel must exist before the load calls below, because they write into it
        // synchronously.
        this.vm = new ViewModel();

        this.loadVersion();
        this.loadPushSetting();
        this.fetchPushSetting();

        // Binding is set up after the loads, so the ViewModel already holds the version and any
        // stored push flag. Results that arrive later reach the view through
        // notifyPropertyChanged.
        ActivitySettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.buttonSettingBack.setOnClickListener((v) -> finish());
        binding.buttonSettingTerms.setOnClickListener(v -> this.onClickTerms());
        binding.buttonSettingPrivacy.setOnClickListener(v -> this.onClickPrivacy());
        binding.buttonSettingLicense.setOnClickListener(v -> this.onClickLicense());
        binding.buttonSettingLogout.setOnClickListener(v -> this.onClickLogout());
        binding.buttonSettingDeleteAccount.setOnClickListener(v -> this.onClickDeleteAccount());
        binding.setVm(this.vm);
    }

    private void loadVersion() {
        String version = VersionHelper.getVersionName(this);
        this.vm.setVersion(version);
    }

    /**
     * Shows the stored push flag at once if one exists, and asks the server when nothing is
     * stored. savePushSetting also calls this after a failed save, to roll the toggle back to the
     * stored value.
     */
    private void loadPushSetting() {
        PushSetting setting = UserLoader.getPushSetting(this);
        if (setting == null) {
            this.fetchPushSetting();
        } else {
            this.fillPushSetting(setting);
        }
    }

    /**
     * Uses the Back setter so that putting a stored or server value into the ViewModel does not
     * itself trigger savePushSetting and another POST.
     */
    private void fillPushSetting(PushSetting setting) {
        this.vm.setNotificationEnabledBack(setting.notification_enabled);
    }

    private void fetchPushSetting() {
        RestApi api = RestClient.getApi();
        api.getPushSetting()
                .enqueue(new Callback<ApiResponse<PushSettingResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<PushSettingResult>> call, @NonNull Response<ApiResponse<PushSettingResult>> response) {
                        // A non-2xx status, a null body and a body reporting failure all end in
                        // the same toast, with the toggle left as it was.
                        if (!response.isSuccessful()) {
                            showToast(R.string.error_push);
                        } else {
                            ApiResponse<PushSettingResult> body = response.body();
                            if (body != null && body.isSuccess()) {
                                // The returned setting is persisted in Realm inside a synchronous
                                // transaction before it is shown.
                                getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(body.result.setting));
                                fillPushSetting(body.result.setting);
                            } else {
                                showToast(R.string.error_push);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<PushSettingResult>> call, @NonNull Throwable t) {
                        Log.e(TAG, "Fail to fetchPushSetting", t);
                        showToast(R.string.error_network);
                    }
                });
    }

    private void savePushSetting() {
        PushSettingRequest req = new PushSettingRequest();
        // Sends the value the ViewModel already holds, because setNotificationEnabled assigns the
        // field before it calls this method.
        req.notification_enabled = this.vm.getNotificationEnabled();

        RestApi api = RestClient.getApi();
        api.postPushSetting(req)
                .enqueue(new Callback<ApiResponse<PushSettingResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<PushSettingResult>> call, @NonNull Response<ApiResponse<PushSettingResult>> response) {
                        if (!response.isSuccessful()) {
                            showToast(R.string.error_push);
                            // Any failure reloads the stored setting, which reverts the toggle.
                            // For example, the stored value is true and the user switches it off,
                            // so the ViewModel holds false. The POST fails, loadPushSetting reads
                            // true, and setNotificationEnabledBack(true) restores it without
                            // posting again.
                            loadPushSetting();
                        } else {
                            ApiResponse<PushSettingResult> body = response.body();
                            if (body != null && body.isSuccess()) {
                                getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(body.result.setting));
                                fillPushSetting(body.result.setting);
                            } else {
                                showToast(R.string.error_push);
                                loadPushSetting();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<PushSettingResult>> call, @NonNull Throwable t) {
                        Log.e(TAG, "Fail to savePushSetting", t);
                        showToast(R.string.error_network);
                        loadPushSetting();
                    }
                });
    }

    private void onClickTerms() {
        String url = "https://across.example/terms.html";
        this.openWebUrl(url);
    }

    private void onClickPrivacy() {
        String url = "https://across.example/privacy.html";
        this.openWebUrl(url);
    }

    private void onClickLicense() {
        String url = "https://across.example/license-android.html";
        this.openWebUrl(url);
    }

    private void onClickLogout() {
        // A counter rather than a flag lets overlapping logout and delete requests each hold the
        // loading state. Each callback path below decrements exactly once.
        this.vm.incLoadingCount();
        RestApi api = RestClient.getApi();
        api.logout()
                .enqueue(new Callback<ApiResponse<EmptyResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<EmptyResult>> call, @NonNull Response<ApiResponse<EmptyResult>> response) {
                        vm.decLoadingCount();
                        if (!response.isSuccessful()) {
                            showToast(R.string.error_logout);
                        } else {
                            ApiResponse<EmptyResult> body = response.body();
                            if (body != null && body.isSuccess()) {
                                doAfterLogout();
                            } else {
                                showToast(R.string.error_logout);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<EmptyResult>> call, @NonNull Throwable t) {
                        vm.decLoadingCount();
                        Log.e(TAG, "Fail to logout", t);
                        showToast(R.string.error_network);
                    }
                });
    }

    /**
     * Shared by logout and account deletion, and runs only after the server reports success.
     */
    private void doAfterLogout() {
        AcrossApplication app = getMyApp();
        app.resetSession();

        // reset analytics
        firebaseAnalytics.setUserId(null);

        // The restart comes after the session is reset and the analytics user id is cleared.
        this.rebootApp();
    }

    /**
     * Deletion is requested only when the positive button is pressed; cancel sends nothing.
     */
    private void onClickDeleteAccount() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_delete_account_title)
                .content(R.string.dialog_delete_account_content)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive((dialog, which) -> this.requestDeleteAccount())
                .show();
    }

    /**
     * Same flow as logout, with its own error text. Only the success flag of the LoginResult body
     * is read.
     */
    private void requestDeleteAccount() {
        this.vm.incLoadingCount();
        RestApi api = RestClient.getApi();
        api.deleteMyAccount()
                .enqueue(new Callback<ApiResponse<LoginResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<LoginResult>> call, @NonNull Response<ApiResponse<LoginResult>> response) {
                        vm.decLoadingCount();
                        if (!response.isSuccessful()) {
                            showToast(R.string.error_unregister);
                        } else {
                            ApiResponse<LoginResult> body = response.body();
                            if (body != null && body.isSuccess()) {
                                doAfterLogout();
                            } else {
                                showToast(R.string.error_unregister);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<LoginResult>> call, @NonNull Throwable t) {
                        vm.decLoadingCount();
                        Log.e(TAG, "Fail to delete account", t);
                        showToast(R.string.error_network);
                    }
                });
    }

    /**
     * Opens the URL in an external app that handles ACTION_VIEW, such as a browser.
     */
    private void openWebUrl(final String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Bindable state for the layout: each setter raises its BR id so that bound views refresh. It
     * is an inner class so that setNotificationEnabled can call the activity's savePushSetting.
     */
    public class ViewModel extends BaseObservable {
        /**
         * Number of logout or deletion requests in flight.
         */
        private int loadingCount;
        private String version;
        private boolean notificationEnabled;

        @Bindable
        public int getLoadingCount() {
            return loadingCount;
        }

        public void setLoadingCount(int loadingCount) {
            this.loadingCount = loadingCount;
            // property id of loadingCount
            this.notifyPropertyChanged(BR.loadingCount);
        }

        public void incLoadingCount() {
            this.setLoadingCount(this.loadingCount + 1);
        }

        /**
         * Guarded at zero, so an extra decrement leaves the count at 0 instead of making it
         * negative.
         */
        public void decLoadingCount() {
            if (this.loadingCount > 0) {
                this.setLoadingCount(this.loadingCount - 1);
            }
        }

        @Bindable
        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
            // property id of version
            this.notifyPropertyChanged(BR.version);
        }

        @Bindable
        public boolean getNotificationEnabled() {
            return notificationEnabled;
        }

        /**
         * Setter for changes made from the UI. Only a real change is stored, announced and saved,
         * so setting the same value twice sends no POST.
         */
        public void setNotificationEnabled(boolean notificationEnabled) {
            if (this.notificationEnabled != notificationEnabled) {
                this.notificationEnabled = notificationEnabled;
                // property id of notificationEnabled
                this.notifyPropertyChanged(BR.notificationEnabled);

                savePushSetting();
            }
        }

        /**
         * Setter for values from storage or the server. It does the same change check and
         * notification but does not save, which keeps a server reply from echoing back as a new
         * POST.
         */
        public void setNotificationEnabledBack(boolean notificationEnabled) {
            if (this.notificationEnabled != notificationEnabled) {
                this.notificationEnabled = notificationEnabled;
                // property id of notificationEnabled
                this.notifyPropertyChanged(BR.notificationEnabled);
            }
        }
    }
}
