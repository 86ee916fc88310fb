package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import stub.QuotesServer;

/** Starts the quotes API stand-in and points the JVM's HTTP proxy at it; lets the app run until a condition holds. */
class StandIn {

    /**
     * The proxy settings send the app's plain-http calls to this server whatever host they name.
     * Port 0 lets the server pick a free port, and the chosen one is read back from its address.
     */
    static HttpServer start(String dataFile) throws IOException {
        HttpServer server = QuotesServer.start(Paths.get(dataFile), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /**
     * Each round runs about 100 ms of the main looper's clock and sleeps 20 ms of real time so
     * network threads can answer. After 100 rounds (about 10 s of app clock) it fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the app run for about a second of its clock, long enough for a request to come back. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The detail pager's page for position (the pager keeps its neighbours too). */
    static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are told apart by the Integer tag on imgShare, which must equal the position.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).findViewById(R.id.imgShare).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Taps the grid cell at position on whichever of its views shows. */
    static void tapCell(RecyclerView grid, int position) {
        // This is null unless the cell is laid out, so callers scroll to it first.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // When the picture is hidden, as for text-only cells, the click goes to llbg.
        View shown = cell.findViewById(R.id.dynamic_height_image_view);
        (shown.getVisibility() == View.VISIBLE ? shown : cell.findViewById(R.id.llbg)).performClick();
    }
}
