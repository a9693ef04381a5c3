/*
 * One app version entry with its release notes and a required flag.
 */
package com.nortanix.across.models;

public class Version {
    public String name;
    public String whats_new;
    public boolean is_required;
}
