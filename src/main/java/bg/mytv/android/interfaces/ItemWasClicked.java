/*
 * Callback for a tapped item, its view and a main-screen flag.
 */
package bg.mytv.android.interfaces;

import android.view.View;

import bg.mytv.android.models.BgtimeItem;

public interface ItemWasClicked {
    void itemWasClicked(BgtimeItem bgtimeItem, View view, Boolean isOnMainScreen);
}
