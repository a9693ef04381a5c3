package com.nortanix.across;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.nortanix.across.helper.ForegroundChecker;
import com.nortanix.across.helper.NotificationHelper;
import com.nortanix.across.helper.RealmMigrationHelper;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AcrossApplication extends MultiDexApplication {
    private final static String PREF_SESSION = "session";
    private final static String KEY_JWT = "jwt";
    private final static String KEY_NOTICE_LAST_ID = "notice_last_id";
    private final static String KEY_USER_ID = "user_id";

    private String jwt;
    private long noticeLastId;
    private long userId;


    @Override
    public void onCreate() {
        super.onCreate();
        // Realm must be initialised before the default configuration is set.
        Realm.init(this);
        // Changing the Realm model classes requires raising this schema version and handling the
        // step in RealmMigrationHelper.migration.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(RealmMigrationHelper.migration)
                .build();
        Realm.setDefaultConfiguration(config);
        RestClient.init(this);
        NotificationHelper.createChannels(this);
        ForegroundChecker.init(this);
    }

    public String getJwt() {
        // Loaded lazily. If nothing is stored, jwt stays null and preferences are read again on
        // each call.
        if (jwt == null) {
            jwt = getSharedPreferences(PREF_SESSION, MODE_PRIVATE).getString(KEY_JWT, null);
        }
        return jwt;
    }

    public void setJwt(String jwt) {
        SharedPreferences sp = getSharedPreferences(PREF_SESSION, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_JWT, jwt);
        // apply() writes to disk in the background. The field is updated right after, so getters
        // see the new value at once.
        editor.apply();
        this.jwt = jwt;
    }

    public long getNoticeLastId() {
        // 0 doubles as "not loaded yet", so a stored 0 is read from preferences again on every
        // call.
        if (noticeLastId == 0) {
            noticeLastId = getSharedPreferences(PREF_SESSION, MODE_PRIVATE).getLong(KEY_NOTICE_LAST_ID, 0);
        }
        return noticeLastId;
    }

    public void setNoticeLastId(long noticeLastId) {
        SharedPreferences sp = getSharedPreferences(PREF_SESSION, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_NOTICE_LAST_ID, noticeLastId);
        editor.apply();
        this.noticeLastId = noticeLastId;
    }

    public long getSessionUserId() {
        if (userId == 0) {
            userId = getSharedPreferences(PREF_SESSION, MODE_PRIVATE).getLong(KEY_USER_ID, 0);
        }
        return userId;
    }

    public void setUserId(long userId) {
        SharedPreferences sp = getSharedPreferences(PREF_SESSION, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_USER_ID, userId);
        editor.apply();
        this.userId = userId;
    }

    public void resetSession() {
        SharedPreferences sp = getSharedPreferences(PREF_SESSION, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the "session" file, not only the three named here.
        editor.clear();
        editor.apply();
        // Resetting the cached fields makes the getters fall back to the now empty preferences.
        jwt = null;
        noticeLastId = 0;
        userId= 0;
    }
}
