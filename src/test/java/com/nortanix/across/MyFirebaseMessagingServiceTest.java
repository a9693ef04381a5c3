/*
 * Drives the two Firebase services the way the system would deliver them, then checks the posted
 * notifications and the HTTP requests the TestHost server logged. deliver resolves the intent
 * against the manifest before it runs the service's lifecycle, and push wraps it with the keys
 * Firebase adds. requests drains the server's request log, so each check sees only what happened
 * since the previous call. Signing in is only a JWT set on the application.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private AcrossApplication app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestHost.setUp();
        app = Session.app();
        notifications = app.getSystemService(NotificationManager.class);
        // Empties the log, so requests left over from setup or earlier tests don't reach this
        // test's checks.
        requests();
    }

    /** Hands the intent to the service the manifest declares for its action, as the system would. */
    static void deliver(String action, Class<? extends Service> expected, Bundle extras) {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtras(extras);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        // Fails when the manifest maps the action to a different service.
        assertEquals(expected.getName(), info.serviceInfo.name);
        // Runs one create, start (flags 0, start id 1) and destroy cycle on a service built with
        // the intent.
        Robolectric.buildService(expected, intent).create().startCommand(0, 1).destroy();
    }

    /** A push as Firebase delivers it: its data and the keys Firebase adds. */
    private static void push(String type, String name) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234");
        extras.putString("google.message_id", "0:1");
        extras.putString("type", type);
        if (name != null) extras.putString("name", name);
        deliver("com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class, extras);
    }

    /** The requests the server got since the last call ("METHOD path jwt"), read from its request log. */
    static List<String> requests() {
        List<String> seen = new ArrayList<>();
        try {
            Field field = StandInServer.class.getDeclaredField("server");
            field.setAccessible(true);
            // The MockWebServer sits in a private field of StandInServer, so it is read by
            // reflection from TestHost's server.
            MockWebServer server = (MockWebServer) field.get(TestHost.server);
            // Takes requests until none arrives within 500 ms, so each call empties the log and
            // blocks at least that long; a POST to /push/fcm with header Bearer abc becomes "POST
            // /push/fcm Bearer abc".
            for (RecordedRequest r; (r = server.takeRequest(500, TimeUnit.MILLISECONDS)) != null; ) {
                seen.add(r.getMethod() + " " + r.getPath() + " " + r.getHeader("Authorization"));
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        return seen;
    }

    private CharSequence text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Null when no notification with that id is posted, as after cancelAll.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void matchNearbyShowsNotification2OnlyWhileTheAppIsInTheBackground() {
        app.setJwt("jwt");
        push("MATCH_NEARBY", null);
        // With no activity set up yet, the push is shown as notification 2.
        assertEquals(app.getText(R.string.notification_match_nearby), text(2));

        notifications.cancelAll();
        // Once an activity is set up, the app counts as in the foreground and the same push posts
        // nothing.
        Robolectric.buildActivity(Activity.class).setup();
        push("MATCH_NEARBY", null);
        assertNull(text(2));
    }

    @Test
    public void promotionTextIsTheNamedStringOrTheDefault() {
        app.setJwt("jwt");
        push("PROMOTION", "happy_hours");
        assertEquals(app.getText(R.string.notification_promotion_happy_hours), text(3));
        // An unknown name falls back to the default promotion text and replaces the earlier
        // notification under the same id 3.
        push("PROMOTION", "no_such_promotion");
        assertEquals(app.getText(R.string.notification_promotion), text(3));
    }

    @Test
    public void testMessageIsReportedEvenInTheForeground() {
        String jwt = Session.account("male", 100)[0];
        // Drops the requests from creating the account, so the check below sees only what the push
        // caused.
        requests();
        app.setJwt(jwt);
        Robolectric.buildActivity(Activity.class).setup();
        push("TEST", null);
        assertTrue(requests().contains("POST /push/fcm/test Bearer " + jwt));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void loggedOutNothingIsShownOrSent() {
        // No JWT is set in this test, so the services run as if signed out.
        push("MATCH_NEARBY", null);
        push("TEST", null);
        deliver("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class, new Bundle());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(new ArrayList<String>(), requests());
    }
}
