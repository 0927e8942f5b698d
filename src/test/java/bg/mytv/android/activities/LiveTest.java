/*
 * Robolectric tests open the live TV screen by menu key against the stub server, signed in as one
 * user after a reset. They check the channel cells and their click to the player, and rebind a
 * cell to a channel with no programme or logo. They cover the timeshift filter bar and the reorder
 * mode, driving SimpleItemTouchHelperCallback directly. They also check the order the server
 * stores per user, and the single-column edit layout on a narrow window. The holder lookups first
 * run the main looper for half a second, so pending layout and posted work finish first.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.SimpleItemTouchHelperCallback;
import bg.mytv.android.TestSupport;
import bg.mytv.android.models.BgtimeItem;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;

/** Live TV against the stub server: the channels now, the timeshift filter, reordering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LiveTest {

    /**
     * Used to build intents, read strings and find the next started activity through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the stub server before signing in, so an earlier test's saved channel order does
        // not carry over.
        ApiServer.reset();
        TestSupport.signIn("ivan@example.com");
    }

    @Test
    public void liveTvShowsTheChannelsWithTheProgrammeNowAndPlaysOne() {
        // ts0 is the live menu key with no hours of timeshift.
        ActivityLive live = open("menu/livetv_alternative/ts0");
        assertEquals("Телевизия на живо", live.categoryTitle.getText().toString());
        // The stub lists three channels, in this order.
        assertEquals(Arrays.asList("BNT 1", "Sport 1", "Kids 1"), channels(live));
        View cell = cell(live, 0);
        // The current programme's time range must read as two HH:mm times joined by " - ".
        assertTrue(text(cell, R.id.descCurrentTime).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertTrue(text(cell, R.id.title).length() > 0);

        cell.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), next.getComponent().getClassName());
        // Clicking the first cell plays the first channel live, with the key ending in 0.
        assertEquals("live/bnt1/0", next.getStringExtra("key"));
    }

    @Test
    public void aChannelWithNoProgrammeNowAndNoLogoShowsItsNameAloneInARecycledCell() {
        ActivityLive live = open("menu/livetv_alternative/ts0");
        View cell = cell(live, 0);
        ImageView logo = cell.findViewById(R.id.thumbLiveCell);
        // Waits for the first channel's logo, so the rebind has a real image to clear.
        waitFor(() -> logo.getDrawable() != null);
        // a channel as the server lists it when it has no programme now (no desc) and no logo
        live.adapter.getItemsArrayList().add(new BgtimeItem(JsonParser.parseString(
                "{\"title\": \"Quiet TV\", \"key\": \"live/quiet/0\", \"type\": \"live\", \"page_type\": \"video\", \"thumb\": \"\"}").getAsJsonObject()));
        // The list held three channels, so the new one sits at position 3.
        live.adapter.notifyItemInserted(3);
        // Binds the first cell's holder to the new channel, as recycling would.
        live.adapter.onBindViewHolder(live.recyclerView.getChildViewHolder(cell), 3);
        // Called only to run the main looper, so posted image work finishes before the checks.
        holder(live, 0);
        // The name goes to the top title, the programme title stays empty, and no logo remains.
        assertEquals("Quiet TV", text(cell, R.id.topTitle));
        assertEquals("", text(cell, R.id.title));
        assertNull(logo.getDrawable());
    }

    @Test
    public void theTimeshiftFilterOpensTheChannelsThatManyHoursBack() {
        ActivityLive live = open("menu/livetv_alternative/ts0");
        // The filter bar holds 13 hour buttons. Only the first one, index 0, is highlighted for
        // ts0.
        live.openFilter.performClick();
        assertEquals(View.VISIBLE, live.filterBar.getVisibility());
        assertEquals(13, live.filterBarScrollView.getChildCount());
        assertEquals(0, highlightedFilter(live));

        // Button 3 opens a new live screen whose key ends in ts3 rather than filtering in place.
        live.filterBarScrollView.getChildAt(3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLive.class.getName(), next.getComponent().getClassName());
        assertEquals("menu/livetv_alternative/ts3", next.getStringExtra("key"));

        // The ts3 screen highlights button 3, and its channel keys end in 3.
        ActivityLive threeBack = open("menu/livetv_alternative/ts3");
        assertEquals("Телевизия -3 часа", threeBack.categoryTitle.getText().toString());
        assertEquals(3, highlightedFilter(threeBack));
        assertEquals("live/bnt1/3", threeBack.adapter.getItemsArrayList().get(0).getKey());
    }

    @Test
    public void reorderingIsSentToTheServerAndKeptOnSaveAndDroppedOnCancel() {
        ActivityLive live = open("menu/livetv_alternative/ts0");
        // Edit mode shows the save and cancel buttons and switches the title to the rearrange
        // string.
        live.editMode.performClick();
        assertEquals(View.VISIBLE, live.buttonsContainer.getVisibility());
        assertEquals(app.getString(R.string.rearrange), live.categoryTitle.getText().toString());
        // The callback is driven directly, without touch gestures, and moves items in
        // live.adapter.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback(live.adapter);
        int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // All four drag directions are allowed and swiping is not.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(all, 0), drag.getMovementFlags(live.recyclerView, holder(live, 0)));

        // forwards, then cancel: the old order, nothing sent
        drag.onMove(live.recyclerView, holder(live, 0), holder(live, 2));
        // Moving the first item to position 2 shifts the other two up one place.
        assertEquals(Arrays.asList("Sport 1", "Kids 1", "BNT 1"), channels(live));
        // Cancel hides the buttons and restores the order from before the move.
        live.cancelReorderingButton.performClick();
        assertEquals(View.GONE, live.buttonsContainer.getVisibility());
        assertEquals(Arrays.asList("BNT 1", "Sport 1", "Kids 1"), channels(live));

        // backwards, then save: sent and kept
        live.editMode.performClick();
        // A fresh callback for the second edit session.
        drag = new SimpleItemTouchHelperCallback(live.adapter);
        // Moving the last channel to the front.
        drag.onMove(live.recyclerView, holder(live, 2), holder(live, 0));
        live.saveReorderingButton.performClick();
        // The save is sent asynchronously, so the test waits until the server stores an order for
        // this user.
        waitFor(() -> !ApiServer.start().store.channelOrder("ivan@example.com").isEmpty());
        // The server stores channel keys, not the titles shown on screen.
        assertEquals(Arrays.asList("kids1", "bnt1", "sport1"), ApiServer.start().store.channelOrder("ivan@example.com"));
        assertEquals(Arrays.asList("Kids 1", "BNT 1", "Sport 1"), channels(live));
        // Reopening the screen shows the saved order, so the order comes back from the server.
        assertEquals(Arrays.asList("Kids 1", "BNT 1", "Sport 1"), channels(open("menu/livetv_alternative/ts0")));
        // The saved order belongs to the signed-in user only; another user's order stays empty.
        assertEquals(Collections.emptyList(), ApiServer.start().store.channelOrder("maria@example.com"));
    }

    @Test
    @Config(qualifiers = "w300dp-h640dp")
    public void onAWindowNarrowerThanAnEditCellReorderingShowsOneChannelARow() {
        ActivityLive live = open("menu/livetv_alternative/ts0");
        live.editMode.performClick();
        assertEquals(View.VISIBLE, live.buttonsContainer.getVisibility());
        // At 300dp, the edit grid falls back to one column, and the order is unchanged.
        assertEquals(1, ((GridLayoutManager) live.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("BNT 1", "Sport 1", "Kids 1"), channels(live));
    }

    // ---- helpers ----

    private ActivityLive open(String key) {
        Intent intent = new Intent(app, ActivityLive.class).putExtra("key", key);
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class, intent).setup().get();
        // The adapter is set only once the channel reply arrives.
        waitFor(() -> live.adapter != null);
        return live;
    }

    private static RecyclerView.ViewHolder holder(ActivityLive live, int position) {
        // Can return null if the position has not been laid out by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return live.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static View cell(ActivityLive live, int position) {
        return holder(live, position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The channel names in the order the cells show them. */
    private static List<String> channels(ActivityLive live) {
        List<String> names = new ArrayList<>();
        // Reads titles from the adapter's list, which is the order the cells are bound in.
        for (int i = 0; i < live.adapter.getItemCount(); i++) {
            names.add(live.adapter.getItemsArrayList().get(i).getTitle());
        }
        return names;
    }

    /**
     * Returns the index of the button in the focus colour, or -1 if none is. It fails if more than
     * one is highlighted.
     */
    private static int highlightedFilter(ActivityLive live) {
        int found = -1;
        for (int i = 0; i < live.filterBarScrollView.getChildCount(); i++) {
            if (((TextView) live.filterBarScrollView.getChildAt(i)).getCurrentTextColor() == live.getResources().getColor(R.color.colorFocus)) {
                assertEquals("one highlighted", -1, found);
                found = i;
            }
        }
        return found;
    }
}
