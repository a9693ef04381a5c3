// Working stand-in for the Realm database: the accessors of the CoinHistory model.
package io.realm;

import java.util.Date;

public interface CoinHistoryRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long id);

    long realmGet$user_id();

    void realmSet$user_id(long user_id);

    long realmGet$change();

    void realmSet$change(long change);

    String realmGet$reason();

    void realmSet$reason(String reason);

    Date realmGet$created_at();

    void realmSet$created_at(Date created_at);
}
