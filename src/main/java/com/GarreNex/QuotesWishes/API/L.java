package com.GarreNex.QuotesWishes.API;

import android.util.Log;

/**
 * Short name for the app's error log.
 */
public class L {
    /**
     * Every message logged through e carries this tag, so one filter finds them all.
     */
    private static final String TAG = "QuotesWishes";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
