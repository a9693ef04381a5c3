/*
 * API payload pairing the user's saved filter with the filter config.
 */
package com.nortanix.across.models;

public class FilterResult extends BaseResult {
    public UserFilter user_filter;
    public FilterConfig filter_config;
}
