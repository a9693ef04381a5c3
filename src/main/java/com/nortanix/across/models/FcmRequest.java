package com.nortanix.across.models;

/**
 * Sends this device's FCM token.
 */
public class FcmRequest {
    public String token; // fcm token
}
