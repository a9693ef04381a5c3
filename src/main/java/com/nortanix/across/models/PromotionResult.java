/*
 * Promotion payload sent together with the server's current time.
 */
package com.nortanix.across.models;

import java.util.Date;

public class PromotionResult extends BaseResult {
    public Promotion promotion;
    public Date now;
}
