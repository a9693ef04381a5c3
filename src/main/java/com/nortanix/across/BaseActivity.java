package com.nortanix.across;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

public abstract class BaseActivity extends AppCompatActivity {
    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Opened before super.onCreate, so fragments restored there can use it, and closed in
     * onDestroy. Valid on the main thread only.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    public AcrossApplication getMyApp() { return (AcrossApplication) getApplication(); }

    public Realm getRealm() { return realm; }

    /**
     * Callers include billing and network callbacks, so the toast is shown on the UI thread.
     */
    public void showToast(int messageId) {
        runOnUiThread(() -> Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show());
    }

    protected void goToActivity(Class<?> cls) {
        goToActivity(cls, null);
    }

    /**
     * Starts cls with the given extras and finishes this screen.
     */
    protected void goToActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Starts over at the launcher screen (LaunchActivity) in a new task, clearing every screen of
     * the old one.
     */
    protected void rebootApp() {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
