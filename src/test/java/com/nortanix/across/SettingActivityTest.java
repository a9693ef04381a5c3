/*
 * Tests SettingActivity in Robolectric against the shared test server, signed in as a new account
 * through Session.launch. setUp writes a PushSetting row for the session user that disagrees with
 * the server, so each test can tell whether the screen shows the fetched value or the stored one.
 * open() builds a fresh settings screen and finds the push switch by position, and stored() reads
 * the row back. The tests cover the push switch round trip and the page links, a refused fetch and
 * save, and logout and account deletion, which both lead through LaunchActivity to LoginActivity.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.nortanix.across.databinding.ActivitySettingBinding;
import com.nortanix.across.models.PushSetting;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private MainActivity main;
    private RestApi api;
    private ActivitySettingBinding b;
    private SwitchCompat push;

    @Before
    public void setUp() throws Exception {
        // Must run before the launch, because it resets the RestClient and LocalBroadcastManager
        // statics that the launch then uses.
        TestHost.setUp();
        // launch waits until the account's UserCoin row is stored and clears the queued started
        // activities, so nextStarted below only sees intents the settings screen starts.
        main = Session.launch();
        // Taken after TestHost.setUp rebuilt RestClient, so it reaches the same server the screen
        // talks to.
        api = RestClient.getApi();
        // Stored off; the server has it on.
        PushSetting stored = new PushSetting();
        // Keyed by the session's user id, the same key stored() and the screen look up.
        stored.user_id = Session.app().getSessionUserId();
        main.getRealm().executeTransaction(r -> r.copyToRealmOrUpdate(stored));
    }

    /**
     * Each call builds and resumes a new SettingActivity. The switch is found as child 1 of the
     * terms button's parent, so reordering that layout breaks the lookup.
     */
    private void open() {
        b = Session.binding(Robolectric.buildActivity(SettingActivity.class).setup().get());
        push = (SwitchCompat) ((ViewGroup) b.buttonSettingTerms.getParent()).getChildAt(1);
    }

    /**
     * findFirst returns null when the user has no row, so this throws NullPointerException if the
     * row from setUp is gone.
     */
    private boolean stored() {
        return main.getRealm().where(PushSetting.class).equalTo("user_id", Session.app().getSessionUserId()).findFirst().notification_enabled;
    }

    @Test
    public void showsTheVersionAndSavesThePushSwitch() throws Exception {
        open();
        // The version row is child 0 of the switch's parent, and the text sits at index 1 beside
        // that row's first child.
        ViewGroup versionRow = (ViewGroup) ((ViewGroup) push.getParent()).getChildAt(0);
        assertEquals("1.0.0", Session.text(versionRow.getChildAt(0), 1));
        // The switch starts from the stored off value. Waiting for both checked and stored true
        // shows the screen fetched the server's on value and wrote it to Realm.
        TestHost.waitFor("server value", () -> push.isChecked() && stored());
        // The click turns the switch off. The wait shows the save reached Realm, and the direct
        // API read shows the server has it too.
        push.performClick();
        TestHost.waitFor("saved", () -> !stored());
        assertFalse(push.isChecked());
        assertFalse(api.getPushSetting().execute().body().result.setting.notification_enabled);

        // pages and buttons pair by index. Each click must start one ACTION_VIEW intent, and
        // nextStarted takes it off the queue before the next click.
        String[] pages = {"terms.html", "privacy.html", "license-android.html"};
        View[] buttons = {b.buttonSettingTerms, b.buttonSettingPrivacy, b.buttonSettingLicense};
        for (int i = 0; i < pages.length; i++) {
            buttons[i].performClick();
            Intent page = TestHost.nextStarted("page");
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://across.example/" + pages[i], page.getDataString());
        }
    }

    @Test
    public void aRefusedSaveShowsTheStoredValueAgain() throws Exception {
        // Logging out through the API voids the jwt the app still holds, so both the fetch in
        // open() and the later save are refused.
        api.logout().execute();
        open();
        String error = Session.app().getString(R.string.error_push);
        TestHost.waitFor("fetch refused", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // With the fetch refused, the switch keeps the stored off value.
        assertFalse(push.isChecked());

        // Clears the earlier toast, so the next wait can only pass on a toast from the save.
        ShadowToast.reset();
        push.performClick();
        // The switch flips at once on click, before the save's answer. After the refusal it
        // returns to off, and the Realm row is unchanged.
        assertTrue(push.isChecked());
        TestHost.waitFor("save refused", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        TestHost.waitFor("stored value back", () -> !push.isChecked());
        assertFalse(stored());
    }

    /** The session is gone: LaunchActivity starts in a new task and sends the user to LoginActivity. */
    private void restartsAtLogin(String oldJwt) throws Exception {
        // Both sign-out paths must clear the jwt and the user id (0) before the restart intent is
        // read.
        Intent restart = TestHost.nextStarted("restart");
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(Session.app().getJwt());
        assertEquals(0, Session.app().getSessionUserId());
        // Putting the old jwt back for one call checks that the server voided it too (401).
        // Clearing it again lets the rebuilt LaunchActivity find no session.
        Session.app().setJwt(oldJwt);
        assertEquals(401, api.getUserCoin().execute().code());
        Session.app().setJwt(null);
        // Running the restart intent itself shows that a cleared session routes to LoginActivity.
        Robolectric.buildActivity(LaunchActivity.class, restart).setup();
        assertEquals(LoginActivity.class.getName(), TestHost.nextStarted("login").getComponent().getClassName());
    }

    @Test
    public void logoutRestartsAtLogin() throws Exception {
        // Captured before open(), because logging out clears it from the app.
        String jwt = Session.app().getJwt();
        open();
        b.buttonSettingLogout.performClick();
        restartsAtLogin(jwt);
    }

    @Test
    public void deleteAccountAfterItsDialogRestartsAtLogin() throws Exception {
        String jwt = Session.app().getJwt();
        open();
        b.buttonSettingDeleteAccount.performClick();
        assertEquals(Session.app().getString(R.string.dialog_delete_account_title), Session.title());
        // The click only shows the confirmation dialog. Nothing starts until its positive button
        // is pressed.
        assertNull(shadowOf(Session.app()).getNextStartedActivity());
        Session.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        restartsAtLogin(jwt);
    }
}
