/*
 * Holds one signaling message (command, code, body, token, receiver, channel and service id) as a
 * Serializable bean. A Message can be filled through its setters, through the Builder, or from raw
 * JSON text by getMessage. Builder calls only collect values. build() copies them into a new
 * Message through the private constructor, so later Builder calls leave messages that were already
 * built unchanged. getMessage parses the text with org.json and passes each field through the
 * Builder.
 */
package com.welvarex.remondroid.data;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The root name only takes effect when a Jackson ObjectMapper is configured to wrap root values.
 */
@JsonRootName("message")
public class Message implements Serializable{
    public void setBody(String body) {
        this.body = body;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "Message(command=" + this.getCommand() + ", code=" + this.getCode() + ", body=" + this.getBody() + ", token=" + this.getToken() + ", receiver=" + this.getReceiver() + ", channel=" + this.getChannel() + ", serviceId=" + this.getServiceId() + ")";
    }

    public String getCommand() {
        return this.command;
    }

    public String getCode() {
        return this.code;
    }

    public String getBody() {
        return this.body;
    }

    public String getToken() {
        return this.token;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public Channel getChannel() {
        return this.channel;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public Message() {
    }

    /**
     * Copies every Builder field one by one, so the same Builder can be changed and built again
     * without touching this instance.
     */
    private Message(Builder builder) {
        this.command = builder.command;
        this.code = builder.code;
        this.body = builder.body;
        this.token = builder.token;
        this.receiver = builder.receiver;
        this.channel = builder.channel;
        this.serviceId = builder.serviceId;
    }

    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable as long as the field layout
     * stays the same.
     */
    private static final long serialVersionUID = -8100913285389377118L;

    private String command;

    private String code;

    private String body;

    private String token;

    private String receiver;

    private Channel channel;

    private String serviceId;

    public static class Builder {
        private String command;
        private String code;
        private String body;
        private String token;
        private String receiver;
        private Channel channel;
        private String serviceId;

        /**
         * The token is the only value the Builder asks for up front. Every other field stays null
         * until its method is called.
         */
        public Builder(String token) {
            this.token = token;
        }

        public Builder command(String command) {
            this.command = command;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder receiver(String receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder channel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }

    /**
     * Returns null when the text is not valid JSON or lacks "token" or "command". getString throws
     * JSONException for a missing key, and the catch leaves msgObj null. An absent code or body
     * becomes an empty string, while an absent receiver or serviceId stays null.
     */
    public static Message getMessage(String message) {
        Message msgObj = null;
        try {
            JSONObject msg = new JSONObject(message);
            // The token is read twice: once for the Builder, and again through token(), which
            // overwrites it with the same value. A missing token has already thrown by that point.
            // A present "channel" object is converted by Channel.getChannel.
            msgObj = new Builder(msg.getString("token"))
                    .command(msg.getString("command") == null ? "" : msg.getString("command"))
                    .code(!msg.has("code") ? "" : msg.getString("code"))
                    .body(!msg.has("body") ? "" : msg.getString("body"))
                    .token(!msg.has("token") ? null : msg.getString("token"))
                    .receiver(!msg.has("receiver") ? null : msg.getString("receiver"))
                    .serviceId(!msg.has("serviceId") ? null : msg.getString("serviceId"))
                    .channel(msg.has("channel") ? Channel.getChannel(msg.getJSONObject("channel")) : null)
                    .build();
        } catch (JSONException e) {
            // Only prints the stack trace and falls through, so callers must check the result for
            // null.
            e.printStackTrace();
        }

        return msgObj;
    }
}
