/*
 * Callback reporting that an item's favourite is being added or removed, with its view.
 */
package bg.mytv.android.interfaces;

import android.view.View;

import bg.mytv.android.models.BgtimeItem;

public interface FavoriteInteraction {
    void favoriteAddedOrDeleted(View view, Boolean isAdding, BgtimeItem bgtimeItem);
}
