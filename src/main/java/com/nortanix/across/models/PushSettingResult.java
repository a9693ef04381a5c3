/*
 * API payload with the push setting stored on the server.
 */
package com.nortanix.across.models;

public class PushSettingResult extends BaseResult {
    public PushSetting setting;
}
