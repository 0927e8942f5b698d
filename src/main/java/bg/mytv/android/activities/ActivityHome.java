/*
 * Shows the home screen as a vertical list of sections built from the content item that the base
 * activity fetches. onCreate wires up the recycler and its scroll listener, records the current
 * menu category and starts the data request. When loadCurrentScreen runs and an item is present,
 * loadAdapter builds the list. Scrolling the list fades in the toolbar background, driven by the
 * recycler's scroll offset.
 */
package bg.mytv.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.VerticalRecyclerCool;
import bg.mytv.android.adapters.AdapterSectionedVertical;
import bg.mytv.android.interfaces.ServerDataResponse;

// Home screen with a sectioned vertical recycler view
    public class ActivityHome extends ActivityContent implements ServerDataResponse {

    private VerticalRecyclerCool verticalRecycler;
    LinearLayoutManager layoutManager;
    private float xDistance, yDistance, lastX, lastY;


     // Fades in the toolbar background as the vertical list is scrolled
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The alpha is the scroll offset divided by the toolbar height, capped at the
            // max-alpha resource. For example, with a 100 px toolbar and 50 px scrolled the
            // background alpha is 0.5, and it stops rising once the offset passes max times the
            // height.
            int toolbarHeight = (int) (getResources().getDimension(R.dimen.toolbar_height));
            int firstVisibleViewTop = recyclerView.computeVerticalScrollOffset();
            float scroll = (float) firstVisibleViewTop / toolbarHeight;
            float max = ResourcesCompat.getFloat(getResources(), R.dimen.toolbar_background_max_alpha);
            toolbarAlphaBackgroundView.setAlpha(Math.min(scroll, max));
        }
    };
    private RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup uses this screen's layout, which the
        // findViewById calls below depend on.
        contentView = R.layout.activity_home;
        super.onCreate(savedInstanceState);

        verticalRecycler = findViewById(R.id.verticalRecycler);
        verticalRecycler.setNestedScrollingEnabled(false);
        verticalRecycler.addOnScrollListener(onScrollListener);

        ApplicationClass.setCurrentMenuCategory(getResources().getString(R.string.home));


        // After everything is set start the procedure for fetching content data
        requestCurrentActivityData();
    }

    @Override
    public void setUpActionBar() {
        super.setUpActionBar();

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
        Log.e("onDestroy", "ActivityHome onDestroy()");
        super.onDestroy();
    }



    // The base class loads the results and this one load the screen
    @Override
    public void loadCurrentScreen() {
        super.loadCurrentScreen();
        // With no item there is nothing to show, and loadAdapter would otherwise dereference null.
        if (currentBgtimeItem == null)
            return;
        loadAdapter();
    }


    public void loadAdapter() {
        layoutManager = new LinearLayoutManager(this);
        verticalRecycler.setLayoutManager(layoutManager);

        // When a top TV entry exists, it is inserted into the item list at position 1, so it shows
        // as the second section.
        if(currentBgtimeItem.getTopTv() != null)
            currentBgtimeItem.getItems().add(1,currentBgtimeItem.getTopTv());

        AdapterSectionedVertical adapterSectionedVertical = new AdapterSectionedVertical(this, verticalRecycler, currentBgtimeItem.getItems());
        verticalRecycler.setAdapter(adapterSectionedVertical);

    }
}
