/*
 * Realm-stored premium pricing: a price string and coin costs for a monthly plan and for 7-day and
 * 14-day premium.
 */
package com.nortanix.across.models;

import io.realm.PremiumConfigRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * No primary key, so each copy into Realm adds a row rather than replacing the old one.
 */
public class PremiumConfig extends RealmObject implements PremiumConfigRealmProxyInterface {
    /**
     * Kept as text, so it is shown as delivered and not used in arithmetic like the coin fields.
     */
    public String price;

    public long coin_for_premium_monthly;
    public long coin_7days_premium;
    public long coin_14days_premium;

    /**
     * Same proxy hook as the other Realm models; an instance made with new stays unmanaged.
     */
    public PremiumConfig() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$price(String price) {
        this.price = price;
    }

    /**
     * On a managed instance the proxy overrides these accessors to read and write the stored row.
     */
    @Override
    public long realmGet$coin_for_premium_monthly() {
        return coin_for_premium_monthly;
    }

    @Override
    public void realmSet$coin_for_premium_monthly(long coin_for_premium_monthly) {
        this.coin_for_premium_monthly = coin_for_premium_monthly;
    }

    @Override
    public long realmGet$coin_7days_premium() {
        return coin_7days_premium;
    }

    @Override
    public void realmSet$coin_7days_premium(long coin_7days_premium) {
        this.coin_7days_premium = coin_7days_premium;
    }

    @Override
    public long realmGet$coin_14days_premium() {
        return coin_14days_premium;
    }

    @Override
    public void realmSet$coin_14days_premium(long coin_14days_premium) {
        this.coin_14days_premium = coin_14days_premium;
    }
}
