package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserPremium extends RealmObject {
    /**
     * Realm keeps one row per user. Both fields are stored as given.
     */
    @PrimaryKey
    public long user_id;
    public Date expired_at;
    public boolean is_expired;
}
