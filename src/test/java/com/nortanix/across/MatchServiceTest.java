/*
 * Robolectric tests of MatchService's search from start to stop. They cover the foreground
 * notification and its filter text, the delays between scans, and a match that opens CallActivity.
 * They also cover stops for too few coins, no location, a closed socket, the notification's stop
 * action and the explore page's button. Services run only when the test builds them.
 * startMatching() builds MatchService, takes the LastLocationService it started and runs that
 * until it stops. stopWhenDone() destroys a service once it has stopped itself. A local receiver
 * registered in setUp records each ACTION_MATCHING_STOPPED broadcast's EXTRA_NOT_ENOUGH_COIN into
 * stops, and assertStops() compares them in order. setUp saves four server settings that the tests
 * change, and tearDown restores them.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.nortanix.across.databinding.FragmentExploreBinding;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MatchServiceTest {
    private StandInServer server;
    private AcrossApplication app;
    /**
     * EXTRA_NOT_ENOUGH_COIN from each stop broadcast, in arrival order. A null element means the
     * extra was absent.
     */
    private final List<Boolean> stops = new ArrayList<>();
    private int promotionStart, promotionEnd;
    private long coinSpecifyGender, coin7DaysPremium;

    @Before
    public void setUp() {
        server = TestHost.setUp();
        promotionStart = server.promotionStartHourUtc;
        promotionEnd = server.promotionEndHourUtc;
        coinSpecifyGender = server.coinSpecifyGender;
        coin7DaysPremium = server.coin7DaysPremium;
        app = Session.app();
        // Location is granted by default; noLocationStops denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add((Boolean) intent.getExtras().get(Constants.EXTRA_NOT_ENOUGH_COIN));
            }
        }, new IntentFilter(Constants.ACTION_MATCHING_STOPPED));
    }

    @After
    public void tearDown() {
        server.promotionStartHourUtc = promotionStart;
        server.promotionEndHourUtc = promotionEnd;
        server.coinSpecifyGender = coinSpecifyGender;
        server.coin7DaysPremium = coin7DaysPremium;
    }

    /** Signs the app in as the account: the session through the app's setters, filter and premium into its Realm. */
    private static void signIn(String[] account) throws IOException {
        // Stores only the filter and premium rows, where MainActivityTest.signIn stores user, coin
        // and premium rows.
        Session.start(account);
        RestApi api = RestClient.getApi();
        Session.store(api.getUserFilter().execute().body().result.user_filter, api.getUserPremium().execute().body().result.user_premium);
    }

    /** The device's GPS has a fresh fix at this place. */
    private void feedLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current wall-clock and elapsed-realtime times so it is fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Starts MatchService as the system would and runs the LastLocationService it starts. */
    private ServiceController<MatchService> startMatching(Intent intent) {
        // Uses startId 1. The assertion requires LastLocationService to be the next service
        // started.
        ServiceController<MatchService> match = Robolectric.buildService(MatchService.class, intent).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LastLocationService.class.getName(), started.getComponent().getClassName());
        // Runs LastLocationService until it stops itself, then destroys it.
        stopWhenDone(Robolectric.buildService(LastLocationService.class, started).create().startCommand(0, 1));
        return match;
    }

    /** Plays the system's part: destroys the service once it stopped itself. */
    private static void stopWhenDone(ServiceController<? extends Service> service) {
        // isStoppedBySelf turns true once the service calls stopSelf; the destroy is then left to
        // the test.
        TestHost.waitFor(service.get().getClass().getSimpleName() + " to stop", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** Delay of the next task waiting on the main looper, in ms. */
    private static long nextDelay() {
        // Waits until the next scheduled main-looper task lies in the future, so tasks due now are
        // skipped. It then returns how far ahead that task is.
        TestHost.waitFor("a delayed task", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private String notificationText() {
        // Id 1 is the notification whose text shows the search filter.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Every stop so far broadcast matching_stopped, with these not_enough_coin values. */
    private void assertStops(Boolean... notEnoughCoin) {
        TestHost.waitFor("matching_stopped", () -> stops.size() == notEnoughCoin.length);
        assertEquals(Arrays.asList(notEnoughCoin), stops);
    }

    @Test
    public void matchesTwoAccountsThroughTheServerAndOpensTheCall() throws Exception {
        // The other account is created but not signed in. Only its token, other[0], is used to
        // join matching later.
        String[] other = Session.account("female", 100, true, true);
        signIn(Session.account("male", 100, false, true));
        feedLocation(64.1466, -21.9426);

        // A null intent means a start with no action, as the explore button gives.
        ServiceController<MatchService> match = startMatching(null);
        match.startCommand(0, 2); // a second start while searching starts no second search
        // No second LastLocationService is queued.
        assertNull(shadowOf(app).getNextStartedService());
        Notification notification = shadowOf(match.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.match_notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.match_notification_stop), notification.actions[0].title.toString());
        // The text reflects the signed-in filter: women only, with automatic distance.
        assertEquals("Women, Distance: automatic", notificationText());

        // Alone on the server: asks again after the exact-distance seconds, then every double-distance seconds.
        assertEquals(server.scanExactSeconds * 1000L, nextDelay());
        // Idling past the first delay runs one scan, which schedules the next at the
        // double-distance interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.scanExactSeconds));
        assertEquals(server.scanDoubleSeconds * 1000L, nextDelay());

        // The second account waits 3 km away: the server pairs them and sends both the match id.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The other account joins matching about 0.027 degrees of latitude north of the fed fix.
        Session.match(other[0], "{\"lng\":-21.9426,\"lat\":64.1736}", received);
        // Waits up to 10 seconds for the match id the server sends the other account.
        String matchId = received.poll(10, TimeUnit.SECONDS);
        assertFalse(matchId.isEmpty());

        Intent call = TestHost.nextStarted("call screen");
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen gets the same match id, so both sides were paired.
        assertEquals(matchId, call.getStringExtra(Constants.EXTRA_MATCH_ID));
        // After a match, the service stops itself, broadcasts a stop with not_enough_coin false,
        // and clears isRunning.
        stopWhenDone(match);
        assertStops(false);
        assertFalse(MatchService.isRunning);
    }

    @Test
    public void initRefusedForTooFewCoinsStopsWithNotEnoughCoin() throws IOException {
        Session.promotionIn(2);
        // The 7-day premium is made free and bought before signing in. One gender costs 1000 coins
        // against the account's 100, so the search is refused.
        server.coin7DaysPremium = 0;
        server.coinSpecifyGender = 1000;
        String[] me = Session.account("female", 100, true, false);
        Session.call(me[0], "premium/onetime/7days", "{}");
        signIn(me);
        feedLocation(37.5665, 126.9780);

        ServiceController<MatchService> match = startMatching(null);
        assertEquals("Men, Within 50 km", notificationText());
        stopWhenDone(match);
        // The stop reports not_enough_coin true, the match error shows, and no call screen opens.
        assertStops(true);
        assertEquals(app.getString(R.string.error_match), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noLocationStops() throws IOException {
        // Without location permission, the service stops with the location error and
        // not_enough_coin false.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(Session.account("male", 100, true, true));

        stopWhenDone(startMatching(null));
        assertStops(false);
        assertEquals(app.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socketClosedByTheServerShowsNetworkErrorAndStops() throws IOException {
        String[] me = Session.account("male", 100, true, true);
        signIn(me);
        feedLocation(37.5665, 126.9780);
        ServiceController<MatchService> match = startMatching(null);
        // A scheduled scan shows the search is running before the account is deleted.
        nextDelay();

        // The account is deleted meanwhile: the server closes its socket.
        Session.http.newCall(new Request.Builder().url(server.apiUrl() + "user/me")
                .header("Authorization", "Bearer " + me[0]).delete().build()).execute().close();
        // The closed socket shows up as the network error and a stop with not_enough_coin false.
        stopWhenDone(match);
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertStops(false);
    }

    @Test
    public void stopActionAndMatchButtonStopMatching() throws Exception {
        // Grants audio as well, so both permissions MainActivity asks for are held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        signIn(Session.account("male", 100, true, true));
        feedLocation(37.5665, 126.9780);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentExploreBinding explore = MainActivityTest.page(main, ExploreFragment.class);
        Button matchButton = explore.buttonExploreMatch, coinButton = explore.buttonExploreCoin;
        // Coins showing means the page has loaded. The page also started its own
        // LastLocationService, which is run here so the queue is empty before the match tap.
        TestHost.waitFor("coins", () -> coinButton.getText().length() > 0);
        stopWhenDone(Robolectric.buildService(LastLocationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1));

        matchButton.performClick();
        // The tap queued MatchService's intent, and startMatching runs it.
        ServiceController<MatchService> match = startMatching(shadowOf(app).getNextStartedService());
        // Sending the notification's stop action queues another start intent for the service. It
        // is delivered as startId 2, after which the service stops itself.
        shadowOf(match.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        match.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        stopWhenDone(match);

        matchButton.performClick();
        match = startMatching(shadowOf(app).getNextStartedService());
        // While matching, the button stops the service instead. Destroying it plays the system's
        // part.
        matchButton.performClick();
        assertEquals(MatchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        match.destroy();
        // Both stops, from the action and from the button, broadcast not_enough_coin false. The
        // button label returns to start.
        assertStops(false, false);
        assertEquals(main.getString(R.string.explore_start_match), matchButton.getText().toString());
    }
}
