package com.q1.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q1.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server for tests that talk to it (started once, on the port the app's URLs use),
 * and a wait that keeps the main looper (and its clock) running while replies come in.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(443, System.getProperty("stub.keystore"));
        }
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
