/*
 * Tests premium purchases: 7 days bought with coins, coins bought first when there are too few,
 * and the ghost activity that subscribes through the store. The server's 7-day price is lowered to
 * match the signed-in user's 100 coins, and tearDown resets it together with the billing test
 * flag. expired reads the premium state from Realm and the server together, and
 * dialogRestartsTheApp waits for the premium dialog whose dismissal restarts the app.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.nortanix.across.databinding.ActivityBuyBinding;
import com.nortanix.across.databinding.ActivityPremiumBinding;
import com.nortanix.across.models.UserPremium;
import com.nortanix.across.network.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // Equal to the user's 100 coins, so the 7-day button can be paid for in full.
        server.coin7DaysPremium = 100;
        main = Session.launch();
    }

    @After
    public void tearDown() {
        server.coin7DaysPremium = 300;
        // The server and this static flag outlive the test, so both are reset for the next one.
        BillingClient.paidForTests = false;
    }

    private boolean expired() throws Exception {
        // Asserts that the server's answer matches the stored flag, so the returned value holds on
        // both sides.
        boolean stored = main.getRealm().where(UserPremium.class).equalTo("user_id", Session.app().getSessionUserId()).findFirst().is_expired;
        assertEquals(stored, RestClient.getApi().getUserPremium().execute().body().result.user_premium.is_expired);
        return stored;
    }

    private static boolean premiumDialogShown() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Matches on the title, so other dialogs shown in between don't count.
        return dialog != null && dialog.isShowing()
                && dialog.getTitleView().getText().toString().equals(Session.app().getString(R.string.dialog_premium_title));
    }

    /** Closing the premium dialog restarts the app at LaunchActivity in a new task. */
    private static void dialogRestartsTheApp() {
        TestHost.waitFor("premium dialog", PremiumActivityTest::premiumDialogShown);
        ShadowDialog.getLatestDialog().dismiss();
        Intent restart = TestHost.nextStarted("restart");
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set and still allows any other flags on
        // the intent.
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void sevenDaysForCoinsStartsPremium() throws Exception {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ActivityPremiumBinding b = Session.binding(activity);
        assertEquals("You have 100 coins", Session.text(b.buttonPremiumStartPremium, 3));
        assertEquals("Start premium for $4.99 a month", b.buttonPremiumStartPremium.getText().toString());
        // The one-time buttons show their coin prices: 100 for 7 days and 500 for 14.
        assertEquals("100", Session.text(b.buttonPremiumOnetime7days, 1));
        assertEquals("500", Session.text(b.buttonPremiumOnetime14days, 1));
        assertTrue(expired());

        b.buttonPremiumOnetime7days.performClick();
        dialogRestartsTheApp();
        assertFalse(expired());
    }

    @Test
    public void tooFewCoinsOpensBuyAndReloadsTheCoins() throws Exception {
        // Lets the billing client complete purchases, so a product can be bought in BuyActivity.
        BillingClient.paidForTests = true;
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ActivityPremiumBinding b = Session.binding(activity);
        // 500 coins for 14 days is more than the 100 held, so BuyActivity is started for a result
        // instead of a purchase.
        b.buttonPremiumOnetime14days.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), started.intent.getComponent().getClassName());

        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, started.intent).setup().get();
        ActivityBuyBinding buyBinding = Session.binding(buy);
        // An empty price label means the products haven't loaded yet.
        TestHost.waitFor("products", () -> !buyBinding.includeBuyCard0.buttonPrice.getText().toString().isEmpty());
        buyBinding.includeBuyCard0.buttonPrice.performClick();
        TestHost.waitFor("coins stored", () -> Session.coin(buy).coin == 400);
        buy.onBackPressed();
        // Robolectric doesn't pass results between activities, so BuyActivity's result is handed
        // back to PremiumActivity by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        TestHost.waitFor("coins reloaded", () -> Session.text(b.buttonPremiumStartPremium, 3).equals("You have 400 coins"));
        // Buying coins alone leaves premium expired.
        assertTrue(expired());
    }

    @Test
    public void ghostBuysNothingWhileTheStoreIsUnpaid() throws Exception {
        // paidForTests stays false here, so no store purchase goes through and the activity just
        // finishes.
        PremiumGhostActivity ghost = Robolectric.buildActivity(PremiumGhostActivity.class).setup().get();
        TestHost.waitFor("finished", ghost::isFinishing);
        assertTrue(expired());
        assertFalse(premiumDialogShown());
    }

    @Test
    public void ghostSubscribesThroughTheServer() throws Exception {
        BillingClient.paidForTests = true;
        PremiumGhostActivity ghost = Robolectric.buildActivity(PremiumGhostActivity.class).setup().get();
        dialogRestartsTheApp();
        assertFalse(expired());
        assertTrue(ghost.isFinishing());
    }
}
