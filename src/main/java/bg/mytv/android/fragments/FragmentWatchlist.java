/*
 * Watchlist grid that removes an item from its rows in place and then reloads, using menuArray and
 * loadAdapter from FragmentSectionsGrid.
 */
package bg.mytv.android.fragments;

import android.util.Log;

import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;

public class FragmentWatchlist extends FragmentSectionsGrid {

    private String TAG = "FragmentWatchlist";

    public void refreshAdapters(String pKey) {
        // remove the first item with the given key from each row of menuArray, then reload
        Log.e(TAG, "refreshAdapters() Remove:" + pKey);
        for (int menuArrayPosition = 0; menuArrayPosition < menuArray.size(); menuArrayPosition++) {
            ArrayList<BgtimeItem> bgtimeItems = menuArray.get(menuArrayPosition).getItems();
            for (int itemInRowPosition = 0; itemInRowPosition <  bgtimeItems.size() ; itemInRowPosition++) {
                // Only the first match in each row is removed, and the break keeps the loop from
                // reading shifted indices; a row [a, b, a] with key a becomes [b, a].
                if (bgtimeItems.get(itemInRowPosition).getKey().equals(pKey)) {
                    bgtimeItems.remove(itemInRowPosition);
                    break;
                }
            }
        }
        loadAdapter();
    }
}
