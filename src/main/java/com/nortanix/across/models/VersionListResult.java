/*
 * Result holding the list of version entries returned for what's-new queries.
 */
package com.nortanix.across.models;

public class VersionListResult extends BaseResult {
    public Version[] version_list;
}
