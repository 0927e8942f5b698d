package bg.mytv.android.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.GridColumnCalculator;
import bg.mytv.android.GridSpacingIEqualItemDecoration;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterDefault;
import bg.mytv.android.interfaces.FavoriteInteraction;
import bg.mytv.android.interfaces.NextPageResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Season;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.requests.RequestNextPage;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one category. Items with seasons are filtered on the device by season and repeat flag.
 * Items without seasons load page by page from the server as the user scrolls to the end.
 */
public class ActivityDefault extends ActivityContent implements FavoriteInteraction, NextPageResponse {

    // keeps track on which page number is wanted
    // is incremented when user scrolls to end of recyclerview
    int wantedPageNumber = 1;

    // by default there is more data on server
    // this variable gets set to false
    // if no new data could be loaded
    // as we are on the last page
    boolean thereIsMore = true;

    // displayed by this activity
    AdapterDefault adapter;

    TextView categoryTitle;
    ImageButton addFavoriteButton;

    ImageButton showHideRepeatsButton;
    boolean showRepeats = false;
    TextView episodesCounter;
    Spinner seasonsSpinner;
    /**
     * Reused list of the items that pass the season and repeat filters. It is cleared and refilled
     * on every filter change and laid out again on configuration changes.
     */
    ArrayList<BgtimeItem> currentItemsAfterFiltersApplied = new ArrayList<>();

    RecyclerView recyclerView;

    // cancelled when this activity is destroyed
    RequestInnerMenuData requestInnerMenuData;

    // async task used to load next page after scrolling
    // request is null when no page request is active
    RequestNextPage requestNextPage;

    // on scroll listener is added only
    // when the current item has no seasons
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Runs only once the list can no longer scroll down, so a page is requested when the
            // user is at the bottom.
            if (!recyclerView.canScrollVertically(1)) { // 1 - reaching the end of the screen
                // The field stays set until a page arrives or the request fails, so only one page
                // request runs at a time.
                if (requestNextPage == null) { // make sure there is no active request
                    if (thereIsMore) {
                        // The counter goes up before the request, so the first scroll asks for
                        // page 2. Page 1 came with the screen data.
                        wantedPageNumber++;

                        Log.e("ActivityDefault", "RequestNextPage... " + keyClicked);
                        requestNextPage = new RequestNextPage(URLS.apiMainURL,
                                keyClicked,
                                wantedPageNumber,
                                context);

                        requestNextPage.delegate = (ActivityDefault) context;
                        requestNextPage.execute();
                        loadingIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreate runs. Keep this order.
        this.contentView = R.layout.activity_default;
        super.onCreate(savedInstanceState);
        Log.e("ActivityDefault", "onCreate fired");

        categoryTitle = findViewById(R.id.categoryTitleDefaultActivity);
        addFavoriteButton = findViewById(R.id.addFavoriteButton);
        showHideRepeatsButton = findViewById(R.id.showHideRepeatsButton);
        episodesCounter = findViewById(R.id.episodesCounter);
        seasonsSpinner = findViewById(R.id.seasonsSpinner);
        recyclerView = findViewById(R.id.recyclerView);

        requestCurrentActivityData();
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
        Log.e("onDestroy", "ActivityDefault onDestroy()");
        // cancels the inner menu data request
        if (requestInnerMenuData != null) {
            requestInnerMenuData.cancel();
            requestInnerMenuData = null;
        }
    }

    @Override
    public void loadCurrentScreen() {
        super.loadCurrentScreen();
        categoryTitle.setText(currentBgtimeItem.getTitlePrev());

        // check if season menu must be shown
        // only shown if there is at lest one season
        // otherwise we add onScrollListener to
        // add more content to the recyclerview
        if (currentBgtimeItem.getMetaInfo() != null
                && currentBgtimeItem.getMetaInfo().getSeasons().size() > 0) {
            populateSeasonsSpinner();
            setupRepeats();
            episodesCounter.setVisibility(View.VISIBLE);
        } else {
            recyclerView.addOnScrollListener(onScrollListener);
            // a full page has 90 items, fewer means this is the last page
            if (currentBgtimeItem.getItems().size() < 90) {
                thereIsMore = false;
            }
        }

        // Only items marked "show" get a favorite button. The title is first replaced with
        // getTitlePrev, so the favorite uses the same title as the header.
        if (currentBgtimeItem.getSaveable().equals("show")) {
            currentBgtimeItem.setTitle(currentBgtimeItem.getTitlePrev());
            addFavoriteButton.setVisibility(View.VISIBLE);
            addFavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favoriteAddedOrDeleted(addFavoriteButton, true, currentBgtimeItem);
                }
            });
        }

