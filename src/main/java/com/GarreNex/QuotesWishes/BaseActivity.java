package com.GarreNex.QuotesWishes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Activity base with the app's interstitial ad and the toolbar's title view.
 */
public class BaseActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    /**
     * Subclasses assign this, and it stays null in any activity that does not.
     */
    public TextView ivTitelToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity shares the one ad object App created, so showing or loading it affects
        // all screens.
        interstitialAd = App.getInstance().interstitialAd;
    }
}
