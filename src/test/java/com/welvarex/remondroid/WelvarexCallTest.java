/*
 * Runs Welvarex clients, configured as CallService configures them, against a MockWebServer whose
 * Dispatcher hands each request to Signalling. setUp starts the server on a free loopback port and
 * points the welvarex URL properties at it. tearDown closes the clients and puts back the
 * properties the app's test host had set. start() creates a client and returns once its Probe has
 * seen INIT, and await polls while running the main looper. The tests cover both factories, a
 * two-party channel, cast and view channels with messages and search, and a caster's configured
 * room.
 */
package com.welvarex.remondroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvarex.remondroid.data.Channel;
import com.welvarex.remondroid.data.ChannelType;
import com.welvarex.remondroid.util.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Signalling;

/**
 * Two clients built as CallService builds them, against the stand-in signalling server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WelvarexCallTest {
    private final MockWebServer server = new MockWebServer();
    private final List<Probe> probes = new ArrayList<>();
    /**
     * Both fields are read when the test object is built, before setUp overwrites the properties,
     * so tearDown can put the shared values back.
     */
    private final String restUrl = System.getProperty("welvarex.rest.url");
    private final String socketUrl = System.getProperty("welvarex.socket.url");

    /**
     * Records every callback. The lists are CopyOnWriteArrayList and the fields volatile, so the
     * test thread sees writes made by whichever thread delivers the callbacks. found and created
     * hold only the latest value.
     */
    static class Probe extends WelvarexObserver {
        final List<WelvarexState> states = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<String> disconnected = new CopyOnWriteArrayList<>();
        volatile List<Channel> found;
        volatile Channel created;
        volatile boolean closed;
        volatile WelvarexException error;

        @Override public void onStateChange(WelvarexState state) { states.add(state); }
        @Override public void onMessage(String header, String body) { messages.add(header + ":" + body); }
        @Override public void onSearchChannels(List<Channel> channels) { found = channels; }
        @Override public void onCreateChannel(Channel channel) { created = channel; }
        @Override public void onDisconnectChannel(String channelId) { disconnected.add(channelId); }
        @Override public void onClose() { closed = true; }
        @Override public void onError(WelvarexException e) { error = e; }
    }

    @Before
    public void setUp() throws Exception {
        final Signalling signalling = new Signalling();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Signalling produces every answer. Only a 200 answer to /rest/init is changed.
                MockResponse response = signalling.dispatch(request);
                if (request.getPath().startsWith("/rest/init") && response.getStatus().contains(" 200 ")) {
                    // A server with a media server names it in the init answer too.
                    JsonObject init = new JsonParser().parse(response.getBody().readUtf8()).getAsJsonObject();
                    // msurl points at this same server's /media path, on the port it actually
                    // listens on.
                    init.addProperty("msurl", "ws://127.0.0.1:" + server.getPort() + "/media");
                    response.setBody(init.toString());
                }
                return response;
            }
        });
        // Port 0 picks a free port, so the URL properties can only be set after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("welvarex.rest.url", "http://127.0.0.1:" + server.getPort());
        System.setProperty("welvarex.socket.url", "ws://127.0.0.1:" + server.getPort() + "/ws");
    }

    @After
    public void tearDown() throws Exception {
        for (Probe p : probes) {
            // Closes only the probes in the list. A probe whose client never got attached returns
            // null and is skipped.
            if (p.getWelvarex() != null) p.getWelvarex().close();
        }
        // Put back what the app's test host set for the stand-in server shared by the other tests.
        restore("welvarex.rest.url", restUrl);
        restore("welvarex.socket.url", socketUrl);
        server.shutdown();
    }

    private static void restore(String key, String value) {
        // A property that was absent before is cleared, since System.setProperty throws on a null
        // value.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private Probe start() throws WelvarexException {
        return start(new Config());
    }

    /** The settings CallService gives a call, on top of config's own. */
    private static Config configure(Config config) {
        // Applied on top of whatever config already holds: error-only logging, audio-only, and the
        // speaker off, passed as a string.
        config.setLogLevel(Logger.ERROR);
        config.setServiceId("across-test");
        config.setKey("test-key");
        config.setVideoCall(false);
        config.setSpeakerPhone("false");
        return config;
    }

    private Probe start(Config config) throws WelvarexException {
        Probe probe = new Probe();
        probes.add(probe);
        // The constructed client is not kept. The tests reach it later through
        // probe.getWelvarex().
        new Welvarex(RuntimeEnvironment.getApplication(), configure(config), probe);
        // Returns only once INIT is seen, so a test can use the client straight away.
        await(() -> probe.states.contains(WelvarexState.INIT));
        return probe;
    }

    private static void await(BooleanSupplier condition) {
        // Checks the condition first, then runs the main looper every 10 ms so posted callbacks
        // can run, and fails after ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void factoriesReportAFailedCreationAndTheSingleOneMakesOneObject() throws WelvarexException {
        Probe failed = new Probe();
        // A null config must come back through onError as invalidParameterError, not as a thrown
        // exception.
        new WelvarexFactory().createWelvarex(RuntimeEnvironment.getApplication(), null, failed);
        await(() -> failed.error != null);
        assertEquals(WelvarexErrorCode.invalidParameterError, failed.error.getWelvarexCode());

        WelvarexSingleFactory single = new WelvarexSingleFactory();
        Probe first = new Probe(), second = new Probe();
        probes.add(first);
        probes.add(second);
        // The single factory keeps one client: the first probe reaches INIT, the second gets an
        // error, and welvarexList holds one entry.
        single.createWelvarex(RuntimeEnvironment.getApplication(), configure(new Config()), first);
        single.createWelvarex(RuntimeEnvironment.getApplication(), configure(new Config()), second);
        await(() -> first.states.contains(WelvarexState.INIT) && second.error != null);
        assertEquals(1, single.welvarexList.size());
    }

    @Test
    public void twoClientsCompleteAndCloseReachesPeer() throws Exception {
        Probe a = start();
        Probe b = start();
        a.getWelvarex().connectChannel("room1");
        // a must be waiting in the channel before b joins. Once the pair is made, both reach
        // COMPLETE.
        await(() -> a.states.contains(WelvarexState.WAIT));
        b.getWelvarex().connectChannel("room1");
        await(() -> a.states.contains(WelvarexState.COMPLETE) && b.states.contains(WelvarexState.COMPLETE));

        // Closing a must produce a's own onClose and, on b, a disconnect of room1.
        a.getWelvarex().close();
        await(() -> a.closed && b.disconnected.contains("room1"));
    }

    @Test
    public void messagesSearchAndChannelCreation() throws Exception {
        Probe caster = start();
        Probe viewer = start();
        // The creator's channel is BROADCAST and the joiner's is VIEWER.
        caster.getWelvarex().createCastChannel("cast1");
        await(() -> caster.created != null);
        viewer.getWelvarex().viewChannel("cast1");
        await(() -> viewer.created != null);
        assertEquals(ChannelType.BROADCAST, caster.created.getType());
        assertEquals(ChannelType.VIEWER, viewer.created.getType());

        // A viewer's message reaches the caster as header:body.
        viewer.getWelvarex().sendMessage("greet", "hello");
        await(() -> caster.messages.contains("greet:hello"));

        // Searching for cast must return exactly one channel, cast1.
        caster.getWelvarex().searchChannels("cast");
        await(() -> caster.found != null);
        assertEquals(1, caster.found.size());
        assertEquals("cast1", caster.found.get(0).getId());
    }

    @Test
    public void casterCreatesItsConfiguredRoomThatAViewerJoins() throws Exception {
        // With setCaster and setRoomId, the no-argument createCastChannel uses my-room as the
        // channel id, and the room name is searchable.
        Config cast = new Config();
        cast.setCaster(true);
        cast.setRoomId("my-room");
        cast.setRoomName("Evening talk");
        Probe caster = start(cast);
        Probe viewer = start();
        caster.getWelvarex().createCastChannel();
        await(() -> caster.created != null);
        assertEquals("my-room", caster.created.getId());
        viewer.getWelvarex().viewChannel("my-room");
        await(() -> viewer.created != null);

        // Messages also flow from caster to viewer, and the search by room name must settle on
        // exactly one channel.
        caster.getWelvarex().sendMessage("greet", "hello");
        await(() -> viewer.messages.contains("greet:hello"));
        caster.getWelvarex().searchChannels("Evening talk");
        await(() -> caster.found != null && caster.found.size() == 1);
    }
}
