/*
 * Realm-stored user profile keyed by id: name, birth date, gender string, image and profile URLs,
 * email, creation time and two status flags. UserLoader finds the session user by this id, and
 * FormatHelper builds the info line from name, birth and gender.
 */
package com.nortanix.across.models;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class User extends RealmObject implements UserRealmProxyInterface {
    /**
     * Primary key that UserLoader matches against the session user id, so at most one row exists
     * per id.
     */
    @PrimaryKey
    public long id;
    public String name;
    /**
     * Must be set before FormatHelper.getUserInfo runs, since getAgeInYears passes it to
     * Calendar.setTime, which throws on null; the age is worked out in UTC.
     */
    public Date birth;
    /**
     * Expected to hold Gender.MALE or Gender.FEMALE; FormatHelper shows the male label for
     * anything but female.
     */
    public String gender;
    public String face_url;
    public String facebook_url;
    public String email;
    public Date created_at;
    public boolean registered;
    public boolean welcomed;

    /**
     * Only generated managed proxies bind to a Realm; a User made with new stays unmanaged until
     * copied in.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a managed User the proxy overrides these accessors to read and write the stored row, so
     * code should go through them rather than the fields.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public Date realmGet$birth() {
        return birth;
    }

    @Override
    public void realmSet$birth(Date birth) {
        this.birth = birth;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public String realmGet$face_url() {
        return face_url;
    }

    @Override
    public void realmSet$face_url(String face_url) {
        this.face_url = face_url;
    }

    @Override
    public String realmGet$facebook_url() {
        return facebook_url;
    }

    @Override
    public void realmSet$facebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public boolean realmGet$registered() {
        return registered;
    }

    @Override
    public void realmSet$registered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public boolean realmGet$welcomed() {
        return welcomed;
    }

    @Override
    public void realmSet$welcomed(boolean welcomed) {
        this.welcomed = welcomed;
    }
}
