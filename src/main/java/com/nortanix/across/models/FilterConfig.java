/*
 * Realm-stored filter settings from the server: the minimum and maximum distance and the coin
 * costs that PriceHelper adds up for one match.
 */
package com.nortanix.across.models;

import io.realm.FilterConfigRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * No primary key, so each copy into Realm adds a new row rather than replacing an older one.
 */
public class FilterConfig extends RealmObject implements FilterConfigRealmProxyInterface {
    public int distance_min;
    public int distance_max;
    public long coin_specify_gender;
    public long coin_exclude_both;

    /**
     * Same proxy hook as the other Realm models; only managed proxy instances bind to a Realm.
     */
    public FilterConfig() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$distance_min() {
        return distance_min;
    }

    @Override
    public void realmSet$distance_min(int distance_min) {
        this.distance_min = distance_min;
    }

    @Override
    public int realmGet$distance_max() {
        return distance_max;
    }

    @Override
    public void realmSet$distance_max(int distance_max) {
        this.distance_max = distance_max;
    }

    /**
     * PriceHelper charges this whenever not both genders are chosen.
     */
    @Override
    public long realmGet$coin_specify_gender() {
        return coin_specify_gender;
    }

    @Override
    public void realmSet$coin_specify_gender(long coin_specify_gender) {
        this.coin_specify_gender = coin_specify_gender;
    }

    /**
     * PriceHelper adds this on top when the exclude-both flag is set.
     */
    @Override
    public long realmGet$coin_exclude_both() {
        return coin_exclude_both;
    }

    @Override
    public void realmSet$coin_exclude_both(long coin_exclude_both) {
        this.coin_exclude_both = coin_exclude_both;
    }
}
