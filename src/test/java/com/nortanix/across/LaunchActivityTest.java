/*
 * Robolectric tests of where LaunchActivity goes on start: to login when there is no session or
 * the server no longer knows it, and to main after storing premium data for a finished account. It
 * shows an update dialog when the server's minimum version is above the app's, and a network error
 * when the server is down. Each test prepares the session through Session, launches with
 * ACTION_MAIN, and checks the next activity through TestHost.next, or that none started. tearDown
 * sets the server's minimum version back to 1.0.0 after the update test raises it.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.UserPremium;

import io.realm.Realm;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.setUp();
    }

    @After
    public void tearDown() {
        server.minimumVersion = "1.0.0";
    }

    private static Activity launch() {
        return Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Resolves a string resource, to compare with the latest toast.
     */
    private static String toast(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void freshInstallGoesToLogin() {
        launch();
        assertTrue(TestHost.next("login") instanceof LoginActivity);
    }

    @Test
    public void sessionTheServerNoLongerKnowsGoesToLoginWithTheLoginError() {
        Session.start(Session.account("female", 100));
        // Logging out on the server leaves the app holding a JWT the server no longer accepts.
        Session.call(Session.app().getJwt(), "user/logout", "{}");
        launch();
        assertTrue(TestHost.next("login") instanceof LoginActivity);
        assertEquals(toast(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedAccountGetsPremiumAndPushTokenThenMainThroughTheSubscriptionCheck() {
        long userId = Session.start(Session.account("female", 100));
        launch();
        Activity main = TestHost.next("main");
        assertTrue(main instanceof MainActivity);
        // Launch opens main with EXTRA_FROM_WELCOME false. The default of true catches a missing
        // extra.
        assertFalse(main.getIntent().getBooleanExtra(Constants.EXTRA_FROM_WELCOME, true));
        // Billing answers unpaid: the check reports it and still opens the main screen.
        assertEquals(toast(R.string.error_billing), ShadowToast.getTextOfLatestToast());
        // The launch stored premium rows in Realm: the user's premium marked expired, and the
        // server's premium price.
        try (Realm realm = Realm.getDefaultInstance()) {
            UserPremium premium = realm.where(UserPremium.class).equalTo("user_id", userId).findFirst();
            assertTrue(premium.is_expired);
            assertEquals(server.premiumPrice, realm.where(PremiumConfig.class).findFirst().price);
        }
        // push/fcm/test is refused while the account has no push token.
        assertEquals(0, Session.call(Session.app().getJwt(), "push/fcm/test", "{}").get("code").getAsInt());
    }

    @Test
    public void minimumVersionAboveTheAppsAsksForTheUpdate() {
        Session.start(Session.account("female", 100));
        // One patch release above the app's 1.0.0.
        server.minimumVersion = "1.0.1";
        launch();
        TestHost.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Session.dialog().getContentView().getText().toString().contains("1.0.1"));
        // The dialog blocks the route, so no activity starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndStays() throws Exception {
        Session.start(Session.account("female", 100));
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Session.pointRestClientAt("http://127.0.0.1:" + closedPort + "/");
        Activity launch = launch();
        TestHost.waitFor("network toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The launch screen stays open.
        assertFalse(launch.isFinishing());
    }
}
