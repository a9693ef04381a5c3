/*
 * Shows the signed-in user's profile (face image, formatted info text and premium state) through a
 * data-binding ViewModel, and lets the user replace the face picture. onCreateView creates the
 * ViewModel, fills it from the locally stored user and premium records, and then wires the
 * buttons. Tapping the face starts an oval 1:1 crop. The cropped file comes back through
 * onActivityResult, is shown at once, and is uploaded. A successful upload writes the returned
 * face URL into the stored user inside a Realm transaction and reloads the user. The other buttons
 * open the notice list, settings, the premium screen or an external page.
 */
package com.nortanix.across;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.databinding.FragmentProfileBinding;
import com.nortanix.across.helper.FormatHelper;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserFaceRequest;
import com.nortanix.across.models.UserFaceResult;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment {
    private static final String TAG = "ProfileFragment";
    private FragmentProfileBinding binding;
    private ViewModel vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        // The ViewModel must exist before loadUser and loadUserPremium fill it. Its face setter
        // draws straight into binding.imageProfileFace, so binding has to be assigned first.
        this.vm = new ViewModel();

        loadUser();
        loadUserPremium();

        this.binding.imageProfileFace.setOnClickListener(view -> onClickFace());
        this.binding.buttonProfileStartPremium.setOnClickListener(view -> onClickPremium());
        this.binding.buttonProfileNotice.setOnClickListener(view -> onClickNotice());
        this.binding.buttonProfileSendRequest.setOnClickListener(view -> onClickSendRequest());
        this.binding.buttonProfileSettingInfo.setOnClickListener(view -> onClickSettingInfo());

        // The ViewModel is attached after loading. The binding reads its current values when it is
        // set, so values stored before this point still reach the views.
        this.binding.setVm(this.vm);
        return this.binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled. On success the cropped URI is displayed before the upload
        // finishes, so the picture changes even if the upload later fails; in that case the stored
        // face URL stays as it was.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                this.vm.setUserFaceUri(resultUri);

                requestUserFace(resultUri);
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged; the user sees nothing and no upload starts.
                Log.d(TAG, result.getError().getMessage());
            }
        }
    }

    private void onClickFace() {
        // Square oval crop, resized to Constants.SIZE_FOR_PICTURE_PX on each side. The fragment is
        // passed as the result target so that its own onActivityResult receives the crop.
        CropImage.activity()
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setRequestedSize(Constants.SIZE_FOR_PICTURE_PX, Constants.SIZE_FOR_PICTURE_PX)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this.getContext(), this);
    }

    private void onClickPremium() {
        // The premium screen opens only while the premium has expired. With no premium record
        // loaded, it counts as not expired, as the button's binding does.
        if (this.vm.userPremium != null && this.vm.userPremium.realmGet$is_expired()) {
            Intent intent = new Intent(this.getMyActivity(), PremiumGhostActivity.class);
            this.startActivity(intent);
        }
    }

    private void onClickNotice() {
        Intent intent = new Intent(this.getActivity(), NoticeActivity.class);
        // Passes true for Constants.EXTRA_NOTICE_FORCE_ALL to NoticeActivity.
        intent.putExtra(Constants.EXTRA_NOTICE_FORCE_ALL, true);
        this.startActivity(intent);
    }

    /**
     * Starts from the web URL. If the app with that package is found and enabled, the app-scheme
     * URI is used instead. NameNotFoundException leaves the web URL in place, and either URI is
     * opened with ACTION_VIEW.
     */
    private void onClickSendRequest() {
        String url = "https://www.facebook.com/example.page";
        Uri uri = Uri.parse(url);

        try {
            ApplicationInfo applicationInfo = this.getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://page/000000000000000");
            }
        }
        catch (PackageManager.NameNotFoundException exception) {
            // fb is not installed on device
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
    }

    private void onClickSettingInfo() {
        Intent intent = new Intent(this.getActivity(), SettingActivity.class);
        this.startActivity(intent);
    }

    /**
     * Reads the whole cropped file into memory as the request body. An IOException shows a file
     * error and sends nothing. In the callback, a non-2xx status or a null or unsuccessful body
     * shows the profile error, and a transport failure shows the network error.
     */
    private void requestUserFace(Uri faceUri) {
        UserFaceRequest req = new UserFaceRequest();
        try {
            req.face_file = FileUtils.readFileToByteArray(new File(faceUri.getPath()));
        }
        catch (IOException exception) {
            Log.e(TAG, exception.getMessage());
            this.showToast(R.string.error_file_io);
            return;
        }

        RestApi api = RestClient.getApi();
        api.postMyFace(req).enqueue(new retrofit2.Callback<ApiResponse<UserFaceResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<UserFaceResult>> call, @NonNull Response<ApiResponse<UserFaceResult>> response) {
                if (!response.isSuccessful()) {
                    ProfileFragment.this.showToast(R.string.error_profile);
                }
                else {
                    ApiResponse<UserFaceResult> body = response.body();
                    if (body == null || !body.isSuccess()) {
                        ProfileFragment.this.showToast(R.string.error_profile);
                    }
                    else {
                        User user = UserLoader.getUser(ProfileFragment.this);
                        // Realm objects can only be changed inside a transaction. This one runs
                        // synchronously on the fragment's Realm before the reload below reads the
                        // user again.
                        ProfileFragment.this.getRealm().executeTransaction(realm -> {
                            user.realmSet$face_url(body.result.face_url);
                        });

                        // Reloading pushes the new face URL through setUserFaceUri, which loads it
                        // with Picasso.
                        ProfileFragment.this.loadUser();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<UserFaceResult>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                ProfileFragment.this.showToast(R.string.error_network);
            }
        });
    }

    /**
     * A missing user logs and shows the profile error, leaving the ViewModel unchanged. The face
     * URI is set only when a URL is stored, so a null is never parsed.
     */
    private void loadUser() {
        User user = UserLoader.getUser(this);
        if (user == null) {
            Log.e(TAG, "user not found");
            this.showToast(R.string.error_profile);
        }
        else {
            if (user.realmGet$face_url() != null) {
                this.vm.setUserFaceUri(Uri.parse(user.realmGet$face_url()));
            }
            this.vm.setUserInfo(FormatHelper.getUserInfo(this.getMyActivity(), user));
        }
    }

    /**
     * The two lookups are independent: a missing premium record does not stop the config lookup.
     * If both are missing, the premium error toast is shown twice. findFirst returns the first
     * stored PremiumConfig or null.
     */
    private void loadUserPremium() {
        UserPremium userPremium = UserLoader.getUserPremium(this);
        if (userPremium == null) {
            Log.e(TAG, "user_premium not found");
            this.showToast(R.string.error_premium);
        }
        else {
            this.vm.setUserPremium(userPremium);
        }

        PremiumConfig premiumConfig = this.getRealm().where(PremiumConfig.class).findFirst();
        if (premiumConfig == null) {
            Log.e(TAG, "premium_config not found");
            this.showToast(R.string.error_premium);
        }
        else {
            this.vm.setPremiumConfig(premiumConfig);
        }
    }

    /**
     * Each setter stores its value and notifies its BR id so the bound views refresh.
     */
    public class ViewModel extends BaseObservable {
        private String userInfo;
        private Uri userFaceUri;
        private UserPremium userPremium;
        private PremiumConfig premiumConfig;

        @Bindable
        public String getUserInfo() { return this.userInfo; }
        public void setUserInfo(String value) {
            this.userInfo = value;
            this.notifyPropertyChanged(BR.userInfo);
        }

        @Bindable
        public Uri getUserFaceUri() { return this.userFaceUri; }
        /**
         * Besides notifying, this loads the image directly into the face view with a spinner
         * placeholder. A null value leaves whatever image is already shown.
         */
        public void setUserFaceUri(Uri value) {
            this.userFaceUri = value;
            if (value != null) {
                Picasso.with(ProfileFragment.this.getMyActivity())
                        .load(value)
                        .placeholder(R.drawable.ic_spinner_dots)
                        .into(ProfileFragment.this.binding.imageProfileFace);
            }
            this.notifyPropertyChanged(BR.userFaceUri);
        }

        @Bindable
        public UserPremium getUserPremium() { return this.userPremium; }
        public void setUserPremium(UserPremium value) {
            this.userPremium = value;
            this.notifyPropertyChanged(BR.userPremium);
        }

        @Bindable
        public PremiumConfig getPremiumConfig() { return this.premiumConfig; }
        public void setPremiumConfig(PremiumConfig value) {
            this.premiumConfig = value;
            this.notifyPropertyChanged(BR.premiumConfig);
        }
    }
}
