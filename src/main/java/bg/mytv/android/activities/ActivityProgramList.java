/*
 * Lists the items of the BgtimeItem passed in the intent, with a filter bar built from its
 * filters. Picking a filter sends a RequestInnerMenuData for that filter's key and shows the
 * loading indicator. When filterDataDownloaded arrives, renderViews rebuilds the title, the
 * buttons and the list. Static fields keep the chosen filter across these rebuilds and are cleared
 * in onDestroy. Tapping a list item first saves its title, key and thumb to the default
 * SharedPreferences and to ApplicationClass.
 */
package bg.mytv.android.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterProgramList;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.RequestInnerMenuData;

public class ActivityProgramList extends ActivityContent {

    TextView categoryTitle;
    ListView listView;
    RelativeLayout titleBar;


    /**
     * These static fields are shared by every instance of this activity.
     */
    public static String filterKey = "";
    /**
     * An empty value means no filter has been picked yet, and renderViews then shows the first
     * filter's title.
     */
    public static String selectedFilterTitle = "";
    /**
     * True when the filter at index 0 is selected; that filter is the one treated as today.
     */
    public static Boolean isToday = true;
    /**
     * The index of the filter button to highlight; renderViews calls getChildAt with it, so it
     * must stay below the number of filters.
     */
    public static int filterNumber = 0;

    ImageView openFilterIcon, closeFilterIcon;
    LinearLayout filterBar, filterBarScrollView;
    TextView currentSelectedDay;
    ImageView todayIcon;


    AdapterView.OnItemClickListener itemWasClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Gather the data

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Stored under the keys "title", "key" and "thumb"; apply writes asynchronously.
            editor.putString("title", currentBgtimeItem.getItems().get(pos).getTitle());
            editor.putString("key", currentBgtimeItem.getItems().get(pos).getKey());
            editor.putString("thumb", currentBgtimeItem.getItems().get(pos).getThumb());
            editor.apply();

            // The URL is built from the inherited keyClicked, while the title and thumb come from
            // the tapped item.
            ApplicationClass.lastClickedMenuURL = URLS.apiMainURL + keyClicked;
            ApplicationClass.lastClickedTitle = currentBgtimeItem.getItems().get(pos).getTitle();
            ApplicationClass.lastClickedThumbURL = currentBgtimeItem.getItems().get(pos).getThumb();

            itemWasClicked(currentBgtimeItem.getItems().get(pos), null, false);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_program_list;
        super.onCreate(savedInstanceState);

        // Initialize views
        categoryTitle = findViewById(R.id.categoryTitleProgramListActivity);
        listView = findViewById(R.id.gridLayoutProgramListActivity);
        titleBar = findViewById(R.id.titleBar);
        filterBar = findViewById(R.id.filterBar);

        openFilterIcon = findViewById(R.id.openFilterIcon);
        closeFilterIcon = findViewById(R.id.closeFilterIcon);
        filterBarScrollView = findViewById(R.id.filterBarScrollView);
        currentSelectedDay = findViewById(R.id.currentSelectedDay);
        todayIcon = findViewById(R.id.todayIcon);

        currentBgtimeItem = (BgtimeItem)getIntent().getSerializableExtra("BgtimeItem");

        renderViews();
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

