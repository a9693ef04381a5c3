/*
 * Runs a foreground service that searches for a match partner. On start it loads the user's filter
 * and premium state and shows a notification describing the search, then gets a location from
 * LastLocationService through a local broadcast. With that location it sends an init request to
 * the REST API. On success it stores the match config and opens a WebSocket with the returned peer
 * id. Empty socket messages schedule a delayed empty send, while a non-empty message is taken as a
 * match id that opens CallActivity and stops the service. Any error shows a toast and stops;
 * onDestroy broadcasts ACTION_MATCHING_STOPPED and closes the socket.
 */
package com.nortanix.across;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nortanix.across.helper.UserLoader;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.MatchConfig;
import com.nortanix.across.models.MatchInitResult;
import com.nortanix.across.models.MatchRequest;
import com.nortanix.across.models.ResponseCode;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Match Service
 * - Extends BaseService
 * - Show toast message if error
 * - Match user if user found
 */

public class MatchService extends BaseService {
    private static final String TAG = "MatchService";

    /**
     * Cleared in onDestroy. Every async callback in this file checks this flag first, so results
     * that arrive after the service stopped are dropped. The push
     * service also reads it to decide whether the app counts as running.
     */
    public static boolean isRunning = false;

    /**
     * Filled by loadUser and read only by updateNotification to build the notification text.
     */
    private UserFilter userFilter;
    private UserPremium userPremium;
    /**
     * Set from the init response before the socket is opened; the listener reads its two second
     * counts to time each scan request.
     */
    private MatchConfig matchConfig;

    /**
     * Non-null once a search has begun; onStartCommand uses this to ignore repeated starts, and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver locationFoundReceiver;
    /**
     * True only when the init response body carries NOT_ENOUGH_COIN; it is sent in the stop
     * broadcast.
     */
    private boolean notEnoughCoin;
    private WebSocket ws;

    @Override
    public void onCreate() {
        isRunning = true;
        // The notification starts with no content text because the user data is not loaded yet;
        // updateNotification replaces it under the same id.
        runAsForeground();
        registerDozeReceiver();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification's stop action sends this action back to the service.
        boolean fromStopButton = Constants.ACTION_STOP_MATCHING.equals(intent.getAction());
        if (fromStopButton) {
            stopSelf();
        } else if (locationFoundReceiver == null) { // A start while searching starts no second search.
            loadUser();
            updateNotification();
            getLocation();
        }
        // If the process is killed, the system does not restart the service, so a search has to be
        // started again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(Constants.ACTION_MATCHING_STOPPED);
        // Listeners can tell a coin shortage apart from other stops; for a user stop or any other
        // error the value is false.
        intent.putExtra(Constants.EXTRA_NOT_ENOUGH_COIN, notEnoughCoin);
        bm.sendBroadcast(intent);

        if (locationFoundReceiver != null) {
            bm.unregisterReceiver(locationFoundReceiver);
        }

        unregisterDozeReceiver();
        // Clearing the flag makes late REST and socket callbacks, and any scan already posted,
        // return without acting.
        isRunning = false;

        if (ws != null) {
            ws.close(Constants.WS_CODE_NORMAL_CLOSURE, "");
        }

        super.onDestroy();
    }

    /**
     * Shows the message, then stops, which leads to onDestroy and the stopped broadcast.
     */
    final void showErrorAndStop(int msgId) {
        showToast(msgId);
        stopSelf();
    }

