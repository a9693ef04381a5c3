/*
 * A four-step registration wizard (name, birth date, gender, face) whose steps are sibling layouts
 * that slide in and out while a progress view's weight grows. A ViewModel holds the entered values
 * and the current step and derives getCanNext from them. Every setter re-notifies canNext.
 * onCreate must prepare the ViewModel, the scenes and the birth picker before loadUser, because
 * loadUser formats the stored birth date with userBirthFormat and moves userBirthCalendar.
 * Advancing past the last step posts the profile. On success the returned user is saved to Realm
 * asynchronously, and the user is routed onward by its registered and welcomed flags.
 */
package com.nortanix.across;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanix.across.databinding.ActivityRegisterBinding;
import com.nortanix.across.helper.DateHelper;
import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.Gender;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserRequest;
import com.nortanix.across.models.UserResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";

    /**
     * Consecutive step indexes 0 to 3. TOTAL (4) is both the scenes array length and the index
     * just past the last step, which goNext treats as "register now".
     */
    static class SceneNumbers {
        static final int NAME = 0;
        static final int BIRTH = NAME + 1;
        static final int GENDER = BIRTH + 1;
        static final int FACE = GENDER + 1;
        static final int TOTAL = FACE + 1;
    }

    private ActivityRegisterBinding binding;
    private View[] scenes;
    private ViewModel vm;

    private Calendar userBirthCalendar;
    private SimpleDateFormat userBirthFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        // The ViewModel field is assigned in the same statement that binds it, so it exists before
        // any listener or loader below uses it.
        this.binding.setVm(this.vm = new ViewModel());

        this.prepareScenes();
        this.binding.buttonRegisterBack.setOnClickListener(view -> this.goBack(view));
        this.binding.buttonRegisterNext.setOnClickListener(view -> this.goNext(view));
        this.binding.edittextRegisterName.setOnEditorActionListener((view, actionId, event) -> this.onEditorAction(view, actionId, event));
        this.binding.edittextRegisterBirth.setOnEditorActionListener((view, actionId, event) -> this.onEditorAction(view, actionId, event));

        // Must run before loadUser, which needs userBirthFormat and userBirthCalendar.
        this.prepareBirthPicker();

        this.binding.buttonRegisterGenderFemale.setOnClickListener(view -> this.onClickGender(view));
        this.binding.buttonRegisterGenderMale.setOnClickListener(view -> this.onClickGender(view));

        this.binding.imageRegisterFace.setOnClickListener(view -> this.onClickFace(view));

        this.loadUser();
    }

    @Override
    public void onBackPressed() {
        // Back moves to the previous step and only finishes the activity from the name step.
        this.goBack(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the profile screen, the crop result is only stored and shown here; its bytes are
        // read and sent later with the whole profile in registerUserProfile.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                this.vm.setUserFaceUri(resultUri);
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d(TAG, result.getError().getMessage());
            }
        }
    }

    private void prepareScenes() {
        this.scenes = new View[SceneNumbers.TOTAL];
        this.scenes[SceneNumbers.NAME] = this.findViewById(R.id.layout_register_name);
        this.scenes[SceneNumbers.BIRTH] = this.findViewById(R.id.layout_register_birth);
        this.scenes[SceneNumbers.GENDER] = this.findViewById(R.id.layout_register_gender);
        this.scenes[SceneNumbers.FACE] = this.findViewById(R.id.layout_register_face);
        
        // Only the name step starts visible. INVISIBLE keeps the other steps laid out, so their
        // widths are known for the slide offsets in setScene.
        this.scenes[SceneNumbers.NAME].setVisibility(View.VISIBLE);
        for (int index = 1; index < SceneNumbers.TOTAL; index++) {
            this.scenes[index].setVisibility(View.INVISIBLE);
        }

        // Uses the same formula as setScene for step 0: 100 / (4 + 1) = 20 percent.
        this.setProgress(100.f / (SceneNumbers.TOTAL + 1));
    }

    /**
     * The calendar is UTC and the formatter gets the same time zone, so formatting and parsing a
     * birth date never shifts it by a day. Locale.US fixes how the resource's pattern is rendered.
     */
    private void prepareBirthPicker() {
        this.userBirthCalendar = DateHelper.getUtcCalendar();
        this.userBirthFormat = new SimpleDateFormat(this.getString(R.string.format_birthday), Locale.US);
        this.userBirthFormat.setTimeZone(this.userBirthCalendar.getTimeZone());
        this.binding.edittextRegisterBirth.setOnClickListener(view -> this.showBirthPicker());
    }

    private void showBirthPicker() {
        // The picker's month is zero-based like Calendar's, so it is set directly. false skips
        // re-parsing the text, because the calendar already holds the date. Choosing a date
        // advances to the next step automatically.
        DatePickerDialog picker = new DatePickerDialog(this, (datePicker, year, month, date) -> {
            this.userBirthCalendar.set(year, month, date);
            String userBirth = this.userBirthFormat.format(this.userBirthCalendar.getTime());
            this.vm.setUserBirth(userBirth, false);
            this.goNext(null);
        }, this.userBirthCalendar.get(Calendar.YEAR), this.userBirthCalendar.get(Calendar.MONTH), this.userBirthCalendar.get(Calendar.DATE));
        picker.show();
    }

    /**
     * Without a stored user the wizard cannot continue, so it moves to LoginActivity.
     */
    private void loadUser() {
        User user = UserLoader.getUser(this);
        if (user == null) {
            Log.e(TAG, "cannot find user profile");
            this.goToActivity(LoginActivity.class);
        }
        else {
            this.vm.setUserName(user.realmGet$name());
            if (user.realmGet$birth() != null) {
                // The one-argument setter also parses this text back into userBirthCalendar, so
                // the picker opens on the stored date.
                this.vm.setUserBirth(this.userBirthFormat.format(user.realmGet$birth()));
            }
            else {
                // With no stored birth date, the picker opens 20 years before the current date.
                // userBirth stays null, so the birth step cannot advance until a date is chosen.
                this.userBirthCalendar.set(Calendar.YEAR, this.userBirthCalendar.get(Calendar.YEAR) - 20);
            }
            this.vm.setUserGender(user.realmGet$gender());
            if (user.realmGet$face_url() != null) {
                this.vm.setUserFaceUri(Uri.parse(user.realmGet$face_url()));
            }
        }
    }

    /**
     * Done is always reported as handled, even when getCanNext is false and nothing happens. Other
     * IME actions fall through to the default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (this.vm.getCanNext()) {
                this.goNext(null);
            }
            handled = true;
        }

        return handled;
    }

    private void onClickGender(View view) {
        // Identity comparison against the two bound buttons decides the gender value.
        if (this.binding.buttonRegisterGenderFemale == view) {
            this.vm.setUserGender(Gender.FEMALE);
        }
        else if (this.binding.buttonRegisterGenderMale == view) {
            this.vm.setUserGender(Gender.MALE);
        }
        else {
            Log.d(TAG, "invalid invokation");
        }
    }

    private void onClickFace(View view) {
        // Passing the activity makes CropImage deliver its result to onActivityResult above.
        CropImage.activity()
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setRequestedSize(Constants.SIZE_FOR_PICTURE_PX, Constants.SIZE_FOR_PICTURE_PX)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    private void goBack(View view) {
        int sceneNumber = this.vm.getSceneNumber();
        if (sceneNumber == SceneNumbers.NAME) {
            this.finish();
        }
        else {
            this.setScene(sceneNumber - 1);
        }
    }

    /**
     * From the face step (3 + 1 == TOTAL) this registers instead of moving. goNext does not check
     * getCanNext itself; the editor-action path checks it before calling.
     */
    private void goNext(View view) {
        int sceneNumber = this.vm.getSceneNumber();
        if (sceneNumber + 1 == SceneNumbers.TOTAL) { // proceed to register
            this.registerUserProfile();
        }
        else {
            this.setScene(sceneNumber + 1);
        }
    }

    private void registerUserProfile() {
        // Setting isRegistering first makes getCanNext false while the request is in flight. Every
        // failure path below resets it. On success it stays true, because the activity navigates
        // away.
        this.vm.setIsRegistering(true);

        UserRequest req = new UserRequest();
        req.name = this.vm.userName;
        // The birth date sent is the calendar's value, not the displayed text.
        req.birth = this.userBirthCalendar.getTime();
        req.gender = this.vm.userGender;
        // Only a "file" URI (a fresh crop) is read and uploaded. A URI with another scheme, such
        // as one parsed from the stored face_url, sends no face bytes.
        if (this.vm.userFaceUri.getScheme().equals("file")) {
            try {
                req.face_file = FileUtils.readFileToByteArray(new File(this.vm.userFaceUri.getPath()));
            }
            catch (IOException exception) {
                Log.e(TAG, exception.getMessage());
                this.showToast(R.string.error_file_io);
                this.vm.setIsRegistering(false);
                return;
            }
        }

        RestApi api = RestClient.getApi();
        api.postMyProfile(req).enqueue(new retrofit2.Callback<ApiResponse<UserResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<UserResult>> call, @NonNull Response<ApiResponse<UserResult>> response) {
                if (!response.isSuccessful()) {
                    RegisterActivity.this.showToast(R.string.error_register);
                    RegisterActivity.this.vm.setIsRegistering(false);
                }
                else {
                    ApiResponse<UserResult> body = response.body();
                    if (body == null || !body.isSuccess()) {
                        RegisterActivity.this.showToast(R.string.error_register);
                        RegisterActivity.this.vm.setIsRegistering(false);
                    }
                    else {
                        RegisterActivity.this.continueRegister(body.result);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<UserResult>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                RegisterActivity.this.showToast(R.string.error_network);
                RegisterActivity.this.vm.setIsRegistering(false);
            }
        });
    }

    private void continueRegister(UserResult userResult) {
        // copyToRealmOrUpdate inserts the returned user or overwrites the stored one with the same
        // key. The second lambda runs after the asynchronous write commits. A user who is not
        // registered goes to LaunchActivity; a registered and welcomed user goes to MainActivity;
        // a registered user who has not been welcomed goes to WelcomeActivity.
        this.getRealm().executeTransactionAsync(realm -> {
            realm.copyToRealmOrUpdate(userResult.user);
        }, () -> {
            User user = userResult.user;
            if (!user.realmGet$registered()) {
                this.goToActivity(LaunchActivity.class);
            }
            else if (user.realmGet$welcomed()) {
                this.goToActivity(MainActivity.class);
            }
            else {
                this.goToActivity(WelcomeActivity.class);
            }
        });
    }

    private void setScene(int sceneNumber) {
        int prevSceneNumber = this.vm.getSceneNumber();
        // Re-selecting the current step does nothing, so no animation runs on a view against
        // itself.
        if (prevSceneNumber == sceneNumber) {
            return;
        }

        // The step number is updated before animating so that canNext is recomputed for the new
        // step immediately.
        this.vm.setSceneNumber(sceneNumber);

        this.clearFocus();

        // Going forward, for example 1 to 2, the old view slides to -width and the new one enters
        // from +width. Going back reverses both directions.
        boolean back = sceneNumber < prevSceneNumber;
        View prevView = this.scenes[prevSceneNumber];
        View view = this.scenes[sceneNumber];

        prevView.animate()
                .translationX((back ? 1 : -1) * prevView.getWidth())
                .setDuration(200)
                .withEndAction(() -> {
                    // After sliding out, the old view is hidden and its translation reset, so it
                    // starts centred when it is next shown.
                    prevView.setVisibility(View.INVISIBLE);
                    prevView.setTranslationX(0.f);
                }); // slide to left/right out

        view.setVisibility(View.VISIBLE);
        view.setTranslationX((back ? -1 : 1) * view.getWidth());
        view.animate()
                .translationX(0.F)
                .setDuration(200); // slide from right/left

        // Step n fills (n + 1) / (TOTAL + 1) of the bar. For example, step 2 gives 100 * 3 / 5 =
        // 60, and the face step gives 80.
        this.setProgress(100.f * (sceneNumber + 1) / (SceneNumbers.TOTAL + 1));
    }

    /**
     * The percent is written as the progress view's layout weight, so its visible share depends on
     * the weights of its LinearLayout siblings.
     */
    private void setProgress(float percent) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.binding.viewRegisterProgress.getLayoutParams();
        params.weight = percent;
        this.binding.viewRegisterProgress.setLayoutParams(params);
    }

    /**
     * Clears focus and hides the soft keyboard using the focused view's window token. It does
     * nothing when no view has focus.
     */
    private void clearFocus() {
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Every setter also notifies BR.canNext, because getCanNext reads the current step and all
     * entered values.
     */
    public class ViewModel extends BaseObservable {
        private int sceneNumber;

        private String userName;
        private String userBirth;
        private String userGender;
        private Uri userFaceUri;

        private boolean isRegistering;

        @Bindable
        public int getSceneNumber() { return this.sceneNumber; }
        public void setSceneNumber(int sceneNumber) {
            this.sceneNumber = sceneNumber;
            this.notifyPropertyChanged(BR.sceneNumber);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public String getUserName() { return this.userName; }
        public void setUserName(String value) {
            this.userName = value;
            this.notifyPropertyChanged(BR.userName);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public String getUserBirth() { return this.userBirth; }
        /**
         * Text-only entry point: it also parses the text into userBirthCalendar so that the date
         * sent at registration matches it.
         */
        public void setUserBirth(String value) {
            this.setUserBirth(value, true);
        }
        /**
         * Unparsable text is logged and leaves the calendar unchanged, but the text is still
         * stored. getCanNext then rejects it on the birth step.
         */
        public void setUserBirth(String value, boolean updateCalendar) {
            if (updateCalendar) {
                try {
                    Date birthDate = RegisterActivity.this.userBirthFormat.parse(value);
                    RegisterActivity.this.userBirthCalendar.setTime(birthDate);
                }
                catch (ParseException exception) {
                    Log.d(TAG, exception.getMessage());
                }
            }

            this.userBirth = value;
            this.notifyPropertyChanged(BR.userBirth);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public String getUserGender() { return this.userGender; }
        public void setUserGender(String value) {
            this.userGender = value;
            this.notifyPropertyChanged(BR.userGender);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public Uri getUserFaceUri() { return this.userFaceUri; }
        public void setUserFaceUri(Uri value) {
            this.userFaceUri = value;
            if (value != null) {
                Picasso.with(RegisterActivity.this)
                        .load(value)
                        .placeholder(R.drawable.ic_spinner_dots)
                        .into(RegisterActivity.this.binding.imageRegisterFace);
            }
            this.notifyPropertyChanged(BR.userFaceUri);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public boolean getIsRegistering() { return this.isRegistering; }
        public void setIsRegistering(boolean value) {
            this.isRegistering = value;
            this.notifyPropertyChanged(BR.isRegistering);
            this.notifyPropertyChanged(BR.canNext);
        }

        @Bindable
        public boolean getCanNext() {
            if (this.isRegistering) {
                return false;
            }

            if (this.sceneNumber == SceneNumbers.NAME) {
                return this.userName != null && this.userName.length() > 0;
            }
            if (this.sceneNumber == SceneNumbers.BIRTH) {
                try {
                    if (this.userBirth != null) {
                        RegisterActivity.this.userBirthFormat.parse(this.userBirth);
                        return true;
                    }
                }
                catch (ParseException exception) {

                }
                return false;
            }
            if (this.sceneNumber == SceneNumbers.GENDER) {
                return this.userGender != null;
            }
            if (this.sceneNumber == SceneNumbers.FACE) {
                return this.userFaceUri != null;
            }

            return false;
        }
    }
}
