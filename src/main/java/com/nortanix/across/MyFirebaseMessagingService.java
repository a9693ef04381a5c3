/*
 * Handles FCM data messages for a logged-in user, choosing what to do by the "type" value in the
 * data payload. MATCH_NEARBY and PROMOTION post a notification that opens the app's launch
 * activity, unless the app is in the foreground or the matching or call service is running. TEST
 * reports receipt to the server. Messages with no data, no type, or an unknown type end with at
 * most a log entry. Promotions can swap in a body from a string resource chosen by the "name"
 * field.
 */
package com.nortanix.across;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortanix.across.helper.ForegroundChecker;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FCM 메시지 서비스
 * PUSH 메시지 수신시 사용자에게 알림 표시
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        AcrossApplication application = (AcrossApplication) getApplication();
        if (application.getJwt() == null) {
            Log.d(TAG, "skip to handle message because no user logged in");
            return;
        }

        // 메시지 유형이 없으면 아무 처리도 하지 않음
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read, so a message carrying only a notification part has an
        // empty map and is ignored here.
        if (data.size() <= 0) return;

        String type = data.get("type");
        if (type == null) {
            Log.e(TAG, "onMessageReceived: no type given");
            return;
        }
        Log.d(TAG, "onMessageReceived: type=" + type);

        // 유형별로 분기
        switch (type) {
            case "MATCH_NEARBY": handleMatchNearby(); break;
            case "PROMOTION": handlePromotion(data); break;
            case "TEST": handleTest(); break;
            default: Log.d(TAG, "onMessageReceived: unknown type"); break;
        }
    }

    /**
     * True if any UI is in the foreground or either service's static flag is set. In those cases
     * the user is already in the app, so pushes are not shown.
     */
    private boolean isAppRunning() {
        return ForegroundChecker.isForeground() ||
                MatchService.isRunning ||
                CallService.isRunning;
    }

    private void handleMatchNearby() {
        if (isAppRunning()) {
            Log.d(TAG, "App is running, skip to show notification");
            return;
        }
        // Match-nearby and promotion pushes use separate ids, so a new push replaces an older one
        // of the same kind but not of the other kind.
        int id = Constants.NOTIFICATION_ID_MATCH_NEARBY_PUSH;
        CharSequence title = getText(R.string.app_name);
        CharSequence body = getText(R.string.notification_match_nearby);
        PendingIntent pendingIntent = makeLaunchIntent();
        showNotification(id, title, body, pendingIntent);
    }

    private void handlePromotion(Map<String, String> data) {
        // 앱이 실행중이면 프로모션 푸시 표시하지 않음
        if (isAppRunning()) {
            Log.d(TAG, "App is running, skip to show notification");
            return;
        }

        int id = Constants.NOTIFICATION_ID_PROMOTION;
        CharSequence title = getText(R.string.app_name);
        CharSequence body = getText(R.string.notification_promotion);

        // 이름에 맞는 문자열 리소스가 있으면 본문으로 사용
        String name = data.get("name");
        if (name != null) {
            // For example, name "spring" looks up notification_promotion_spring. getIdentifier
            // returns 0 when no such resource exists, and then the default body stays.
            int resid = getResources().getIdentifier("notification_promotion_" + name,
                    "string", getPackageName());
            // 제목은 기본값으로 사용함
            if (resid > 0) {
                body = getText(resid);
            }
        }

        PendingIntent pendingIntent = makeLaunchIntent();
        showNotification(id, title, body, pendingIntent);
    }

    /**
     * Unlike the other types, this one runs even when the app is in use and shows nothing to the
     * user.
     */
    private void handleTest() {
        // 서버에 테스트 메시지 수신 보고
        RestApi api = RestClient.getApi();
        api.postFcmTest().enqueue(new Callback<ApiResponse<EmptyResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<EmptyResult>> call,
                                   @NonNull Response<ApiResponse<EmptyResult>> response) {}

            @Override
            public void onFailure(@NonNull Call<ApiResponse<EmptyResult>> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, "Fail to postFcmTest", t);
            }
        });
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means both notification kinds share one
     * PendingIntent for the launch activity.
     */
    private PendingIntent makeLaunchIntent() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(int id, CharSequence title, CharSequence body,
                                  PendingIntent contentIntent) {
        String notificationChannelId = getString(R.string.notification_channel_push_id);
        Notification notification = new NotificationCompat.Builder(this, notificationChannelId)
                .setAutoCancel(true)                                      // 터치하면 알림 삭제
                .setColor(ContextCompat.getColor(this, R.color.primary))  // 색 지정
                .setContentIntent(contentIntent)                          // 알림 터치시 실행 Intent
                .setContentText(body)                                     // 알림 본문
                .setContentTitle(title)                                   // 알림 제목
                .setDefaults(Notification.DEFAULT_ALL)                    // 소리/바이브레이션 설정
                .setSmallIcon(R.drawable.ic_notification)                 // 작은 아이콘
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .build();

        // 알림 표시
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            Log.e(TAG, "showNotification: notification manager is null");
            return;
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, notification);
    }
}
