/*
 * Stand-in for the welvarex signalling server. POST /rest/init (a Gson InitMessage) issues a token
 * and a roomid (the request's, or a new one); the WebSocket at /ws keeps rooms of at most two
 * peers in memory: the first "connect" to a room gets onCreate (type P2P, status WAIT), the second
 * onConnect (status COMPLETE), a third onConnect with code "500". "create" opens or joins a room
 * and answers onCreate with the type it was given. "sdp" and "ice" bodies go to the other peer
 * unchanged as onSdp/onIce (an sdp with code "dummy" only names a caster's or viewer's role and is
 * logged), "message" goes to it as onMessage with the sender's code as header, "disconnect" or a
 * dropped socket sends it onDisconnectChannel, "search" answers onSearch with the rooms whose id
 * or name holds the filter; "stateChange" and "stat" are logged. Every frame sent carries string
 * command, code ("200" on success) and body.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Signalling {
    private static final int ROOM_SIZE = 2;

    private static class Room {
        String id, name, type, serviceId;
        final List<WebSocket> peers = new ArrayList<>();
    }

    // token -> serviceId of the client it was issued to
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<WebSocket, Room> roomOf = new HashMap<>();

    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String route = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        if (route.equals("/rest/init") && request.getMethod().equals("POST")) {
            return init(request.getBody().readUtf8());
        }
        if (route.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new Listener());
        }
        return new MockResponse().setResponseCode(404);
    }

    private synchronized MockResponse init(String body) {
        JsonObject request = null, credential = null;
        try {
            request = new JsonParser().parse(body).getAsJsonObject();
            credential = request.getAsJsonObject("credential");
        } catch (RuntimeException e) {
            // answered below as a bad request
        }
        String serviceId = credential == null ? null : string(credential, "serviceId");
        if (serviceId == null || string(credential, "key") == null) {
            return new MockResponse().setResponseCode(400).setBody("credential with key and serviceId required");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, serviceId);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        String roomid = string(request, "roomid");
        out.addProperty("roomid", roomid != null ? roomid : UUID.randomUUID().toString());
        out.add("iceServers", new JsonArray());
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (Signalling.this) {
                handle(ws, text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            dropped(ws);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            dropped(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            dropped(ws);
        }

        private void dropped(WebSocket ws) {
            synchronized (Signalling.this) {
                leave(ws);
            }
        }
    }

    private void handle(WebSocket ws, String text) {
        JsonObject frame;
        try {
            frame = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ws, "onError", "400", null, "not a JSON object");
            return;
        }
        String command = string(frame, "command");
        String code = string(frame, "code");
        String body = string(frame, "body");
        String serviceId = tokens.get(string(frame, "token"));
        if (serviceId == null) {
            send(ws, "onError", "401", null, "unknown token");
            return;
        }
        JsonObject channel = frame.has("channel") && frame.get("channel").isJsonObject() ? frame.getAsJsonObject("channel") : null;
        String channelId = channel == null ? null : string(channel, "id");
        switch (String.valueOf(command)) {
            case "connect":
                join(ws, channelId, null, body, serviceId);
                break;
            case "create":
                join(ws, channelId, string(channel, "type"), body, serviceId);
                break;
            case "sdp":
                if ("dummy".equals(code)) {
                    log("dummy sdp (" + body + ") in " + describe(roomOf.get(ws)));
                } else {
                    relay(ws, "onSdp", "200", body);
                }
                break;
            case "ice":
                relay(ws, "onIce", "200", body);
                break;
            case "message":
                relay(ws, "onMessage", code == null ? "200" : code, body);
                break;
            case "disconnect":
                leave(ws);
                break;
            case "search":
                send(ws, "onSearch", "200", null, search(body).toString());
                break;
            case "stateChange":
            case "stat":
                log(command + " from " + describe(roomOf.get(ws)) + ": " + body);
                break;
            default:
                send(ws, "onError", "400", null, "unknown command " + command);
                break;
        }
    }

    /**
     * connect (type null) or create (type given) into room id.
     */
    private void join(WebSocket ws, String id, String type, String name, String serviceId) {
        String reply = type == null ? "onConnect" : "onCreate";
        if (id == null) {
            send(ws, reply, "400", null, "channel id required");
            return;
        }
        Room room = rooms.get(id);
        if (room != null && (room.peers.size() >= ROOM_SIZE || room.peers.contains(ws))) {
            send(ws, reply, "500", null, "channel " + id + " is full or already joined");
            return;
        }
        leave(ws);
        if (room == null) {
            room = new Room();
            room.id = id;
            room.name = name != null ? name : id;
            room.type = type != null ? type : "P2P";
            room.serviceId = serviceId;
            rooms.put(id, room);
        }
        room.peers.add(ws);
        roomOf.put(ws, room);
        if (type == null && room.peers.size() == 1) {
            reply = "onCreate";
        }
        send(ws, reply, "200", channel(room, type != null ? type : room.type), room.name);
    }

    private void leave(WebSocket ws) {
        Room room = roomOf.remove(ws);
        if (room == null) {
            return;
        }
        room.peers.remove(ws);
        for (WebSocket other : room.peers) {
            send(other, "onDisconnectChannel", "200", channel(room, room.type), room.id);
        }
        if (room.peers.isEmpty()) {
            rooms.remove(room.id);
        }
    }

    private void relay(WebSocket ws, String command, String code, String body) {
        Room room = roomOf.get(ws);
        if (room == null) {
            send(ws, "onError", "404", null, "not in a channel");
            return;
        }
        for (WebSocket other : room.peers) {
            if (other != ws) {
                send(other, command, code, channel(room, room.type), body);
            }
        }
    }

    private JsonArray search(String filter) {
        JsonArray found = new JsonArray();
        for (Room room : rooms.values()) {
            if (filter == null || room.id.contains(filter) || room.name.contains(filter)) {
                found.add(channel(room, room.type));
            }
        }
        return found;
    }

    private static JsonObject channel(Room room, String type) {
        JsonObject ch = new JsonObject();
        ch.addProperty("id", room.id);
        ch.addProperty("serviceId", room.serviceId);
        ch.addProperty("type", type);
        ch.addProperty("status", room.peers.size() < ROOM_SIZE ? "WAIT" : "COMPLETE");
        return ch;
    }

    private static void send(WebSocket ws, String command, String code, JsonObject channel, String body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("command", command);
        frame.addProperty("code", code);
        if (channel != null) {
            frame.add("channel", channel);
        }
        frame.addProperty("body", body == null ? "" : body);
        ws.send(frame.toString());
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String describe(Room room) {
        return room == null ? "no channel" : "channel " + room.id;
    }

    private static void log(String line) {
        System.out.println("[signalling] " + line);
    }
}
