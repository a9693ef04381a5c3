/*
 * Body that switches the user's push notifications on or off.
 */
package com.nortanix.across.models;

public class PushSettingRequest {
    public boolean notification_enabled;
}
