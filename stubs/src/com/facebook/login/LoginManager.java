// Plain sign-in stand-in for the Facebook SDK's LoginManager (not on Maven Central): there is no
// Facebook here, so a sign-in always succeeds with a token that names this device's account. The
// token is made once per install and kept in the app's own preferences, so signing in again after
// a logout names the same account.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final String PREFS_NAME = "facebook_login_stand_in";
    private static final String KEY_ACCOUNT_TOKEN = "account_token";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callback of the latest registration gets the results. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers on the main looper, as a sign-in screen's result would come after this call
     * returns. The permissions are granted as asked.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = accountToken(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }

    private static synchronized String accountToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_ACCOUNT_TOKEN, null);
        if (token == null) {
            token = "device-" + UUID.randomUUID();
            prefs.edit().putString(KEY_ACCOUNT_TOKEN, token).apply();
        }
        return token;
    }
}
