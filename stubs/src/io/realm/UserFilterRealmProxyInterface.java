// Working stand-in for the Realm database: the accessors of the UserFilter model.
package io.realm;

public interface UserFilterRealmProxyInterface {
    long realmGet$user_id();

    void realmSet$user_id(long user_id);

    boolean realmGet$female();

    void realmSet$female(boolean female);

    boolean realmGet$male();

    void realmSet$male(boolean male);

    boolean realmGet$no_both();

    void realmSet$no_both(boolean no_both);

    int realmGet$distance();

    void realmSet$distance(int distance);
}
