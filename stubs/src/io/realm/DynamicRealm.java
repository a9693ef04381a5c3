// Working stand-in for the Realm database: the untyped view a RealmMigration gets of the store.
package io.realm;

public class DynamicRealm {
    private final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Removes every row of every model class. */
    public void deleteAll() {
        synchronized (configuration.rows) {
            configuration.rows.clear();
        }
    }
}
