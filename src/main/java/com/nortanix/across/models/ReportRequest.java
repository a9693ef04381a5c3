/*
 * Report body naming a user id with a reason and free-text detail.
 */
package com.nortanix.across.models;

public class ReportRequest {
    public long bad_user_id;
    public String reason;
    public String detail;
}
