// Plain stand-in for Firebase Analytics (not on Maven Central): one instance per process that
// keeps the user id the app names; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** null clears the user id. */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
