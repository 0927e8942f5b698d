/*
 * Robolectric tests drive ActivityMain against a stub API server that is reset before each test,
 * with a user signed in, and check what the activity shows for a given "keyFromRec" extra: which
 * content fragment lands on top, where drawer entries lead, and how search, the programme guide,
 * the TV guide, both players and the seek-bar thumbnails behave. The helpers share the main and
 * screen fields, so most tests call open first. top polls the fragment manager for the fragment on
 * top, key sends a remote key and runs the posted work, and card searches the player's view tree
 * for a suggestion card. Tests that must act between lifecycle steps build the controller
 * themselves instead of calling open.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.TestSupport;
import bg.mytv.android.youtubetv.YoutubeTvView;
import bg.mytv.android.PlayerState;
import bg.mytv.android.ThumbHandlerBlobs;
import bg.mytv.android.adapters.AdapterSectionedHorizontal;
import bg.mytv.android.adapters.AdapterStandardGrid;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.ThumbHandlerHybryd;
import bg.mytv.android.VideoPlayer;
import bg.mytv.android.epg.EPG;
import bg.mytv.android.epg.domain.EPGEvent;
import bg.mytv.android.fragments.DatePickerFragment;
import bg.mytv.android.fragments.FragmentEPG;
import bg.mytv.android.fragments.FragmentSearch;
import bg.mytv.android.fragments.FragmentSectionsGrid;
import bg.mytv.android.fragments.FragmentTVGuide;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.fragments.FragmentWatchlist;
import bg.mytv.android.views.SugDefaultCardView;
import bg.mytv.android.views.SugLiveTVCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Calendar;

import stubserver.ApiServer;

/**
 * The TV shell (ActivityMain and what it hosts) against the stub server, keys sent as a remote
 * sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvShellTest {

    /**
     * The activity under test, set by open or directly by the tests that build their own
     * controller; every helper reads it, so none works before one of those has run.
     */
    private ActivityMain main;
    /**
     * Controller from open, kept so a test can later pause, resume or destroy the same activity;
     * the two tests that build their own controller use a local variable and leave this field as
     * it was.
     */
    private ActivityController<ActivityMain> screen;

    @Before
    public void setUp() {
        // Clears the stub server's state so each test starts from the same seeded data.
        ApiServer.reset();
        // Runs after the reset, so the signed-in user is part of the state every test starts from;
        // the favourites checks later read this same address.
        TestSupport.signIn("ivan@example.com");
    }

    private ActivityMain open(String key) {
        // The key decides what the activity opens on: in these tests a category key leads to a
        // standard grid, a show key to that show's grid, and an episode or youtube key to the
        // player.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("keyFromRec", key);
        // setup() runs create, start, postCreate, resume and visible in one go, so the activity is
        // fully shown when open returns.
        screen = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        main = screen.get();
        return main;
    }

    /** The content fragment on top, once it is there and shown. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T top(Class<T> type) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand back the fragment it last saw.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            java.util.List<Fragment> all = main.getSupportFragmentManager().getFragments();
            // The last fragment in the manager's list is taken as the one on top; the list must
            // not be empty when polled, because get(size() - 1) would then ask for index -1.
            found[0] = all.get(all.size() - 1);
            // All three must hold, so a fragment that is added but still has no view, or is hidden
            // behind another, does not count as shown.
            return type.isInstance(found[0]) && found[0].getView() != null && !found[0].isHidden();
        });
        return (T) found[0];
    }

    /** A remote key press, through the window as a remote's arrives. */
    private void key(int keyCode) {
        // Down then up, sent to the activity's dispatchKeyEvent as a remote's pair would arrive;
        // focus moves through the view root's input stages instead, as the drawer test does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs everything the key posted to the main looper, so the caller can assert right after
        // key returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        // Takes the oldest started-activity intent off Robolectric's queue, so each call sees a
        // new start and a second call never returns the same one again.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The suggestion card under the player with that title or description, if laid out. */
    private SugDefaultCardView card(String text) {
        // Depth-first walk of the player fragment's view tree, using the deque as a stack.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(main.playerFragment.getView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            // A card matches by its data's title or by its description text; contentEquals is used
            // because getText returns a CharSequence, which may be spanned rather than a String.
            if (v instanceof SugDefaultCardView && (text.equals(((SugDefaultCardView) v).getCardData().getTitle())
                    || text.contentEquals(((SugDefaultCardView) v).getDesc().getText()))) return (SugDefaultCardView) v;
            // Only ViewGroups have children; the instanceof test in the loop condition makes the
            // loop do nothing for plain views.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
        }
        // Null when no such card is laid out yet, so callers can poll with waitFor until one
        // appears.
        return null;
    }

    private static int count(RecyclerView list) {
        // Zero while no adapter is set, so waits can start polling before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeyedItemShowsAsTheTypeItDecides() throws Exception {
        // a category: a standard grid of its shows
        open("menu/category/series");
        // A category key opens a standard grid of that category's shows.
        FragmentStandardGrid grid = top(FragmentStandardGrid.class);
        RecyclerView cells = grid.getView().findViewById(bg.mytv.android.R.id.recyclerStandardGrid);
        // Needs both adapter items and laid-out children: data can arrive before layout has made
        // any views.
        waitFor(() -> count(cells) > 0 && cells.getChildCount() > 0);

        // rows of items: a sections grid
        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        // The home key, picked from the drawer, leads to a sections grid whose first section is
        // titled "Selected".
        FragmentSectionsGrid sections = top(FragmentSectionsGrid.class);
        waitFor(() -> sections.verticalRecycler.getChildCount() > 0);
        assertEquals("Selected", sections.menuArray.get(0).getTitle());

        // the watchlist, by its title once its rows are empty
        main.userSavedOrUnsavedItem("shows/news-daily", "News daily", "delete", "show");
        // Waits for the delete to reach the stub store, so the watchlist loads with no rows at
        // all.
        waitFor(() -> ApiServer.start().store.favourites("ivan@example.com").isEmpty());
        main.itemWasClickedFromDrawerFragment("menu/watchlist/", 8);
        top(FragmentWatchlist.class);
        // Even with no rows, the top menu item type identifies the watchlist.
        assertEquals("watchlist", main.getTopMenuItemType());

        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        // top waits by itself inside this wait, then the outer wait holds until the rows are laid
        // out.
        waitFor(() -> top(FragmentSectionsGrid.class).verticalRecycler.getChildCount() > 0);
        // The screenshot is taken only after the rows exist, so it shows a populated home screen.
        TestSupport.screenshot(main.getWindow().getDecorView(), "tv-main");
    }

    @Test
    public void aMenuRequestCutShortByAPauseIsSentAgainOnResume() {
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        // The home request started by the drawer click is still running when the pause comes.
        screen.pause().resume(); // e.g. a dialog came and went while the menu loaded
        // Passes only if the cut-short home request is sent again after resume, because nothing
        // else asks for the sections grid.
        top(FragmentSectionsGrid.class);
    }

    @Test
    public void aFilterThatLeavesNoEpisodesEmptiesTheGrid() {
        // the film's one episode is a repeat: hidden at first, shown by the toggle
        open("shows/old-film");
        FragmentStandardGrid grid = top(FragmentStandardGrid.class);
        RecyclerView cells = grid.getView().findViewById(R.id.recyclerStandardGrid);
        View repeats = grid.getView().findViewById(R.id.showHideRepeatsButton);
        // The first click shows repeats, so the film's single repeat episode appears as one cell.
        repeats.performClick();
        waitFor(() -> cells.getChildCount() == 1);
        // The second click hides repeats again, and the grid must drop to zero cells rather than
        // keep the old one.
        repeats.performClick();
        waitFor(() -> cells.getChildCount() == 0);
    }

    @Test
    public void aRecycledCardShowsTheChannelIconOfItsItemAndARecycledRowStartsAtItsFirstCard() {
        open("menu/category/series");
        RecyclerView cards = top(FragmentStandardGrid.class).getView().findViewById(R.id.recyclerStandardGrid);
        waitFor(() -> count(cards) > 0 && cards.getChildCount() > 0);
        RecyclerView.ViewHolder card = cards.getChildViewHolder(cards.getChildAt(0));
        // Before any channel data is bound, the grid card hides its channel icon completely
        // (GONE).
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tvIconStandardGridCell).getVisibility());

        main.itemWasClickedFromDrawerFragment("menu/home", 2);
        FragmentSectionsGrid sections = top(FragmentSectionsGrid.class);
        RecyclerView rows = sections.verticalRecycler;
        waitFor(() -> rows.getChildCount() > 0);
        java.util.ArrayList<BgtimeItem> channels = null;
        int editors = -1;
        // Finds the live channels section by its template and the editors' row by its title; if
        // either is missing, channels stays null or editors stays -1.
        for (int i = 0; i < sections.menuArray.size(); i++) {
            if (sections.menuArray.get(i).getTemplate().equals("usertoptvs")) channels = sections.menuArray.get(i).getItems();
            if (sections.menuArray.get(i).getTitle().equals("Editors' choice")) editors = i;
        }

        // the grid's show card given the live channels, each with its logo as channel icon
        ((AdapterStandardGrid) cards.getAdapter()).setMenuArray(channels);
        // Rebinds position 0 straight onto the same holder with the new list, as recycling would,
        // with no notify call involved.
        cards.getAdapter().onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tvIconStandardGridCell).getVisibility());

        // the first row scrolled along, then bound to a row not shown before: it starts at its first card
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        // The horizontal list inside the first row of the sections grid.
        RecyclerView selected = row.itemView.findViewById(R.id.horizontalRecycler);
        // Scrolls to the last card so the row starts somewhere other than position 0.
        selected.scrollToPosition(count(selected) - 1);
        // Waits until the scroll has taken effect before rebinding.
        waitFor(() -> ((LinearLayoutManager) selected.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // Binds the same row holder to the editors' row, the way RecyclerView reuses a holder for
        // another position.
        rows.getAdapter().onBindViewHolder(row, editors);
        // Advances 500 ms of main-looper time so posted scroll and layout work runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The rebound row must start again at its first card, not keep the old scroll offset.
        assertEquals(0, ((LinearLayoutManager) selected.getLayoutManager()).findFirstVisibleItemPosition());

        // the row's show cards given the live channels
        View showCard = selected.findViewHolderForAdapterPosition(0).itemView;
        // In a row card the icon is INVISIBLE, so it keeps its space, whereas the grid card above
        // used GONE.
        assertEquals(View.INVISIBLE, showCard.findViewById(R.id.tvIconStandardGridCell).getVisibility());
        ((AdapterSectionedHorizontal) selected.getAdapter()).setData(channels);
        // Lets the new data lay out before the holder at position 0 is looked up again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvIconStandardGridCell).getVisibility());
    }

    @Test
    public void theDrawerRoutesEachEntry() {
        // Set before the activity opens, so its window starts out of touch mode and views take
        // focus as they do with a D-pad.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, no touch screen
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        // Back opens the drawer on its first menu entry; D-pad Down, through the window's input
        // stages that move the focus, walks the entries to the last
        RecyclerView entries = main.drawerFragment.recyclerView;
        // Waits for more than five entries to be laid out before walking them.
        waitFor(() -> entries.getChildCount() > 5);
        key(KeyEvent.KEYCODE_BACK);
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // With count 10, last is 9 and the loop checks positions 2 to 9, sending eight Downs.
        int last = count(entries) - 1;
        // Right after Back, focus is expected on adapter position 2; each pass checks where focus
        // is, then moves it one entry down.
        for (int position = 2; position <= last; position++) {
            assertEquals(position, entries.getChildAdapterPosition(entries.findContainingItemView(main.getWindow().getDecorView().findFocus())));
            // Sent through the view root rather than dispatchKeyEvent, because focus moves only in
            // the root's input stages; only ACTION_DOWN is needed for that.
            main.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            // Each Down may scroll the drawer, and focus is checked only once scrolling has
            // settled.
            waitFor(() -> entries.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        // The loop's last pass sent one more Down from the last entry, and focus must stay there.
        assertEquals(last, entries.getChildAdapterPosition(entries.findContainingItemView(main.getWindow().getDecorView().findFocus())));
        main.itemWasClickedFromDrawerFragment("profileSwitch", 1);
        // Both profileSwitch and profilesEdit start the profiles activity.
        assertEquals(ActivityProfiles.class.getName(), nextStarted());
        main.itemWasClickedFromDrawerFragment("profilesEdit", 1);
        assertEquals(ActivityProfiles.class.getName(), nextStarted());
        main.itemWasClickedFromDrawerFragment("settings", 1);
        assertEquals(ActivitySettings.class.getName(), nextStarted());
        main.itemWasClickedFromDrawerFragment("search", 1);
        top(FragmentSearch.class);
        main.itemWasClickedFromDrawerFragment("menu/program_v2", 1);
        top(FragmentEPG.class);
        main.itemWasClickedFromDrawerFragment("menu/tvguide", 1);
        top(FragmentTVGuide.class);
        main.itemWasClickedFromDrawerFragment("refresh", 1);
        // Refresh reloads the drawer, and the wait holds until its entries are back.
        waitFor(() -> main.drawerFragment.recyclerView.getAdapter().getItemCount() > 5);
        main.itemWasClickedFromDrawerFragment("backToVideo", 1);
        // backToVideo brings the player fragment to the top, and Back takes it away again.
        assertTrue(main.playerFragmentIsOnTop);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(main.playerFragmentIsOnTop);
        main.itemWasClickedFromDrawerFragment("logout", 1);
        // The assignment inside the condition keeps the first intent found, since nextStarted
        // takes each intent off the queue and a second call would return null.
        String[] next = new String[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityLogin.class.getName(), next[0]);
        // Logging out leaves an empty token behind as well as starting the login activity.
        assertEquals("", ApplicationClass.getToken());
    }

    @Test
    public void searchShowsTheServersResultsAndOpensOne() {
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        main.itemWasClickedFromDrawerFragment("search", 1);
        FragmentSearch search = top(FragmentSearch.class);
        // Only text is set, with no submit, so the search must start from the typing itself.
        search.searchField.setText("Mountain");
        RecyclerView results = search.getView().findViewById(R.id.recyclerSearch);
        waitFor(() -> count(results) > 0 && results.getChildCount() > 0);
        assertEquals("Mountain Doctor", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // A result click sets the player fragment's last key right away, before the show's grid is
        // checked.
        results.getChildAt(0).performClick();
        assertEquals("shows/mountain-doctor", main.playerFragment.lastKeyBeforeVideoUrl);
        top(FragmentStandardGrid.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProgrammeGuideMovesWithTheDpadPicksADateAndOpensAProgramme() throws Exception {
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        main.itemWasClickedFromDrawerFragment("menu/program_v2", 2);
        top(FragmentEPG.class);
        // The guide view is held in a static field of FragmentEPG.
        EPG epg = FragmentEPG.epg;
        waitFor(() -> epg.selectedEvent != null);
        EPGEvent first = epg.selectedEvent;
        // At first, the selection is channel 0's programme that is airing now: its start is not
        // after now and its end is after it.
        assertEquals(0, first.getChannel().getChannelID());
        assertTrue(first.getStart() <= System.currentTimeMillis() && System.currentTimeMillis() < first.getEnd());
        // the date stays in the channel column: the time bar is clear from there to the first label
        Bitmap shot = TestSupport.screenshot(epg, "tv-epg");
        Resources res = main.getResources();
        // The band to check runs from the column width minus its margin up to the column width
        // plus its padding: with a width of 200 px, a margin of 10 px and padding of 8 px, x goes
        // from 190 to 207.
        int column = res.getDimensionPixelSize(R.dimen.epg_channel_layout_width);
        for (int x = column - res.getDimensionPixelSize(R.dimen.epg_channel_layout_margin); x < column + res.getDimensionPixelSize(R.dimen.epg_channel_layout_padding); x++) {
            // From the top of the guide down to the height of the time bar.
            for (int y = 0; y < res.getDimensionPixelSize(R.dimen.epg_time_bar_height); y++) {
                int c = shot.getPixel(x, y);
                // Every pixel in the band must show one of the two backgrounds, so no date text
                // spills out of the channel column.
                assertTrue(c == res.getColor(R.color.epg_channel_layout_background) || c == res.getColor(R.color.epg_time_bar));
            }
        }

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right selects the very next event object of the same channel.
        assertSame(first.getNextEvent(), epg.selectedEvent);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Left goes back to the current programme, then Down moves to channel 1.
        assertEquals(1, epg.selectedEvent.getChannel().getChannelID());
        // On the new channel, the selection is again the programme airing now.
        assertTrue(epg.selectedEvent.isAt(System.currentTimeMillis()));
        key(KeyEvent.KEYCODE_DPAD_LEFT); // the programme before: past, and seldom the first of its day
        // Center opens the selected programme in the player.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(epg.selectedEvent.getKey(), main.playerFragment.lastKeyBeforeVideoUrl);
        waitFor(() -> main.playerFragmentIsOnTop);
        // under the player, the channel's programmes of the day mark the one playing
        waitFor(() -> card(main.getString(R.string.now_playing)) != null);
        // The card marked as now playing must be the programme that was opened.
        assertEquals(epg.selectedEvent.getKey(), card(main.getString(R.string.now_playing)).getCardData().getKey());
        // Back returns from the player to the guide.
        key(KeyEvent.KEYCODE_BACK);

        // up from the first channel opens the date picker; a day picked there reloads the guide
        key(KeyEvent.KEYCODE_DPAD_UP);
        // The first Up moves from channel 1 to channel 0, and the second, from the first channel,
        // opens the picker.
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Looked up by the tag the picker is shown under.
        DatePickerFragment picker = (DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker");
        assertNotNull(picker);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Called directly with a null view; Calendar months count from 0, the same as onDateSet
        // expects.
        picker.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> epg.selectedEvent != null);
        Calendar shown = Calendar.getInstance();
        // One millisecond before the end, so a programme that ends exactly at midnight counts as
        // being on the day it aired.
        shown.setTimeInMillis(epg.selectedEvent.getEnd() - 1);
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void theProgrammeGuideLetsGoOfItsViewsWithTheScreen() {
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        main.itemWasClickedFromDrawerFragment("menu/program_v2", 2);
        top(FragmentEPG.class);
        assertNotNull(FragmentEPG.epg);
        // Takes the activity through pause, stop and destroy.
        screen.pause().stop().destroy();
        // Both static fields must be cleared on destroy, so nothing keeps views of a screen that
        // is gone.
        assertNull(FragmentEPG.epg);
        assertNull(FragmentEPG.datePickerButton);
    }

    @Test
    public void theTvGuideFiltersByChannelAndSavesAProgramme() {
        open("menu/category/series");
        top(FragmentStandardGrid.class);
        main.itemWasClickedFromDrawerFragment("menu/tvguide", 3);
        FragmentTVGuide guide = top(FragmentTVGuide.class);
        RecyclerView filters = guide.getView().findViewById(R.id.tvFiltersRecycler);
        RecyclerView days = guide.getView().findViewById(R.id.mainRecycler);
        // Needs at least two day rows, because tomorrow is read from the second one.
        waitFor(() -> filters.getChildCount() > 0 && days.getChildCount() > 1);

        String channel = ((TextView) filters.getChildAt(0).findViewById(R.id.filterTitle)).getText().toString();
        filters.getChildAt(0).performClick();
        TextView label = guide.getView().findViewById(R.id.fragmentLabel);
        // The fragment label names the chosen channel in parentheses at its end.
        assertTrue(label.getText().toString().endsWith("(" + channel + ")"));
        // The day rows are rebuilt for the filter, so the test waits for them again.
        waitFor(() -> days.getChildCount() > 1);

        // tomorrow's first programme is upcoming: a click on it saves it
        RecyclerView tomorrow = days.getChildAt(1).findViewById(R.id.innerRecycler);
        // Tomorrow's programmes must be laid out before the first one is read.
        waitFor(() -> tomorrow.getChildCount() > 0);
        TextView title = tomorrow.getChildAt(0).findViewById(R.id.title);
        ((Spanned) title.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(title);
        // The stub store starts with one favourite, so a size of 2 means the programme was added.
        waitFor(() -> ApiServer.start().store.favourites("ivan@example.com").size() == 2);
        // The added favourite is the second entry, and its key starts with "epg/".
        assertTrue(ApiServer.start().store.favourites("ivan@example.com").get(1).startsWith("epg/"));
    }

    @Test
    public void thePlayerPlaysAVideoItemAndBackReturnsToTheMenus() {
        open("shows/news-daily/1");
        // Both conditions are needed: the player fragment on top and its player object created.
        waitFor(() -> main.playerFragmentIsOnTop && main.playerFragment.videoPlayer != null);
        PlayerView view = main.playerFragment.getView().findViewById(R.id.playerView);
        assertNotNull(view.getPlayer());
        // The stream address is the HLS playlist path built from the episode key.
        assertTrue(view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/hls/shows/news-daily/1/index.m3u8"));
        assertEquals(View.VISIBLE, main.playerFragment.uiContainer.getVisibility());
        Player tv = view.getPlayer();
        // Ready, with the stub's 12-second duration and more than a second played, so the stream
        // is really playing and not just loaded.
        waitFor(() -> tv.getPlaybackState() == Player.STATE_READY && tv.getDuration() == 12_000 && tv.getCurrentPosition() > 1_000);

        // the suggestion rows: the show's other episodes, then the live channels; a card plays its item
        waitFor(() -> card("News Daily - episode 2") != null && card("BNT 1") instanceof SugLiveTVCardView);
        // Kept to tell when the card click has replaced the player.
        VideoPlayer first = main.playerFragment.videoPlayer;
        card("News Daily - episode 2").performClick();
        // A new item means a new VideoPlayer instance, not a reload of the old one.
        waitFor(() -> main.playerFragment.videoPlayer != first);
        // The view is looked up again after the switch to a new player.
        view = main.playerFragment.getView().findViewById(R.id.playerView);
        assertTrue(view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/hls/shows/news-daily/2/index.m3u8"));
        key(KeyEvent.KEYCODE_BACK);
        // Back leaves the player and returns to the menus.
        assertFalse(main.playerFragmentIsOnTop);
    }

    @Test
    public void thePlayerPlaysAYoutubeItemThroughYoutubetv() throws Exception {
        open("youtube/clip-1");
        waitFor(() -> main.playerFragmentIsOnTop && main.playerFragment.videoPlayer != null);
        YoutubeTvView view = main.playerFragment.getView().findViewById(R.id.youtubePlayerView);
        // The shadow records what was loaded into the web view and what JavaScript was run in it.
        ShadowWebView web = shadowOf(view);
        // The page loaded into the view carries the clip's id.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("yt-clip-1"));
        // the page says it is ready: the player starts it
        Object bridge = web.getJavascriptInterface("YoutubeTvBridge");
        // The bridge method is not public, so reflection calls it the way the page's script would.
        Method ready = bridge.getClass().getDeclaredMethod("sendReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        // On ready, the player sends playPause() to start the clip.
        waitFor(() -> "playPause()".equals(web.getLastEvaluatedJavascript()));
    }

    @Test
    public void seekBarThumbnailsComeFromTheSpritesThenFromTheBlobs() {
        open("shows/news-daily/1");
        waitFor(() -> main.playerFragment.videoPlayer != null);
        // A fresh bar, separate from the player's own, that the handler fills with image views.
        LinearLayout bar = new LinearLayout(main);
        ThumbHandlerHybryd thumbs = new ThumbHandlerHybryd(main, main.getTopMenuItem(), bar);
        // init comes before any load.
        thumbs.init();
        // no blob yet: the sprite sheets of the segment are fetched and cropped into the five views
        thumbs.loadThumbsForTime(30);
        // All five image views of the bar must have an image from the sprites.
        waitFor(() -> {
            for (int i = 0; i < 5; i++) if (((ImageView) bar.getChildAt(i)).getDrawable() == null) return false;
            return true;
        });
        // once the blobs are in, frames are cut from them
        waitFor(() -> {
            // The load is asked for again on each poll, because blobs are used only once they have
            // arrived.
            thumbs.loadThumbsForTime(30);
            ImageView middle = (ImageView) bar.getChildAt(2);
            // The exact class, not instanceof, is what tells a frame cut from a blob from a sprite
            // crop.
            return middle.getDrawable() != null && middle.getDrawable().getClass() == BitmapDrawable.class;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLastFrameOfABlobIsCutWhole() {
        open("shows/news-daily/1");
        waitFor(() -> main.playerFragment.videoPlayer != null);
        LinearLayout blobsBar = new LinearLayout(main), hybridBar = new LinearLayout(main);
        ThumbHandlerBlobs blobs = new ThumbHandlerBlobs(main, main.getTopMenuItem(), blobsBar);
        ThumbHandlerHybryd hybrid = new ThumbHandlerHybryd(main, main.getTopMenuItem(), hybridBar);
        // Both handlers are started, so their results for the same time can be compared.
        blobs.init();
        hybrid.init();
        // 1195 s in is the second blob's last frame, the last entry of its 600-s bucket
        waitFor(() -> {
            // Both are asked again on each poll until their blobs have arrived.
            blobs.loadThumbnailsForTime(1185);
            hybrid.loadThumbsForTime(1185);
            // The blob handler's middle view passes with instanceof; the hybrid one needs the
            // exact class, as in the test above.
            return ((ImageView) blobsBar.getChildAt(2)).getDrawable() instanceof BitmapDrawable
                    && ((ImageView) hybridBar.getChildAt(2)).getDrawable() != null
                    && ((ImageView) hybridBar.getChildAt(2)).getDrawable().getClass() == BitmapDrawable.class;
        });
    }

    @Test
    public void theTvPlayerShowsNoDurationBeforeTheStreamHasOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("keyFromRec", "shows/news-daily/1");
        // Only create and start, so the text listener is attached before resume makes the player
        // run.
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, intent).create().start();
        main = screen.get();
        TextView time = main.playerFragment.getView().findViewById(R.id.timeText);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Records every text the time view ever shows, including early ones that are soon
        // replaced.
        time.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Runs the rest of the lifecycle now that the listener is in place.
        screen.postCreate(null).resume().visible();
        // Waits until the 12-second duration of the stream appears.
        waitFor(() -> shown.stream().anyMatch(t -> t.endsWith(" / 00:12")));
        // Before that, the only duration allowed is 00:00; on failure, the message lists every
        // text that was shown.
        assertTrue(shown.toString(), shown.stream().allMatch(t -> t.endsWith(" / 00:00") || t.endsWith(" / 00:12")));
    }

    @Test
    public void aStreamThatFailedWhileTheServerWasAwayPlaysOnceItIsBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("keyFromRec", "shows/news-daily/1");
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, intent).create();
        // the video's reply is handed to the looper, which waits; the server goes before the stream is asked for
        java.lang.reflect.Field request = screen.get().requestInnerMenuData.getClass().getDeclaredField("stringRequest");
        // The field is private, so reflection reads the activity's pending Volley request.
        request.setAccessible(true);
        com.android.volley.Request<?> video = (com.android.volley.Request<?>) request.get(screen.get().requestInnerMenuData);
        // Waits up to 10 seconds for the reply to reach the queue.
        long end = System.currentTimeMillis() + 10000;
        while (!video.hasHadResponseDelivered() && System.currentTimeMillis() < end) Thread.sleep(20);
        // Stopped after the reply is queued but before the stream is asked for, so the stream
        // request fails.
        ApiServer.stop();
        // Finishing the lifecycle delivers the reply and starts the player with no server to
        // answer.
        main = screen.start().postCreate(null).resume().visible().get();
        waitFor(() -> main.playerFragment.videoPlayer != null);
        Player tv = ((PlayerView) main.playerFragment.getView().findViewById(R.id.playerView)).getPlayer();
        // Holds the error code; 0 means no error has been seen yet.
        int[] failed = new int[1];
        tv.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                failed[0] = error.errorCode;
            }
        });
        waitFor(() -> failed[0] != 0);
        // The failure must be a network connection error.
        assertEquals(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, failed[0]);

        ApiServer.start();
        // With the server back, playback must reach ready and pass 1.5 s, so the player retries on
        // its own.
        waitFor(() -> tv.getPlaybackState() == Player.STATE_READY && tv.getCurrentPosition() > 1_500);
    }

    @Test
    public void theYoutubePlayerLeavesAPausedVideoPausedAndAPlayingOnePlaying() throws Exception {
        open("youtube/clip-1");
        waitFor(() -> main.playerFragmentIsOnTop && main.playerFragment.videoPlayer != null);
        ShadowWebView web = shadowOf((YoutubeTvView) main.playerFragment.getView().findViewById(R.id.youtubePlayerView));
        Object bridge = web.getJavascriptInterface("YoutubeTvBridge");
        // The bridge's state-change method takes three strings.
        Method state = bridge.getClass().getDeclaredMethod("sendStateChange", String.class, String.class, String.class);
        state.setAccessible(true);
        VideoPlayer player = main.playerFragment.videoPlayer;

        // A state reported as "2" must be read as PAUSED.
        state.invoke(bridge, "2", "3", "60");
        waitFor(() -> player.getPlayerState() == PlayerState.PAUSED);
        player.seekTo(3);
        player.pause();
        // On a paused video, pause() sends no script, so the last one is still the seek.
        assertEquals("seekTo(3)", web.getLastEvaluatedJavascript());

        // A state reported as "1" must be read as PLAYING.
        state.invoke(bridge, "1", "3", "60");
        waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);
        player.play();
        // On a playing video, play() likewise sends nothing.
        assertEquals("seekTo(3)", web.getLastEvaluatedJavascript());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The remote's play/pause key is passed on to the page as playPause().
        assertEquals("playPause()", web.getLastEvaluatedJavascript());
    }
}
