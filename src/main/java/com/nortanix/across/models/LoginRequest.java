/*
 * Login body carrying a single token string to the server.
 */
package com.nortanix.across.models;

public class LoginRequest {
    public String token;
}
