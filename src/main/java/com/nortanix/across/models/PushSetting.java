/*
 * Realm-stored push preference, one row per user: user_id is the primary key, so saving a setting
 * for the same user replaces the old one, and UserLoader finds it by that id.
 */
package com.nortanix.across.models;

import io.realm.PushSettingRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class PushSetting extends RealmObject implements PushSettingRealmProxyInterface {
    @PrimaryKey
    public long user_id;
    public boolean notification_enabled;

    /**
     * Only generated managed proxies bind to a Realm; an instance made with new stays unmanaged.
     */
    public PushSetting() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$user_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public boolean realmGet$notification_enabled() {
        return notification_enabled;
    }

    @Override
    public void realmSet$notification_enabled(boolean notification_enabled) {
        this.notification_enabled = notification_enabled;
    }
}
