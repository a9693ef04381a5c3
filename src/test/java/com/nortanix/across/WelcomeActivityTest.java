/*
 * Tests WelcomeActivity for an account that is registered but not yet welcomed, with the server
 * set to give 37 welcome coins. setUp signs in through LaunchActivity, which opens the welcome
 * screen, and presses Continue, which asks for PERMISSIONS. answer() replies to that request as
 * the user would. Granting two leads through LaunchActivity to MainActivity, which shows a dialog
 * naming the coins. Granting only one leaves the screen open and the coins unclaimed on the
 * server.
 */
package com.nortanix.across;

import static com.nortanix.across.MainActivityTest.PERMISSIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivityWelcomeBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StandInServer server;
    private Activity welcome;

    @Before
    public void setUp() {
        server = TestHost.setUp();
        // 37 differs from the 100 put back in tearDown, so the dialog text only matches if the app
        // shows the amount this server gave.
        server.welcomeCoins = 37;
        // coins -1 makes Session.account skip the welcome call, so the account stays unwelcomed
        // and LaunchActivity opens WelcomeActivity.
        welcome = Session.launch(Session.account("female", -1));
        assertTrue(welcome instanceof WelcomeActivity); // registered, welcomed=false
        ((ActivityWelcomeBinding) Session.binding(welcome)).buttonWelcomeContinue.performClick();
    }

    @After
    public void tearDown() {
        // The server is shared by the whole run, so its welcome amount is put back for later
        // tests.
        server.welcomeCoins = 100;
    }

    /** Answers the permission request as the user would, granting the first n. */
    private void answer(int granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Continue must have requested exactly PERMISSIONS in that order, and the results below
        // are built in the same order.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Taken off the queue so that TestHost.next in the tests returns the app's own next start.
        shadowOf(welcome.getApplication()).getNextStartedActivity(); // the system's permission screen
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            // With granted 2, indexes 0 and 1 are GRANTED and also granted to the application, so
            // permission checks agree with the result array. The rest are DENIED.
            results[i] = i < granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (i < granted) shadowOf(welcome.getApplication()).grantPermissions(PERMISSIONS[i]);
        }
        welcome.onRequestPermissionsResult(request.requestCode, PERMISSIONS, results);
    }

    @Test
    public void grantedPermissionsClaimTheWelcomeAndMainShowsTheCoinsGiven() {
        answer(2);
        Activity launch = TestHost.next("launch");
        assertTrue(launch instanceof LaunchActivity);
        // LaunchActivity must carry EXTRA_FROM_WELCOME set to true, the flag that marks the run as
        // coming from the welcome screen.
        assertTrue(launch.getIntent().getBooleanExtra(Constants.EXTRA_FROM_WELCOME, false));
        Activity main = TestHost.next("main");
        assertTrue(main instanceof MainActivity);
        MaterialDialog shown = null;
        // Scans every shown dialog rather than the latest, because others may show after the
        // welcome one. The last dialog with the welcome title is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog
                    && main.getString(R.string.dialog_welcome_title).equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                shown = (MaterialDialog) dialog;
            }
        }
        assertNotNull(shown);
        // The content must be the format string filled with 37.
        assertEquals(main.getString(R.string.dialog_welcome_content_format, 37), shown.getContentView().getText().toString());
    }

    @Test
    public void deniedPermissionStays() {
        answer(1);
        // Runs pending main-looper work first, so any start or finish the denial posted would
        // already show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome.getApplication()).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        // The server still has the welcome coins to give: the app did not claim them.
        assertEquals(0, Session.call(Session.app().getJwt(), "user/welcome", "{}").get("code").getAsInt());
    }
}
