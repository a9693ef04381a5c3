/*
 * Match start payload: the room id, the other user and the distance.
 */
package com.nortanix.across.models;

public class MatchStartResult extends BaseResult {
    public String room_id;
    public User other_user;
    public int distance;
}
