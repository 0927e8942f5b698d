// Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast SDK), because
// Google Play services and a Cast device can't be had here.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Sets up the cast menu item. Like the real button, it is shown only when a device is available.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /**
     * Returns the menu item with the given id; throws IllegalArgumentException if the menu has
     * none, as the real factory does.
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        item.setVisible(CastContext.getSharedInstance().getCastState() != CastState.NO_DEVICES_AVAILABLE);
        return item;
    }
}
