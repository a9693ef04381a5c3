/*
 * Match init payload with a peer id and the match timing config.
 */
package com.nortanix.across.models;

public class MatchInitResult extends BaseResult {
    public String peer_id;
    public MatchConfig match_config;
}
