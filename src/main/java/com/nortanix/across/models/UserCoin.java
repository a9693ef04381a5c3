package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserCoin extends RealmObject {
    /**
     * Realm keeps one row per user, so a write with an existing user_id replaces that row.
     */
    @PrimaryKey
    public long user_id;
    public long coin;
    public Date updated_at;
}
