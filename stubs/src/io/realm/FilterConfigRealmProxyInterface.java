// Working stand-in for the Realm database: the accessors of the FilterConfig model.
package io.realm;

public interface FilterConfigRealmProxyInterface {
    int realmGet$distance_min();

    void realmSet$distance_min(int distance_min);

    int realmGet$distance_max();

    void realmSet$distance_max(int distance_max);

    long realmGet$coin_specify_gender();

    void realmSet$coin_specify_gender(long coin_specify_gender);

    long realmGet$coin_exclude_both();

    void realmSet$coin_exclude_both(long coin_exclude_both);
}
