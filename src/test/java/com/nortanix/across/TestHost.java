package com.nortanix.across;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortanix.across.network.RestClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server: one server for the whole run, and the
 * app's static state reset for each test (URLs, client, service flags, the local broadcast receivers).
 */
public final class TestHost {
    public static StandInServer server;

    private TestHost() {
    }

    /** Starts the server once, points the app at it and clears what a previous test left. */
    public static synchronized StandInServer setUp() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("across.api.url", server.apiUrl());
            System.setProperty("across.ws.url", server.wsUrl());
            System.setProperty("welvarex.rest.url", server.welvarexRestUrl());
            System.setProperty("welvarex.socket.url", server.welvarexSocketUrl());
        }
        setStatic(RestClient.class, "apiBaseUrl", null);
        setStatic(RestClient.class, "wsBaseUrl", null);
        setStatic(RestClient.class, "instance", null);
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        RestClient.init((AcrossApplication) RuntimeEnvironment.getApplication());
        setStatic(MatchService.class, "isRunning", false);
        setStatic(CallService.class, "isRunning", false);
        return server;
    }

    static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent the app started, once it has started one. */
    public static Intent nextStarted(String what) {
        Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next activity the app started, once it has started one, created and resumed. */
    public static Activity next(String what) {
        Intent started = nextStarted(what);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(cls, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
