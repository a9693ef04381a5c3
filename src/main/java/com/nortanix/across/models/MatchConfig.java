/*
 * Match timing values, in seconds, delivered by the match init reply.
 */
package com.nortanix.across.models;

public class MatchConfig {
    public int match_distance_exact_seconds;
    public int match_distance_double_seconds;
}
