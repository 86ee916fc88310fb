/*
 * Checks CategoryAdapter under Robolectric with two categories, one with a thumbnail address and
 * one with a blank image. It binds both and checks the name text and its font. It waits for the
 * thumbnail to arrive from the local HTTP server, checks that a blank image hides the view, and
 * checks that a tap reports its position through the listener.
 */
package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.GarreNex.QuotesWishes.Adapter.CategoryAdapter;
import com.GarreNex.QuotesWishes.Model.Category;
import com.sun.net.httpserver.HttpServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CategoryAdapter binds names and thumbnails and reports taps by position. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /**
     * Builds a Category by setting its public fields directly.
     */
    private static Category category(String name, String image) {
        Category category = new Category();
        category.name = name;
        category.image = image;
        return category;
    }

    @Test
    public void bindsNamesAndThumbnailsAndReportsTaps() throws Exception {
        HttpServer server = StandIn.start("src/test/resources/quotes-test.txt");
        List<Integer> tapped = new ArrayList<>();
        // tapped::add serves as the click listener, so every reported position is appended to the
        // list in order.
        CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication(), tapped::add, new ArrayList<>(Arrays.asList(
                category("Love", "http://apps.quotesapi.example/APIs/images/11.png"), category("Holi", ""))));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder withImage = adapter.onCreateViewHolder(parent, 0);
        RecyclerView.ViewHolder noImage = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(withImage, 0);
        adapter.onBindViewHolder(noImage, 1);

        TextView name = (TextView) withImage.itemView.findViewById(R.id.tvMovieName);
        assertEquals("Love", name.getText().toString());
        assertEquals(Typeface.createFromAsset(name.getContext().getAssets(), "fonts/meriendaoneregular.ttf"), name.getTypeface());
        ImageView thumbnail = (ImageView) withImage.itemView.findViewById(R.id.image);
        // Picasso loads asynchronously, so the test polls until a bitmap 200 pixels wide is in the
        // view instead of asserting at once.
        StandIn.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertEquals(View.GONE, noImage.itemView.findViewById(R.id.image).getVisibility());

        // Clicking the second cell's frame must report position 1 and nothing else.
        noImage.itemView.findViewById(R.id.frmItemeView).performClick();
        assertEquals(Arrays.asList(1), tapped);
        server.stop(0);
    }
}
