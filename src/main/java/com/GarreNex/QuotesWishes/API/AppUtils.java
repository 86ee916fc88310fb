package com.GarreNex.QuotesWishes.API;

import android.content.Context;

/**
 * Small helpers shared by the fragments and adapters.
 */
public class AppUtils {

    /**
     * The current time in seconds since the epoch, sent with each request.
     */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, so 1500 ms and 1999 ms both give 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Pixels for the given dp on this screen, for example 40 for 20 dp at density 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Density is pixels per dp, so at density 1 the value comes back unchanged.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
