/*
 * Searches as the user types, waiting one second after the last added character before sending
 * what the search field then holds. Each keystroke cancels the pending Timer and any search
 * already posted to the main-thread handler, so a fast burst of typing sends a single request. The
 * Timer thread only posts; the request itself is built on the main thread. Results arrive in
 * searchDataReceived and become a BgtimeItem. loadAdapter then lays them out in a grid whose
 * column count is recomputed on each load and on each configuration change.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.GridColumnCalculator;
import bg.mytv.android.GridSpacingIEqualItemDecoration;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterSearch;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.interfaces.SearchDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.RequestSearch;

import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class ActivitySearch extends ActivityContent implements SearchDataResponse, ItemWasClicked {
    RecyclerView recyclerView;
    EditText searchField;
    /**
     * True from scheduling until the posted search runs, and read only to decide whether the
     * previous timer needs cancelling.
     */
    Boolean timerIsRunning = false;
    Timer timer;
    // Runs the fired timer's search on the main thread. A keystroke or onDestroy drops a search
    // posted but not yet run.
    Handler handler = new Handler(Looper.getMainLooper());
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // 'before' is the number of characters replaced, 'count' the number of new ones.
            // If more characters were removed than added, the user deleted text and no search is started.

            if (before > count) return;

            // A deletion returns before this point, so it leaves an already scheduled search in
            // place. That search then sends whatever text remains when it fires.
            if (!s.equals("")) {
                if (timerIsRunning) timer.cancel();
                handler.removeCallbacksAndMessages(null);

                // A fresh Timer is needed each time, because a java.util.Timer cannot schedule
                // again once it has been cancelled.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the field when the second is up rather than using the text
                                // passed to onTextChanged. Typing "ab" and then "c" within a
                                // second therefore cancels the earlier schedules and sends one
                                // request for "abc".
                                RequestSearch requestSearch = new RequestSearch(URLS.apiSearch, searchField.getText().toString(), ActivitySearch.this);
                                requestSearch.delegate = (ActivitySearch) context;
                                requestSearch.execute();
                                timerIsRunning = false;
                            }
                        });
                    }
                }, 1000);
                timerIsRunning = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search key is handled, and only to hide the keyboard, since the
            // text watcher already starts the search. Returning true consumes the action;
            // returning false leaves other actions to their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Log.e("search", "Search Icon Clicked");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                } catch (Exception e) {
                    Log.e("Exception", "Could not hide the keyboard");
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the layout id is already in place when the base class's
        // onCreate runs.
        this.contentView = R.layout.activity_search;
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.searchRecycler);
        searchField = findViewById(R.id.searchField);
        searchField.addTextChangedListener(textWatcher);
        searchField.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until the first keystroke. Cancelling it and clearing the handler
        // keeps a pending search from firing into a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    void loadAdapter() {
        Resources resources = getResources();
        int gridSpacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing);
        int gridItemWidth = resources.getDimensionPixelSize(R.dimen.grid_item_width);
        int recyclerMargin = resources.getDimensionPixelSize(R.dimen.grid_recycler_margin);

        // The recycler margin is doubled to cover both its left and right sides.
        GridColumnCalculator gridColumnCalculator = new GridColumnCalculator(this,
                gridItemWidth,
                recyclerMargin * 2,
                gridSpacing,
                currentBgtimeItem.getItems().size(), false, false);
        int currentNoOfColumns = gridColumnCalculator.calculateNoOfColumns();
        int newViewWidth = gridColumnCalculator.calculateNewViewWidth();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, currentNoOfColumns);
        gridLayoutManager.setItemPrefetchEnabled(true);

        GridSpacingIEqualItemDecoration gridSpacingIEqualItemDecoration = new GridSpacingIEqualItemDecoration(currentNoOfColumns, gridSpacing, false);

        // This runs again for every result and every configuration change, so old decorations are
        // removed first. Without that, each call would add another layer of spacing.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        AdapterSearch adapter = new AdapterSearch(this, recyclerView, newViewWidth, currentBgtimeItem.getItems());
        // The adapter reports both item clicks and favourite actions back to this activity.
        adapter.delegate = this;
        adapter.favoriteDelegate = this;

        recyclerView.addItemDecoration(gridSpacingIEqualItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void searchDataReceived(JsonObject searchData) {
        Log.e("ActivitySearch", "searchDataDownloaded()");
        loadingIndicator.setVisibility(View.GONE);

        // A null payload is treated as a failed request, and the previous results stay on screen.
        if (searchData == null) {
            Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
            return;
        }

        currentBgtimeItem = new BgtimeItem(searchData);

        // With no items, the server's message is shown and the grid keeps its previous adapter,
        // even though currentBgtimeItem now holds the empty result.
        if (currentBgtimeItem.getItems().size() > 0) {
            loadAdapter();
        } else {
            Toast.makeText(this, currentBgtimeItem.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the grid so the column count fits the new screen width. It is skipped before
        // the first result, or when the latest result was empty.
        if (currentBgtimeItem != null) {
            if (currentBgtimeItem.getItems().size() > 0) {
                loadAdapter();
            }
        }
    }
}
