package com.GarreNex.QuotesWishes.API;

/**
 * App-wide constants.
 */
public class AppConstant {

    /**
     * When the interstitial ad may be shown: ALL allows it on grid taps and while scrolling,
     * NONE never shows it.
     */
    public enum Policy {
        /**
         * App.policy holds the current choice and starts as ALL.
         */
        ALL, NONE
    }
}
