// Working stand-in for the Realm database: the accessors of the UserCoin model.
package io.realm;

import java.util.Date;

public interface UserCoinRealmProxyInterface {
    long realmGet$user_id();

    void realmSet$user_id(long user_id);

    long realmGet$coin();

    void realmSet$coin(long coin);

    Date realmGet$updated_at();

    void realmSet$updated_at(Date updated_at);
}