        loadAdapter(currentBgtimeItem.getItems());
    }

    /**
     * Rebuilds the layout manager, decoration and adapter from scratch for the given items. It
     * runs on every filter change and on rotation, so the column count follows the current width.
     */
    void loadAdapter(ArrayList<BgtimeItem> items) {
        // keeps the user's scroll position when the adapter is reloaded
        int recyclerViewPositionOfUser;
        if (recyclerView.getLayoutManager() != null) {
            recyclerViewPositionOfUser = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            recyclerViewPositionOfUser = 0;
        }

        int gridSpacing = getResources().getDimensionPixelSize(R.dimen.grid_item_spacing);
        int gridItemWidth = getResources().getDimensionPixelSize(R.dimen.grid_item_width);
        // Padding is counted on both sides, hence twice the margin.
        int usualPaddingSides = 2 * getResources().getDimensionPixelSize(R.dimen.grid_recycler_margin);

        GridColumnCalculator gridColumnCalculator = new GridColumnCalculator(this, gridItemWidth, usualPaddingSides, gridSpacing, items.size(), false, false);
        final int columns = gridColumnCalculator.calculateNoOfColumns();
        final int newWidth = gridColumnCalculator.calculateNewViewWidth();

        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        layoutManager.setItemPrefetchEnabled(true);

        GridSpacingIEqualItemDecoration gridSpacingIEqualItemDecoration = new GridSpacingIEqualItemDecoration(columns, gridSpacing, false);

        // removes all itemDecorations from recyclerView
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        adapter = new AdapterDefault(this, recyclerView, newWidth, items);
        adapter.delegate = this;
        adapter.favoriteDelegate = this;

        recyclerView.addItemDecoration(gridSpacingIEqualItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Restores the position read before the layout manager was replaced.
        recyclerView.scrollToPosition(recyclerViewPositionOfUser);
    }

    @Override
    public void nextPageDataDownloaded(JsonObject jsonObject) {
        Log.e("ActivityDefault", "nextPageDownloaded()");
        loadingIndicator.setVisibility(View.GONE);

        if (jsonObject != null) {

            // Parses the next page with the same model as the screen data.
            ArrayList<BgtimeItem> newItemsDownloaded = new BgtimeItem(jsonObject).getItems();
            if (newItemsDownloaded.size() < 90) { // a short page, as in loadCurrentScreen
                thereIsMore = false; // meaning we are at the last page
            }

            // New items are appended, so the adapter always shows every loaded page as one list.
            currentBgtimeItem.getItems().addAll(newItemsDownloaded); // contains all items in 1 long list
            adapter.setData(currentBgtimeItem.getItems());
            Log.e("currentItemsCount", ": " + currentBgtimeItem.getItems().size());

            // Clearing this lets the scroll listener request the following page.
            requestNextPage = null; // allows the next page to be requested
        } else {
            Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
            // The page did not come: the counter goes back and the field is cleared, so the next
            // scroll to the end asks for the same page again.
            wantedPageNumber--;
            requestNextPage = null;
        }
    }

    /**
     * Shows the season dropdown. A synthetic "all" entry sits at index 0, so spinner positions
     * match indices in getSeasons(). filterEpisodes relies on this.
     */
    public void populateSeasonsSpinner() {
        seasonsSpinner.setVisibility(View.VISIBLE);

        Season allSeasons = new Season(new JsonObject());
        allSeasons.setTitle(getResources().getString(R.string.all));
        allSeasons.setSeasonNumber("all");
        currentBgtimeItem.getMetaInfo().getSeasons().add(0, allSeasons);

        List<String> seasonsTitles = new ArrayList<>();
        for (int i = 0; i < currentBgtimeItem.getMetaInfo().getSeasons().size(); i++) {
            seasonsTitles.add(currentBgtimeItem.getMetaInfo().getSeasons().get(i).getTitle());
        }

        ArrayAdapter<String> seasonsSpinnerAdapter = new ArrayAdapter<>(context,
                R.layout.simple_spinner_item,
                seasonsTitles);
        seasonsSpinner.setAdapter(seasonsSpinnerAdapter);

        // listens for changes in dropdown
        seasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("Season Selected:", ": " + position);

                // Each selection rebuilds the visible list from all items.
                filterEpisodes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("nothing", "nothing was selected");
            }
        });
    }

    /**
     * Toggles between showing and hiding repeats, swaps the icon, and applies the filters again.
     */
    private void setupRepeats() {
        showHideRepeatsButton.setVisibility(View.VISIBLE);
        showHideRepeatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showRepeats) {
                    showRepeats = false;
                    showHideRepeatsButton.setImageResource(R.drawable.repeats_hidden);
                } else {
                    showRepeats = true;
                    showHideRepeatsButton.setImageResource(R.drawable.repeats_shown);
                }

                filterEpisodes();
            }
        });
    }

    /**
     * Rebuilds the filtered list from all items. An item passes when the season key is "all" or
     * equals its season, and when it is not a repeat or repeats are shown. The counter reads
     * filtered over total, for example "12 / 40".
     */
    private void filterEpisodes() {
        currentItemsAfterFiltersApplied.clear();
        // The spinner position indexes getSeasons() directly because the "all" entry is at 0.
        int seasonNumberIndex = seasonsSpinner.getSelectedItemPosition();
        String seasonNumberKey = currentBgtimeItem.getMetaInfo().getSeasons().get(seasonNumberIndex).getSeasonNumber();

        for (int i = 0; i < currentBgtimeItem.getItems().size(); i++) {

            BgtimeItem item = currentBgtimeItem.getItems().get(i);

            if (seasonNumberKey.equals("all") || seasonNumberKey.equals(item.getSeasonNumber())) {
                if (showRepeats || !item.getRepeat()) {
                    currentItemsAfterFiltersApplied.add(item);
                }
            }
        }

        loadAdapter(currentItemsAfterFiltersApplied);
        String counterTitle = currentItemsAfterFiltersApplied.size() + " / " + currentBgtimeItem.getItems().size() + " " + getResources().getString(R.string.episodes);
        episodesCounter.setText(counterTitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a list already filled by a filter is laid out again. Lists without seasons never
        // fill it, so rotation does not relayout them here.
        if (currentItemsAfterFiltersApplied != null) {
            if (currentItemsAfterFiltersApplied.size() > 0) {
                loadAdapter(currentItemsAfterFiltersApplied);
            }
        }
    }
}
