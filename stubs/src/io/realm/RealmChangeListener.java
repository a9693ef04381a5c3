// Working stand-in for the Realm database: told when live results are loaded or change.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
