// Plain stand-in for the Facebook SDK's FacebookException (not on Maven Central).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
