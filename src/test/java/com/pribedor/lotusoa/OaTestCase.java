package com.pribedor.lotusoa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;

/** Starts the OA stand-in on a free port and points the app's proxy settings at it. */
public abstract class OaTestCase {
    protected OaServer server;

    @Before
    public void startServer() throws Exception {
        server = new OaServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper, where replies arrive, until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The code that the stand-in sent to a mobile or mail. */
    protected String codeSentTo(String target) {
        for (String[] sent : server.codes.values()) {
            if (sent[0].equals(target)) {
                return sent[1];
            }
        }
        return null;
    }
}
