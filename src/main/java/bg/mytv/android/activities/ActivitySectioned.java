/*
 * Shows a category as a vertical list of sections. onCreate binds the title, image and list views
 * and asks the base class for the screen's data. The overridden loadCurrentScreen then fills in
 * the title from the loaded item and installs a fresh vertical adapter over its items.
 */
package bg.mytv.android.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.adapters.AdapterSectionedVertical;
import bg.mytv.android.interfaces.ItemWasClicked;

@SuppressWarnings("ALL")
public class ActivitySectioned extends ActivityContent implements ItemWasClicked {
    private RelativeLayout activityContainer;
    public RecyclerView verticalRecycler;
    public TextView categoryTitle;
    public ImageView categoryImage;
    LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout id is already in place when the base
        // class's onCreate runs.
        this.contentView = R.layout.activity_sectioned;
        super.onCreate(savedInstanceState);
        activityContainer = findViewById(R.id.activityContainer);
        this.drawerListView = findViewById(R.id.drawerListView);
        this.categoryTitle = findViewById(R.id.categoryTitle);
        this.categoryImage = findViewById(R.id.categoryImage);
        this.verticalRecycler = findViewById(R.id.verticalRecycler);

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
    }

    @Override
    public void loadCurrentScreen() {
        // The base screen setup runs first. currentBgtimeItem must already be loaded at this
        // point, because both the title and the adapter read from it.
        super.loadCurrentScreen();
        categoryTitle.setText(currentBgtimeItem.getTitlePrev());
        loadAdapter();
    }

    public void loadAdapter() {
        // Each call replaces both the layout manager and the adapter, so reloading throws away the
        // previous list's scroll state.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setItemPrefetchEnabled(true);
        verticalRecycler.setLayoutManager(layoutManager);

        AdapterSectionedVertical adapter = new AdapterSectionedVertical(this, verticalRecycler, currentBgtimeItem.getItems());
        adapter.hasStableIds();
        verticalRecycler.setAdapter(adapter);
    }
}
