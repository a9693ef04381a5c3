/*
 * Checks that a token refresh event, delivered while a user is signed in, makes the app register
 * its push token with the server under that user's bearer token.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {
    @Test
    public void tokenRefreshPostsTheTokenWhenLoggedIn() {
        TestHost.setUp();
        String jwt = Session.account("female", 100)[0];
        Session.app().setJwt(jwt);
        // Empties the request log of the account's own setup requests, so only the refresh's
        // requests are checked.
        MyFirebaseMessagingServiceTest.requests();

        MyFirebaseMessagingServiceTest.deliver("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class, new Bundle());
        assertTrue(MyFirebaseMessagingServiceTest.requests().contains("POST /push/fcm Bearer " + jwt));
        // The server now holds this install's token.
        assertEquals(0, Session.call(jwt, "push/fcm/test", "{}").get("code").getAsInt());
    }
}
