package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserFilter extends RealmObject {
    /**
     * Realm keeps one row per user, so saving replaces that user's filter.
     */
    @PrimaryKey
    public long user_id;
    public boolean female;
    public boolean male;
    public boolean no_both;
    public int distance;
}
