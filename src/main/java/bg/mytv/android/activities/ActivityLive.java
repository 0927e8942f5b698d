package bg.mytv.android.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.GridColumnCalculator;
import bg.mytv.android.GridSpacingIEqualItemDecoration;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterLive;
import bg.mytv.android.requests.PostReorderedTVsToServer;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;

public class ActivityLive extends ActivityContent {


    TextView categoryTitle;
    AdapterLive adapter;
    RecyclerView recyclerView;
    public Boolean editIsActive = false;
    RelativeLayout buttonsContainer;
    Button saveReorderingButton, cancelReorderingButton;
    LinearLayout filterBar, filterBarScrollView;
    RelativeLayout titleBar;
    ImageView editMode, openFilter, closeFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so that call already sees this screen's layout.
        contentView = R.layout.activity_live;
        super.onCreate(savedInstanceState);
        categoryTitle =  findViewById(R.id.categoryTitleLive);
        recyclerView = findViewById(R.id.recyclerView);
        titleBar = findViewById(R.id.titleBar);
        filterBar = findViewById(R.id.filterBar);
        filterBarScrollView = findViewById(R.id.filterBarScrollView);
        editMode = findViewById(R.id.editMode);
        openFilter = findViewById(R.id.openFilterIcon);
        closeFilter = findViewById(R.id.closeFilterIcon);
        buttonsContainer = findViewById(R.id.buttonsCont);
        saveReorderingButton = findViewById(R.id.saveReorderingButton);
        cancelReorderingButton = findViewById(R.id.cancelReorderingButton);

        openFilter.setOnClickListener(openFiltersClicked);
        closeFilter.setOnClickListener(closeFiltersClicked);
        categoryTitle.setOnClickListener(openFiltersClicked);
        editMode.setOnClickListener(editModeClicked);
        saveReorderingButton.setOnClickListener(reorderingButtonClicked);
        cancelReorderingButton.setOnClickListener(reorderingButtonClicked);

