package com.nortanix.across;

import android.support.annotation.NonNull;
import android.util.Log;

import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.MatchInitResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Match Init Callback
 * - Show toast message if error
 * - Get match config
 * - Start finding
 */

class MatchInitCallback implements Callback<ApiResponse<MatchInitResult>> {
    final MatchService service;

    MatchInitCallback(MatchService service) {
        this.service = service;
    }

    @Override
    public void onResponse(@NonNull Call<ApiResponse<MatchInitResult>> call,
                           @NonNull Response<ApiResponse<MatchInitResult>> response) {
        // A reply that arrives after the service stopped is dropped.
        if (!MatchService.isRunning) return;
        // Any non-2xx reply or unsuccessful body stops the service.
        if (!response.isSuccessful()) {
            service.showErrorAndStop(R.string.error_location);
            return;
        }
        ApiResponse<MatchInitResult> body = response.body();
        if (body != null && body.isSuccess()) {
            // The config must be stored before startFinding, because the socket listener reads it
            // on the first message.
            MatchService.setMatchConfig(service, body.result.match_config);
            MatchService.startFinding(service, body.result.peer_id);
        } else {
            service.showErrorAndStop(R.string.error_location);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ApiResponse<MatchInitResult>> call, @NonNull Throwable t) {
        if (!MatchService.isRunning) return;
        Log.e("MatchService", t.getMessage());
        service.showErrorAndStop(R.string.error_login);
    }
}
