// Working stand-in for the Realm database: the accessors of the Notice model.
package io.realm;

import java.util.Date;

public interface NoticeRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long id);

    String realmGet$title();

    void realmSet$title(String title);

    String realmGet$image_url();

    void realmSet$image_url(String image_url);

    Date realmGet$created_at();

    void realmSet$created_at(Date created_at);
}
