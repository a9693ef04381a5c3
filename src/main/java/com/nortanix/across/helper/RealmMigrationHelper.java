package com.nortanix.across.helper;

import io.realm.RealmMigration;

/**
 * Migration for the Realm schema version set in AcrossApplication (3).
 */
public class RealmMigrationHelper {
    /**
     * Every stored row is a copy of the server's data that the app loads again at launch, so rows
     * of an older schema are dropped instead of being converted.
     */
    public static RealmMigration migration = (realm, oldVersion, newVersion) -> {
        if (oldVersion < 3) {
            realm.deleteAll();
        }
    };
}
