/*
 * Describes one participant of a channel: its id, channel id, user id and name, master flag,
 * network type, model and location. Instances come from three places. The Builder requires id and
 * channel id up front. getPeers walks an org.json array and builds one Peer per element. getPeer
 * lets Gson fill the fields by reflection from a JSON string. Because Peer is Serializable, an
 * instance can be passed whole through Java serialization.
 */
package com.welvarex.remondroid.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvarex.remondroid.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class Peer implements Serializable {
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return this.id;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public Peer() {
    }

    public boolean isMaster() {
        return this.master;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getLocation() {
        return this.location;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * Copies each Builder field, so the Builder stays reusable after build().
     */
    private Peer(Builder builder) {
        this.id = builder.id;
        this.channelId = builder.channelId;
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.master = builder.master;
        this.location = builder.location;
        this.networkType = builder.networkType;
        this.model = builder.model;
    }

    /**
     * An explicit serialVersionUID keeps the serialized form stable while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public static class Builder {
        /**
         * The Builder has no separate methods for id and channelId, so they can only be given
         * here. master defaults to false until master() is called.
         */
        public Builder(String id, String channelId) {
            this.id = id;
            this.channelId = channelId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder master(boolean master) {
            this.master = master;
            return this;
        }

        public Builder networkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Peer build() {
            return new Peer(this);
        }

        private String id;
        private String channelId;
        private String userId;
        private String userName;
        private boolean master;
        private String networkType;
        private String model;
        private String location;
    }

    /**
     * Never returns null. On any exception, including a null array or a missing id or channelId in
     * one element, the loop stops. Peers parsed before that element are returned and later ones
     * are dropped.
     */
    public static List<Peer> getPeers(JSONArray jsonPeers) {
        List<Peer> peers = new ArrayList<Peer>();
        try {
            int jsonPeersLength = jsonPeers.length();
            for ( int i=0; i< jsonPeersLength; i++) {
                JSONObject peer = jsonPeers.getJSONObject(i);
                // id and channelId must exist. An absent master is false and the other absent
                // fields stay null. The model field is never set here.
                Peer peerObj = new Builder(peer.getString("id"),peer.getString("channelId"))
                        .master(peer.isNull("master") ? false : peer.getBoolean("master"))
                        .userId(peer.isNull("userId") ? null: peer.getString("userId"))
                        .userName(peer.isNull("userName") ? null: peer.getString("userName"))
                        .networkType(peer.isNull("networkType") ? null: peer.getString("networkType"))
                        .location(peer.isNull("location") ? null: peer.getString("location"))
                        .build();
                peers.add(peerObj);
            }
        } catch (Exception e) {
            // Only the exception's toString is logged, with no stack trace, under the tag "Peer".
            Logger.e("Peer", e.toString());
        }
        return peers;
    }

    /**
     * Gson matches JSON keys to the private field names (id, channelId, userId and so on) and
     * bypasses the Builder. Keys that match no field are skipped, and a master key must hold a
     * JSON boolean. Malformed JSON throws JsonSyntaxException, which is not caught here. A null
     * string returns null.
     */
    public static Peer getPeer(String peer) {
        Gson gson = new Gson();
        // For a non-generic class this type equals Peer.class. The TypeToken form captures it
        // through an anonymous subclass.
        Type type = new TypeToken<Peer>(){}.getType();
        return gson.fromJson(peer, type);
    }

    private String id;

    private String channelId;

    private String userId;

    private String userName;

    /**
     * Peer has a no-argument constructor, which Gson uses, so this initializer also runs during
     * getPeer. A JSON string without master therefore yields false.
     */
    private boolean master = false;

    private String networkType;

    private String model;

    private String location;
}
