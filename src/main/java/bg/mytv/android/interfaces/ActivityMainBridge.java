/*
 * Callback contract a host implements so that other components can ask it for drawer and menu
 * changes, item clicks and saves, date picker, EPG, search, back handling and loading indicators,
 * and query the top menu item, its type and whether the player fragment is on top.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.BgtimeItem;

public interface ActivityMainBridge {
    void showDatePickerDialog();

    void newMainMenuIsNeeded(Boolean show);

    BgtimeItem getTopMenuItem();

    void itemWasClickedFromDrawerFragment(String innerMenu, int position);

    void setTopMenuType(String topMenuType);

    String getTopMenuItemType();

    void openDrawerHintedFromFragment();

    void userSavedOrUnsavedItem(String itemKey, String itemName, String innerMenu, String category);

    void itemWasClickedFromFragment(String videoId, String streamPath);

    void epgButtonClicked();

    void handleBackKey();

    void showLoading();

    void hideLoading();

    Boolean getPlayerFragmentIsOnTop();

    void searchRequestInitialized(String query);
}
