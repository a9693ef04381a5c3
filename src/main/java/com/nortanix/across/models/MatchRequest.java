/*
 * Location body for matching, given as longitude and latitude.
 */
package com.nortanix.across.models;

public class MatchRequest {
    public double lng;
    public double lat;
}