        // After everything is set start the procedure for fetching content data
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
        Log.e("onDestroy", "ActivityLive onDestroy()");
        super.onDestroy();
    }

    // OnClick for editMode button, in this mode all the functions for drag and drop is on

    View.OnClickListener editModeClicked = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Each toggle rebuilds the whole adapter with the new flag rather than switching the
            // existing one.
            if (!editIsActive) {

                editIsActive = true;
                categoryTitle.setText(R.string.rearrange);
                editMode.setAlpha(0.5f);
                // Hides the chat bubble
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                buttonsContainer.setVisibility(View.VISIBLE);
                // Load adapter with edit mode on
                loadAdapter(editIsActive);
            } else {

                editIsActive = false;

                // The title was replaced by the rearrange label on entry, so the item's own title
                // is put back here.
                categoryTitle.setText(currentBgtimeItem.getTitlePrev());
                editMode.setAlpha(1f);
                // We decide if the bubble should be shown or not, based on user preference
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing preference counts as enabled, so the chat bubble returns unless the
                // user turned it off.
                if(preferences.getBoolean("intercomIsEnabled",true)) Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
                buttonsContainer.setVisibility(View.GONE);
                // Reload items, with editIsActive boolean FALSE
                loadAdapter(editIsActive);
            }



        }
    };


    // Handling of the save and cancel for reordering of the grid
    View.OnClickListener reorderingButtonClicked = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Save copies the adapter's order into the current item before posting it. Cancel
            // skips this, so the rebuild shows the old order, because the adapter only ever holds
            // a clone.
            if(v == saveReorderingButton) {
                // Set the new order to the model of the content that is active at this time
                currentBgtimeItem.setItems(adapter.getItemsArrayList());
                Log.e("PostToServer", "post: " + adapter.getItemsArrayList());
                // Post the new order to the server
                PostReorderedTVsToServer postReorderedTVsToServer = new PostReorderedTVsToServer(URLS.apiChannelsOrder,adapter.getItemsArrayList(),context);
                postReorderedTVsToServer.execute();
            }
            // Both buttons leave edit mode by replaying the edit toggle. This relies on
            // editIsActive being true at this point.
            editMode.performClick();
        }
    };


    // Open the filters layout
    View.OnClickListener openFiltersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            titleBar.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
        }
    };

    // Close filter layout
    View.OnClickListener closeFiltersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            titleBar.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.INVISIBLE);
        }
    };

    // Fire click event for selecting the current time-shift filter for the Live view
    View.OnClickListener filterSelected = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is one of ts0..ts12 set in addFilters, and it becomes the last part of the
            // menu path.
            handleUserClick("menu/livetv_alternative/" + v.getTag(),"live_tv",true);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Load items only if the base class has items to show them
        if (currentBgtimeItem != null && currentBgtimeItem.getItems().size() > 0)
            loadAdapter(editIsActive);
    }

    // Add each filter to the layout
    public void addFilters() {
        LayoutInflater inflater = getLayoutInflater();


        // Makes 13 filters: index 0 is live, and 1 to 12 are that many hours back. The child index
        // equals the hour offset, which setFiltersColors relies on to pick the highlighted view.
        for (int i = 0; i <= 12; i++) {
            TextView textView = (TextView) inflater.inflate(R.layout.filter_livetv_ts, filterBarScrollView, false);
            textView.setTag("ts" + i);
            if (i == 0)
                textView.setText(getResources().getString(R.string.live_label));
            else
                textView.setText("-" + i + " " + getResources().getString(R.string.hours));
            filterBarScrollView.addView(textView);
        }

        // Goes over every child of the bar, including any already there before this call.
        for (int i = 0; i < filterBarScrollView.getChildCount(); i++)
            filterBarScrollView.getChildAt(i).setOnClickListener(filterSelected);
    }




    // The base class loads the results and this one load the screen
    @Override
    public void loadCurrentScreen() {
        super.loadCurrentScreen();
        categoryTitle.setText(currentBgtimeItem.getTitlePrev());
        addFilters();
        setFiltersColors();
        loadAdapter(false);
    }


    public void loadAdapter(Boolean editIsActive) {

        if (currentBgtimeItem == null)
            return;

        int spaceBetweenItems = getResources().getDimensionPixelSize(R.dimen.grid_item_spacing);
        int gridItemWidth = getResources().getDimensionPixelSize(R.dimen.grid_item_width);

        // Edit mode uses its own item width, so the column count can differ from normal mode.
        int calculatedWidth = editIsActive ? getResources().getDimensionPixelSize(R.dimen.live_edit_width) : gridItemWidth;

        // The calculator is the helper class for dynamic items in Grid layout, in this case the layout is with managed responsive behavior
        GridColumnCalculator calculator = new GridColumnCalculator(
                this
                , calculatedWidth
                , 2 * getResources().getDimensionPixelSize(R.dimen.grid_recycler_margin)
                , spaceBetweenItems
                , currentBgtimeItem.getItems().size()
                , false,false);

        // We check to see what is the current number of columns in the Grid Layout
        int noOfColumns = calculator.calculateNoOfColumns();
        // Calculation of the new item width
        int newViewWidth = calculator.calculateNewViewWidth();

        // Based on the number of columns calculated in the GridColumnCalculator
        GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumns);

        layoutManager.setItemPrefetchEnabled(true);

        // Equal spacing between the grid items
        GridSpacingIEqualItemDecoration decoration = new GridSpacingIEqualItemDecoration(noOfColumns, spaceBetweenItems, false);
        // If an item decoration exists, we remove the decoration, because only one decoration needs to be present at once
        while (recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecorationAt(0);

        if (adapter != null)
            adapter.clearTouchHelper();

        // We clone the items of the current item, the reference object of the current items in the live section
        ArrayList currentTvItems = (ArrayList) currentBgtimeItem.getItems().clone();
        adapter = new AdapterLive(this, recyclerView, newViewWidth, currentTvItems, editIsActive);
        // Must be set before setAdapter, because RecyclerView rejects stable-id changes once the
        // adapter has observers.
        adapter.setHasStableIds(true);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    private void setFiltersColors() {
        // Only the digits of the title are kept. For example, "-3 h" becomes 3 and selects child
        // 3. A title with no digits becomes 0, the live filter.
        String titlePrev = currentBgtimeItem.getTitlePrev().replaceAll( "[^0-9]", "" );
        if(titlePrev.equals("")) titlePrev = "0";
        int filterNumber = Integer.parseInt(titlePrev);
        // Every filter is reset to the normal color first, so exactly one ends up highlighted.
        for (int i = 0; i < filterBarScrollView.getChildCount(); i++)
            ((TextView) (filterBarScrollView.getChildAt(i))).setTextColor(getResources().getColor(R.color.mainTextColor));

        ((TextView) (filterBarScrollView.getChildAt(filterNumber))).setTextColor(getResources().getColor(R.color.colorFocus));
    }


}
