/*
 * Drives the grid-to-detail flow through MainActivity, with quotes served by a local HTTP server,
 * then exercises the detail page's copy, share, download and image tap. setUp empties the shared
 * static list and sets the ad policy to ALL; tearDown restores the policy and stops the server.
 * With ALL a loaded interstitial is shown first and the detail starts only after the ad closes.
 * openPage sets the policy to NONE so the detail starts at once.
 */
package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.GarreNex.QuotesWishes.API.AppConstant;
import com.GarreNex.QuotesWishes.fragment.StaggredFragmentNoCategory;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening a quote from the grid, with or without the interstitial, and the detail pager's controls. */
@RunWith(RobolectricTestRunner.class)
public class DetileNewsActivityTest {

    HttpServer server;
    MainActivity main;
    RecyclerView grid;
    DetileNewsActivity detail;

    @Before
    public void setUp() throws Exception {
        // imageModels is static and outlives each test, so it is emptied before the grid loads.
        StaggredFragmentNoCategory.imageModels.clear();
        App.policy = AppConstant.Policy.ALL;
        server = StandIn.start("src/test/resources/quotes-test.txt");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (RecyclerView) main.findViewById(R.id.grid_view);
        // Waits until all three quotes are laid out as cells, so that tests can tap any of them.
        StandIn.waitFor(() -> grid.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop(0);
        App.policy = AppConstant.Policy.ALL;
    }

    /** Opens the detail from the grid as a user does, with the ad policy off. */
    private View openPage(int position) {
        App.policy = AppConstant.Policy.NONE;
        StandIn.tapCell(grid, position);
        // The detail is built from the exact intent that the grid started, so its "position" extra
        // is the one the app produced.
        detail = Robolectric.buildActivity(DetileNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        assertEquals(position, pager.getCurrentItem());
        return StandIn.page(pager, position);
    }

    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Checks the chooser action, then unwraps the target intent so callers can inspect what
        // would be sent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tapShowsLoadedAdThenOpensDetailWhenItCloses() {
        assertTrue(App.getInstance().interstitialAd.isLoaded());
        // The tap uses up the loaded ad: afterwards isLoaded is false and no activity has started
        // yet.
        StandIn.tapCell(grid, 1);
        assertFalse(App.getInstance().interstitialAd.isLoaded());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Running the queued main-thread work lets the ad's close be handled. Only then does the
        // detail start for position 1, and App's close listener has loaded a new ad.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DetileNewsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        assertTrue(App.getInstance().interstitialAd.isLoaded());
    }

    @Test
    public void policyNoneOpensDetailAtOnce() {
        // With NONE the ad stays loaded and untouched while the detail starts at once.
        App.policy = AppConstant.Policy.NONE;
        StandIn.tapCell(grid, 2);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
        assertTrue(App.getInstance().interstitialAd.isLoaded());
    }

    @Test
    public void copyPutsQuoteTextOnClipboard() {
        // Position 1 is a text quote, so copy puts its stripped text on the clipboard and shows a
        // toast.
        View page = openPage(1);
        page.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Be kind.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Quote copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOfTextQuoteSendsItsText() {
        View page = openPage(1);
        page.findViewById(R.id.imgShare).performClick();
        Intent send = chosen(shadowOf(detail).getNextStartedActivity());
        assertEquals("Be kind.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesPictureToPictures() throws Exception {
        View page = openPage(0);
        // Position 0 has a picture. The save runs on a background task, so the test waits for the
        // toast.
        page.findViewById(R.id.imgDownload).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "quote_11.png");
        assertEquals("Picture saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // Decoding only the bounds reads the saved PNG's size, which must match the 200 by 100
        // served image.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(200, size.outWidth);
        assertEquals(100, size.outHeight);
    }

    @Test
    public void shareOfImageQuoteSendsPictureAndTapOpensIt() throws Exception {
        View page = openPage(0);
        page.findViewById(R.id.imgShare).performClick();
        // Sharing a picture also goes through the background save, so the test waits until the
        // chooser is started.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent send = chosen(shadowOf(detail).getNextStartedActivity());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/png", send.getType());
        // The share URI's authority must be the package name plus .fileprovider, and the cached
        // file must not be empty.
        assertEquals("com.GarreNex.QuotesWishes.fileprovider", picture.getAuthority());
        assertTrue(new File(new File(detail.getCacheDir(), "images"), "quote_11.png").length() > 0);

        page.findViewById(R.id.img_pager_item).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.quotesapi.example/APIs/images/11.png", view.getDataString());
    }
}
