/*
 * Result wrapping the user profile returned by a profile update.
 */
package com.nortanix.across.models;

public class UserResult extends BaseResult {
    public User user;
}
