/*
 * Realm-stored notice with a title, image URL and creation time, keyed by id; NoticeListResult
 * carries these from the API.
 */
package com.nortanix.across.models;

import io.realm.NoticeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Notice extends RealmObject implements NoticeRealmProxyInterface {
    /**
     * Primary key lets a notice fetched again replace the stored row with the same id through
     * copyToRealmOrUpdate.
     */
    @PrimaryKey
    public long id;
    public String title;
    public String image_url;
    public Date created_at;

    /**
     * Only generated managed proxies bind to a Realm here; a notice made with new stays a plain
     * unmanaged object.
     */
    public Notice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a managed notice the proxy overrides these accessors to read and write the stored row.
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
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$image_url() {
        return image_url;
    }

    @Override
    public void realmSet$image_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }
}
