package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import stub.QuotesServer;

/** Starts the quotes API stand-in and points the JVM's HTTP proxy at it; lets the app run until a condition holds. */
class StandIn {

    static HttpServer start(String dataFile) throws IOException {
        HttpServer server = QuotesServer.start(Paths.get(dataFile), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
