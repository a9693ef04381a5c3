package com.nortanix.across;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortanix.across.network.RestClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;

/** Test sessions: a new account on the stand-in server, stored in the app as after a sign-in. */
final class Session {
    private static final OkHttpClient http = new OkHttpClient();

    private Session() {
    }

    static AcrossApplication app() {
        return (AcrossApplication) RuntimeEnvironment.getApplication();
    }

    /** A new account, with its profile and welcome done as asked; its jwt and id are stored in the app. */
    static long start(boolean registered, boolean welcomed) throws IOException {
        JsonObject login = call(null, "user/login/facebook", "{\"token\":\"test-" + UUID.randomUUID() + "\"}");
        String jwt = login.get("jwt").getAsString();
        if (registered) {
            call(jwt, "user/me", "{\"name\":\"Mina\",\"birth\":\"1995-05-20T00:00:00Z\",\"gender\":\"female\",\"face_file\":\"/9j/4AAQ\"}");
        }
        if (welcomed) {
            call(jwt, "user/welcome", "{}");
        }
        app().setJwt(jwt);
        app().setUserId(login.getAsJsonObject("user").get("id").getAsLong());
        return app().getUserId_2();
    }

    /** POSTs json with the jwt and returns the answer's result (null on a refusal). */
    static JsonObject call(String jwt, String path, String json) throws IOException {
        Request.Builder req = new Request.Builder().url(TestHost.server.apiUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (jwt != null) req.header("Authorization", "Bearer " + jwt);
        try (okhttp3.Response res = http.newCall(req.build()).execute()) {
            JsonObject body = new JsonParser().parse(res.body().string()).getAsJsonObject();
            return body.get("code").getAsInt() == 0 ? body.getAsJsonObject("result") : null;
        }
    }

    /** Points RestClient at another base URL (TestHost.setUp points it back). */
    static void pointRestClientAt(String url) {
        try {
            for (String name : new String[] {"apiBaseUrl", "instance"}) {
                Field field = RestClient.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("apiBaseUrl") ? url : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RestClient.init(app());
    }
}
