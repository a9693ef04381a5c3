/*
 * Realm-stored record of one user's coin balance and its last update time, keyed by user_id so the
 * store holds at most one row per user.
 */
package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.UserCoinRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class UserCoin extends RealmObject implements UserCoinRealmProxyInterface {
    @PrimaryKey
    public long user_id;
    public long coin;
    public Date updated_at;

    /**
     * Subclass instances take the branch; the context injection binds a Realm proxy to its
     * database before any accessor is used, while a plain new instance skips it.
     */
    public UserCoin() {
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
    public long realmGet$coin() {
        return coin;
    }

    @Override
    public void realmSet$coin(long coin) {
        this.coin = coin;
    }

    @Override
    public Date realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public void realmSet$updated_at(Date updated_at) {
        this.updated_at = updated_at;
    }
}
