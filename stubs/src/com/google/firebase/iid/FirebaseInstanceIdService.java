// Plain stand-in for Firebase's FirebaseInstanceIdService (not on Maven Central): a started
// service (action com.google.firebase.INSTANCE_ID_EVENT) that reports a token refresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** The token from FirebaseInstanceId.getInstance().getToken() is new. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
