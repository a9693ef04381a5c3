/*
 * Runs call flows between CallActivity and a second Welvarex client acting as the other account,
 * both against the test host's server. setUp logs one account into the app, pairs both accounts
 * over the match socket and keeps the match id. Each test then opens CallActivity with that id.
 * Tests that need a live call start the match as the other user and join the returned room. Peer
 * records the other client's states and disconnect so tests can wait on them. tearDown closes that
 * client and destroys the activity.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.nortanix.across.databinding.ActivityCallBinding;
import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.Welvarex;
import com.welvarex.remondroid.WelvarexObserver;
import com.welvarex.remondroid.WelvarexState;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A match made on the stand-in server becomes a call between CallActivity (through CallService) and a
 * second welvarex client the test runs as the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private StandInServer server;
    private Application app;
    private String[] me, other;
    private String matchId;
    /**
     * Created only by joinAsOther, so it stays null in tests that never join.
     */
    private Welvarex otherCall;
    private final Peer peer = new Peer();
    private ActivityController<CallActivity> controller;

    /**
     * Written from welvarex callbacks off the test thread, hence the copy-on-write list and the
     * volatile flag.
     */
    static class Peer extends WelvarexObserver {
        final List<WelvarexState> states = new CopyOnWriteArrayList<>();
        volatile boolean disconnected;

        @Override public void onStateChange(WelvarexState state) { states.add(state); }
        @Override public void onDisconnectChannel(String channelId) { disconnected = true; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // Makes Robolectric run the real CallService when the activity binds to it.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        me = Session.account("female", -1);
        other = Session.account("male", -1);
        // Only me is started in the app; other acts only through server calls and its own client.
        Session.start(me);
        // Pairing runs before each test, so every test gets a fresh match id.
        matchId = pair();
    }

    @After
    public void tearDown() {
        if (otherCall != null) otherCall.close();
        if (controller != null) controller.pause().stop().destroy(); // unbinding stops CallService
        // Runs callbacks still posted to the main looper, such as welvarex onClose, before the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void callConnectsCountsTimeAndHangUpEndsBothSides() throws Exception {
        CallActivity activity = start(matchId);
        ActivityCallBinding binding = Session.binding(activity);
        joinAsOther();
        TestHost.waitFor("other side COMPLETE", () -> peer.states.contains(WelvarexState.COMPLETE));
        // This side counts from its own COMPLETE: move the clock on until its timer shows a time.
        TestHost.waitFor("call time shown", () -> {
            // Each poll moves the clock on by 50 ms so the activity's timer can tick and show a
            // time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return binding.getVm().getCallTimeStr() != null;
        });
        assertTrue(binding.getVm().getUserInfo().startsWith("Bob"));
        assertNotNull(binding.getVm().getDistanceStr());

        binding.buttonCallMute.performClick();
        binding.buttonCallSpeaker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.call_mute_on, shadowOf(binding.buttonCallMute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.call_speaker_on, shadowOf(binding.buttonCallSpeaker.getDrawable()).getCreatedFromResId());

        // Idles the main looper past the minimum call length, so the hang-up below is allowed to
        // end the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.CALL_SERVICE_MIN_DURATION));
        // A plain string compare works on zero-padded mm:ss text, e.g. "00:16" >= "00:15".
        TestHost.waitFor("time counted", () -> binding.textviewCallTime.getText().toString().compareTo("00:15") >= 0);
        binding.buttonCallHangUp.performClick();
        TestHost.waitFor("call ended", () -> activity.isFinishing() && peer.disconnected);
        // The other user starting the ended match again gets code 1.
        assertEquals(1, Session.call(other[0], "match/" + matchId + "/start", "{}").get("code").getAsInt());
    }

    @Test
    public void earlyHangUpOnlyTellsTimeLeftAndRemoteHangUpEndsCall() throws Exception {
        CallActivity activity = start(matchId);
        joinAsOther();
        TestHost.waitFor("COMPLETE", () -> peer.states.contains(WelvarexState.COMPLETE));
        // At 5 s into the call the hang-up is early: the toast below expects 10 seconds still to
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ((ActivityCallBinding) Session.binding(activity)).buttonCallHangUp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.call_end_wait_format, 10), ShadowToast.getTextOfLatestToast());
        // An early hang-up only warns, and the activity keeps running.
        assertFalse(activity.isFinishing());

        // Closing the other client ends the call from the remote side.
        otherCall.close();
        TestHost.waitFor("remote hang-up ends the call", activity::isFinishing);
    }

    @Test
    public void refusedStartFinishesWithCallToast() {
        // The server doesn't know this id, so starting the call fails.
        CallActivity activity = start("no-such-match");
        TestHost.waitFor("finished", activity::isFinishing);
        assertEquals(activity.getString(R.string.error_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAndNotificationStopAction() {
        CallActivity activity = start(matchId);
        ActivityCallBinding binding = Session.binding(activity);
        // The report and the notification title both rely on the other user's info having loaded.
        TestHost.waitFor("other user shown", () -> binding.getVm().getUserInfo() != null);

        binding.buttonCallReport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the first reason in the report dialog.
        Session.dialog().getRecyclerView().getChildAt(0).performClick();
        TestHost.waitFor("report sent", () -> activity.getString(R.string.call_report_done).equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.CALL_SERVICE_MIN_DURATION));
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(Constants.NOTIFICATION_ID_MATCH);
        assertTrue(shadowOf(notification).getContentTitle().toString().startsWith("Bob"));
        // The notification's first action carries the stop intent; replaying it through newIntent
        // ends the call.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.newIntent(stop);
        TestHost.waitFor("stop action ends the call", activity::isFinishing);
    }

    private CallActivity start(String id) {
        controller = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra(Constants.EXTRA_MATCH_ID, id)).setup();
        return controller.get();
    }

    /** The other user starts the match and joins its room with a welvarex client of its own. */
    private void joinAsOther() throws Exception {
        // Starting the match as the other user returns the room for the call.
        String room = Session.call(other[0], "match/" + matchId + "/start", "{}").getAsJsonObject("result").get("room_id").getAsString();
        Config config = new Config();
        config.setServiceId(app.getString(R.string.welvarex_service_id));
        config.setKey(app.getString(R.string.welvarex_test_key));
        config.setVideoCall(false);
        config.setSpeakerPhone("false");
        otherCall = new Welvarex(app, config, peer);
        // The client must reach INIT before it connects to the room.
        TestHost.waitFor("other INIT", () -> peer.states.contains(WelvarexState.INIT));
        otherCall.connectChannel(room);
    }

    /** Both accounts ask for a match from the same place; the server pairs them over ws/match. */
    private String pair() throws Exception {
        // Session.match delivers the match id into this queue.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        String id = null;
        for (String[] account : new String[][]{me, other}) {
            Session.match(account[0], "{\"lng\":-151.5,\"lat\":-61.5}", got);
            // Waits up to 10 s after each request; the id kept is the last one polled.
            id = got.poll(10, TimeUnit.SECONDS);
        }
        // A timed-out poll gives null, and either null or an empty id fails the setup.
        assertFalse(id == null || id.isEmpty());
        return id;
    }
}
