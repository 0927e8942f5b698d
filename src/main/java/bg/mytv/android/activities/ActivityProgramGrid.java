/*
 * Shows the child items of the BgtimeItem from the intent in a grid under the item's title. A
 * tapped cell is handed to the inherited itemWasClicked handling.
 */
package bg.mytv.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.mytv.android.R;
import bg.mytv.android.adapters.AdapterProgram;
import bg.mytv.android.models.BgtimeItem;

public class ActivityProgramGrid extends ActivityContent{

    private TextView categoryTitle;
    GridView gridView;
    RelativeLayout titleBar;

    /**
     * The adapter is built from the same getItems list, so the grid position indexes it directly.
     */
    AdapterView.OnItemClickListener itemWasClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            itemWasClicked(currentBgtimeItem.getItems().get(pos), null, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        contentView = R.layout.activity_program_grid;
        super.onCreate(savedInstanceState);

        // Initialize views
        categoryTitle = findViewById(R.id.categoryTitleDefaultActivity);
        gridView = findViewById(R.id.recyclerView);
        titleBar = findViewById(R.id.titleBar);

        // The intent must carry a BgtimeItem; its title and items are used below without a null
        // check.
        currentBgtimeItem = (BgtimeItem)getIntent().getSerializableExtra("BgtimeItem");

        // Set title
        categoryTitle.setText(currentBgtimeItem.getTitlePrev());

        AdapterProgram adapterProgram = new AdapterProgram(this, currentBgtimeItem.getItems());

        gridView.setAdapter(adapterProgram);
        gridView.setOnItemClickListener(itemWasClicked);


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
}
