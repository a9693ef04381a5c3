/*
 * Realm-stored matching filter for one user, with two gender flags, a no_both flag and an integer
 * distance, keyed by user_id so each user has at most one row.
 */
package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.UserFilterRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class UserFilter extends RealmObject implements UserFilterRealmProxyInterface {
    @PrimaryKey
    public long user_id;
    public boolean female;
    public boolean male;
    public boolean no_both;
    /**
     * Integer distance setting; this class puts no range or unit on it.
     */
    public int distance;

    /**
     * Only a proxy subclass takes the branch that injects its Realm context; an unmanaged instance
     * keeps its values in the public fields above.
     */
    public UserFilter() {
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
    public boolean realmGet$female() {
        return female;
    }

    @Override
    public void realmSet$female(boolean female) {
        this.female = female;
    }

    @Override
    public boolean realmGet$male() {
        return male;
    }

    @Override
    public void realmSet$male(boolean male) {
        this.male = male;
    }

    @Override
    public boolean realmGet$no_both() {
        return no_both;
    }

    @Override
    public void realmSet$no_both(boolean no_both) {
        this.no_both = no_both;
    }

    @Override
    public int realmGet$distance() {
        return distance;
    }

    @Override
    public void realmSet$distance(int distance) {
        this.distance = distance;
    }
}
