/*
 * Result holding a single version entry, such as the minimum supported version.
 */
package com.nortanix.across.models;

public class VersionResult extends BaseResult {
    public Version version;
}
