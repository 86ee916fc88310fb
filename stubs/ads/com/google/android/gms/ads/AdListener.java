/*
 * Stand-in for the ad network's listener (the real SDK can't be had here): only the close event
 * the app listens for.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
