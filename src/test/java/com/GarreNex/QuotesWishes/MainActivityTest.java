/*
 * Runs MainActivity under Robolectric against a local HTTP server that serves the category and
 * quote data, and checks the toolbar, the drawer's category tree and the grid. setUp clears the
 * static quote list, starts the server and waits until the grid is visible. The helpers read the
 * menu through NLevelAdapter: menuRows gives each visible row's text, and row finds a visible item
 * by title or fails. The tests cover expanding and collapsing a parent, picking a leaf, opening a
 * category by id, failed replies, a menu removed early and an empty category list.
 */
package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.GarreNex.QuotesWishes.Adapter.NLevelAdapter;
import com.GarreNex.QuotesWishes.Model.NLevelListItem;
import com.GarreNex.QuotesWishes.fragment.MenuLeftFragment;
import com.GarreNex.QuotesWishes.fragment.StaggredFragmentNoCategory;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the category menu and the quotes grid against the quotes API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    HttpServer server;
    MainActivity activity;
    ListView menu;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // imageModels is static, so it is cleared to keep quotes from an earlier test out of the
        // grid counts.
        StaggredFragmentNoCategory.imageModels.clear();
        server = StandIn.start("src/test/resources/quotes-test.txt");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = (ListView) activity.findViewById(R.id.listView1);
        grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        StandIn.waitFor(() -> grid.getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> menuRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Reads the TextView of each row's cached view, so a child row includes its "- "
            // prefix.
            rows.add(((TextView) ((NLevelAdapter) menu.getAdapter()).getItem(i).getView().findViewById(R.id.textView)).getText().toString());
        }
        return rows;
    }

    private NLevelListItem row(String title) {
        NLevelAdapter adapter = (NLevelAdapter) menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getTitle().equals(title)) {
                return adapter.getItem(i);
            }
        }
        // Only visible rows are searched, so a collapsed child is not found until its parent is
        // expanded.
        throw new AssertionError("no row " + title);
    }

    private String toolbarTitle() {
        return activity.ivTitelToolbar.getText().toString();
    }

    @Test
    public void startShowsToolbarMenuAndGrid() {
        assertEquals("Quotes Wishes", toolbarTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuLeftFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StaggredFragmentNoCategory);
    }

    @Test
    public void menuListsRootsAndDefaultSelectionFillsGrid() {
        // At first only the two roots show. The first root is selected by default, and its three
        // quotes fill the grid: first an image quote, last a text quote.
        assertEquals(Arrays.asList("Parent", "Leaf"), menuRows());
        assertTrue(row("Parent").isSelected());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Image", StaggredFragmentNoCategory.imageModels.get(0).type);
        assertEquals("Text", StaggredFragmentNoCategory.imageModels.get(2).type);
    }

    @Test
    public void tappingParentShowsThenHidesChildren() throws Exception {
        row("Parent").getView().performClick();
        // The rows change asynchronously, so the test polls for three rows after the first tap and
        // for two after the second.
        StandIn.waitFor(() -> menuRows().size() == 3);
        assertEquals(Arrays.asList("Parent", "- Child Leaf", "Leaf"), menuRows());
        assertTrue(row("Parent").isExpanded());

        row("Parent").getView().performClick();
        StandIn.waitFor(() -> menuRows().size() == 2);
        assertFalse(row("Parent").isExpanded());
    }

    @Test
    public void tappingLeafHighlightsItAndLoadsItsQuotes() throws Exception {
        row("Parent").getView().performClick();
        StandIn.waitFor(() -> menuRows().size() == 3);
        row("Child Leaf").getView().performClick();
        // Picking a leaf sets the toolbar to its title and reloads the grid with its two quotes.
        // The test waits until both cells are laid out so that their view holders exist.
        StandIn.waitFor(() -> toolbarTitle().equals("Child Leaf") && grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);

        View leaf = row("Child Leaf").getView();
        // The selected row's container is painted white, and the root that was selected before
        // loses its selection.
        assertEquals(Color.WHITE, ((ColorDrawable) leaf.findViewById(R.id.listItemContainer).getBackground()).getColor());
        assertFalse(row("Parent").isSelected());
        View picture = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, picture.findViewById(R.id.dynamic_height_image_view).getVisibility());
        View text = grid.findViewHolderForAdapterPosition(1).itemView;
        // A text quote hides the picture view and shows its text instead.
        assertEquals(View.GONE, text.findViewById(R.id.dynamic_height_image_view).getVisibility());
        assertEquals("Be kind.", ((TextView) text.findViewById(R.id.txQuoto)).getText().toString().trim());
    }

    @Test
    public void loadDefaulCategoryOpensItsBranchAndSelectsIt() throws Exception {
        MenuLeftFragment fragment = (MenuLeftFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // Id 3 is the child leaf, so loading it must expand Parent, select the child and load the
        // child's quotes.
        fragment.loadDefaulCategory("3");
        StandIn.waitFor(() -> toolbarTitle().equals("Child Leaf") && grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Parent", "- Child Leaf", "Leaf"), menuRows());
        assertTrue(row("Child Leaf").isSelected());
    }

    @Test
    public void failedRepliesShowAMessageAndKeepGrid() throws Exception {
        StaggredFragmentNoCategory fragment = (StaggredFragmentNoCategory) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // An unknown id gets an error reply whose message is shown as a toast, and the grid keeps
        // its three quotes.
        fragment.reloadData("999", "Nowhere");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No category with id 999", ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getItemCount());

        // The second entry lacks its text.
        fragment.onTaskCompleted("{\"status\":\"Success\",\"Quotes\":[{\"id\":\"1\",\"title\":\"A\",\"image\":\"\",\"date\":\"d\",\"long_description\":\"a\"},"
                + "{\"id\":\"2\",\"title\":\"B\",\"image\":\"\",\"date\":\"d\"}]}", false, 1);
        // A reply with a malformed entry is rejected as a whole: the failed_quotes toast shows and
        // the grid keeps its earlier three quotes.
        assertEquals(activity.getString(R.string.failed_quotes), ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void menuRemovedBeforeItsDefaultSelectionLeavesAppRunning() throws Exception {
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView secondMenu = (ListView) second.findViewById(R.id.listView1);
        StandIn.waitFor(() -> secondMenu.getAdapter() != null);
        second.getSupportFragmentManager().beginTransaction().remove(second.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).commitNow();
        // A second activity whose menu fragment is removed right after its adapter is set must
        // keep running, with the app name still in the toolbar.
        StandIn.settle();
        assertEquals("Quotes Wishes", second.ivTitelToolbar.getText().toString());
    }

    @Test
    public void emptyCategoryListClearsIsCatFound() throws Exception {
        File data = File.createTempFile("quotes", ".txt");
        // The data holds only the root category row and no children, so isCatFound turns false and
        // the menu list has no rows.
        Files.write(data.toPath(), "category\t2022\t-\tTest Root\n".getBytes());
        HttpServer empty = StandIn.start(data.getPath());
        try {
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIn.waitFor(() -> !App.getInstance().isCatFound);
            assertEquals(0, ((ListView) second.findViewById(R.id.listView1)).getAdapter().getCount());
        } finally {
            empty.stop(0);
        }
    }
}
