// Working stand-in for the Realm database: the accessors of the PushSetting model.
package io.realm;

public interface PushSettingRealmProxyInterface {
    long realmGet$user_id();

    void realmSet$user_id(long user_id);

    boolean realmGet$notification_enabled();

    void realmSet$notification_enabled(boolean notification_enabled);
}
