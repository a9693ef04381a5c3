// Working stand-in for the Realm database: the accessors of the PremiumConfig model.
package io.realm;

public interface PremiumConfigRealmProxyInterface {
    String realmGet$price();

    void realmSet$price(String price);

    long realmGet$coin_for_premium_monthly();

    void realmSet$coin_for_premium_monthly(long coin_for_premium_monthly);

    long realmGet$coin_7days_premium();

    void realmSet$coin_7days_premium(long coin_7days_premium);

    long realmGet$coin_14days_premium();

    void realmSet$coin_14days_premium(long coin_14days_premium);
}
