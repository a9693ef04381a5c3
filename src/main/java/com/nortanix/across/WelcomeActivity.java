/*
 * Runs a welcome screen that shows the stored user's name and face image. On Continue it makes
 * sure audio recording and fine location are granted before posting a welcome request. The inner
 * ViewModel carries the name, the face URI and an in-progress flag to the layout. On a successful
 * reply, the coin history and user coin are written to Realm in an async transaction, and only
 * after that completes does the screen move to LaunchActivity, marked as coming from welcome.
 * Failures clear the in-progress flag and show a toast.
 */
package com.nortanix.across;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.nortanix.across.databinding.ActivityWelcomeBinding;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.CoinResult;
import com.nortanix.across.models.User;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * Both permissions must be granted; the Continue check and the permission result handler both
     * walk this array.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private ActivityWelcomeBinding binding;
    private ViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        this.binding.setVm(this.vm = new ViewModel());
        this.binding.buttonWelcomeContinue.setOnClickListener(v -> this.onClickContinue());
        // Runs after binding is assigned, because setUserFaceUri loads the image into
        // binding.imageWelcomeFace.
        this.loadUser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constants.REQUEST_CODE_PERMISSION) {
            // A result with fewer entries than were requested, such as the empty arrays of an
            // interrupted request, does nothing.
            if (permissions.length < requiredPermissions.length) {
                Log.d(TAG, "all permissions are required");
            } else {
                // Any single denial returns without posting. The welcome request goes out only
                // when every returned result is granted.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                this.requestWelcome();
            }
        }
    }

    private void loadUser() {
        User user = UserLoader.getUser(this);
        if (user == null) {
            Log.e(TAG, "cannot find user profile");
            // With no stored user there is nothing to show, so the screen sends the user to login.
            goToActivity(LoginActivity.class);
        } else {
            this.vm.setUserName(user.name);
            // A null face URL leaves the image unset, since setUserFaceUri is never called.
            if (user.face_url != null) {
                this.vm.setUserFaceUri(Uri.parse(user.face_url));
            }
        }
    }

    private void onClickContinue() {
        boolean hasPermission = true;
        for (String perm : requiredPermissions) {
            // Stops at the first missing permission. If any is missing, all of them are requested
            // together and the flow continues in onRequestPermissionsResult.
            hasPermission = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) break;
        }
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, requiredPermissions, Constants.REQUEST_CODE_PERMISSION);
        } else {
            this.requestWelcome();
        }
    }

    private void requestWelcome() {
        // Set before the call and cleared on each failure path. On success it stays true while the
        // screen moves on.
        this.vm.setIsWelcoming(true);

        RestApi api = RestClient.getApi();
        api.postWelcome()
                .enqueue(new Callback<ApiResponse<CoinResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Response<ApiResponse<CoinResult>> response) {
                        if (!response.isSuccessful()) {
                            showToast(R.string.error_welcome);
                            vm.setIsWelcoming(false);
                        } else {
                            ApiResponse<CoinResult> body = response.body();
                            if (body != null && body.isSuccess()) {
                                continueWelcome(body.result);
                            } else {
                                showToast(R.string.error_welcome);
                                vm.setIsWelcoming(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<CoinResult>> call, @NonNull Throwable t) {
                        Log.e(TAG, "Fail to requestWelcome", t);
                        showToast(R.string.error_network);
                        vm.setIsWelcoming(false);
                    }
                });
    }

    private void continueWelcome(CoinResult coinResult) {
        // The Realm write runs off the main thread, and the navigation in the second lambda runs
        // only once the write succeeds.
        getRealm().executeTransactionAsync(realm -> {
                    realm.copyToRealmOrUpdate(coinResult.coin_history);
                    realm.copyToRealmOrUpdate(coinResult.user_coin);
                },
                () -> {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.EXTRA_FROM_WELCOME, true);
                    goToActivity(LaunchActivity.class, bundle);
                });
    }

    public class ViewModel extends BaseObservable {
        private boolean isWelcoming;
        private String userName;
        private Uri userFaceUri;

        @Bindable
        public boolean getIsWelcoming() {
            return isWelcoming;
        }

        public void setIsWelcoming(boolean isWelcoming) {
            this.isWelcoming = isWelcoming;
            // property id of isWelcoming
            this.notifyPropertyChanged(BR.isWelcoming);
        }

        @Bindable
        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
            // property id of userName
            this.notifyPropertyChanged(BR.userName);
            // setUserName and setUserFaceUri both also raise BR.canNext, so a binding on that id
            // refreshes when either value changes.
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public Uri getUserFaceUri() {
            return userFaceUri;
        }

        /**
         * Starts the Picasso load with a spinner placeholder only for a non-null URI. A null URI
         * leaves the image view showing what it already had.
         */
        public void setUserFaceUri(Uri userFaceUri) {
            this.userFaceUri = userFaceUri;
            if (userFaceUri != null) {
                Picasso.with(WelcomeActivity.this).load(userFaceUri)
                        .placeholder(R.drawable.ic_spinner_dots)
                        .into(binding.imageWelcomeFace);
            }
            // property id of userFaceUri
            this.notifyPropertyChanged(BR.userFaceUri);
            this.notifyPropertyChanged(BR.canNext);
        }
    }
}
