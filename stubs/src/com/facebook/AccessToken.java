// Plain stand-in for the Facebook SDK's AccessToken (not on Maven Central): the token string that
// names this device's account (see login.LoginManager).
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
