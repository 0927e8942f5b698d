/*
 * Drives the phone screens against the stub server's catalogue through Robolectric. Each test
 * builds an activity with a "key" extra and waits for its lists to load. It then clicks, scrolls
 * or rebinds, and checks either the views or the intent started next. setUp resets the server and
 * signs the test user in before every test, and tearDown disconnects the test cast device. The
 * helpers at the end hide the waiting: waitFor polls a condition, idle advances the main looper
 * half a second, and drawer lays the drawer out tall enough that every entry has a holder.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.TestSupport;
import bg.mytv.android.URLS;
import bg.mytv.android.models.BgtimeItem;

import com.google.android.gms.cast.framework.CastContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

/**
 * The browsing jobs of the phone shell against the stub server's catalogue: the drawer and its
 * routes, home rows, a sectioned category, the category grid, the info overlay, favourites and
 * search. Ivan's favourites start as News Daily alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BrowsingTest {

    /** Drawer position of the watchlist entry: profiles, edit, separator, then the server's nine before it. */
    private static final int WATCHLIST = 11;

    /**
     * The shadow of this application records every activity started from any screen, and next()
     * takes those starts one by one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting before signing in gives each test a fresh catalogue, favourites and token,
        // whatever an earlier test changed or stopped.
        ApiServer.reset();
        TestSupport.signIn("ivan@example.com");
    }

    @After
    public void tearDown() {
        // eachRouteOpensItsScreenWithItsKey connects a test cast device midway. Without this,
        // video routes in later tests would start the cast screen instead of the player.
        CastContext.disconnectTestDevice();
    }

    // ---- drawer ----

    @Test
    public void theDrawerShowsTheServersMenuWithProfilesSettingsAndLogOutAndOpensAnEntry() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView drawer = drawer(home);

        // Expected order: the profiles row (names joined by "|"), the edit entry, a separator read
        // as "-", the server's nine menu entries, an entry with an empty title, then settings and
        // exit. That makes 16 entries in all.
        assertEquals(Arrays.asList("Ivan|Kids|" + app.getString(R.string.new_profile), app.getString(R.string.profiles_edit), "-",
                "Home", "Live TV", "Programme", "TV guide", "News", "Series", "Kids", "Sport", "Моят списък", "Search",
                "", app.getString(R.string.settings), app.getString(R.string.exit)), drawerTexts(drawer));
        // The badge starts at 1, the single favourite the user begins with.
        assertEquals("1", badge(home));

        // Position 8 is Series: after the three fixed entries, Home is at 3, Live TV 4, Programme
        // 5, TV guide 6, News 7 and Series 8.
        drawer.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertStarted(ActivityDefault.class, "menu/category/series");
        // Opening a menu entry also records its title as the current menu category.
        assertEquals("Series", ApplicationClass.getCurrentMenuCategory());
    }

    @Test
    public void aFailedMenuLoadShowsOnlyTheReloadEntryWhichLoadsTheMenuAgain() {
        // Saves the real menu URL, then points it at port 1 on the loopback address so the menu
        // load fails and the drawer falls back to the reload entry alone.
        String menuUrl = URLS.apiMainMenuURL;
        URLS.apiMainMenuURL = "http://127.0.0.1:1/menu";
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView drawer = drawer(home);
        assertEquals(Arrays.asList(app.getString(R.string.reload)), drawerTexts(drawer));

        // The URL is restored before reload is clicked, so the second load reaches the server. The
        // expected count of 16 is the full drawer from the first test.
        URLS.apiMainMenuURL = menuUrl;
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> drawer.getAdapter().getItemCount() == 16);
    }

    @Test
    public void eachRouteOpensItsScreenWithItsKey() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        // Each row holds a key, the type handleUserClick routes on, and the screen that must start
        // carrying that key. The third argument passed below is cleanTask.
        Object[][] routes = {
                {"menu/livetv_alternative/ts0", "live_tv", ActivityLive.class},
                {"menu/livetv_alternative/ts2", "menu/livetv_alternative", ActivityLive.class},
                {"menu/news", "sectioned", ActivitySectioned.class},
                {"menu/home", "home", ActivityHome.class},
                {"shows/news-daily/5", "video", ActivityVideoPlayer.class},
                {"menu/category/series", "", ActivityDefault.class},
        };
        for (Object[] route : routes) {
            home.handleUserClick((String) route[0], (String) route[1], true);
            assertStarted((Class<?>) route[2], (String) route[0]);
        }
        // These routes are chosen by the key argument alone with an empty type, so only the
        // started class is checked.
        Object[][] keyless = {
                {"profilesEdit", ActivityProfiles.class}, {"settings", ActivitySettings.class},
                {"program", ActivityEPG.class}, {"tvguide", ActivityTVGuide.class}, {"search", ActivitySearch.class},
        };
        for (Object[] route : keyless) {
            home.handleUserClick((String) route[0], "", true);
            assertEquals(((Class<?>) route[1]).getName(), next().getComponent().getClassName());
        }

        // only the default route heeds cleanTask
        home.handleUserClick("menu/category/series", "", false);
        // With cleanTask false the default route leaves FLAG_ACTIVITY_CLEAR_TASK off, while the
        // home route still sets it.
        assertEquals(0, next().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home.handleUserClick("menu/home", "home", false);
        assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // a video goes to the cast device while one is connected
        CastContext.connectTestDevice();
        home.handleUserClick("shows/news-daily/5", "video", true);
        // The same video key that opened the player above now starts the cast screen.
        assertStarted(ActivityChromecast.class, "shows/news-daily/5");

        // The separator starts no screen; it shows a toast that contains the app version.
        home.handleUserClick("separator", "", true);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(ApplicationClass.appVersion)));

        // Log out first asks for confirmation. Pressing the positive button clears the token,
        // which is polled for before the login screen is checked.
        home.handleUserClick("logout", "", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ApplicationClass.getToken().isEmpty());
        assertEquals(ActivityLogin.class.getName(), next().getComponent().getClassName());
    }

    // ---- home and sectioned ----

    @Test
    public void homeShowsTheRowsByTemplateAndViewMoreOpensTheRow() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView rows = home.findViewById(R.id.verticalRecycler);
        waitFor(() -> rows.getAdapter() != null);
        // carousel, live row, default cards, YouTube row (no continue row before anything is watched)
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) types.add(rows.getAdapter().getItemViewType(i));
        // The types are read straight from the adapter, so this checks each row's template and the
        // row order: 4 carousel, 3 live row, 1 cards, 2 YouTube.
        assertEquals(Arrays.asList(4, 3, 1, 2), types);

        // row() scrolls a row into view and idles, because only laid-out rows have a holder to
        // read.
        View carousel = row(rows, 0);
        RadioGroup dots = carousel.findViewById(R.id.radioGroup);
        // There is one dot per carousel page, six in all. Clicking the dot at index 2 must move
        // the pager to page 2 and check that dot.
        assertEquals(6, dots.getChildCount());
        dots.getChildAt(2).performClick();
        idle();
        assertEquals(2, ((ViewPager2) carousel.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
        // The live row holds three channels.
        assertEquals(3, inner(row(rows, 1)).getAdapter().getItemCount());
        assertEquals("Editors' choice", ((TextView) row(rows, 2).findViewById(R.id.categoryTitle)).getText().toString());
        // flung down past their end and back up, the rows run to each end
        rows.fling(0, 20000);
        // A fling ends asynchronously, so the scroll state must be idle before asking whether the
        // list can move further.
        waitFor(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(rows.canScrollVertically(1));
        rows.fling(0, -20000);
        waitFor(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(rows.canScrollVertically(-1));

        View youtube = row(rows, 3);
        RecyclerView clips = youtube.findViewById(R.id.horizontalRecyclerYoutube);
        clips.scrollToPosition(2);
        idle();
        View viewMore = youtube.findViewById(R.id.viewMore);
        assertEquals(View.VISIBLE, viewMore.getVisibility());
        viewMore.performClick();
        // View more opens the grid keyed by home's key plus the row's index, here 3 for the
        // YouTube row.
        assertStarted(ActivityDefault.class, "menu/home/3");

        ActivityDefault grid = open(ActivityDefault.class, "menu/home/3");
        waitFor(() -> grid.adapter != null);
        // Opening that key shows the row's title and its three clips.
        assertEquals("YouTube", grid.categoryTitle.getText().toString());
        assertEquals(3, grid.adapter.getItemCount());
    }

    @Test
    public void aSectionedCategoryShowsARowPerCategoryWithItsShows() {
        ActivitySectioned sectioned = open(ActivitySectioned.class, "menu/news");
        waitFor(() -> sectioned.verticalRecycler.getAdapter() != null);
        assertEquals("News", sectioned.categoryTitle.getText().toString());
        assertEquals("News", ((TextView) row(sectioned.verticalRecycler, 0).findViewById(R.id.categoryTitle)).getText().toString());
        // The first section lists two shows and the second lists one.
        assertEquals(2, inner(row(sectioned.verticalRecycler, 0)).getAdapter().getItemCount());
        assertEquals(1, inner(row(sectioned.verticalRecycler, 1)).getAdapter().getItemCount());

        // A section's View more opens that section's category grid.
        row(sectioned.verticalRecycler, 1).findViewById(R.id.viewMore).performClick();
        assertStarted(ActivityDefault.class, "menu/category/sport");
    }

    @Test
    public void aCellBoundToAnItemWithoutAPictureShowsNoneAndACarouselHasADotAPage() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView rows = home.findViewById(R.id.verticalRecycler);
        waitFor(() -> rows.getAdapter() != null);
        // the live row, the cards and the YouTube clips
        for (int r = 1; r <= 3; r++) {
            View row = row(rows, r);
            RecyclerView cells = r == 3 ? row.findViewById(R.id.horizontalRecyclerYoutube) : inner(row);
            // Rows come from home.currentBgtimeItem. Row r's items are handed to the rebind
            // helper, which empties the second item's thumb first, so a cell that kept its old
            // picture fails this null check.
            assertNull(rebindToAnItemWithoutAPicture(cells, home.currentBgtimeItem.getItems().get(r).getItems()).getDrawable());
        }
        // a carousel of three pages (the live row's channels) bound to the six-page carousel's holder
        View carousel = row(rows, 0);
        // Rebinding the carousel's holder to position 1 must replace its six dots rather than add
        // to them, so the count below is exactly 3.
        rows.getAdapter().onBindViewHolder(rows.getChildViewHolder(carousel), 1);
        idle();
        RadioGroup dots = carousel.findViewById(R.id.radioGroup);
        assertEquals(3, dots.getChildCount());
        ((ViewPager2) carousel.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        // Moving the pager in code, not by a dot, must still check the matching dot.
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());

        ActivityDefault grid = open(ActivityDefault.class, "shows/weather");
        waitFor(() -> grid.adapter != null);
        idle();
        // The weather grid's cells get the same rebind check, using the grid's own items.
        assertNull(rebindToAnItemWithoutAPicture(grid.recyclerView, grid.currentBgtimeItem.getItems()).getDrawable());
    }

    // ---- category grid ----

    @Test
    public void theGridLoadsTheNextPageAtTheBottomUntilAShortPage() {
        ActivityDefault grid = open(ActivityDefault.class, "shows/weather");
        waitFor(() -> grid.adapter != null);
        // The weather show's first page holds 90 items.
        assertEquals(90, grid.adapter.getItemCount());
        // (411 - 2 * 8) / 150 dp
        assertEquals(2, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());
        // The weather grid hides the seasons spinner.
        assertEquals(View.GONE, grid.seasonsSpinner.getVisibility());

        atTheBottom(grid);
        // Reaching the bottom requests the next page, and its ten items bring the count from 90 to
        // 100, the last being shows/weather/1.
        waitFor(() -> grid.adapter.getItemCount() == 100);
        assertEquals("shows/weather/1", grid.currentBgtimeItem.getItems().get(99).getKey());
        atTheBottom(grid);
        // That second page came back short, so the grid has cleared requestNextPage and a further
        // bottom scroll asks for nothing.
        assertNull(grid.requestNextPage);

        // a short first page asks for no more either
        ActivityDefault category = open(ActivityDefault.class, "menu/category/series");
        waitFor(() -> category.adapter != null);
        atTheBottom(category);
        assertNull(category.requestNextPage);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAtTheNextScrollToTheEnd() {
        ActivityDefault grid = open(ActivityDefault.class, "shows/weather");
        waitFor(() -> grid.adapter != null);
        // Stopping the server makes the next-page request fail. The hidden loading indicator is
        // the sign that the failure has been handled.
        ApiServer.stop();
        atTheBottom(grid);
        waitFor(() -> grid.loadingIndicator.getVisibility() == View.GONE);
        // Signing in again after the stop lets the same bottom scroll retry the page, which now
        // arrives and brings the count to 100.
        TestSupport.signIn("ivan@example.com");
        atTheBottom(grid);
        waitFor(() -> grid.adapter.getItemCount() == 100);
        assertEquals("shows/weather/1", grid.currentBgtimeItem.getItems().get(99).getKey());
    }

    @Test
    public void seasonsAndTheRepeatsToggleFilterTheEpisodesAndTheCounterFollows() {
        ActivityDefault grid = open(ActivityDefault.class, "shows/mountain-doctor");
        waitFor(() -> grid.adapter != null);
        // The spinner has three entries. Selecting the third narrows the grid to 12 episodes, and
        // the counter reads shown over total, 12 / 24.
        assertEquals(3, grid.seasonsSpinner.getAdapter().getCount());
        grid.seasonsSpinner.setSelection(2);
        idle();
        assertEquals(12, grid.adapter.getItemCount());
        assertEquals("12 / 24 " + app.getString(R.string.episodes), grid.episodesCounter.getText().toString());

        // News Daily: 120 episodes, every third a repeat, hidden at first
        ActivityDefault news = open(ActivityDefault.class, "shows/news-daily");
        waitFor(() -> news.adapter != null);
        idle();
        // Every third of 120 episodes is a repeat, so 40 are hidden and the counter reads 80 /
        // 120.
        assertEquals("80 / 120 " + app.getString(R.string.episodes), news.episodesCounter.getText().toString());
        // The first click shows all 120 and the second hides the repeats again, back to 80.
        news.showHideRepeatsButton.performClick();
        assertEquals(120, news.adapter.getItemCount());
        news.showHideRepeatsButton.performClick();
        assertEquals(80, news.adapter.getItemCount());
    }

    // ---- overlay and favourites ----

    @Test
    public void aShowsCardOpensTheInfoOverlayWithGoAheadAndClose() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView rows = home.findViewById(R.id.verticalRecycler);
        waitFor(() -> rows.getAdapter() != null);
        // A card in the default-cards row opens the info overlay in place instead of starting a
        // screen.
        inner(row(rows, 2)).findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(View.VISIBLE, home.metainfoContainer.getVisibility());
        assertEquals("News Daily", text(home, R.id.metainfoTitle));
        assertEquals("News", text(home, R.id.metainfoMainType));
        assertEquals("The daily news, every day.", text(home, R.id.metainfoLongDesc));
        assertEquals("120 episodes", text(home, R.id.metainfoShortDesc));

        // The visibility check follows an idle so that any work posted by the close button has
        // run.
        home.findViewById(R.id.metainfoCloseButton).performClick();
        idle();
        assertEquals(View.GONE, home.metainfoContainer.getVisibility());

        inner(row(rows, 2)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Mountain Doctor", text(home, R.id.metainfoTitle));
        // Go ahead opens the grid of the show the overlay describes, here the second card's.
        home.findViewById(R.id.metainfoGoAheadButton).performClick();
        assertStarted(ActivityDefault.class, "shows/mountain-doctor");
    }

    @Test
    public void favouritesChangeFromCardsOverlayAndGridAndTheWatchlistCountFollows() {
        ActivityHome home = open(ActivityHome.class, "menu/home");
        RecyclerView rows = home.findViewById(R.id.verticalRecycler);
        waitFor(() -> rows.getAdapter() != null);
        // Waits for the drawer to load before any favourite is changed.
        drawer(home);
        RecyclerView cards = inner(row(rows, 2));

        // card heart: News Daily off
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite).performClick();
        // The badge updates asynchronously, so each step polls for the expected count: 1 to 0
        // here, then 0 to 1.
        waitFor(() -> "0".equals(badge(home)));
        // overlay heart: Mountain Doctor on
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        home.findViewById(R.id.metainfoAddFavoriteButton).performClick();
        waitFor(() -> "1".equals(badge(home)));

        // grid: an episode's heart saves its show, the show's button takes Mountain Doctor off
        ActivityDefault news = open(ActivityDefault.class, "shows/news-daily");
        // This grid loads its own drawer, which must be ready before badge can read it.
        waitFor(() -> news.adapter != null && news.drawerListView.getAdapter() != null);
        idle();
        news.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite).performClick();
        // Saving the episode's show brings News Daily back beside Mountain Doctor, so the count is
        // 2. Removing Mountain Doctor from its own grid then leaves 1.
        waitFor(() -> "2".equals(badge(news)));
        ActivityDefault doctor = open(ActivityDefault.class, "shows/mountain-doctor");
        waitFor(() -> doctor.adapter != null);
        // A show grid shows its favourite button.
        assertEquals(View.VISIBLE, doctor.addFavoriteButton.getVisibility());
        doctor.addFavoriteButton.performClick();
        waitFor(() -> "1".equals(badge(doctor)));
    }

    // ---- search ----

    @Test
    public void searchShowsTheResultsForTheTypedTextAfterThePauseOrTheServersMessage() {
        ActivitySearch search = open(ActivitySearch.class, "search");
        EditText field = search.findViewById(R.id.searchField);
        field.setText("robot");
        // Results appear only after the typing pause, so the test waits for the adapter instead of
        // checking at once.
        waitFor(() -> search.recyclerView.getAdapter() != null);
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());
        idle();
        assertEquals("Little Robots", ((TextView) search.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title)).getText().toString());

        // clearing the field searches nothing; typed text without a match shows the server's message
        field.setText("");
        // Clearing the field and then appending types "zzz" as a new search. A single toast
        // holding the server's message shows that the empty field raised no toast of its own.
        field.append("zzz");
        waitFor(() -> "Nothing found for \"zzz\"".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        // The earlier single result stays in the list after the search that found nothing.
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type, String key) {
        // Every screen reads its content key from the "key" extra. setup() runs the lifecycle
        // through resume so the views exist on return.
        Intent intent = new Intent(app, type).putExtra("key", key);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // Half a second of main-looper time runs posted work and short animations. Checks after a
        // scroll, bind or click depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent next() {
        // Each call consumes one recorded start, so a test that checks several routes reads them
        // in the order they were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    private void assertStarted(Class<?> type, String key) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra("key"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawer once loaded, laid out tall enough for every entry to have a view. */
    private static RecyclerView drawer(ActivityContent activity) {
        RecyclerView drawer = activity.drawerListView;
        waitFor(() -> drawer.getAdapter() != null);
        // An 800 by 4000 pixel layout gives every entry a holder, so
        // findViewHolderForAdapterPosition finds late entries such as the watchlist at 11.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        return drawer;
    }

    /** Each entry's title; the profiles row as its names joined by "|", a separator as "-". */
    private static List<String> drawerTexts(RecyclerView drawer) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            View item = drawer.findViewHolderForAdapterPosition(i).itemView;
            ViewGroup profiles = item.findViewById(R.id.profilesContainer);
            TextView title = item.findViewById(R.id.drawerItemTitle);
            // An item with a profiles container is the profiles row. Otherwise an item without a
            // title view is the separator.
            if (profiles != null) {
                StringBuilder names = new StringBuilder();
                for (int p = 0; p < profiles.getChildCount(); p++) {
                    names.append(p > 0 ? "|" : "").append(((TextView) profiles.getChildAt(p).findViewById(R.id.profileName)).getText());
                }
                texts.add(names.toString());
            } else {
                texts.add(title == null ? "-" : title.getText().toString());
            }
        }
        return texts;
    }

    /** The watchlist count the drawer shows. */
    private static String badge(ActivityContent activity) {
        RecyclerView drawer = drawer(activity);
        // The count is the notification text of the entry at WATCHLIST, read after drawer() lays
        // the list out again.
        return ((TextView) drawer.findViewHolderForAdapterPosition(WATCHLIST).itemView.findViewById(R.id.notification)).getText().toString();
    }

    /** A row of a sectioned list, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        idle();
        // Throws a NullPointerException if the row still has no holder after the idle.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Binds the list's first cell, once its picture is in, to the next item, which comes without
     * a picture, as scrolling binds a recycled cell; returns the cell's picture view.
     */
    private static ImageView rebindToAnItemWithoutAPicture(RecyclerView list, List<BgtimeItem> items) {
        RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(0);
        ImageView picture = cell.itemView.findViewById(R.id.thumb);
        // Waiting for the first picture makes a null drawable afterwards prove that the rebind
        // cleared it, not that it never loaded.
        waitFor(() -> picture.getDrawable() != null);
        // This changes the item in the caller's list itself, so the activity's own model loses
        // that thumb.
        items.get(1).setThumb("");
        list.getAdapter().onBindViewHolder(cell, 1);
        idle();
        return picture;
    }

    private static RecyclerView inner(View row) {
        // The horizontal list inside a cards or sectioned row; the YouTube row uses its own id.
        return row.findViewById(R.id.horizontalRecycler);
    }

    private static void atTheBottom(ActivityDefault grid) {
        // Scrolls to the last item, asserts the list can go no further, then calls the scroll
        // listener directly with the idle state, as the end of a user scroll would. The listener
        // decides from there whether to request the next page.
        grid.recyclerView.scrollToPosition(grid.adapter.getItemCount() - 1);
        idle();
        assertFalse(grid.recyclerView.canScrollVertically(1));
        grid.onScrollListener.onScrollStateChanged(grid.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
    }
}
