/*
 * Subscription body with the subscription id and its purchase token.
 */
package com.nortanix.across.models;

public class SubscriptionRequest {
    public String subscription_id;
    public String purchase_token;
}
