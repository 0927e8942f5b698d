package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.TestSupport;
import bg.mytv.android.fragments.FragmentSectionsGrid;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.fragments.FragmentWatchlist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * The TV shell (ActivityMain and what it hosts) against the stub server, keys sent as a remote
 * sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvShellTest {

    private ActivityMain main;

    @Before
    public void setUp() {
        ApiServer.reset();
        TestSupport.signIn("ivan@example.com");
    }

    private ActivityMain open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("keyFromRec", key);
        main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        return main;
    }

    /** The content fragment on top, once it is there and shown. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T top(Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            java.util.List<Fragment> all = main.getSupportFragmentManager().getFragments();
            found[0] = all.get(all.size() - 1);
            return type.isInstance(found[0]) && found[0].getView() != null && !found[0].isHidden();
        });
        return (T) found[0];
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeyedItemShowsAsTheTypeItDecides() throws Exception {
        // a category: a standard grid of its shows
        open("menu/category/series");
        FragmentStandardGrid grid = top(FragmentStandardGrid.class);
        RecyclerView cells = grid.getView().findViewById(bg.mytv.android.R.id.recyclerStandardGrid);
        waitFor(() -> count(cells) > 0 && cells.getChildCount() > 0);

        // rows of items: a sections grid
        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        FragmentSectionsGrid sections = top(FragmentSectionsGrid.class);
        waitFor(() -> sections.verticalRecycler.getChildCount() > 0);
        assertEquals("Selected", sections.menuArray.get(0).getTitle());

        // the watchlist, by its title once its rows are empty
        main.userSavedOrUnsavedItem("shows/news-daily", "News daily", "delete", "show");
        waitFor(() -> ApiServer.start().store.favourites("ivan@example.com").isEmpty());
        main.itemWasClickedFromDrawerFragment("menu/watchlist/", 8);
        top(FragmentWatchlist.class);
        assertEquals("watchlist", main.getTopMenuItemType());

        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        waitFor(() -> top(FragmentSectionsGrid.class).verticalRecycler.getChildCount() > 0);
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/tv-main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
