package com.GarreNex.QuotesWishes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.GarreNex.QuotesWishes.Adapter.NLevelAdapter;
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

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp) against the quotes API stand-in with
 * stubs/quotes-data.txt (or -Dquotes.data=FILE), prints the launcher screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StandIn.start(System.getProperty("quotes.data", "stubs/quotes-data.txt"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.listView1);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        StandIn.waitFor(() -> menu.getCount() > 0 && grid.getAdapter().getItemCount() > 0);
        StandIn.waitFor(() -> picturesShown(grid));

        System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.ivTitelToolbar)).getText());
        System.out.println("Category menu (drawer):");
        NLevelAdapter adapter = (NLevelAdapter) menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  " + ((TextView) adapter.getItem(i).getView().findViewById(R.id.textView)).getText()
                    + (adapter.getItem(i).isParent() ? "  [+]" : "") + (adapter.getItem(i).isSelected() ? "  (selected)" : ""));
        }
        System.out.println("Quotes grid:");
        for (NewaModel quote : StaggredFragmentNoCategory.imageModels) {
            System.out.println("  " + quote.type + ": " + quote.title
                    + (quote.image.isEmpty() ? " - " + android.text.Html.fromHtml(quote.long_description).toString().trim() : " - " + quote.image));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop(0);
    }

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
