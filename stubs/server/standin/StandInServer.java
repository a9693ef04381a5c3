/*
 * Stand-in for the app's backend and the welvarex signalling server. A small server on 127.0.0.1
 * (OkHttp's MockWebServer with a Dispatcher) keeps its state in memory and computes every answer
 * from the request and that state: the app's REST API (RestApi), the face and notice images, the
 * ws/match WebSocket that pairs waiting peers; the welvarex paths (/rest/init, /ws) go to
 * Signalling. Its settings are the public fields at the top.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {
    // Settings: read on each request, so a test may change them on a running server.
    public long welcomeCoins = 100;
    public long coinSpecifyGender = 10;
    public long coinExcludeBoth = 5;
    public String premiumPrice = "$4.99";
    public String subscriptionId = "premium.monthly_171108";
    public long coinPremiumMonthly = 1000;
    public long coin7DaysPremium = 300;
    public long coin14DaysPremium = 500;
    public int distanceMin = 5;
    public int distanceMax = 100;
    public int scanExactSeconds = 5;
    public int scanDoubleSeconds = 10;
    // Versions at or below the minimum are required updates.
    public String minimumVersion = "1.0.0";
    public String[][] versions = {
            {"1.0.0", "First release."},
            {"1.1.0", "Faster matching.\nClearer calls."}};
    // Notice titles, oldest first: notice i has id i + 1 and is dated (count - i) days before the start.
    public String[] notices = {"Welcome to Across", "Free matches in happy hours"};
    // The promotion runs from the server's start day (UTC) for promotionDays days, free in these hours.
    public String promotionTitle = "Happy hours";
    public int promotionStartHourUtc = 11;
    public int promotionEndHourUtc = 13;
    public int promotionDays = 30;

    private static final int INVALID = 1, NOT_FOUND = 2, DUPLICATED = 4, NOT_ENOUGH_COIN = 5;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final MockWebServer server = new MockWebServer();
    private final Signalling signalling = new Signalling();
    private final Gson gson = new GsonBuilder().serializeNulls()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.toInstant().toString()))
            .create();
    private final Date startDay;
    private final Map<String, Account> accountsByKey = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Account> jwts = new HashMap<>();
    private final Map<String, byte[]> faces = new HashMap<>();
    private final Map<String, Long> purchaseTokens = new HashMap<>();
    private final Map<String, Peer> peers = new HashMap<>();
    private final Map<String, Match> matches = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private long nextUserId = 1;
    private long nextHistoryId = 1;
    private long nextFaceId = 1;

    private static class Account {
        String key, name, gender, faceName, faceUrl, fcmToken;
        long id, coin;
        Date birth, createdAt, coinUpdatedAt, expiredAt;
        boolean welcomed, female = true, male = true, noBoth, notificationEnabled = true;
        int distance;
    }

    private static class Peer {
        String id;
        Account account;
        double lng, lat;
        long price;
        WebSocket ws;
        Match match;
    }

    private static class Match {
        String id, roomId;
        Peer a, b;
        Set<Long> charged = new HashSet<>();
        boolean ended;
    }

    private StandInServer() {
        Calendar c = Calendar.getInstance(UTC);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        startDay = c.getTime();
    }

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                String route = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
                if (route.equals("/rest/init") || route.equals("/ws")) {
                    return s.signalling.dispatch(request);
                }
                return s.dispatch(request.getMethod() + " " + route.substring(1), request);
            }
        });
        try {
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws/";
    }

    public String welvarexRestUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String welvarexSocketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    public void close() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8080")));
        System.out.println("across.api.url=" + s.apiUrl());
        System.out.println("across.ws.url=" + s.wsUrl());
        System.out.println("welvarex REST " + s.welvarexRestUrl() + ", socket " + s.welvarexSocketUrl());
        Thread.currentThread().join();
    }

    private synchronized MockResponse dispatch(String route, RecordedRequest request) {
        try {
            return handle(route, request);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    private MockResponse handle(String route, RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        if (route.startsWith("GET face/")) {
            return image(faces.get(segments.get(1)));
        }
        if (route.matches("GET notice/image/\\d+\\.png")) {
            int id = Integer.parseInt(segments.get(2).replace(".png", ""));
            return image(id >= 1 && id <= notices.length ? noticeImage(id) : null);
        }
        if (route.equals("GET ws/match")) {
            return matchSocket(peers.get(url.queryParameter("peer_id")));
        }
        JsonObject body = request.getBodySize() > 0
                ? new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject() : new JsonObject();
        if (route.equals("POST user/login/facebook")) {
            String key = str(body, "token");
            if (key == null || key.isEmpty()) return refuse(INVALID, "token required");
            return ok(login(accountsByKey.computeIfAbsent(key, this::newAccount)));
        }
        String auth = request.getHeader("Authorization");
        String jwt = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Account me = jwts.get(jwt);
        if (me == null) return new MockResponse().setResponseCode(401);
        Date now = new Date();

        switch (route) {
            case "POST user/login/jwt":
                return ok(login(me));
            case "POST user/logout":
                jwts.remove(jwt);
                return ok(obj());
            case "DELETE user/me":
                deleteAccount(me);
                return ok(obj());
            case "POST user/me": {
                String name = str(body, "name"), gender = str(body, "gender"), birth = str(body, "birth");
                if (name == null || name.trim().isEmpty()) return refuse(INVALID, "name required");
                if (!"male".equals(gender) && !"female".equals(gender)) return refuse(INVALID, "gender must be male or female");
                if (birth == null) return refuse(INVALID, "birth required");
                me.name = name.trim();
                me.gender = gender;
                me.birth = Date.from(OffsetDateTime.parse(birth).toInstant());
                String face = str(body, "face_file");
                if (face != null && !storeFace(me, face)) return refuse(INVALID, "face_file is empty");
                return ok(obj("user", user(me)));
            }
            case "POST user/me/face":
                if (!storeFace(me, str(body, "face_file"))) return refuse(INVALID, "face_file required");
                return ok(obj("face_url", me.faceUrl));
            case "POST user/welcome": {
                if (me.welcomed) return refuse(DUPLICATED, "already welcomed");
                me.welcomed = true;
                Map<String, Object> history = change(me, welcomeCoins, "welcome");
                return ok(obj("user_coin", coin(me), "coin_history", history));
            }
            case "GET version/minimum/android":
                return ok(obj("version", version(minimumVersion)));
            case "GET version/whats_new/android": {
                String current = url.queryParameter("current_version");
                if (current == null) return refuse(INVALID, "current_version required");
                List<Object> list = new ArrayList<>();
                for (String[] v : versions) {
                    if (compareVersions(v[0], current) > 0) list.add(version(v[0]));
                }
                return ok(obj("version_list", list));
            }
            case "GET notice/list": {
                String last = url.queryParameter("last_id");
                long lastId = last == null ? 0 : Long.parseLong(last);
                List<Object> list = new ArrayList<>();
                for (int id = notices.length; id > lastId && id >= 1; id--) {
                    list.add(obj("id", (long) id, "title", notices[id - 1], "image_url", apiUrl() + "notice/image/" + id + ".png",
                            "created_at", new Date(startDay.getTime() - (notices.length - id + 1) * 86400000L)));
                }
                return ok(obj("notice_list", list));
            }
            case "GET coin":
                return ok(obj("user_coin", coin(me)));
            case "POST coin/google": {
                JsonObject receipt = new JsonParser().parse(str(body, "receipt")).getAsJsonObject();
                String product = str(receipt, "productId"), token = str(receipt, "purchaseToken");
                if (product == null || !product.matches("coin\\.\\d+") || token == null) return refuse(INVALID, "bad receipt");
                if (purchaseTokens.containsKey(token)) return refuse(DUPLICATED, "purchase already used");
                purchaseTokens.put(token, me.id);
                Map<String, Object> history = change(me, Long.parseLong(product.substring(5)), "purchase");
                return ok(obj("user_coin", coin(me), "coin_history", history));
            }
            case "GET premium":
                return premium(me);
            case "POST premium/google": {
                String token = str(body, "purchase_token");
                if (!subscriptionId.equals(str(body, "subscription_id")) || token == null) return refuse(INVALID, "bad subscription");
                Long owner = purchaseTokens.get(token);
                if (owner != null && owner != me.id) return refuse(DUPLICATED, "subscription of another account");
                if (owner == null) {
                    purchaseTokens.put(token, me.id);
                    extendPremium(me, Calendar.MONTH, 1);
                }
                return premium(me);
            }
            case "POST premium/onetime/7days":
            case "POST premium/onetime/14days": {
                boolean week = route.endsWith("/7days");
                long price = week ? coin7DaysPremium : coin14DaysPremium;
                if (me.coin < price) return refuse(NOT_ENOUGH_COIN, "not enough coin");
                change(me, -price, week ? "premium_7days" : "premium_14days");
                extendPremium(me, Calendar.DAY_OF_MONTH, week ? 7 : 14);
                return premium(me);
            }
            case "POST filter": {
                boolean male = bool(body, "male"), female = bool(body, "female");
                int distance = body.get("distance").getAsInt();
                if (!male && !female) return refuse(INVALID, "choose at least one gender");
                if (distance < distanceMin || distance > distanceMax) return refuse(INVALID, "distance out of range");
                me.male = male;
                me.female = female;
                me.noBoth = bool(body, "no_both");
                me.distance = distance;
            }
            // fall through: answers the stored filter
            case "GET filter":
                return ok(obj("user_filter", obj("user_id", me.id, "female", me.female, "male", me.male,
                                "no_both", me.noBoth, "distance", me.distance),
                        "filter_config", obj("distance_min", distanceMin, "distance_max", distanceMax,
                                "coin_specify_gender", coinSpecifyGender, "coin_exclude_both", coinExcludeBoth)));
            case "POST push/setting":
                me.notificationEnabled = bool(body, "notification_enabled");
                // fall through
            case "GET push/setting":
                return ok(obj("setting", obj("user_id", me.id, "notification_enabled", me.notificationEnabled)));
            case "POST push/fcm": {
                String token = str(body, "token");
                if (token == null || token.isEmpty()) return refuse(INVALID, "token required");
                me.fcmToken = token;
                return ok(obj());
            }
            case "POST push/fcm/test":
                return me.fcmToken == null ? refuse(NOT_FOUND, "no fcm token") : ok(obj());
            case "POST report/new": {
                long bad = body.get("bad_user_id").getAsLong();
                if (!accounts.containsKey(bad)) return refuse(NOT_FOUND, "unknown user");
                reports.add(obj("user_id", me.id, "bad_user_id", bad, "reason", str(body, "reason"),
                        "detail", str(body, "detail"), "created_at", now));
                return ok(obj());
            }
            case "GET promotion/active":
                return ok(obj("promotion", promotion(now), "now", now));
            case "POST match/init": {
                long price = me.female && me.male || promotionHours(now) ? 0
                        : coinSpecifyGender + (me.noBoth ? coinExcludeBoth : 0);
                if (me.coin < price) return refuse(NOT_ENOUGH_COIN, "not enough coin");
                Peer p = new Peer();
                p.id = newId();
                p.account = me;
                p.lng = body.get("lng").getAsDouble();
                p.lat = body.get("lat").getAsDouble();
                p.price = price;
                peers.put(p.id, p);
                return ok(obj("peer_id", p.id, "match_config", obj("match_distance_exact_seconds", scanExactSeconds,
                        "match_distance_double_seconds", scanDoubleSeconds)));
            }
        }
        if (route.matches("POST match/[^/]+/(start|end)")) {
            Match m = matches.get(segments.get(1));
            if (m == null) return refuse(NOT_FOUND, "unknown match");
            Peer mine = m.a.account == me ? m.a : m.b.account == me ? m.b : null;
            if (mine == null) return refuse(INVALID, "not a participant");
            if (route.endsWith("/end")) {
                m.ended = true;
                return ok(obj());
            }
            if (m.ended) return refuse(INVALID, "match ended");
            if (!m.charged.contains(me.id)) {
                if (me.coin < mine.price) return refuse(NOT_ENOUGH_COIN, "not enough coin");
                if (mine.price > 0) change(me, -mine.price, "match");
                m.charged.add(me.id);
            }
            return ok(obj("room_id", m.roomId, "other_user", user((mine == m.a ? m.b : m.a).account),
                    "distance", (int) km(m.a, m.b)));
        }
        return new MockResponse().setResponseCode(404);
    }

    private Account newAccount(String key) {
        Account a = new Account();
        a.key = key;
        a.id = nextUserId++;
        a.createdAt = a.coinUpdatedAt = new Date();
        a.distance = distanceMax;
        accounts.put(a.id, a);
        return a;
    }

    private Map<String, Object> login(Account a) {
        String jwt = UUID.randomUUID().toString();
        jwts.put(jwt, a);
        return obj("jwt", jwt, "user", user(a), "block", null);
    }

    private void deleteAccount(Account a) {
        accounts.remove(a.id);
        accountsByKey.remove(a.key);
        jwts.values().removeIf(x -> x == a);
        faces.remove(a.faceName);
        peers.values().removeIf(p -> {
            if (p.account != a) return false;
            if (p.ws != null) p.ws.close(1000, "account deleted");
            return true;
        });
    }

    private Map<String, Object> user(Account a) {
        return obj("id", a.id, "name", a.name, "birth", a.birth, "gender", a.gender, "face_url", a.faceUrl,
                "facebook_url", null, "email", null, "created_at", a.createdAt,
                "registered", a.name != null && a.birth != null && a.gender != null && a.faceUrl != null,
                "welcomed", a.welcomed);
    }

    private boolean storeFace(Account a, String base64) {
        byte[] bytes = base64 == null ? new byte[0] : Base64.getDecoder().decode(base64);
        if (bytes.length == 0) return false;
        faces.remove(a.faceName);
        a.faceName = a.id + "-" + nextFaceId++ + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        faces.put(a.faceName, bytes);
        a.faceUrl = apiUrl() + "face/" + a.faceName;
        return true;
    }

    private Map<String, Object> coin(Account a) {
        return obj("user_id", a.id, "coin", a.coin, "updated_at", a.coinUpdatedAt);
    }

    private Map<String, Object> change(Account a, long change, String reason) {
        a.coin += change;
        a.coinUpdatedAt = new Date();
        return obj("id", nextHistoryId++, "user_id", a.id, "change", change, "reason", reason, "created_at", a.coinUpdatedAt);
    }

    private MockResponse premium(Account a) {
        return ok(obj("user_premium", obj("user_id", a.id, "expired_at", a.expiredAt,
                        "is_expired", a.expiredAt == null || !a.expiredAt.after(new Date())),
                "premium_config", obj("price", premiumPrice, "coin_for_premium_monthly", coinPremiumMonthly,
                        "coin_7days_premium", coin7DaysPremium, "coin_14days_premium", coin14DaysPremium)));
    }

    private void extendPremium(Account a, int field, int amount) {
        Date now = new Date();
        Calendar c = Calendar.getInstance(UTC);
        c.setTime(a.expiredAt != null && a.expiredAt.after(now) ? a.expiredAt : now);
        c.add(field, amount);
        a.expiredAt = c.getTime();
    }

    private Map<String, Object> version(String name) {
        String whatsNew = "";
        for (String[] v : versions) {
            if (v[0].equals(name)) whatsNew = v[1];
        }
        return obj("name", name, "whats_new", whatsNew, "is_required", compareVersions(name, minimumVersion) <= 0);
    }

    // Dotted numbers compared part by part; a missing part counts below 0, so 1.2.0 > 1.2.
    private static int compareVersions(String lhs, String rhs) {
        String[] l = lhs.split("\\."), r = rhs.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int cmp = Integer.compare(i < l.length ? Integer.parseInt(l[i]) : -1, i < r.length ? Integer.parseInt(r[i]) : -1);
            if (cmp != 0) return cmp;
        }
        return 0;
    }

    private Map<String, Object> promotion(Date now) {
        Date end = new Date(startDay.getTime() + promotionDays * 86400000L);
        if (now.before(startDay) || !now.before(end)) return null;
        return obj("id", 1L, "title", promotionTitle, "start_hour_utc", promotionStartHourUtc,
                "end_hour_utc", promotionEndHourUtc, "started_at", startDay, "ended_at", end);
    }

    // Start hour included, end hour not; a range may wrap past midnight; equal hours mean all day.
    private boolean promotionHours(Date now) {
        if (promotion(now) == null) return false;
        Calendar c = Calendar.getInstance(UTC);
        c.setTime(now);
        int h = c.get(Calendar.HOUR_OF_DAY), from = promotionStartHourUtc % 24, to = promotionEndHourUtc % 24;
        return from == to || (from < to ? from <= h && h < to : from <= h || h < to);
    }

    private MockResponse matchSocket(Peer peer) {
        if (peer == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (StandInServer.this) {
                    peer.ws = webSocket;
                    scan(peer);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (StandInServer.this) {
                    scan(peer);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                drop(peer);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(peer);
            }
        });
    }

    private synchronized void drop(Peer peer) {
        peers.remove(peer.id, peer);
    }

    // Pairs the peer with the first other waiting peer that fits both filters, or answers "".
    private void scan(Peer p) {
        if (peers.get(p.id) != p) return;
        for (Peer o : peers.values()) {
            if (o != p && o.ws != null && o.account != p.account && fits(p, o) && fits(o, p)) {
                Match m = new Match();
                m.id = newId();
                m.roomId = newId();
                m.a = p;
                m.b = o;
                matches.put(m.id, m);
                p.match = o.match = m;
                peers.remove(p.id);
                peers.remove(o.id);
                p.ws.send(m.id);
                o.ws.send(m.id);
                return;
            }
        }
        p.ws.send("");
    }

    private boolean fits(Peer p, Peer o) {
        Account a = p.account, b = o.account;
        boolean gender = "male".equals(b.gender) ? a.male : "female".equals(b.gender) && a.female;
        return gender && !(a.noBoth && b.male && b.female) && km(p, o) <= a.distance;
    }

    private static double km(Peer p, Peer o) {
        double dLat = Math.toRadians(o.lat - p.lat), dLng = Math.toRadians(o.lng - p.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p.lat)) * Math.cos(Math.toRadians(o.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // A plain picture for notice id: a colour band per id, so each notice looks different.
    private static byte[] noticeImage(int id) {
        BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(id * 0.17f, 0.45f, 0.95f));
        g.fillRect(0, 0, 360, 480);
        g.setColor(Color.WHITE);
        g.fillRect(30, 40 + (id * 60) % 360, 300, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static MockResponse image(byte[] bytes) {
        if (bytes == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(bytes));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private MockResponse ok(Map<String, Object> result) {
        return answer(0, "ok", result);
    }

    private MockResponse refuse(int code, String message) {
        return answer(code, message, null);
    }

    private MockResponse answer(int code, String message, Object result) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(obj("code", code, "message", message, "result", result)));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.get(key).getAsBoolean();
    }
}
