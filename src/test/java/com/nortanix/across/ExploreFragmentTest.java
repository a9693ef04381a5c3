/*
 * Robolectric tests of the explore page inside MainActivity: the coin balance, the GPS-off and
 * promotion banners, the price per match, and the match button that starts and stops MatchService.
 * Each test signs in through MainActivityTest, builds the activity, and works on the page's data
 * binding and view model. start() sets the GPS provider before building the activity. Robolectric
 * only records the services the page starts, so nextService() takes their intents from the
 * application's queue and the tests build the services by hand. setUp saves the server's promotion
 * hours and tearDown writes them back, so a change made during a test does not carry into the
 * next.
 */
package com.nortanix.across;

import static com.nortanix.across.MainActivityTest.page;
import static com.nortanix.across.MainActivityTest.signIn;
import static com.nortanix.across.Session.dialog;
import static com.nortanix.across.Session.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.nortanix.across.databinding.FragmentExploreBinding;
import com.nortanix.across.models.FilterRequest;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
    private StandInServer server;
    /**
     * The server's promotion start and end hours in UTC as they were before the test; tearDown
     * restores them.
     */
    private int[] promotion;
    private ShadowLocationManager gps;
    private MainActivity main;
    private FragmentExploreBinding binding;

    @Before
    public void setUp() {
        server = TestHost.setUp();
        promotion = new int[]{server.promotionStartHourUtc, server.promotionEndHourUtc};
        // Shadow of the application's LocationManager. The provider state and simulated fixes set
        // on it are what the app reads.
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    @After
    public void tearDown() {
        server.promotionStartHourUtc = promotion[0];
        server.promotionEndHourUtc = promotion[1];
    }

    /**
     * Sets GPS on or off, then builds MainActivity with both permissions granted. It returns only
     * once the view model holds both the user's coins and the filter config, so prices and the
     * match button reflect loaded data.
     */
    private void start(boolean gpsOn) {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        main = MainActivityTest.start(true);
        binding = page(main, ExploreFragment.class);
        TestHost.waitFor("coins and filter", () -> binding.getVm().getUserCoin() != null && binding.getVm().getFilterConfig() != null);
    }

    /**
     * Empties the application's started-service queue until an intent for cls turns up, and
     * returns the last such intent. Intents for other services are thrown away along the way, so a
     * later call cannot find them.
     */
    private static Intent nextService(Class<?> cls) {
        Intent[] found = new Intent[1];
        TestHost.waitFor(cls.getSimpleName(), () -> {
            // getNextStartedService removes the intent it returns, so each poll drains the whole
            // queue.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsCoinsAndWithGpsOnThePromotionAtTheLocationUntilItsEndHour() throws IOException {
        Session.promotionIn(0);
        signIn(100);
        start(false);
        TestHost.waitFor("coins shown", () -> "100".contentEquals(binding.buttonExploreCoin.getText()));
        // The two banners are the first two children of the root's first child. Index 0 is shown
        // while GPS is off, and index 1 while a promotion applies.
        View gpsOff = ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0)).getChildAt(0);
        View promo = ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0)).getChildAt(1);
        // With GPS off, the match button stays disabled.
        assertTrue(gpsOff.isShown() && !binding.buttonExploreMatch.isEnabled());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sends the providers-changed broadcast so the page checks GPS again. The wait then
        // expects the banner gone and the button enabled.
        main.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        TestHost.waitFor("gps on", () -> !gpsOff.isShown() && binding.buttonExploreMatch.isEnabled());
        // GPS alone does not show the promotion; a location fix is needed as well.
        assertFalse(promo.isShown());

        // No fix is known yet, so LastLocationService asks the location stand-in for one.
        Robolectric.buildService(LastLocationService.class, nextService(LastLocationService.class)).create().startCommand(0, 1);
        // Idles the main looper so tasks the service posted run before the fix is fed in.
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.978);
        gps.simulateLocation(here);
        TestHost.waitFor("promotion", promo::isShown);
        // While the promotion applies, a match costs 0 coins.
        assertEquals(0, binding.getVm().getPricePerMatch());
        // Advancing the main looper by 61 minutes must run whatever hides the banner at the
        // promotion's end hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(promo.isShown());
    }

    @Test
    public void matchTappedBeforeCoinsAndFilterLoadDoesNothing() throws IOException {
        signIn(100);
        // The server can't be reached, so the coin and filter fetches fail.
        TestHost.setStatic(RestClient.class, "apiBaseUrl", "http://127.0.0.1:1/");
        // RestClient keeps a static instance. Clearing it before init makes a new client with the
        // changed base URL.
        TestHost.setStatic(RestClient.class, "instance", null);
        RestClient.init(Session.app());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = MainActivityTest.start(true);
        binding = page(main, ExploreFragment.class);
        // The network-error toast shows a fetch failed, so the view model lacks coins or filter
        // when the button is tapped.
        TestHost.waitFor("network error", () -> main.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        binding.buttonExploreMatch.performClick();
        // The tap must not start a search, so isFinding stays false.
        assertFalse(binding.getVm().getIsFinding());
    }

    @Test
    public void tooFewCoinsOfferBuyingOrAnotherFilterEnoughStartMatchingUntilTappedAgain() throws IOException {
        Session.promotionIn(2);
        // With zero coins, any paid match is unaffordable.
        signIn(0);
        // A men-only filter at the server's maximum distance, posted straight to the server before
        // the page loads it.
        FilterRequest maleOnly = new FilterRequest();
        maleOnly.male = true;
        maleOnly.distance = server.distanceMax;
        RestClient.getApi().postUserFilter(maleOnly).execute();
        start(true);
        // Choosing one gender costs coinSpecifyGender per match.
        assertEquals(server.coinSpecifyGender, binding.getVm().getPricePerMatch());

        // With too few coins, the tap opens the coin dialog. Its negative button opens
        // FilterActivity and its positive button opens BuyActivity, both for a result.
        binding.buttonExploreMatch.performClick();
        assertEquals(main.getString(R.string.dialog_coin_for_match_title), title());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        binding.buttonExploreMatch.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Neither choice starts matching.
        assertFalse(binding.getVm().getIsFinding());

        // What BuyActivity and FilterActivity stored before returning.
        try (Realm realm = Realm.getDefaultInstance()) {
            long me = main.getMyApp().getSessionUserId();
            realm.executeTransaction(r -> {
                // Realm objects can only be changed inside a write transaction, so the new coin
                // count and exclude-both flag are set in one.
                r.where(UserCoin.class).equalTo("user_id", me).findFirst().coin = 30;
                r.where(UserFilter.class).equalTo("user_id", me).findFirst().no_both = true;
            });
        }
        // Delivering both results with their updated flags makes the page reload coins and filter.
        // The wait then checks that the coin button reads 30.
        shadowOf(main).receiveResult(buy.intent, Activity.RESULT_OK, new Intent().putExtra(Constants.EXTRA_COIN_UPDATED, true));
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra(Constants.EXTRA_FILTER_UPDATED, true));
        TestHost.waitFor("reloaded", () -> "30".contentEquals(binding.buttonExploreCoin.getText()));
        // Excluding both adds coinExcludeBoth to the single-gender price.
        assertEquals(server.coinSpecifyGender + server.coinExcludeBoth, binding.getVm().getPricePerMatch());

        // Now the match is affordable. The tap starts MatchService with no action, runs the ripple
        // and relabels the button.
        binding.buttonExploreMatch.performClick();
        Intent match = nextService(MatchService.class);
        assertTrue(match.getAction() == null && binding.rippleExploreMatch.isRippleAnimationRunning());
        assertEquals(main.getString(R.string.explore_finding_match), binding.buttonExploreMatch.getText().toString());

        // Creates the service so it exists when the second tap stops it. The stop then appears in
        // Robolectric's stopped-service queue.
        Robolectric.buildService(MatchService.class, match).create();
        binding.buttonExploreMatch.performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MatchService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(binding.rippleExploreMatch.isRippleAnimationRunning());
    }
}
