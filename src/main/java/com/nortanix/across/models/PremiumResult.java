/*
 * API payload with the user's premium state and the premium pricing config.
 */
package com.nortanix.across.models;

public class PremiumResult extends BaseResult {
    public UserPremium user_premium;
    public PremiumConfig premium_config;
}
