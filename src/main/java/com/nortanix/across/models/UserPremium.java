/*
 * Realm-stored premium status of one user, keyed by user_id, with an expiry time and a separate
 * expired flag.
 */
package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.UserPremiumRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class UserPremium extends RealmObject implements UserPremiumRealmProxyInterface {
    @PrimaryKey
    public long user_id;
    public Date expired_at;
    /**
     * Stored as its own column and not derived from expired_at within this class.
     */
    public boolean is_expired;

    /**
     * The proxy check lets one constructor serve both unmanaged objects and Realm proxies, which
     * need their object context injected.
     */
    public UserPremium() {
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
    public Date realmGet$expired_at() {
        return expired_at;
    }

    @Override
    public void realmSet$expired_at(Date expired_at) {
        this.expired_at = expired_at;
    }

    @Override
    public boolean realmGet$is_expired() {
        return is_expired;
    }

    @Override
    public void realmSet$is_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }
}
