/*
 * Filter body sent to the server: which genders to match, the exclude-both flag and the distance.
 */
package com.nortanix.across.models;

public class FilterRequest {
    public boolean male;
    public boolean female;
    public boolean no_both;
    public int distance;
}
