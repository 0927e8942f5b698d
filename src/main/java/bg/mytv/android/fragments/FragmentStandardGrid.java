/*
 * Shows a four-column grid of a pushed item's children and picks the adapter type from the key
 * paths of those children. Items with metadata also get season filtering, a repeats toggle and an
 * episode counter. Data comes from serverDataReceivedFromActivity or, failing that, from the
 * activity's top menu item. onActivityCreated then sets up the header, filters and favorite heart
 * and binds the grid. bgtimeItemsAfterFilterApplied is the one list that the filters rewrite, that
 * every adapter is given, and that click positions index into; clicks, favorite toggles and drawer
 * hints go to the activity through ActivityMainBridge.
 */
package bg.mytv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.adapters.AdapterLiveGrid;
import bg.mytv.android.adapters.AdapterProgramDate;
import bg.mytv.android.adapters.AdapterProgramOuter;
import bg.mytv.android.adapters.AdapterStandardGrid;
import bg.mytv.android.adapters.AdapterTimeshiftGrid;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Season;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentStandardGrid extends FragmentBasicAbstract {

    private String TAG = "FragmentStandardGrid";
    ActivityMainBridge activityMainBridge;

    /**
     * Becomes true only when onActivityCreated finds data to display.
     */
    private Boolean fragmentIsInit = false;

    public RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public View lastFocusedView;
    /**
     * Index of the focused grid cell; the layout manager compares it with the column count of 4 to
     * detect the first column.
     */
    public int lastFocusedIndex = 0;
    BgtimeItem bgtimeItem;

    private TextView recyclerViewTitle;
    private ImageButton favorite;
    private ImageButton showHideRepeatsButton;
    private Spinner seasonsSpinner;
    private TextView episodesCounter;
    boolean showRepeats = false;
    /**
     * The same list object is passed to each adapter built in loadAdapter, and filterEpisodes
     * clears and refills it.
     */
    ArrayList<BgtimeItem> bgtimeItemsAfterFilterApplied = new ArrayList<>();

    public FragmentStandardGrid() {
    }

    public static FragmentStandardGrid newInstance() {
        return new FragmentStandardGrid();
    }

    public void onAttach (Context context){
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.fragment_standard_grid, container, false);
        recyclerView = v.findViewById(R.id.recyclerStandardGrid);
        recyclerViewTitle = v.findViewById(R.id.recyclerViewTitle);
        favorite = v.findViewById(R.id.favorite);
        // favoriteClicked is a field set when the fragment is constructed, so it already exists
        // here.
        favorite.setOnClickListener(favoriteClicked);
        showHideRepeatsButton = v.findViewById(R.id.showHideRepeatsButton);
        seasonsSpinner = v.findViewById(R.id.seasonsSpinner);
        episodesCounter = v.findViewById(R.id.episodesCounter);
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityMainBridge = (ActivityMainBridge) getActivity();
        // If no data, or data without items, has been pushed, this falls back to the activity's top
        // menu item, but only when its type is "standard". Otherwise it returns with fragmentIsInit
        // still false and no adapter bound.
        if (bgtimeItem == null || bgtimeItem.getItems() == null || bgtimeItem.getItems().size() == 0) {
            if (activityMainBridge != null && activityMainBridge.getTopMenuItemType().equals("standard")) {
                bgtimeItem = activityMainBridge.getTopMenuItem();
                // The fallback item's items are copied into the shown list before any filtering.
                bgtimeItemsAfterFilterApplied.addAll(bgtimeItem.getItems());
            } else {
                return;
            }
        }
        fragmentIsInit = true;
        recyclerView.requestFocus();
        setTitle(bgtimeItem.getTitlePrev());
        recyclerViewTitle.setText(bgtimeItem.getTitlePrev());

        // The repeats button and the season spinner are set up first, because filterEpisodes reads
        // showRepeats and the spinner position.
        if (bgtimeItem.getMetaInfo() != null) {
            episodesCounter.setVisibility(View.VISIBLE);
            setupRepeats();
            if (bgtimeItem.getMetaInfo().getSeasons().size() > 0) {
                populateSeasonsSpinner();
            }
            filterEpisodes();
        }
        // INVISIBLE rather than GONE keeps the heart's space in the header.
        if (bgtimeItem.getSaveable().equals("no")) {
            favorite.setVisibility(View.INVISIBLE);
        } else {
            favorite.setVisibility(View.VISIBLE);
            if (bgtimeItem.getIsSaved()) {
                favorite.setImageResource(R.drawable.heart);
            } else {
                favorite.setImageResource(R.drawable.heart_gray);
            }
        }
        loadAdapter(bgtimeItemsAfterFilterApplied);

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        if (recyclerView != null) {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("hiddenChanged",": "+hidden);
        // Hidden state can change before onCreateView has created the recycler, and there is
        // nothing to adjust then.
        if (recyclerView == null) {
            return;
        }
        if (hidden) {
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else {
                recyclerView.requestFocus();
            }
        }
    }

    public void serverDataReceivedFromActivity(BgtimeItem bgtimeItem) {
        Log.e("serverDataReceived", "in FragmentStandardGrid: "+bgtimeItem);
        this.bgtimeItem = bgtimeItem;
        bgtimeItemsAfterFilterApplied.addAll(this.bgtimeItem.getItems());
    }

    public void loadAdapter(ArrayList<BgtimeItem> bgtimeItems) {
        // An empty list binds no new adapter. A bound one shows this same list, now emptied by a
        // filter, so it is told of the change.
        if (bgtimeItems.size() == 0) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        int itemsSize = bgtimeItems.size();
        String firstItemKey = bgtimeItems.get(0).getKey();

        String timeShiftKey = "";
        boolean isTimeShift = false;
        for (int i = 0; i < itemsSize; i++) {
            // looking for the first item with a timeshift key
            if (bgtimeItems.get(i).getKey().contains("menu/livetv_alternative/ts")) {
                isTimeShift = true;
                timeShiftKey = bgtimeItems.get(i).getKey();
                break;
            }
        }
        // Slashes are counted in the first timeshift key found. For example
        // "menu/livetv_alternative/ts/a" has 3 and gets AdapterTimeshiftGrid, while one more
        // segment gives 4 and AdapterLiveGrid. The timeshift checks come before the program
        // checks, which look only at the first item's key.
        if (isTimeShift && occurrencesOfXinString("/",timeShiftKey) == 3) {
            // timeshift key with three slashes
            mAdapter = new AdapterTimeshiftGrid(bgtimeItems, recyclerView, this);
        } else if (isTimeShift && occurrencesOfXinString("/",timeShiftKey) == 4) {
            // timeshift key with four slashes
             mAdapter = new AdapterLiveGrid(bgtimeItems, recyclerView, this);
        } else if (firstItemKey.contains("menu/program") && occurrencesOfXinString("/", firstItemKey) == 2) {
             // For example "menu/program/a" has two slashes and gets this adapter;
             // "menu/program/a/b" has three and gets AdapterProgramDate.
             mAdapter = new AdapterProgramOuter(bgtimeItems, recyclerView, this);
        } else if (firstItemKey.contains("menu/program") && occurrencesOfXinString("/", firstItemKey) == 3) {
             mAdapter = new AdapterProgramDate(bgtimeItems, recyclerView, this);
        } else {
            // Everything else, including timeshift keys with other slash counts, uses the standard
            // grid.
            mAdapter = new AdapterStandardGrid(bgtimeItems, recyclerView, this);
        }

        // Every non-empty load creates a new layout manager and adapter, replacing the previous
        // ones.
        mLayoutManager = new GridLayoutManager(this.getActivity().getApplicationContext(), 4) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                Log.e("FocusIntercepted", "is manually provoked if 0: "+direction);
                // moving left from the first column opens the drawer
                if (direction == View.FOCUS_LEFT && lastFocusedIndex % 4 == 0) {
                    // Returning the focused view consumes the key press, so focus stays in place
                    // while the drawer opens. Example: lastFocusedIndex 8 gives 8 % 4 == 0, which
                    // is the first column.
                    activityMainBridge.openDrawerHintedFromFragment();
                    return focused;
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        mLayoutManager.setItemPrefetchEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.requestFocus();
        mAdapter.notifyDataSetChanged();

    }

    public void populateSeasonsSpinner() {
        seasonsSpinner.setVisibility(View.VISIBLE);
        // A made-up "all" season is inserted at index 0 of the metadata's season list, so spinner
        // positions match indexes in that list and position 0 means no season filter.
        Season seasonAllOption = new Season(new JsonObject());
        seasonAllOption.setTitle(getResources().getString(R.string.all));
        seasonAllOption.setSeasonNumber("all");
        bgtimeItem.getMetaInfo().getSeasons().add(0,seasonAllOption);
        List list = new ArrayList();
        for (int i = 0; i < bgtimeItem.getMetaInfo().getSeasons().size(); i++) {
            list.add(bgtimeItem.getMetaInfo().getSeasons().get(i).getTitle());
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this.getContext(), R.layout.spinner_item_seasons, list);
        seasonsSpinner.setAdapter(arrayAdapter);
        seasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Season Selected:", ": " + position);
                // A selection refilters only when there are items to filter.
                if (bgtimeItem != null && bgtimeItem.getItems().size() != 0) {
                    filterEpisodes();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("nothing", "nothing was selected");
            }
        });
    }


    private void setupRepeats() {
        showHideRepeatsButton.setVisibility(View.VISIBLE);
        showHideRepeatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips showRepeats, swaps the icon, shows a short toast and then
                // refilters with the new setting.
                if (showRepeats) {
                    showRepeats = false;
                    showHideRepeatsButton.setImageResource(R.drawable.repeats_hidden);
                    Toast.makeText(FragmentStandardGrid.this.getContext(), getResources().getString(R.string.repeats_hidden), Toast.LENGTH_SHORT).show();
                } else {
                    showRepeats = true;
                    showHideRepeatsButton.setImageResource(R.drawable.repeats_shown);
                    Toast.makeText(FragmentStandardGrid.this.getContext(), getResources().getString(R.string.repeats_shown), Toast.LENGTH_SHORT).show();
                }
                filterEpisodes();
            }
        });
    }

    private void filterEpisodes() {
        Log.e(TAG, "filterEpisodes()"+ bgtimeItem.getItems().size());
        bgtimeItemsAfterFilterApplied.clear();
        String selectedSeasonNumber = "all";
        // With no seasons the spinner was never filled, so the filter stays "all" instead of
        // reading a position; otherwise the selected position indexes the season list, with "all"
        // at 0.
        if (bgtimeItem.getMetaInfo().getSeasons().size() > 0) {
            int selectedPosition = seasonsSpinner.getSelectedItemPosition();
            selectedSeasonNumber = bgtimeItem.getMetaInfo().getSeasons().get(selectedPosition).getSeasonNumber();
        }

        // An episode is kept when its season matches, or the filter is "all", unless it is a
        // repeat and repeats are hidden. Example: with seasons [All, S1, S2] and position 2
        // selected, only episodes whose season number equals that of S2 are kept.
        for (int i = 0; i< bgtimeItem.getItems().size(); i++) {
            BgtimeItem currentEpisode = bgtimeItem.getItems().get(i);
            if (selectedSeasonNumber.equals("all") || selectedSeasonNumber.equals(currentEpisode.getSeasonNumber())) {
                if (!showRepeats && currentEpisode.getRepeat() ) {
                    continue;
                }
                bgtimeItemsAfterFilterApplied.add(currentEpisode);
            }
        }
        loadAdapter(bgtimeItemsAfterFilterApplied);

        // The counter reads kept / total, for example "7 / 12" followed by the localized word for
        // episodes.
        String episodesVisible = bgtimeItemsAfterFilterApplied.size() + " / " + bgtimeItem.getItems().size() + " " + getResources().getString(R.string.episodes);
        episodesCounter.setText(episodesVisible);
    }


    public void standardGridItemWasClicked(View view, int position) {
        Log.e("StandardGridItemClick","position:"+position);
        // position indexes the filtered list, not bgtimeItem's own items.
        String itemKey = bgtimeItemsAfterFilterApplied.get(position).getKey();
        activityMainBridge.itemWasClickedFromFragment(itemKey, "StandardFragment");
    }


    /**
     * The saved state is flipped locally first: the icon, the tag ("1" for saved, "0" for not) and
     * the item's flag. Then "add" or "delete" is reported to the activity with the item's key,
     * title and saveable value.
     */
    View.OnClickListener favoriteClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = bgtimeItem.getTitlePrev();
            String key = bgtimeItem.getKey();
            String saveable = bgtimeItem.getSaveable();
            String action = "";
            if (bgtimeItem.getIsSaved() ) {
                view.setTag("0");
                ((ImageView)view).setImageResource(R.drawable.heart_gray);
                bgtimeItem.setIsSaved(false);
                action = "delete";
            } else {
                view.setTag("1");
                ((ImageView)view).setImageResource(R.drawable.heart);
                bgtimeItem.setIsSaved(true);
                action = "add";
            }
            activityMainBridge.userSavedOrUnsavedItem(key, title, action, saveable);
        }
    };

    public int occurrencesOfXinString(String x, String itemKey) {
        // Counts occurrences by how much the string shrinks when x is removed, which equals the
        // count for a single-character x. For example "menu/program/a" (14 characters) becomes 12,
        // giving 2.
        return itemKey.length() - itemKey.replace(x, "").length();
    }
}
