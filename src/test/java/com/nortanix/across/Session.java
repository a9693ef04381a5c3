package com.nortanix.across;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;
import io.realm.RealmObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test sessions: accounts on the stand-in server, the app signed in as one, and what tests read off its screens. */
final class Session {
    static final OkHttpClient http = new OkHttpClient();

    private Session() {
    }

    static AcrossApplication app() {
        return (AcrossApplication) RuntimeEnvironment.getApplication();
    }

    /** Calls the server as another client would: POSTs json, or GETs when json is null; the answer's body. */
    static JsonObject call(String jwt, String path, String json) {
        Request.Builder request = new Request.Builder().url(TestHost.server.apiUrl() + path);
        if (jwt != null) request.header("Authorization", "Bearer " + jwt);
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (okhttp3.Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new account, {jwt, user id}: registered with a face and a birth 30 years back as Bob (male) or Mina (female)
     * unless gender is null, welcomed with that many coins unless coins < 0, its filter set to wants (male, female).
     */
    static String[] account(String gender, long coins, boolean... wants) {
        JsonObject login = call(null, "user/login/facebook", "{\"token\":\"" + UUID.randomUUID() + "\"}").getAsJsonObject("result");
        String jwt = login.get("jwt").getAsString();
        if (gender != null) {
            Calendar birth = Calendar.getInstance();
            birth.add(Calendar.MONTH, -362);
            call(jwt, "user/me", "{\"name\":\"" + (gender.equals("male") ? "Bob" : "Mina") + "\",\"gender\":\"" + gender
                    + "\",\"birth\":\"" + birth.toInstant() + "\",\"face_file\":\"" + Base64.getEncoder().encodeToString(png(320, 240)) + "\"}");
        }
        if (coins >= 0) {
            long given = TestHost.server.welcomeCoins;
            TestHost.server.welcomeCoins = coins;
            call(jwt, "user/welcome", "{}");
            TestHost.server.welcomeCoins = given;
        }
        if (wants.length > 0) {
            call(jwt, "filter", "{\"male\":" + wants[0] + ",\"female\":" + wants[1] + ",\"no_both\":false,\"distance\":50}");
        }
        return new String[]{jwt, login.getAsJsonObject("user").get("id").getAsString()};
    }

    /** Another client asks for a match at place ({lng, lat}): its socket hands what it hears to got, and closes on a match id. */
    static void match(String jwt, String place, BlockingQueue<String> got) {
        String peer = call(jwt, "match/init", place).getAsJsonObject("result").get("peer_id").getAsString();
        http.newWebSocket(new Request.Builder().url(TestHost.server.wsUrl() + "match?peer_id=" + peer).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                got.add(text);
                if (!text.isEmpty()) webSocket.close(Constants.WS_CODE_NORMAL_CLOSURE, null);
            }
        });
    }

    /** Stores the account's session with the app's own setters, as its sign-in does; the user id. */
    static long start(String[] account) {
        app().setJwt(account[0]);
        app().setUserId(Long.parseLong(account[1]));
        return app().getSessionUserId();
    }

    /** Signs the app in as the account by running LaunchActivity; the screen it opens. */
    static Activity launch(String[] account) {
        start(account);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return TestHost.next("the screen LaunchActivity opens");
    }

    /** A new registered and welcomed account signed in through LaunchActivity: the main screen, once its coins are stored. */
    static MainActivity launch() {
        MainActivity main = (MainActivity) launch(account("female", 100));
        TestHost.waitFor("coins stored", () -> coin(main) != null);
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** Puts the server's promotion hour this many hours from now (UTC); the test puts the hours back. */
    static void promotionIn(int hours) {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + hours;
        TestHost.server.promotionStartHourUtc = hour % 24;
        TestHost.server.promotionEndHourUtc = (hour + 1) % 24;
    }

    /** Copies the rows into the app's Realm. */
    static void store(RealmObject... rows) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (RealmObject row : rows) r.copyToRealm(row);
            });
        }
    }

    static UserCoin coin(BaseActivity activity) {
        return activity.getRealm().where(UserCoin.class).equalTo("user_id", app().getSessionUserId()).findFirst();
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** The dialog showing last. */
    static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    static String title() {
        return dialog().getTitleView().getText().toString();
    }

    /** The binding of an activity's content view. */
    static <T extends ViewDataBinding> T binding(Activity activity) {
        return DataBindingUtil.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The text of a view's sibling. */
    static String text(View view, int siblingIndex) {
        return ((TextView) ((ViewGroup) view.getParent()).getChildAt(siblingIndex)).getText().toString();
    }

    /** Points RestClient at another base URL (TestHost.setUp points it back). */
    static void pointRestClientAt(String url) {
        TestHost.setStatic(RestClient.class, "apiBaseUrl", url);
        TestHost.setStatic(RestClient.class, "instance", null);
        RestClient.init(app());
    }
}
