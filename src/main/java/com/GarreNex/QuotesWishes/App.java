package com.GarreNex.QuotesWishes;

import android.app.Application;
import android.content.Intent;

import com.GarreNex.QuotesWishes.API.AppConstant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the interstitial ad shared by every screen and the broadcast names the
 * screens talk through.
 */
public class App extends Application {

    /** Sent by the category menu with the picked category's "id" and "title". */
    public static final String FRAGMENTSELECTION = "com.GarreNex.QuotesWishes.FRAGMENTSELECTION";
    /** Sent when the ad closes while screen index 2 (the quotes grid) asked for it. */
    public static final String ONSHOWADBRODCAST2 = "com.GarreNex.QuotesWishes.ONSHOWADBRODCAST2";

    /**
     * Static and shared by every screen, so one assignment changes the ad behaviour everywhere.
     * The tests set it for each case.
     */
    public static AppConstant.Policy policy = AppConstant.Policy.ALL;
    /**
     * Only the value 2 makes a closing ad send ONSHOWADBRODCAST2.
     */
    public static int screenindex;

    private static App instance;

    public InterstitialAd interstitialAd;
    public boolean isCatFound = true;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (screenindex == 2) {
                    sendBroadcast(new Intent(ONSHOWADBRODCAST2));
                }
                // The next ad starts loading right after a close, so one can be ready for the
                // following show.
                requestNewInterstitial();
            }
        });
        // The first load starts with the process, so an ad may already be ready at the first tap.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // show is called only once the ad has loaded; otherwise the call does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
