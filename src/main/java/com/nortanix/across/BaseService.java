package com.nortanix.across;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import io.realm.Realm;

public abstract class BaseService extends Service {
    private static final String TAG = "BaseService";

    /**
     * Opened on first use, because subclasses don't call super.onCreate; closed in onDestroy.
     */
    private Realm realm;
    private BroadcastReceiver dozeReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public AcrossApplication getMyApp() { return (AcrossApplication) getApplication(); }

    public Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Callers include WebSocket callbacks on OkHttp threads, so the toast is posted to the main
     * thread.
     */
    protected void showToast(int messageId) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show());
    }

    /**
     * Logs when the device enters or leaves idle (doze) mode while this service runs. Idle mode
     * exists from API 23 on.
     */
    protected void registerDozeReceiver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || dozeReceiver != null) {
            return;
        }
        dozeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    Log.d(TAG, BaseService.this.getClass().getSimpleName() + ": device idle mode " + powerManager.isDeviceIdleMode());
                }
            }
        };
        registerReceiver(dozeReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    }

    protected void unregisterDozeReceiver() {
        if (dozeReceiver != null) {
            unregisterReceiver(dozeReceiver);
            dozeReceiver = null;
        }
    }
}
