/*
 * Sends a refreshed FCM registration token to the server through postFcm when a user is logged in,
 * meaning the application holds a JWT. With no JWT, the token is dropped after a log entry, and
 * this class keeps no copy to send later. The server's response is ignored, and only request
 * failures are logged.
 */
package com.nortanix.across;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.models.FcmRequest;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FCM Token 서비스
 * Token 변경시 서버에 저장
 */

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIdService";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + token);
        saveToken(token);
    }

    /**
     * Login state is judged only by whether the application holds a JWT.
     */
    private void saveToken(String token) {
        AcrossApplication application = (AcrossApplication) getApplication();
        if (application.getJwt() == null) {
            Log.d(TAG, "skip to save token because no user logged in");
            return;
        }

        FcmRequest req = new FcmRequest();
        req.token = token;

        RestApi api = RestClient.getApi();
        // The call is asynchronous, so onTokenRefresh returns before the server answers.
        api.postFcm(req).enqueue(new Callback<ApiResponse<EmptyResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<EmptyResult>> call,
                                   @NonNull Response<ApiResponse<EmptyResult>> response) {
                // Nothing to do
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<EmptyResult>> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, "Fail to save fcm token", t);
            }
        });
    }
}
