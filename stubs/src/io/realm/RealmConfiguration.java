// Working stand-in for the Realm database: a configuration owns its own in-memory store, so each
// Application that builds a new default configuration starts with no rows.
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class RealmConfiguration {
    /**
     * The store is kept in memory and starts at this version, so the migration never has older
     * rows to upgrade; both are kept as the app configured them.
     */
    final long schemaVersion;
    final RealmMigration migration;
    /** Rows of each model class in insertion order; lock on the map itself. */
    final Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
    /** One write transaction at a time, on whatever thread. */
    final ReentrantLock writeLock = new ReentrantLock();

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
