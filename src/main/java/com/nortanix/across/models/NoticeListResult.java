/*
 * API payload holding the array of notices.
 */
package com.nortanix.across.models;

public class NoticeListResult extends BaseResult {
    public Notice notice_list[];
}
