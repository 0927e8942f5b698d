/*
 * Shows a TV guide screen with a horizontal strip of channel filters above a horizontal list of
 * guide items. onActivityCreated shows loading and starts a RequestTVGuide with this fragment as
 * its delegate. tvGuideDataDownloaded parses the "menu" object, builds the filter strip only on
 * the first response and rebuilds the main list on every response. Picking a filter sends a new
 * request with the filter key, which comes back through the same callback. Both lists catch a left
 * press on their first item to open the drawer through the activity bridge.
 */
package bg.mytv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterTVGuideOuter;
import bg.mytv.android.adapters.AdapterTVGuideTVFilters;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.interfaces.TVGuideResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.TVFilter;
import bg.mytv.android.models.TVGuide;
import bg.mytv.android.requests.RequestTVGuide;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FragmentTVGuide extends FragmentBasicAbstract implements TVGuideResponse {

    private String TAG = "FragmentTVGuide";

    public ActivityMainBridge activityMainBridge;
    /**
     * tvFiltersAreInit keeps the filter strip from being rebuilt, so a filter change refreshes
     * only the main list.
     */
    private Boolean fragmentIsInit = false, tvFiltersAreInit = false;
    private RequestTVGuide requestTVGuide;
    private LinearLayoutManager tvFiltersLayoutManager, mainRecyclerLayoutManager;
    private RecyclerView tvFiltersRecycler, mainRecycler;
    private TextView fragmentTitle;
    private TVGuide tvGuideItem;
    private ArrayList<TVFilter> tvFilters;
    private ArrayList<BgtimeItem> bgtimeItems;
    /**
     * Taken from the favourites count of each new response.
     */
    int savedItemsCount = 0;
    /**
     * When not null, onHiddenChanged moves focus back to this view as the fragment is shown again.
     */
    View lastFocusedView;
    /** Key of the channel filter shown; the guide first opens on all channels. */
    public String selectedTVFilter = "menu/tvguide/all";

    public static FragmentTVGuide newInstance() {
        return new FragmentTVGuide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_guide, container, false);

        fragmentTitle = rootView.findViewById(R.id.fragmentLabel);
        tvFiltersRecycler = rootView.findViewById(R.id.tvFiltersRecycler);
        mainRecycler = rootView.findViewById(R.id.mainRecycler);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ActivityMainBridge, or this cast throws.
        activityMainBridge = (ActivityMainBridge) getActivity();
        fragmentIsInit = true;

        tvFiltersRecycler.requestFocus();

        activityMainBridge.showLoading();

        /* fetch the TV guide, the result comes back in tvGuideDataDownloaded */
        requestTVGuide = new RequestTVGuide(URLS.apiTVGuideURL, "", "", "", getActivity());
        requestTVGuide.delegate = this;
        requestTVGuide.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            // While hidden, blocking descendant focus keeps D-pad focus from moving into the guide
            // items behind the visible screen.
            mainRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            mainRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if(lastFocusedView != null){
                lastFocusedView.requestFocus();
            } else {
                mainRecycler.requestFocus();
            }
        }
    }

    /* downloader delegation method */
    @Override
    public void tvGuideDataDownloaded(JsonObject outputServerData) {
        Log.e("serverDataReceived", "in FragmentTVGuide: " + outputServerData);
        // Loading is hidden before any check, so a null or malformed response still removes it.
        activityMainBridge.hideLoading();
        if (outputServerData != null) {
            // A response without "menu" is ignored and the lists shown stay as they were.
            if(outputServerData.get("menu") != null){

                tvGuideItem = new TVGuide(outputServerData.get("menu").getAsJsonObject());
                savedItemsCount = tvGuideItem.getFavouritesCount();

                tvFilters = tvGuideItem.getTvFilters();
                // The first filter is dropped before display, which requires the response to hold
                // at least one filter.
                tvFilters.remove(0);

                bgtimeItems = tvGuideItem.getItems();

                if(tvFiltersAreInit == false){
                    tvFiltersAreInit = true;
                    loadTVFilters();
                }
                // Called on every response, with a fresh layout manager and adapter each time.
                loadMainRecycler();
            }
        }
    }

    public void loadTVFilters() {

        // Inner layout manager
        tvFiltersLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false){
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {

                Log.e("FocusIntercepted", "is manually provoked if 0: " + direction);

                int currentPosition;
                // Adapter position of the focused filter; a left press from position 0 opens the
                // drawer.
                currentPosition = tvFiltersRecycler.getChildAdapterPosition(focused);
                // Pressing left on the first filter opens the drawer, and
                // returning focused keeps focus in place.
                if (direction == View.FOCUS_LEFT && currentPosition == 0) {
                    activityMainBridge.openDrawerHintedFromFragment();
                    // Returning the focused view stops the focus search, so focus stays on the
                    // first filter.
                    return focused;
                }
                return super.onInterceptFocusSearch(focused, direction);
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                super.getExtraLayoutSpace(state);
                // Always asks for 50 extra pixels of layout space, whatever the superclass would
                // return.
                return 50;
            }
        };

        tvFiltersRecycler.setLayoutManager(tvFiltersLayoutManager);
        AdapterTVGuideTVFilters.TVStrip menuAdapter = new AdapterTVGuideTVFilters.TVStrip(getActivity(), this, tvFiltersRecycler, tvFilters);
        tvFiltersRecycler.setAdapter(menuAdapter);

    }

    public void loadMainRecycler() {

        mainRecyclerLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {

                Log.e("FocusIntercepted", "is manually provoked if 0: " + direction);

                int currentPosition;
                // The focused child of the recycler is used because the focused view may sit
                // inside an item, and only a direct child has an adapter position.
                currentPosition = mainRecycler.getChildAdapterPosition(mainRecycler.getFocusedChild());
                if (direction == View.FOCUS_LEFT && currentPosition == 0) {
                    activityMainBridge.openDrawerHintedFromFragment();
                    return focused;
                }
                else if (direction == View.FOCUS_RIGHT && currentPosition == 6) return focused;

                return super.onInterceptFocusSearch(focused, direction);
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                super.getExtraLayoutSpace(state);
                return 50;
            }
        };
        mainRecycler.setLayoutManager(mainRecyclerLayoutManager);
        // The adapter gets both recyclers along with the items.
        AdapterTVGuideOuter mainAdapter = new AdapterTVGuideOuter(this, bgtimeItems, tvFiltersRecycler, mainRecycler);
        mainRecycler.setAdapter(mainAdapter);

    }

    public void userClickedFilter(String filterUrl, String filterName) {
        Log.e("userClickedFilter", ": " + filterUrl);
        // Stored before the request so the fragment knows the chosen filter while the new data
        // loads.
        selectedTVFilter = filterUrl;
        activityMainBridge.showLoading();
        // change the name of fragment
        fragmentTitle.setText(getResources().getString(R.string.tv_program) + " (" + filterName + ")");
        // The filter strip is not rebuilt for this response, because tvFiltersAreInit is already
        // true.
        requestTVGuide = new RequestTVGuide(URLS.apiTVGuideURL, "", filterUrl, "", getActivity());
        requestTVGuide.delegate = this;
        requestTVGuide.execute();
    }
    public void goToWatchlistClicked() {
        // The watchlist is opened through the item click path, with "menu/watchlist" as its key.
        activityMainBridge.itemWasClickedFromFragment("menu/watchlist","TVGuideFragment");
    }

    /* play the clicked item, otherwise pass the save/unsave action on to the activity */
    public void userClickedTVGuideItem(String key, String title, String action, String type) {
        // Only action "play" starts playback; every other action is handled as a save or unsave.
        if(action.equals("play")){
            // Any action other than "play" is passed on unchanged, together with the item's key,
            // title and type.
            activityMainBridge.itemWasClickedFromFragment(key, "FragmentTVGuide");
        } else {
            activityMainBridge.userSavedOrUnsavedItem(key, title, action, type);
        }

    }


}
