/*
 * Robolectric tests drive the phone programme guide, the TV guide and the programme list and grid
 * screens against the stub API server, with one user signed in after each reset. They act through
 * synthetic touches, direct span clicks, spinner selections and day-button clicks. They check the
 * results by drawing views into bitmaps and sampling colours, by reading adapters and bound rows,
 * and by taking the next started activity. For the player, they also ask the server for that key's
 * video data. Some tests change static fields and the default time zone; setUp, tearDown and a
 * finally block reset several of them.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.signIn;
import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.EPG.EPG;
import bg.mytv.android.R;
import bg.mytv.android.TestSupport;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.EPGEvent;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.requests.RequestUserInfo;
import bg.mytv.android.requests.RequestVideoData;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.TimeZone;

import stubserver.ApiServer;

/**
 * The programme guide, the TV guide and the programme list and grid screens against the stub
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuidesTest {

    /**
     * Used for resources, for building requests, and through its shadow to read which activity was
     * started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is built, before any test changes it, so tearDown can put the
     * zone back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        ApiServer.reset();
        signIn("ivan@example.com");
        // A static, so a value left by an earlier test would otherwise carry into this one.
        ActivityEPG.savedTime = 0;
    }

    @After
    public void tearDown() {
        // Needed because the time-zone test switches the JVM default zone, which would shift every
        // later test's times.
        TimeZone.setDefault(deviceZone);
    }

    // ---- phone programme guide ----

    @Test
    public void theGuideDrawsChannelsAndEventsAndATapPlaysTheEventOrTheChannel() throws Exception {
        // The guide data arrives asynchronously after setup, so epgData stays null until the wait
        // below passes.
        ActivityEPG activity = Robolectric.buildActivity(ActivityEPG.class).setup().get();
        EPG epg = activity.findViewById(R.id.epg);
        waitFor(() -> epg.epgData != null);
        TestSupport.screenshot(activity.getWindow().getDecorView(), "epg");
        assertEquals(3, epg.epgData.getChannelCount());
        assertEquals("bnt1", epg.epgData.getChannel(0).getKey());

        // the now line crosses the time bar
        int barBottom = px(R.dimen.epg_time_bar_height) - 1;
        // Stays -1 until found. The scan runs along the last pixel row of the time bar, starting
        // just right of the channel column, and stops at the first pixel in the time-bar colour.
        int nowX = -1;
        Bitmap guide = draw(epg);
        for (int x = px(R.dimen.epg_channel_layout_width); x < guide.getWidth() && nowX < 0; x++) {
            if (guide.getPixel(x, barBottom) == color(R.color.epg_time_bar)) nowX = x;
        }
        // Greater than zero rather than not negative, since the scan never starts at x = 0.
        assertTrue("no now line", nowX > 0);

        // the event just before the now line plays, and the channel column plays the channel
        int rowMiddle = px(R.dimen.epg_time_bar_height) + px(R.dimen.epg_channel_layout_height) / 2;
        // rowMiddle is the vertical centre of the first channel row under the time bar. Three
        // pixels left of the now line falls in the first channel's event at the current time.
        tap(epg, nowX - 3, rowMiddle);
        assertPlays("epg/bnt1/");
        // x = 10 lies in the channel column. Adding one row height plus the row margin reaches the
        // second row, whose channel key holds "sport1".
        tap(epg, 10, rowMiddle + px(R.dimen.epg_channel_layout_height) + px(R.dimen.epg_channel_layout_margin));
        assertPlays("sport1");

        // far back in the window every event is past, far ahead every one is future
        drag(epg, 100000);
        // A 100000 px drag to the right shows the earliest times in the window. Every event pixel
        // along the first row must then be the past colour. The opposite drag reaches the end,
        // where all events are future.
        assertRowColours(epg, R.color.epg_event_layout_background_past, R.color.epg_event_layout_background_future);
        drag(epg, -100000);
        assertRowColours(epg, R.color.epg_event_layout_background_future, R.color.epg_event_layout_background_past);
    }

    @Test
    public void pickingADayLoadsThatDaysWindow() {
        ActivityEPG activity = Robolectric.buildActivity(ActivityEPG.class).setup().get();
        EPG epg = activity.findViewById(R.id.epg);
        waitFor(() -> epg.epgData != null);

        // Child 1 of the day strip is the day the test treats as yesterday; its tag holds that day
        // in milliseconds.
        View yesterday = ((ViewGroup) activity.findViewById(R.id.filterBarScrollView)).getChildAt(1);
        yesterday.performClick();
        long day = (Long) yesterday.getTag();
        waitFor(() -> epg.epgData != null);
        // The tag divided by 1000 converts milliseconds to seconds. Subtracting 86400 seconds
        // moves the window start back one day, so it starts a day before the picked day.
        assertEquals(day / 1000 - 86400, epg.availableEPGDateStart);
        long firstStart = epg.epgData.getEvents(0).get(0).getStart();
        long lastStart = epg.epgData.getEvents(0).get(epg.epgData.getEvents(0).size() - 1).getStart();
        // The first event must start at or before one day before the tag, and the last must start
        // within one day after it. The loaded window therefore reaches at least a day on both
        // sides.
        assertTrue(firstStart <= day - 86400000L && lastStart < day + 86400000L);
        // The date label must show the same text as the picked day button.
        assertEquals(((TextView) yesterday).getText(), ((TextView) activity.findViewById(R.id.labelTextDate)).getText());
    }

    @Test
    public void theTimeZoneSwitchRedrawsTheTimesAndIsSavedOnTheServer() {
        // A default zone away from the guide's own, so switching the spinner's zone option visibly
        // changes the start times.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ActivityEPG activity = Robolectric.buildActivity(ActivityEPG.class).setup().get();
        EPG epg = activity.findViewById(R.id.epg);
        waitFor(() -> epg.epgData != null);
        // Holds the first event's start time as shown before the switch.
        String sofia = epg.epgData.getEvents(0).get(0).getStartTime();

        Spinner spinner = activity.findViewById(R.id.timezoneSpinner);
        spinner.setSelection(1);
        // Passes once the same event's start time text differs, so the times were recalculated.
        waitFor(() -> !sofia.equals(epg.epgData.getEvents(0).get(0).getStartTime()));
        // One-element array, so the lambda and the anonymous delegate can write the downloaded
        // user.
        User[] user = new User[1];
        // Polls the server. Each pass without the new setting fires a fresh user-info request and
        // returns false. It passes once a downloaded user's first profile has ult equal to 1.
        waitFor(() -> {
            if (user[0] != null && user[0].getProfiles().get(0).getUlt() == 1) return true;
            RequestUserInfo r = new RequestUserInfo(URLS.apiUserInfo, app);
            r.delegate = new UserInfoResponse() {
                public void userInfoDownloaded(User u) {
                    user[0] = u;
                }

                // A failure leaves user[0] unchanged, so the next poll simply asks again.
                public void userInfoFailed() {
                }
            };
            r.execute();
            return false;
        });
    }

    // ---- TV guide ----

    @Test
    public void theTvGuidePlaysSavesFiltersAndLinksTheWatchlist() {
        ActivityTVGuide activity = Robolectric.buildActivity(ActivityTVGuide.class).setup().get();
        // bgtimeItems stays null until the guide reply has been parsed.
        waitFor(() -> activity.bgtimeItems != null);
        TextView count = activity.findViewById(R.id.savedItemsCount);
        // The stub account starts with one saved programme.
        assertEquals("1", count.getText().toString());

        // a programme that has started plays; a future one is saved, then unsaved
        clickTitle(guideRow(activity, 0, 0));
        // Day 0, row 0 has already started, so clicking its title plays it. Day 1, row 0 is in the
        // future, so clicking it saves it and raises the count to 2.
        assertPlays("epg/bnt1/");
        clickTitle(guideRow(activity, 1, 0));
        assertEquals("2", count.getText().toString());

        // each filter change asks again with both filters; the count comes back from the server
        ArrayList<BgtimeItem> before = activity.bgtimeItems;
        // The activity swaps in a new list when the reply arrives, so the wait compares references
        // rather than contents.
        activity.tvFiltersSpinner.setSelection(1);
        waitFor(() -> activity.bgtimeItems != before);
        // The count is read again from the server reply and stays 2 after filtering.
        assertEquals("2", count.getText().toString());
        // Clicking the same future programme again unsaves it, bringing the count back to 1.
        clickTitle(guideRow(activity, 1, 0));
        assertEquals("1", count.getText().toString());
        ArrayList<BgtimeItem> bnt = activity.bgtimeItems;
        // With the category filter added, every programme must match both filters: a bnt1 key and
        // the news picture.
        activity.catFiltersSpinner.setSelection(1);
        waitFor(() -> activity.bgtimeItems != bnt);
        assertEquals("1", count.getText().toString());
        for (BgtimeItem day : activity.bgtimeItems) {
            for (BgtimeItem programme : day.getItems()) {
                assertTrue(programme.getKey(), programme.getKey().startsWith("epg/bnt1/"));
                assertTrue(programme.getThumb(), programme.getThumb().endsWith("/news.png"));
            }
        }

        // a day in the strip brings its column and its marker
        activity.daysOfWeekRecyclerView.scrollToPosition(6);
        // Scrolling alone does not bind the strip's last cell, so the test waits for its holder
        // before clicking.
        waitFor(() -> activity.daysOfWeekRecyclerView.findViewHolderForAdapterPosition(6) != null);
        activity.daysOfWeekRecyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Passes only when the main list has bound column 6 and the strip cell 6 shows its
        // selected marker.
        waitFor(() -> activity.mainRecyclerView.findViewHolderForAdapterPosition(6) != null
                && activity.daysOfWeekRecyclerView.findViewHolderForAdapterPosition(6) != null
                && activity.daysOfWeekRecyclerView.findViewHolderForAdapterPosition(6).itemView
                .findViewById(R.id.isSelectedView).getVisibility() == View.VISIBLE);

        // The watchlist link must open the sectioned screen on the watchlist menu key.
        activity.findViewById(R.id.goToWatchlistContainer).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySectioned.class.getName(), next.getComponent().getClassName());
        assertEquals("menu/watchlist/", next.getStringExtra("key"));
    }

    // ---- programme list and grid ----

    @Test
    public void theProgrammeListShowsTheDayAnotherDayOnPickAndPlaysAnItem() {
        // Fetches the first channel's programme page for today from the server, the same data the
        // activity gets in its intent.
        BgtimeItem today = page("menu/programlist/bnt1/0");
        Intent intent = new Intent(app, ActivityProgramList.class).putExtra("BgtimeItem", today);
        ActivityProgramList activity = Robolectric.buildActivity(ActivityProgramList.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.gridLayoutProgramListActivity);
        assertEquals("BNT 1", activity.categoryTitle.getText().toString());
        // The stub lists eight programmes for that day.
        assertEquals(8, list.getAdapter().getCount());
        waitFor(() -> list.getChildCount() > 0);
        // The first row shows a start time of midnight and the programme's title.
        assertEquals("00:00", ((TextView) list.getChildAt(0).findViewById(R.id.descTimeProgramListCell)).getText().toString());
        assertEquals("Night film", ((TextView) list.getChildAt(0).findViewById(R.id.titleProgramListCell)).getText().toString());

        // Picking another day replaces currentBgtimeItem, which the wait detects by reference.
        activity.filterBarScrollView.getChildAt(1).performClick();
        waitFor(() -> activity.currentBgtimeItem != today);
        // The day strip holds seven buttons.
        assertEquals(7, activity.filterBarScrollView.getChildCount());
        assertEquals(today.getFilters().get(1).getTitle(), activity.currentSelectedDay.getText().toString());
        // The new day's first programme starts earlier than today's, so the picked day is an
        // earlier one.
        assertTrue(((BgtimeItem) list.getAdapter().getItem(0)).getDateStart() < today.getItems().get(0).getDateStart());

        waitFor(() -> list.getChildCount() > 0);
        // performItemClick calls the list's item click listener, which should start the player.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertPlays("epg/bnt1/");
    }

    @Test
    public void theProgrammeGridShowsTheItemsAndPlaysOne() {
        // Fetches the sport channel's previous-day page, using -1 as the day offset.
        BgtimeItem yesterday = page("menu/programlist/sport1/-1");
        Intent intent = new Intent(app, ActivityProgramGrid.class).putExtra("BgtimeItem", yesterday);
        ActivityProgramGrid activity = Robolectric.buildActivity(ActivityProgramGrid.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.recyclerView);
        // The grid adapter holds one cell per programme on that page.
        assertEquals(yesterday.getItems().size(), grid.getAdapter().getCount());

        waitFor(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertPlays("epg/sport1/");
    }

    @Test
    public void aProgrammeWithoutAPictureShowsNoneOrThePlaceholderInARecycledRow() {
        BgtimeItem today = page("menu/programlist/bnt1/0");
        ActivityProgramList list = Robolectric.buildActivity(ActivityProgramList.class,
                new Intent(app, ActivityProgramList.class).putExtra("BgtimeItem", today)).setup().get();
        ListView rows = list.findViewById(R.id.gridLayoutProgramListActivity);
        // In the list, a programme without a picture gets the placeholder drawable even in a
        // recycled row.
        ImageView picture = rebindToAProgrammeWithoutAPicture(rows, R.id.thumbProgramListCell, list.currentBgtimeItem.getItems());
        assertEquals(R.drawable.image_placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());

        BgtimeItem yesterday = page("menu/programlist/sport1/-1");
        ActivityProgramGrid grid = Robolectric.buildActivity(ActivityProgramGrid.class,
                new Intent(app, ActivityProgramGrid.class).putExtra("BgtimeItem", yesterday)).setup().get();
        GridView cells = grid.findViewById(R.id.recyclerView);
        // In the grid, a programme without a picture leaves the recycled cell with no drawable at
        // all.
        assertNull(rebindToAProgrammeWithoutAPicture(cells, R.id.thumbProgramGridCell, grid.currentBgtimeItem.getItems()).getDrawable());
    }

    /**
     * Gives the list's first row, once its picture is in, to the next programme, which comes
     * without a picture, as scrolling reuses a row; returns the row's picture view.
     */
    private static ImageView rebindToAProgrammeWithoutAPicture(android.widget.AbsListView list, int pictureId, ArrayList<BgtimeItem> items) {
        // Waits for the first row, which is then handed back to the adapter as the view to reuse.
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        ImageView picture = row.findViewById(pictureId);
        // Waits until a real picture has loaded, not the placeholder, so the rebind has a loaded
        // image to replace.
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.image_placeholder);
        // Blanks the thumb of item 1 in the activity's own list, which the adapter reads on the
        // next getView.
        items.get(1).setThumb("");
        ((ListAdapter) list.getAdapter()).getView(1, row, list);
        // Runs the main looper for half a second so posted work from the rebind finishes before
        // the picture is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return picture;
    }

    // ---- rules the guides rest on ----

    @Test
    public void anEventIsPastCurrentOrFutureByTheServersClock() {
        // With the server clock 2 hours ahead, "now" for the event is now + 2 h. An event ending
        // at now + 1 h is past. One running from now + 1 h to now + 3 h is current. One starting
        // at now + 3 h is future.
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        try {
            EPG.serverClientTimeDifference = 2 * hour;
            assertEquals("Past", new EPGEvent(now, now + hour, "", "", "", "").isEventPastCurrentOrFuture());
            assertEquals("Current", new EPGEvent(now + hour, now + 3 * hour, "", "", "", "").isEventPastCurrentOrFuture());
            assertEquals("Future", new EPGEvent(now + 3 * hour, now + 4 * hour, "", "", "", "").isEventPastCurrentOrFuture());
        } finally {
            // Restores the static offset even when an assertion fails, so later tests see no
            // shift.
            EPG.serverClientTimeDifference = 0;
        }
    }

    @Test
    public void aFailedTvGuideReplyClearsTheProgressAndKeepsTheScreen() {
        // Port 1 on the loopback address, so the TV guide request fails to connect.
        URLS.apiTVGuideURL = "http://127.0.0.1:1/";
        ActivityTVGuide activity = Robolectric.buildActivity(ActivityTVGuide.class).setup().get();
        // After the failure, the progress bar must leave the visible state, and the activity must
        // stay open with no items.
        waitFor(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertEquals(null, activity.bgtimeItems);
    }

    // ---- helpers ----

    private BgtimeItem page(String key) {
        // A one-element array lets the delegate lambda pass the reply out. The wait then polls
        // until it arrives.
        JsonObject[] reply = new JsonObject[1];
        RequestInnerMenuData r = new RequestInnerMenuData(URLS.apiMainURL, key, app);
        r.delegate = (ServerDataResponse) data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        // The raw reply is wrapped as a BgtimeItem, matching what the screens take as the intent
        // extra.
        return new BgtimeItem(reply[0]);
    }

    /** The title of a programme row in a day's column of the TV guide. */
    private TextView guideRow(ActivityTVGuide activity, int day, int row) {
        // Scrolls the outer list to the day column and waits for it to bind. It then finds that
        // column's inner list and waits for the row to bind.
        activity.mainRecyclerView.scrollToPosition(day);
        waitFor(() -> activity.mainRecyclerView.findViewHolderForAdapterPosition(day) != null);
        RecyclerView inner = activity.mainRecyclerView.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.innerRecycler);
        waitFor(() -> inner.findViewHolderForAdapterPosition(row) != null);
        return inner.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title);
    }

    /**
     * The title text is a Spanned carrying a ClickableSpan from its first character. The span's
     * onClick is called directly instead of simulating a touch.
     */
    private void clickTitle(TextView title) {
        ((Spanned) title.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(title);
        waitFor(() -> true);
    }

    /** The next started activity is the player, and the server has a stream for its key. */
    private void assertPlays(String keyStart) {
        // getNextStartedActivity removes the intent it returns, so each call checks a new start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), next.getComponent().getClassName());
        String key = next.getStringExtra("key");
        assertTrue(key, key.startsWith(keyStart));
        JsonObject[] reply = new JsonObject[1];
        // Asks the server for the video data of the started key. A status of 200 means the server
        // serves that key. The whole reply is used as the failure message.
        RequestVideoData r = new RequestVideoData(URLS.apiMainURL, key, app);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        assertEquals(reply[0].toString(), 200, reply[0].get("status").getAsInt());
    }

    /** Along the top of the first row some pixels have the wanted colour and none the other. */
    private void assertRowColours(EPG epg, int wanted, int other) {
        // Samples one pixel row just under the time bar, across the event area right of the
        // channel column.
        Bitmap b = draw(epg);
        int y = px(R.dimen.epg_time_bar_height) + 1;
        int found = 0;
        for (int x = px(R.dimen.epg_channel_layout_width); x < b.getWidth(); x++) {
            // No sampled pixel may have the other colour, and at least one must have the wanted
            // colour.
            assertNotEquals(color(other), b.getPixel(x, y));
            if (b.getPixel(x, y) == color(wanted)) found++;
        }
        assertTrue(found > 0);
    }

    private Bitmap draw(View view) {
        // ARGB_8888 keeps exact colours, so getPixel can be compared with resource colours. Native
        // graphics mode makes the drawing real.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Starts at x = 200 at half the view's height. It moves halfway, then the full dx, and lifts
     * at the final point.
     */
    private void drag(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 200 + dx, y, 0));
        waitFor(() -> true);
    }

    /**
     * Down and up at the same point, 50 ms apart.
     */
    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /**
     * Converts a dimension resource to whole pixels; the xhdpi qualifier makes 1 dp equal 2 px.
     */
    private int px(int dimen) {
        return app.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Returns the colour as an ARGB int, the same form Bitmap.getPixel returns.
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }
}
