package com.GarreNex.QuotesWishes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.GarreNex.QuotesWishes.Adapter.NLevelAdapter;
import com.GarreNex.QuotesWishes.Model.NLevelListItem;
import com.GarreNex.QuotesWishes.Model.NewaModel;
import com.GarreNex.QuotesWishes.fragment.StaggredFragmentNoCategory;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp) against the quotes API stand-in with
 * stubs/quotes-data.txt (or -Dquotes.data=FILE) and prints what the screen shows. Optional:
 * -Dtap=Love,Romantic taps those menu rows in turn; -Dopen=N taps grid cell N and shows the
 * detail; -Dpress=Copy|Share|Download presses that control on it. The last screen is written
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so the proxy properties StandIn.start sets are
        // already in place when the activity is set up.
        HttpServer server = StandIn.start(System.getProperty("quotes.data", "stubs/quotes-data.txt"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.listView1);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        // Both lists fill asynchronously. waitFor polls up to 100 times, advancing the main looper
        // 100 ms each time, and fails with "timed out" if either list is still empty.
        StandIn.waitFor(() -> menu.getCount() > 0 && grid.getAdapter().getItemCount() > 0);
        NLevelAdapter adapter = (NLevelAdapter) menu.getAdapter();
        // With no -Dtap, split yields a single empty title, and the isEmpty check in the inner
        // loop skips it. With -Dtap=Love,Romantic, the row titled Love is clicked and settled
        // before Romantic is searched for. getCount is read on each pass, so rows added by a tap
        // are searched too.
        for (String title : System.getProperty("tap", "").split(",")) {
            for (int i = 0; !title.isEmpty() && i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getTitle().equals(title)) {
                    System.out.println("Tap menu row: " + title);
                    adapter.getItem(i).getView().performClick();
                    // Gives whatever the tap set off about a second of app clock to finish before
                    // the next title is looked up.
                    StandIn.settle();
                }
            }
        }
        // Waits until every visible picture slot in the laid-out grid cells holds a bitmap, so the
        // printout and screenshot show loaded images.
        StandIn.waitFor(() -> picturesShown(grid));

        System.out.println("Toolbar: " + activity.ivTitelToolbar.getText());
        System.out.println("Category menu (drawer):");
        for (int i = 0; i < adapter.getCount(); i++) {
            NLevelListItem row = adapter.getItem(i);
            // Prints the row's label, then [-] or [+] for an expanded or collapsed parent, then
            // (selected). For example, an expanded, selected parent Love prints "Love  [-]
            // (selected)".
            System.out.println("  " + ((TextView) row.getView().findViewById(R.id.textView)).getText()
                    + (row.isParent() ? (row.isExpanded() ? "  [-]" : "  [+]") : "") + (row.isSelected() ? "  (selected)" : ""));
        }
        System.out.println("Quotes grid:");
        // Reads the fragment's static list, the same list the detail page is indexed into further
        // down.
        for (NewaModel quote : StaggredFragmentNoCategory.imageModels) {
            System.out.println("  " + describe(quote));
        }
        // Holds the activity to screenshot: the main one, unless a detail page gets opened.
        Activity shown = activity;
        if (System.getProperty("open") != null) {
            int position = Integer.parseInt(System.getProperty("open"));
            // Scrolled and settled first so the cell at position is laid out.
            // findViewHolderForAdapterPosition in tapCell returns null for a cell with no view
            // holder.
            grid.scrollToPosition(position);
            StandIn.settle();
            // Reports the interstitial's loaded state as it is just before the tap.
            System.out.println("Tap grid cell " + position + (App.getInstance().interstitialAd.isLoaded() ? " (interstitial shown, then closed)" : ""));
            StandIn.tapCell(grid, position);
            StandIn.settle();
            // Robolectric records started activities rather than launching them. The intent the
            // tap recorded on the main activity is taken, and the detail activity is built and set
            // up from it here.
            shown = Robolectric.buildActivity(DetileNewsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            StandIn.settle();
            ViewPager pager = (ViewPager) shown.findViewById(R.id.viewPager);
            // The pager's current item indexes the same static list printed above, so page N is
            // described by the N-th grid quote.
            System.out.println("Detail page " + pager.getCurrentItem() + ": " + describe(StaggredFragmentNoCategory.imageModels.get(pager.getCurrentItem())));
            String press = System.getProperty("press");
            if (press != null) {
                // page picks the page whose imgShare tag equals the position, because the pager
                // also holds neighbouring pages. Any press value other than Copy or Share selects
                // the download control.
                View control = StandIn.page(pager, pager.getCurrentItem())
                        .findViewById(press.equals("Copy") ? R.id.imgCopy : press.equals("Share") ? R.id.imgShare : R.id.imgDownload);
                System.out.println("Press " + press);
                control.performClick();
                StandIn.settle();
                // If the press started an activity, the intent nested under EXTRA_INTENT (as a
                // chooser carries it) is read and its extras are printed. The toast line prints
                // null when no toast was shown.
                Intent started = shadowOf(shown).getNextStartedActivity();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast() + (started == null ? "" : "\n  started: " + started
                        + " with " + ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras()));
            }
        }

        // Draws the decor view at its laid-out size into an ARGB bitmap. Real pixels depend on the
        // NATIVE graphics mode set on the class.
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so the file goes under target in the working directory. PNG output
        // is lossless, so the quality value 100 has no effect.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * A quote without a picture has an empty image URL, so its HTML long_description is printed as
     * plain text instead. For example, <b>Hi</b> prints as Hi.
     */
    private static String describe(NewaModel quote) {
        return quote.type + ": " + quote.title + " - "
                + (quote.image.isEmpty() ? Html.fromHtml(quote.long_description).toString().trim() : quote.image);
    }

    /**
     * Returns false while any visible picture view lacks a BitmapDrawable, and an empty grid also
     * gives false. Hidden picture views are skipped.
     */
    private static boolean picturesShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView picture = (ImageView) grid.getChildAt(i).findViewById(R.id.dynamic_height_image_view);
            if (picture.getVisibility() == View.VISIBLE && !(picture.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
