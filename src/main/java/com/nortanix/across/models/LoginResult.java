/*
 * Login payload with the session JWT, the user and any block record.
 */
package com.nortanix.across.models;

public class LoginResult extends BaseResult {
    public String jwt;
    public User user;
    public Block block;
}
