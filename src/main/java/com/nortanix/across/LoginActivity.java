/*
 * Signs the user in with Facebook and then with the app's own backend before handing off to
 * LaunchActivity. onCreate clears the stored session, wires the Facebook callback and shows the
 * login button. A tap starts the Facebook permission flow and shows the spinner. Facebook's result
 * comes back through onActivityResult into the callback manager, whose success handler sends the
 * access token to the REST API. A successful backend reply stores the JWT and user id, writes the
 * user to Realm asynchronously, and opens LaunchActivity only after that write commits. The
 * cancel, error and failed-response paths hide the spinner so the button can be tapped again.
 */
package com.nortanix.across;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nortanix.across.databinding.ActivityLoginBinding;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.LoginRequest;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Set in onCreate and used afterwards for the legal text, the login button and the spinner
     * swap.
     */
    private ActivityLoginBinding binding;

    /**
     * Created in setupFacebookLogin during onCreate, so it exists before onActivityResult can
     * forward anything to it.
     */
    private CallbackManager facebookCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        // This make sure URLSpan using ClickableSpan in text_legal works properly
        binding.textviewLegal.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs first so that reaching this screen always leaves the app signed out.
        resetSession();
        setupFacebookLogin();
        // Puts the button and spinner into a known state whatever the layout's defaults are.
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK reports the login outcome through the activity result; without this
        // forwarding none of the callbacks below would fire and the spinner would never clear.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void resetSession() {
        AcrossApplication app = getMyApp();
        app.resetSession();
        // Clears the analytics user id so later events are not attributed to the previous user.
        firebaseAnalytics.setUserId(null);
    }

    private void setupFacebookLogin() {
        facebookCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The Facebook access token is the only thing sent to the backend. The app's
                    // own models.LoginResult has the same simple name as Facebook's class, which
                    // is why it is written fully qualified below.
                    String token = loginResult.getAccessToken().getToken();
                    requestLoginWithFacebook(token);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "cancelled");
                    hideProgress();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, error.getMessage());
                    showToast(R.string.error_facebook);
                    hideProgress();
                }
        });

        // The spinner replaces the button right after the Facebook flow starts and stays until a
        // callback or the backend reply hides it.
        binding.buttonLoginFacebook.setOnClickListener(view -> {
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("email", "user_birthday", "user_friends"));
            showProgress();
        });
    }

    private void requestLoginWithFacebook(String token) {
        RestApi api = RestClient.getApi();

        LoginRequest req = new LoginRequest();
        req.token = token;

        // The request runs asynchronously; the spinner stays visible while it is in flight.
        api.loginWithFacebook(req).enqueue(new Callback<ApiResponse<com.nortanix.across.models.LoginResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<com.nortanix.across.models.LoginResult>> call,
                                   @NonNull Response<ApiResponse<com.nortanix.across.models.LoginResult>> response) {
                // Failure is checked at two levels: the HTTP status first, then the API's own
                // success flag in the body.
                if (! response.isSuccessful()) {
                    showToast(R.string.error_login);
                    hideProgress();
                    return;
                }
                ApiResponse<com.nortanix.across.models.LoginResult> body = response.body();
                if (body == null || !body.isSuccess()) {
                    showToast(R.string.error_login);
                    hideProgress();
                    return;
                }

                // No hideProgress here because continueLogin leaves this screen.
                continueLogin(body.result);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<com.nortanix.across.models.LoginResult>> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showToast(R.string.error_network);
                hideProgress();
            }
        });
    }

    private void continueLogin(com.nortanix.across.models.LoginResult loginResult) {
        AcrossApplication app = getMyApp();
        // The session is stored before the Realm write so that LaunchActivity finds it as soon as
        // it starts.
        app.setJwt(loginResult.jwt);
        app.setUserId(loginResult.user.id);

        Realm realm = getRealm();
        // copyToRealmOrUpdate replaces a stored user with the same primary key, and goToLaunch
        // runs only after the async transaction succeeds, so the user row exists when
        // LaunchActivity opens.
        realm.executeTransactionAsync(r -> r.copyToRealmOrUpdate(loginResult.user), this::goToLaunch);
    }

    private void goToLaunch() {
        Bundle extras = new Bundle();
        // The JWT stored a moment ago comes straight from this login, so LaunchActivity is told to
        // skip refreshing it.
        extras.putBoolean(Constants.EXTRA_SKIP_JWT_REFRESH, true);
        goToActivity(LaunchActivity.class, extras);
    }

    private void showProgress() {
        // INVISIBLE rather than GONE keeps both views' space in the layout, so swapping them does
        // not shift the screen.
        binding.buttonLoginFacebook.setVisibility(View.INVISIBLE);
        binding.progressLogin.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.buttonLoginFacebook.setVisibility(View.VISIBLE);
        binding.progressLogin.setVisibility(View.INVISIBLE);
    }
}
