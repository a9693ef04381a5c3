// Working stand-in for the Realm database: the accessors of the UserPremium model.
package io.realm;

import java.util.Date;

public interface UserPremiumRealmProxyInterface {
    long realmGet$user_id();

    void realmSet$user_id(long user_id);

    Date realmGet$expired_at();

    void realmSet$expired_at(Date expired_at);

    boolean realmGet$is_expired();

    void realmSet$is_expired(boolean is_expired);
}
