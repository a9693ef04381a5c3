/*
 * Realm-stored record of one change to a user's coin balance, with the amount changed, a reason
 * string and its time.
 */
package com.nortanix.across.models;

import io.realm.CoinHistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class CoinHistory extends RealmObject implements CoinHistoryRealmProxyInterface {
    /**
     * Primary key: a second entry with the same id replaces the first through copyToRealmOrUpdate
     * and clashes on a plain insert.
     */
    @PrimaryKey
    public long id;
    public long user_id;
    public long change;
    public String reason;
    public Date created_at;

    /**
     * Realm builds managed instances as a generated proxy subclass; the instanceof check lets that
     * proxy bind to its Realm, while a plain new CoinHistory() stays unmanaged.
     */
    public CoinHistory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * These accessors implement the generated proxy interface; the proxy overrides them to read
     * and write the stored row, so on a managed instance the accessors, not the fields, carry the
     * stored values.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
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
    public long realmGet$change() {
        return change;
    }

    @Override
    public void realmSet$change(long change) {
        this.change = change;
    }

    @Override
    public String realmGet$reason() {
        return reason;
    }

    @Override
    public void realmSet$reason(String reason) {
        this.reason = reason;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }
}
