/*
 * Builds a leanback list of suggestion rows for the item that is playing, one ListRow per quick
 * list of that item, and picks a presenter for each row from the list's template. saveFocusedKey
 * records, per row index, the key of a focused item, and the next loadRows call uses it to choose
 * the starting position of that row. The view must exist before loadRows, because scrollToTop uses
 * the grid cached in onViewCreated. Clicks go to the host activity through the bridge set in
 * onStart, and the whole view is shown or hidden by changing its alpha.
 */
package bg.mytv.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;

import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityMain;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.presenter.SuggestionsPresenterDefault;
import bg.mytv.android.presenter.SuggestionsPresenterLive;
import bg.mytv.android.presenter.SuggestionsPresenterNowPlaying;
import bg.mytv.android.presenter.SuggestionsPresenterVerticalListRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSuggestions extends RowsSupportFragment {

    private static final String TAG = "FragmentSuggestions";
    public ArrayObjectAdapter mRowsAdapter;
    private ActivityMainBridge activityMainBridge;
    /**
     * Set by loadRows; getNowPlayingItemPosition matches list items against its start time and
     * title.
     */
    BgtimeItem currentPlayingItem;
    VerticalGridView verticalGridView;
    /**
     * Row index to key of the last focused item in that row. Entries survive later loadRows calls,
     * so an index names whatever row sits at that position in the next list.
     */
    Map<Integer, String> savedFocusItemKeyForRow = new HashMap<>();
    int focusedRow = 0;
    boolean isOpen = false;

    public FragmentSuggestions() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be an ActivityMain, or this cast throws; suggestionClicked relies on the
        // bridge set here.
        activityMainBridge = (ActivityMain) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        // Cached for scrollToTop, which is why loadRows has to run after the view is created.
        verticalGridView = getVerticalGridView();
    }

    public void loadRows(BgtimeItem item) {
        this.currentPlayingItem = item;
        // quick lists of the playing item, one row each
        ArrayList<BgtimeItem> listItems = item.getQuickLists();

        //  vertical grid presenter
        int zoomFocusedCard = getContext() == null ?  0 : (int) Util.convertDpToPixel(5f, getContext());
        // Card zoom, neighbour zoom and scroll padding are each 5dp in pixels, or 0 when the
        // fragment has no context.
        int zoomFocusedNeighbor = getContext() == null ?  0 : (int) Util.convertDpToPixel(5f, getContext());
        int scrollPadding = getContext() == null ?  0 : (int) Util.convertDpToPixel(5f, getContext());
        SuggestionsPresenterVerticalListRow defaultPresenter = new SuggestionsPresenterVerticalListRow(zoomFocusedCard, scrollPadding, zoomFocusedNeighbor);

        // A new rows adapter is built on each call, so rows from an earlier item are replaced
        // completely.
        mRowsAdapter = new ArrayObjectAdapter(defaultPresenter);

        for (int listCount = 0; listCount < listItems.size(); listCount++) {
            BgtimeItem program = listItems.get(listCount);
            // The header id is the list index, the same index used for the row's saved focus key.
            HeaderItem header = new HeaderItem(listCount, program.getTitle());
            ArrayObjectAdapter adapter ;
            // presenter depends on the list template
            if(program.getTemplate().equals("program")){
                // Requires at least one item in the list, since position 0 is read even when no
                // item matches the playing one.
                int nowPlayingPosition = getNowPlayingItemPosition(program.getItems());
                String programKey = program.getItems().get(nowPlayingPosition).getKey();

                SuggestionsPresenterNowPlaying suggestionsPresenterNowPlaying = new SuggestionsPresenterNowPlaying(this, listCount, nowPlayingPosition, programKey, 50);
                adapter = new ArrayObjectAdapter(suggestionsPresenterNowPlaying);
            } else if(program.getTemplate().equals("live_tv")){
                // Position of the item last focused in this row, or 0 when none was saved or it is
                // no longer in the list.
                int savedFocusPosition = getSavedFocusPosition(listCount, program.getItems());
                SuggestionsPresenterLive suggestionsPresenterLive= new SuggestionsPresenterLive(this, listCount, savedFocusPosition,50);
                adapter = new ArrayObjectAdapter(suggestionsPresenterLive);
            } else {
                int savedFocusPosition = getSavedFocusPosition(listCount, program.getItems());
                SuggestionsPresenterDefault suggestionsPresenterDefault = new SuggestionsPresenterDefault(this, listCount, savedFocusPosition,50);
                adapter = new ArrayObjectAdapter(suggestionsPresenterDefault);
            }
            // add items to row
            for (int itemCount = 0; itemCount < program.getItems().size(); itemCount++) {
                adapter.add(program.getItems().get(itemCount));
            }
            ListRow row = new ListRow(header, adapter);
            mRowsAdapter.add(row);
        }

        // The adapter is attached first so that selecting position 0 afterwards lands on the first
        // new row.
        setAdapter(mRowsAdapter);
        scrollToTop();
    }

    public void scrollToTop() {
        // select the first row
        verticalGridView.setSelectedPosition(0);
    }


    /**
     * Linear search for the first item with the same start time and an equal title; for example,
     * with items A then B where B matches, it returns 1, and with no match it returns 0.
     */
    int getNowPlayingItemPosition(ArrayList<BgtimeItem> items) {
        for (int itemCount = 0; itemCount < items.size(); itemCount++) {
            if (this.currentPlayingItem.getTimeFrom() == items.get(itemCount).getTimeFrom() && this.currentPlayingItem.getTitle().equals(items.get(itemCount).getTitle())) {
                return itemCount;
            }
        }
        return 0;
    }

    /**
     * When no key was saved for the row, the map returns null and equals(null) is false for every
     * item, so the result is 0.
     */
    int getSavedFocusPosition(int rowPosition, ArrayList<BgtimeItem> items) {
        for (int itemCount = 0; itemCount < items.size(); itemCount++) {
            if (items.get(itemCount).getKey().equals(this.savedFocusItemKeyForRow.get(rowPosition))) {
                return itemCount;
            }
        }
        return 0;
    }

    public void suggestionClicked(String itemKey) {
        // pass the clicked item key on to the activity
        Log.e(TAG, "suggestionClicked: " + itemKey);
        // The key goes on with the source tag "fragmentSuggestions" so the activity knows where
        // the click came from.
        activityMainBridge.itemWasClickedFromFragment(itemKey, "fragmentSuggestions");
    }


    /**
     * An alpha of 0 only hides the view; it keeps its space in the layout.
     */
    public void setInvisible() {
        // hide by alpha, the view stays in place
        this.getView().setAlpha(0);
    }

    public void setVisibleWithDelay(int millis) {
        // after the delay, fade the view in on the UI thread and focus it
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                if (getActivity() == null) {return;}
            getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getView() != null) {
                    getView().animate().alpha(1f);
                    getView().requestFocus();
                }
            }
        });
        }
        };
        // Runs once, after the given number of milliseconds.
        timer.schedule(task, millis);
    }

    public void saveFocusedRow(int focusedRowPassed) {
        this.focusedRow = focusedRowPassed;
    }

    public void saveFocusedKey(int rowPosition, String key) {
        // Replaces any key saved earlier for the same row.
        this.savedFocusItemKeyForRow.put(rowPosition, key);
    }

    public BgtimeItem getCurrentPlayingItem() {
        return currentPlayingItem;
    }

    public void setCurrentPlayingItem(BgtimeItem currentPlayingItem) {
        this.currentPlayingItem = currentPlayingItem;
    }
}
