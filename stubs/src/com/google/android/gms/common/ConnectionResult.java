// Plain stand-in for Play services' ConnectionResult (not on Maven Central): why a
// GoogleApiClient could not connect.
package com.google.android.gms.common;

public class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
