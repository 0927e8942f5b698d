/*
 * Shows a TV guide screen and rebuilds it whenever a guide reply arrives. onCreate binds the views
 * and starts a RequestTVGuide, whose reply comes back in tvGuideDataDownloaded. That method builds
 * a TVGuide model, updates the saved count, fills the two filter spinners on the first reply,
 * shows a logo, and rebuilds the day strip and the main horizontal list. After the first event
 * from each spinner, later selections send a new request with the current filter keys. Scrolling
 * the main list highlights one of seven days, tapping a day scrolls the list, and item taps go to
 * the base class's navigation and favourite handling.
 */
package bg.mytv.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterTVGuideCatFilters;
import bg.mytv.android.adapters.AdapterTVGuideDaysOfWeek;
import bg.mytv.android.adapters.AdapterTVGuideOuter;
import bg.mytv.android.adapters.AdapterTVGuideTVFilters;
import bg.mytv.android.interfaces.TVGuideResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.CatFilter;
import bg.mytv.android.models.TVFilter;
import bg.mytv.android.models.TVGuide;
import bg.mytv.android.requests.RequestTVGuide;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActivityTVGuide extends ActivityContent  implements TVGuideResponse {

    public String TAG = "ActivityTVGuide";
    /**
     * Lets the anonymous listeners below reach the activity, since inside them "this" is the
     * listener.
     */
    ActivityTVGuide context = this;
    RequestTVGuide requestTVGuide;
    ArrayList<BgtimeItem> bgtimeItems;
    ProgressBar progressBar;
    TVGuide tvGuideItem;
    RecyclerView mainRecyclerView;
    ImageView selectedTVLogo;
    TextView savedItemsCountTextView;
    /**
     * Starts from the favourites count in each reply and is then changed locally by one for each
     * add or delete tap.
     */
    int savedItemsCount = 0;
    LinearLayout selectedTVLogoContainer;
    RelativeLayout goToWatchListContainer;

    //custom filters arrays
    ArrayList<TVFilter> tvFilters;
    ArrayList<CatFilter> catFilters;

    //adapters
    RecyclerView daysOfWeekRecyclerView;
    AdapterTVGuideDaysOfWeek daysOfWeekAdapter;
    AdapterTVGuideTVFilters adapterTVGuideTVFilters;
    AdapterTVGuideCatFilters adapterTVGuideCatFilters;

    Spinner tvFiltersSpinner;
    Spinner catFiltersSpinner;
    ImageButton searchButton;

    //filter variables
    boolean tvFiltersFirstLoad = true;
    boolean catFiltersFirstLoad = true;
    int selectedTVPosition = 0;
    public String selectedTVFilter = "";
    int selectedCatPosition = 0;
    public String selectedCatFilter = "";
    /**
     * Stays empty; only the first request in onCreate passes it, and filter requests send an empty
     * key directly.
     */
    String selectedKey = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreate runs, and every findViewById call comes
        // after that call.
        contentView = R.layout.activity_tv_guide;
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.progressBar);
        daysOfWeekRecyclerView = findViewById(R.id.daysOfWeekRecyclerView);
        tvFiltersSpinner = findViewById(R.id.tvFiltersSpinner);
        catFiltersSpinner = findViewById(R.id.catFiltersSpinner);
        searchButton = findViewById(R.id.searchButton);
        mainRecyclerView = findViewById(R.id.mainRecyclerView);
        selectedTVLogoContainer = findViewById(R.id.selectedTvLogoContainer);
        selectedTVLogo = findViewById(R.id.selectedTVLogo);
        goToWatchListContainer = findViewById(R.id.goToWatchlistContainer);
        savedItemsCountTextView = findViewById(R.id.savedItemsCount);

        mainRecyclerView.addOnScrollListener(onScrollChangeListener);
        goToWatchListContainer.setOnClickListener(goToWatchlistClickedListener);

        progressBar.setVisibility(View.VISIBLE);
        // The delegate is set before execute, so the reply is delivered to tvGuideDataDownloaded.
        this.requestTVGuide = new RequestTVGuide(URLS.apiTVGuideURL, selectedKey, selectedTVFilter, selectedCatFilter, this);
        this.requestTVGuide.delegate = this;
        this.requestTVGuide.execute();

    }

    @Override
    public void tvGuideDataDownloaded(JsonObject tvGuideData) {
        Log.e(TAG, "tvGuideDataDownloaded()" + tvGuideData);

        progressBar.setVisibility(View.INVISIBLE);

        // A null reply, or one without a "menu" entry, returns with the spinner hidden and the
        // previous screen content left as it was.
        if (tvGuideData == null) {
            return;
        }
        if (tvGuideData.get("menu") == null || tvGuideData.get("menu").getAsJsonObject() == null) {
            return;
        }
        tvGuideItem = new TVGuide(tvGuideData.get("menu").getAsJsonObject());
        savedItemsCount = tvGuideItem.getFavouritesCount();
        tvFilters = tvGuideItem.getTvFilters();
        catFilters = tvGuideItem.getCatFilters();
        bgtimeItems = tvGuideItem.getItems();

        savedItemsCountTextView.setText(Integer.toString(savedItemsCount));

        // Only the TV flag is checked, and it also gates the category spinner; the flag is cleared
        // by the first TV selection event, so later replies keep the spinners and refresh only the
        // lists.
        if (tvFiltersFirstLoad) {
            loadTVFilters();
            loadCatFilters();
        }

        // For the "menu/tvguide/all" TV key, the category thumbnail is shown in the logo view
        // instead of a channel thumbnail.
        if (selectedTVFilter.equals("menu/tvguide/all")) {
            setSelectedCategoryLogo(selectedCatPosition);
        } else {
            setSelectedTVLogo(selectedTVPosition);
        }

        loadDaysOfWeekAdapter();
        loadRecyclerAdapter();
    }

    public void loadDaysOfWeekAdapter() {
        Log.e(TAG, "loadDaysOfWeekAdapter()");
        // Each reply creates a new days adapter from that reply's items.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        daysOfWeekRecyclerView.setLayoutManager(llm);
        daysOfWeekAdapter = new AdapterTVGuideDaysOfWeek(this, daysOfWeekRecyclerView, bgtimeItems);
        daysOfWeekRecyclerView.setAdapter(daysOfWeekAdapter);
    }

    public void loadTVFilters() {
        Log.e(TAG, "loadTVFilters()");
        setDropdownHeightInDp(310, tvFiltersSpinner);

        // If several entries are flagged, the last one wins; if none is flagged, the earlier
        // position and key are kept.
        for (int x = 0; x < tvFilters.size(); x++) {
            if (tvFilters.get(x).getIsSelectedTV()) {
                selectedTVPosition = x;
                selectedTVFilter = tvFilters.get(x).getKey();
            }
        }
        adapterTVGuideTVFilters = new AdapterTVGuideTVFilters(context, tvFilters);
        tvFiltersSpinner.setAdapter(adapterTVGuideTVFilters);
        tvFiltersSpinner.setOnItemSelectedListener(onSpinnerItemSelected);
        // The selection event this causes is absorbed by the first-load check in
        // onSpinnerItemSelected, so no second request is sent.
        tvFiltersSpinner.setSelection(selectedTVPosition);
    }

    public void loadCatFilters() {
        Log.e(TAG, "loadCatFilters()");
        setDropdownHeightInDp(310, catFiltersSpinner);

        // The flagged category's position is kept, so the reply that built the spinners shows that
        // category's logo.
        int position = 0;
        for (int x = 0; x < catFilters.size(); x++) {
            if (catFilters.get(x).getIsSelectedCat()) {
                selectedCatFilter = catFilters.get(x).getKey();
                position = x;
            }
        }
        // Unlike the TV filter, the category position falls back to 0 when no entry is flagged,
        // although the key keeps its earlier value.
        selectedCatPosition = position;
        adapterTVGuideCatFilters = new AdapterTVGuideCatFilters(context, catFilters);
        catFiltersSpinner.setAdapter(adapterTVGuideCatFilters);
        catFiltersSpinner.setOnItemSelectedListener(onSpinnerItemSelected);
        catFiltersSpinner.setSelection(position);
    }

    private void loadRecyclerAdapter() {
        Log.e(TAG, "loadRecyclerAdapter()");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mainRecyclerView.setLayoutManager(layoutManager);
        // Built from the same item list as the day strip, so an item position in the main list
        // matches a day position.
        AdapterTVGuideOuter rcAdapterOuter = new AdapterTVGuideOuter(this, bgtimeItems);
        mainRecyclerView.setAdapter(rcAdapterOuter);
    }


    public void daysOfWeekClicked(int position) {
        Log.e("daysOfWeekClicked", ": " + position);
        // Uses the day index directly as the main list position, which relies on the two lists
        // having the same order.
        mainRecyclerView.smoothScrollToPosition(position);
    }

    public void userClickedTVGuideItem(BgtimeItem item, String type) {
        Log.e("userSavedOrUnsavedItem", ": key: " + item.getKey());

        // "play" opens the item as a video. Any other type updates the favourite count and calls
        // favoriteAddedOrDeleted. Only "add" and "delete" change the number.
        if (type.equals("play")) {
            item.setNextPageType("video");
            itemWasClicked(item, null, false);
        } else {
            if (type.equals("add")) {
                savedItemsCount = savedItemsCount + 1;
            } else if (type.equals("delete")) {
                savedItemsCount = savedItemsCount - 1;
            }
            savedItemsCountTextView.setText(Integer.toString(savedItemsCount));
            favoriteAddedOrDeleted(null, false, item);
        }
    }


    public void goToWatchlistClicked() {
        // A blank item is filled with the watchlist key, page type and title, so the watchlist
        // opens through the same itemWasClicked path as guide items.
        BgtimeItem bgtimeItem = new BgtimeItem(new JsonObject());
        bgtimeItem.setKey("menu/watchlist/");
        bgtimeItem.setNextPageType("sectioned");
        bgtimeItem.setTitle("Моят Списък");
        itemWasClicked(bgtimeItem, null, false);
    }


    View.OnClickListener goToWatchlistClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToWatchlistClicked();
        }
    };

    RecyclerView.OnScrollListener onScrollChangeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Treats the whole scroll range as seven equal pages and rounds the offset to the
            // nearest page. With a range of 7000 the width is 1000, so offset 2400 gives
            // floor(2900/1000)=2 and offset 2600 gives 3.
            int scrollWidth = recyclerView.computeHorizontalScrollRange();
            int singleItemWidth = scrollWidth / 7;
            int scrolledDistance = recyclerView.computeHorizontalScrollOffset();
            double scrolledTo = Math.floor((double)(scrolledDistance + singleItemWidth/2) / (double)singleItemWidth);

            // A clamp keeps the index within the seven day slots (0 to 6) when rounding at the far
            // end goes past the last one.
            if (scrolledTo>6) {
                scrolledTo = 6;
            }

            int scrolledToInt = (int) scrolledTo;
            daysOfWeekAdapter.recyclerScrolledToNewPosition(scrolledToInt);
        }
    };

    AdapterView.OnItemSelectedListener onSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The two spinners are told apart by identity, and any view other than the TV spinner
            // is handled as the category spinner.
            if (adapterView == tvFiltersSpinner) {
                Log.e("TVFilters", "selected: " + position);
                selectedTVPosition = position;
                // The position and key are stored before the first-load check, so even the
                // absorbed first event records the current choice.
                selectedTVFilter = tvFilters.get(position).getKey();
                if (tvFiltersFirstLoad) {
                    tvFiltersFirstLoad = false;
                    return;
                }
            } else {
                Log.e("CategoryFilters", "selected: " + position);
                selectedCatPosition = position;
                selectedCatFilter = catFilters.get(position).getKey();
                if (catFiltersFirstLoad) {
                    catFiltersFirstLoad = false;
                    return;
                }
            }
            progressBar.setVisibility(View.VISIBLE);
            // The request sends an empty key together with both current filter keys, so changing
            // either spinner sends both filters.
            requestTVGuide = new RequestTVGuide(URLS.apiTVGuideURL, "", selectedTVFilter, selectedCatFilter, context);
            requestTVGuide.delegate = context;
            requestTVGuide.execute();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    public void setDropdownHeightInDp(int heightInDp, Spinner theSpinner) {
        // The height is given in dp and is converted to pixels for this device before it is
        // applied.
        heightInDp = (int) ApplicationClass.convertDpToPixel(heightInDp, this);
        try {
            // Get private mPopup member variable and try cast to ListPopupWindow
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // Set popupWindow height
            ListPopupWindow mPopup = (ListPopupWindow) popup.get(theSpinner);
            mPopup.setHeight(heightInDp);
        }
        catch (NoClassDefFoundError e) {}
        catch (ClassCastException e) {}
        catch (NoSuchFieldException e) {}
        catch (IllegalAccessException e) {}
    }


    public void setSelectedTVLogo(int selectedPosition) {
        // An empty thumbnail leaves whatever image the logo view already shows, because this
        // method and setSelectedCategoryLogo both draw into the same view.
        if (!tvFilters.get(selectedPosition).getThumb().equals("")) {
            Picasso.get().load(tvFilters.get(selectedPosition).getThumb()).into(selectedTVLogo);
        }
    }

    public void setSelectedCategoryLogo(int selectedPosition) {
        if (!catFilters.get(selectedPosition).getThumb().equals("")) {
            Picasso.get().load(catFilters.get(selectedPosition).getThumb()).into(selectedTVLogo);
        }
    }

}