        // These are cleared so that the next list opened starts with no filter selected and the
        // first one highlighted. isToday is not reset, because renderViews sets it to true when
        // the title is empty.
        filterKey = "";
        selectedFilterTitle = "";
        filterNumber = 0;
    }
    /**
     * Opening and closing the filters swaps the visible bar between the title bar and the filter
     * bar.
     */
    View.OnClickListener openFiltersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            titleBar.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener closeFiltersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            titleBar.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Runs from onCreate and again after each filter reply. It rebuilds everything from
     * currentBgtimeItem and then highlights the button at filterNumber. Buttons are recreated from
     * scratch, so their colours are reset before the highlight is applied.
     */
    public void renderViews() {

        // Set title
        categoryTitle.setText(currentBgtimeItem.getTitlePrev());


        // Create filter buttons (anew: this runs again after each filter reply)
        filterBarScrollView.removeAllViews();
        for (int i = 0; i < currentBgtimeItem.getFilters().size(); i ++ ) {
            // Only the first line of a filter title goes on its button; the pattern splits on \n
            // or \r\n, so "Today\nextra" gives "Today".
            String filterTitleOneLine[] = currentBgtimeItem.getFilters().get(i).getTitle().split("\\r?\\n");
            TextView button = new TextView(this);
            button.setText(filterTitleOneLine[0]);
            button.setOnClickListener(filterSelected);
            // The tag holds the filter index that filterSelected uses to look the filter up.
            button.setTag(Integer.valueOf(i));
            if (i==0) {
                button.setTextColor(Color.YELLOW);
            } else {
                button.setTextColor(Color.WHITE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is in pixels, spacing buttons 30 px apart.
            params.rightMargin = 30;
            filterBarScrollView.addView(button, params);
        }

        // With no selection, the first filter's full title is shown, which needs at least one
        // filter, and it is marked as today.
        if (selectedFilterTitle.equals("")) {
            currentSelectedDay.setText(currentBgtimeItem.getFilters().get(0).getTitle());
            isToday = true;
        } else {
            currentSelectedDay.setText(selectedFilterTitle);
        }
        if (isToday) {
            todayIcon.setVisibility(View.VISIBLE);
        } else {
            todayIcon.setVisibility(View.INVISIBLE);
        }

        // Highlight the selected filter
        for (int i = 0; i < filterBarScrollView.getChildCount(); i++) {
            ((TextView)filterBarScrollView.getChildAt(i)).setTextColor(Color.WHITE);
        }
        ((TextView)filterBarScrollView.getChildAt(filterNumber)).setTextColor(Color.YELLOW);


        openFilterIcon.setOnClickListener(openFiltersClicked);
        closeFilterIcon.setOnClickListener(closeFiltersClicked);


        // A new adapter is built on every render, so the list shows the items of the latest reply.
        AdapterProgramList adapterProgramList = new AdapterProgramList(this, currentBgtimeItem.getItems());


        listView.setAdapter(adapterProgramList);
        listView.setOnItemClickListener(itemWasClicked);
    }

    View.OnClickListener filterSelected = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Picking a filter closes the filter bar, as the close icon does.
            filterBar.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);

            // Get the key
            String key = currentBgtimeItem.getFilters().get((Integer) view.getTag()).getKey();
            // Holds the full title, including any extra lines; the static copy lets renderViews
            // show it again after the reply.
            String title = currentBgtimeItem.getFilters().get((Integer) view.getTag()).getTitle();
            selectedFilterTitle = currentBgtimeItem.getFilters().get((Integer) view.getTag()).getTitle();

            Log.e("titleSEt", "set");

            // Change button colors
            for (int i = 0; i < filterBarScrollView.getChildCount(); i++) {
                ((TextView)filterBarScrollView.getChildAt(i)).setTextColor(Color.WHITE);
            }
            ((TextView) view).setTextColor(Color.YELLOW);

            // Show selected day
            currentSelectedDay.setText(title);

            // Show the today icon if the first filter is selected
            if ((Integer)view.getTag() == 0) {
                // Index 0 is treated as today, matching the default in renderViews.
                todayIcon.setVisibility(View.VISIBLE);
                isToday = true;
            } else {
                todayIcon.setVisibility(View.INVISIBLE);
                isToday = false;
            }

            // Send new request
            RequestInnerMenuData requestInnerMenuData = new RequestInnerMenuData(URLS.apiMainURL, key, true, false, context);
            // context is set as the delegate that receives this request's result.
            requestInnerMenuData.delegate = context;
            requestInnerMenuData.execute();

            loadingIndicator.setVisibility(View.VISIBLE);

            // Stored here so that renderViews highlights the same button when the reply arrives.
            filterNumber = (Integer) view.getTag();
        }
    };

    @Override
    public void filterDataDownloaded(BgtimeItem bgtimeItem) {
        // After the base handling, the whole screen is rebuilt so the new items and the stored
        // selection are shown.
        super.filterDataDownloaded(bgtimeItem);

        Log.e("filterDataDownloaded", ":" + bgtimeItem);

        renderViews();
    }

}
