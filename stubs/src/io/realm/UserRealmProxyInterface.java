// Working stand-in for the Realm database: the accessors of the User model.
package io.realm;

import java.util.Date;

public interface UserRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long id);

    String realmGet$name();

    void realmSet$name(String name);

    Date realmGet$birth();

    void realmSet$birth(Date birth);

    String realmGet$gender();

    void realmSet$gender(String gender);

    String realmGet$face_url();

    void realmSet$face_url(String face_url);

    String realmGet$facebook_url();

    void realmSet$facebook_url(String facebook_url);

    String realmGet$email();

    void realmSet$email(String email);

    Date realmGet$created_at();

    void realmSet$created_at(Date created_at);

    boolean realmGet$registered();

    void realmSet$registered(boolean registered);

    boolean realmGet$welcomed();

    void realmSet$welcomed(boolean welcomed);
}
