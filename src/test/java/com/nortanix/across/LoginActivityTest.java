/*
 * Robolectric tests of LoginActivity's login button. A successful login through the server stores
 * the JWT and the user, then moves on to LaunchActivity with JWT refresh skipped. A refused login
 * shows the login error and brings the button back. The refused case points RestClient at an
 * OkHttp MockWebServer that answers once with code 1.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.nortanix.across.models.User;

import io.realm.Realm;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void facebookButtonStoresTheSessionAndOpensLaunchWithoutJwtRefresh() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login_facebook).performClick();
        Activity launch = TestHost.next("launch");
        assertTrue(launch instanceof LaunchActivity);
        // Login passes EXTRA_SKIP_JWT_REFRESH as true. The default of false catches its absence.
        assertTrue(launch.getIntent().getBooleanExtra(Constants.EXTRA_SKIP_JWT_REFRESH, false));
        assertNotNull(Session.app().getJwt());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The user row keyed by the session's user id is stored in Realm.
            assertNotNull(realm.where(User.class).equalTo("id", Session.app().getSessionUserId()).findFirst());
        }
        // A new account: LaunchActivity goes on with the stored user to the profile wizard.
        assertTrue(TestHost.next("register") instanceof RegisterActivity);
    }

    @Test
    public void refusedLoginShowsTheLoginErrorAndTheButtonAgain() throws Exception {
        try (MockWebServer refusing = new MockWebServer()) {
            // A nonzero code with a null result is the refusal the activity must handle.
            refusing.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"refused\",\"result\":null}"));
            refusing.start();
            Session.pointRestClientAt(refusing.url("/").toString());
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View button = login.findViewById(R.id.button_login_facebook);
            button.performClick();
            // The button hides while the request runs and comes back after the error, with the
            // progress view hidden.
            assertEquals(View.INVISIBLE, button.getVisibility());
            TestHost.waitFor("login toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(View.INVISIBLE, login.findViewById(R.id.progress_login).getVisibility());
            // No activity starts after a refused login.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