    /**
     * The receiver is registered before LastLocationService is started, so its answer cannot
     * arrive before anyone is listening.
     */
    private void getLocation() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_LOCATION_FOUND);
        locationFoundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Location location = intent.getParcelableExtra(Constants.EXTRA_LOCATION);
                // A broadcast without a location stops the search with only a log entry and no
                // toast.
                if (location == null) {
                    Log.e(TAG, "location not found");
                    stopSelf();
                } else {
                    initMatch(location);
                }
            }
        };
        bm.registerReceiver(locationFoundReceiver, intentFilter);
        Intent intent = new Intent(this, LastLocationService.class);
        startService(intent);
    }

    private void initMatch(Location location) {
        RestApi api = RestClient.getApi();
        MatchRequest req = new MatchRequest();
        req.lat = location.getLatitude();
        req.lng = location.getLongitude();
        api.initMatch(req).enqueue(new Callback<ApiResponse<MatchInitResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<MatchInitResult>> call,
                                   @NonNull Response<ApiResponse<MatchInitResult>> response) {
                if (!isRunning) return;
                // A non-2xx HTTP status is shown as a match error, the same as a failed body.
                if (!response.isSuccessful()) {
                    showErrorAndStop(R.string.error_match);
                    return;
                }
                ApiResponse<MatchInitResult> body = response.body();
                if (body != null && body.isSuccess()) {
                    // This must be set before startFinding, because the listener divides its waits
                    // using these values.
                    matchConfig = body.result.match_config;
                    startFinding(body.result.peer_id);
                } else {
                    // For example, a body with code NOT_ENOUGH_COIN sets the flag to true, while a
                    // null body or any other code leaves it false.
                    notEnoughCoin = body != null && body.code == ResponseCode.NOT_ENOUGH_COIN;
                    showErrorAndStop(R.string.error_match);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<MatchInitResult>> call, @NonNull Throwable t) {
                if (!isRunning) return;
                Log.e(TAG, String.valueOf(t.getMessage()));
                showErrorAndStop(R.string.error_network);
            }
        });
    }

    /**
     * If the filter is missing, the service stops before the premium state is read. onStartCommand
     * still goes on to updateNotification and getLocation, and updateNotification checks both
     * fields for null itself.
     */
    private void loadUser() {
        userFilter = UserLoader.getUserFilter(this);
        if (userFilter == null) {
            Log.e(TAG, "user_filter not found");
            stopSelf();
            return;
        }

        userPremium = UserLoader.getUserPremium(this);
        if (userPremium == null) {
            Log.e(TAG, "user_premium not found");
            stopSelf();
        }
    }

    /**
     * The content intent opens MainActivity with the explore extra, and the stop action targets
     * this service. Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching
     * PendingIntent and refreshes its extras.
     */
    private Notification makeNotification(CharSequence contentText) {
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.putExtra(Constants.EXTRA_GOTO_EXPLORE, true);
        PendingIntent pendingIntentMain = PendingIntent.getActivity(this, 0, intentMain,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentMatch = new Intent(this, MatchService.class);
        intentMatch.setAction(Constants.ACTION_STOP_MATCHING);
        PendingIntent pendingIntentMatch = PendingIntent.getService(this, 0, intentMatch,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // An icon id of 0 gives the stop action no icon.
        NotificationCompat.Action actionStop = new NotificationCompat.Action.Builder(
                0, getText(R.string.match_notification_stop), pendingIntentMatch).build();

        String notificationChannelId = getString(R.string.notification_channel_foreground_id);
        Notification notification = new NotificationCompat.Builder(this, notificationChannelId)
                .addAction(actionStop)
                .setColor(ContextCompat.getColor(this, R.color.primary))
                .setContentIntent(pendingIntentMain)
                .setContentText(contentText)
                .setContentTitle(getText(R.string.match_notification_title))
                .setSmallIcon(R.drawable.ic_notification)
                .build();

        return notification;
    }

    private void runAsForeground() {
        Notification notification = makeNotification(null);
        // Uses the same id as updateNotification, so later updates replace this notification
        // instead of adding a second one.
        startForeground(Constants.NOTIFICATION_ID_MATCH, notification);
    }

    private void startFinding(String peerId) {
        // A new client is built for each search, and its dispatcher is shut down right after the
        // socket call is queued.
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(RestClient.getWsBaseUrl() + "match?peer_id=" + peerId)
                .build();
        MatchWsListener wsListener = new MatchWsListener();
        ws = httpClient.newWebSocket(request, wsListener);
        // ExecutorService.shutdown still runs the task that was already submitted but accepts no
        // new tasks.
        httpClient.dispatcher().executorService().shutdown();
    }

    /**
     * Builds the text as "gender, distance". If both gender flags are set, it uses the "both"
     * string. If neither is set, gender stays empty and the text begins with ", ".
     */
    private void updateNotification() {
        if (userFilter == null || userPremium == null) {
            Log.e(TAG, "updateNotification: no user_filter and user_premium");
            return;
        }

        String gender = "";
        if (userFilter.female && userFilter.male) {
            gender = getString(R.string.all_gender_both);
        } else if (userFilter.female) {
            gender = getString(R.string.all_gender_female);
        } else if (userFilter.male) {
            gender = getString(R.string.all_gender_male);
        }

        String distance;
        // An expired premium shows the automatic distance limit instead of the user's chosen
        // distance. For example, with a live premium and distance 10, the format string gets 10.
        if (userPremium.is_expired) {
            distance = getString(R.string.filter_distance_limit_auto);
        } else {
            distance = getString(R.string.filter_distance_limit_format, userFilter.distance);
        }
        String text = String.format("%s, %s", gender, distance);

        Notification notification = makeNotification(text);
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            Log.e(TAG, "updateNotification: notification manager is null");
            return;
        }

        manager.notify(Constants.NOTIFICATION_ID_MATCH, notification);
    }

    private void startCallActivity(String matchId) {
        Intent intent = new Intent(this, CallActivity.class);
        // Starting an activity from a service context needs NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.EXTRA_MATCH_ID, matchId);
        startActivity(intent);
    }

    /**
     * Handles socket events on OkHttp's threads. Scan requests are posted to the main looper,
     * timed by how many requests have been made so far.
     */
    private class MatchWsListener extends WebSocketListener {
        private Runnable requestActiveScan;
        private Handler requestActiveScanHandler;
        private int requestActiveScanCount;

        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            if (!isRunning) return;
            Log.d(TAG, "ws open");
            // The check is repeated when the delayed runnable fires, because the service may have
            // stopped during the wait.
            requestActiveScan = () -> {
                if (!isRunning) return;
                webSocket.send("");
                Log.v(TAG, "ws send");
            };
            requestActiveScanHandler = new Handler(Looper.getMainLooper());
            // Resets the count so that the first empty message in this connection uses the
            // exact-distance delay.
            requestActiveScanCount = 0;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (!isRunning) return;
            Log.v(TAG, String.format("ws message: %s", text));
            // Any non-empty text counts as a match id. An empty or null message means no match yet
            // and falls through to the next scan.
            if (text != null && !text.isEmpty()) {
                String matchId = text;
                startCallActivity(matchId);
                stopSelf();
                return;
            }

            // For example, with exact 5 and double 10 seconds, the first empty message waits 5000
            // ms and every later one waits 10000 ms.
            long delayMillis;
            if (requestActiveScanCount == 0) {
                delayMillis = matchConfig.match_distance_exact_seconds * 1000L;
            } else {
                delayMillis = matchConfig.match_distance_double_seconds * 1000L;
            }
            requestActiveScanCount++;
            requestActiveScanHandler.postDelayed(requestActiveScan, delayMillis);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // The pending send is removed before the isRunning check, so nothing is sent on a
            // closing socket even after the service stopped.
            if (requestActiveScanHandler != null) {
                requestActiveScanHandler.removeCallbacks(requestActiveScan);
            }
            if (!isRunning) return;
            Log.d(TAG, String.format("ws closed: code=%d, reason=%s", code, reason));
            // A server-side close during a search counts as a network error and ends the service.
            showErrorAndStop(R.string.error_network);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
            // Same cleanup as onClosing: no scheduled send survives a failed socket.
            if (requestActiveScanHandler != null) {
                requestActiveScanHandler.removeCallbacks(requestActiveScan);
            }
            if (!isRunning) return;
            Log.e(TAG, String.format("ws failure: %s", t.getMessage()));
            showErrorAndStop(R.string.error_network);
        }
    }
}
