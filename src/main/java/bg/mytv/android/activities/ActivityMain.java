/*
 * Hosts the main TV screen: a drawer menu fragment, a player fragment and a stack of content
 * fragments, all placed in one root container. Drawer clicks, grid clicks, recommendation intents
 * and the back key all go through executeInnerMenuRequest, whose reply arrives in
 * serverDataReceived. That reply is classified by determineTopMenuType and then shown by
 * handleFragmentsDataAndVisibility. fragmentStack, topMenuType, topMenuItem and
 * playerFragmentIsOnTop are shared state that key handling, back navigation and the fragment
 * bridge methods all read. In-flight menu and search requests are cancelled in onPause and sent
 * again in onResume.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.PlayerState;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.fragments.DatePickerFragment;
import bg.mytv.android.fragments.FragmentBasicAbstract;
import bg.mytv.android.fragments.FragmentDrawer;
import bg.mytv.android.fragments.FragmentEPG;
import bg.mytv.android.fragments.FragmentPlayer;
import bg.mytv.android.fragments.FragmentSearch;
import bg.mytv.android.fragments.FragmentSectionsGrid;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.fragments.FragmentTVGuide;
import bg.mytv.android.fragments.FragmentWatchlist;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.interfaces.InnerMenuAsyncResponse;
import bg.mytv.android.interfaces.LogoutResponse;
import bg.mytv.android.interfaces.SearchDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Logout;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.PostFavoriteChange;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.requests.RequestLogout;
import bg.mytv.android.requests.RequestSearch;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends AppCompatActivity implements ActivityMainBridge, InnerMenuAsyncResponse,
        SearchDataResponse, LogoutResponse {

    String TAG = "ActivityMain";

    // Each is null once its reply has come, so onPause cancels only a request still in flight.
    RequestInnerMenuData requestInnerMenuData;
    RequestSearch requestSearch;
    // Set by onPause; onResume then sends again the requests it cancelled.
    Boolean requestsCancelledOnPause = false;
    /**
     * Created when the activity object is constructed, before onCreate, and used for every
     * fragment transaction made here.
     */
    FragmentManager fm = getSupportFragmentManager();
    private ProgressBar progressBar;
    FragmentDrawer drawerFragment;
    FragmentPlayer playerFragment;
    /**
     * Static, so its value is shared by every instance of this activity; while it is true,
     * onKeyDown consumes every key and does nothing else.
     */
    public static Boolean remoteIsBlocked = false;
    FragmentEPG fragmentEPG;
    FragmentSearch searchFragment;
    /**
     * True while the video player fills the screen; key events then go to the player, and back
     * returns to the menus.
     */
    public Boolean playerFragmentIsOnTop = false;
    Context activityThis;
    RequestLogout requestLogout;

    // Full screen app: immersive, fullscreen, stable layout, hidden navigation and low profile flags
    final int flagsForHiddenNavigation = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Use this list to determine which fragments we should show. This list is recalculated with every step we make back
     * or forward from one menu item to another
     */
    private ArrayList<FragmentBasicAbstract> fragmentStack = new ArrayList<>();

    /**
     * Type of the top menu. Globally holds so we can determine which fragments should be rendered when event occurs
     */
    private String topMenuType = "";
    /**
     * The index of the last item that is clicked from the drawer fragment.
     */
    int lastClickedMenuIndex = 0;
    /**
     * Represents the top menu item of ever screen
     */
    private BgtimeItem topMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the API base URLs no menu request can be built, so the user is sent to login and
        // this activity is closed before any view or fragment is created.
        if (URLS.apiMainURL.equals("") || URLS.apiUserURL.equals("") || URLS.apiTrackingURL.equals("")){

            goToLogin();
            finish();
            return;
        }

        // Set before setContentView so the first layout already runs in immersive full screen.
        getWindow().getDecorView().setSystemUiVisibility(flagsForHiddenNavigation);

        setContentView(R.layout.activity_main);
        Log.e(TAG, "onCreate()");
        activityThis = this;

        progressBar = findViewById(R.id.progressBar);

        drawerFragment = new FragmentDrawer();
        playerFragment = new FragmentPlayer();


        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // If it is recreating from memory fragments reinstantiation leads to multiple same fragments to be on the screen
        // So we clear them and we will let the app recreate them ourselves
        if (savedInstanceState != null) {
            Log.e("oncCrete", "recreating");
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // The removals share this transaction with the adds below, so restored copies are
                // gone before the new drawer and player are added.
                fragmentTransaction.remove(fragment);
            }
        }

        // The drawer and player are added first; every grid, EPG, search or guide fragment is
        // later added to the same container above them.
        fragmentTransaction.add(R.id.activityRootContainer, drawerFragment, "drawerFragment");
        fragmentTransaction.add(R.id.activityRootContainer, playerFragment, "playerFragment");
        fragmentTransaction.commit();

        // Only this point in the code runs on a normal start, so the first-start flag is cleared
        // both in memory and in preferences.
        markFirstAppStartDone();
        // The launching intent's "keyFromRec" extra (put by the recommendations) selects the first menu level to load.
        executeInnerMenuRequest(getIntent().getStringExtra("keyFromRec"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("onNewIntent", "onNewIntent()");
        // Replaces the intent that getIntent returns, but nothing here loads the new intent's
        // "keyFromRec" extra; that is read only in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "onResume()");

        // The flag is set on every pause, but only requests whose reply has not yet arrived are
        // non-null here and get executed again.
        if (requestsCancelledOnPause) {
            requestsCancelledOnPause = false;
            if (requestInnerMenuData != null) {
                requestInnerMenuData.execute();
            }
            if (requestSearch != null) {
                requestSearch.execute();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e(TAG, "onPause()");

        // In-flight requests are cancelled on pause. onResume sends them again.
        if (requestInnerMenuData != null) {
            requestInnerMenuData.cancel();
        }
        if (requestSearch != null) {
            requestSearch.cancel();
        }
        requestsCancelledOnPause = true;

    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop()");

        super.onStop();
        // Passes false, the same argument that newMainMenuIsNeeded forwards as isPlayerNeeded, so
        // the drawer is switched to its non-player menu version on stop.
        drawerFragment.switchMainMenuVersions(false);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown: " + keyCode + " FocusedView: " + getCurrentFocus());

        // A blocked remote swallows every key, including back, by reporting it as consumed.
        if(remoteIsBlocked){
            return true;
        }

        // treat numpad enter as enter
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Re-dispatched through this same method as ENTER, so it goes through the blocking and
            // routing checks below.
            onKeyDown(KeyEvent.KEYCODE_ENTER, event);
            return true;
        }

        // ignore gamepad A/B button events
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            return true;
        }

        // WATCH THE ORDER OF CALLS AND E.G. DON'T TOUCH ANYTHING IF THE PLAYER FRAGMENT IS ON TOP
        if (playerFragmentIsOnTop && playerFragment.videoPlayer != null) {
            // The player
            playerFragment.onKeyDownInPlayerFragment(keyCode, event);
            // Returns false, so the key is reported as not consumed even though the player has
            // handled it.
            return false;
        } else {

            // Any key that is not routed to the player first hides the player's overlay controls,
            // which may still be visible behind the menus.
            if (playerFragment.uiContainer.getVisibility() == View.VISIBLE) {
                // Make sure that we don't have any junk on the screen
                playerFragment.hideUI();
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                handleBackKey();
                return true;

            } else if (topMenuType.equals("epg") && !drawerFragment.drawerIsOpen) {
                // EPG handles its own keys while the drawer is closed
                fragmentEPG.onKeyDown(keyCode, event);
                return true;

            } else if (drawerFragment.drawerIsOpen) {
                return drawerFragment.onKeyDownInDrawerFragment(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Unlike onKeyDown, this checks only playerFragmentIsOnTop and not whether the player
        // exists.
        if (playerFragmentIsOnTop) {
            playerFragment.onKeyUpInPlayerFragment(keyCode, event);
            return false;
        } else {

            if (playerFragment.uiContainer.getVisibility() == View.VISIBLE) {
                // Make sure that we don't have any junk on the screen
                playerFragment.hideUI();
            }

            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void handleBackKey() {
        Log.e(TAG, "handleBackKey() fragmentStack.size = " + fragmentStack.size());

        // Any pending loading indicator is hidden, because back leaves the screen that was waiting
        // for it.
        hideLoading();

        // Three cases. With the player on top, back returns to the menus. With one or no stacked
        // fragment, the first back opens the drawer and a second back sends the home intent. With
        // two or more, the top fragment is popped, so a stack of 3 becomes 2.
        if (playerFragmentIsOnTop) {
            moveVideoFragmentToBack();
        } else if (fragmentStack.size() <= 1) {

            if (!drawerFragment.drawerIsOpen) {
                drawerFragment.openDrawer();
            } else {

                // Launching the home screen puts the app in the background without finishing this
                // activity; the drawer is closed so it is not still open on return.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);

                drawerFragment.closeDrawer();

            }

        } else {
            popTopMenuFragment();
        }
    }

    public void moveVideoFragmentToBack() {
        Log.e("moveVideoFragment", "moveVideoFragmentToBack()");

        playerFragmentIsOnTop = false;

        // In case the fragment stack is empty we load the previous level of the top menu i.e. go up one level
        if (fragmentStack.size() == 0) {
            // An empty stack means the video was reached without a grid beneath it, so the level
            // above it is requested from its prevKey; an empty prevKey means there is no level
            // above.
            if (topMenuItem != null && !topMenuItem.getPrevKey().equals("")) {
                executeInnerMenuRequest(topMenuItem.getPrevKey());
            }
        }

        playerFragment.hideUI();

        // The shutter dims the still-playing video behind the menus to half opacity; a video that
        // is not playing, or no player at all, is covered fully.
        if (playerFragment.videoPlayer != null && playerFragment.videoPlayer.getPlayerState() == PlayerState.PLAYING) {
            playerFragment.shutter.setAlpha(0.5f);
        } else {
            playerFragment.shutter.setAlpha(1f);
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        if (fragmentStack.size() > 0) {
            fragmentTransaction.show(fragmentStack.get(fragmentStack.size() - 1));
        }

        fragmentTransaction.show(drawerFragment);
        // Allows state loss, since this can run from back or EPG handling after the activity state
        // has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Precondition: fragmentStack holds at least two fragments, which handleBackKey ensures; the
     * new top is read after the removal, so one fragment must remain.
     */
    public void popTopMenuFragment() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        fragmentTransaction.remove(fragmentStack.get(fragmentStack.size() - 1));

        // fragmentStack, not the FragmentManager back stack, decides what back shows; this removes
        // the top fragment from both the transaction and the list.
        fragmentStack.remove(fragmentStack.size() - 1);
        fragmentTransaction.show(fragmentStack.get(fragmentStack.size() - 1));
        fragmentTransaction.show(drawerFragment);

        fragmentTransaction.commit();
    }

    // Gets called from the request via interface
    @Override
    public void serverDataReceived(JsonObject serverData) {
        // Cleared first so that onPause will not cancel this finished request and onResume will
        // not send it again.
        requestInnerMenuData = null;
        hideLoading();

        Log.e("serverDataReceived", "serverData: " + serverData);

        if (serverData == null) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            return;
        }

        // Stored before the checks below, so getTopMenuItem returns this reply even when it ends
        // in a message or an error.
        topMenuItem = new BgtimeItem(serverData);

        // The checks run in a fixed order and the first that matches stops processing: login
        // needed, then subscription needed, then any server message, then the error flag; only a
        // reply that passes all of them is shown.
        if (topMenuItem.getLoginRequired()){
            Toast.makeText(this, topMenuItem.getMsg(), Toast.LENGTH_LONG).show();
            goToLogin();
            return;
        }

        if (topMenuItem.getSubscriptionRequired()){
            // The subscription screen opens only where Play Services is present or on Fire TV;
            // elsewhere the server's message is shown instead.
            if (Util.isGooglePlayServicesAvailable(this) || Util.isFireTV()) {
                Intent subscriptionActivityIntent = new Intent(this, ActivitySubscription.class);
                startActivity(subscriptionActivityIntent);
            } else {
                String noSubscriptionAvailableMsg = topMenuItem.getMsg();
                Toast.makeText(this, noSubscriptionAvailableMsg, Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (!topMenuItem.getMsg().equals("")){
            Toast.makeText(this, topMenuItem.getMsg(), Toast.LENGTH_LONG).show();
            return;
        }

        if (topMenuItem.getError()) {
            String errorMsg = getResources().getString(R.string.generic_error);
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            return;
        }

        determineTopMenuType(topMenuItem);

        handleFragmentsDataAndVisibility(topMenuItem, false);

    }

    // Gets called from the request via interface
    @Override
    public void searchDataReceived(JsonObject searchData) {
        Log.e("searchDataReceived", "" + searchData);
        // Cleared for the same reason as requestInnerMenuData in serverDataReceived; the results
        // go only to the search fragment, and nothing is shown if none exists.
        requestSearch = null;
        hideLoading();

        if (searchFragment != null) {
            searchFragment.serverDataReceivedFromActivity(searchData);
        }

    }

    /**
     * The purpose of this function is to set topMenuType variable
     *
     * @return: String topMenuType
     */
    public String determineTopMenuType(BgtimeItem item) {

        // Order matters. For example, a list whose first child has a non-zero start time becomes
        // "epg" even if that child also has children. Only the first child is inspected. "search"
        // and "tvguide" are never produced here; drawer clicks set them directly.
        if (item.getType().equals("item")) {
            setTopMenuType("video");
        } else if (item.getItems() != null && item.getItems().size() > 0 && item.getItems().get(0).getStartTime() != 0) {
            setTopMenuType("epg");
        } else if (item.getItems() != null && item.getItems().size() > 0 && item.getItems().get(0).getItems().size() > 0) {
            setTopMenuType("sectioned");
        } else if (item.getTitlePrev().equals("Моят списък")) {
            setTopMenuType("watchlist");
        } else {
            setTopMenuType("standard");
        }

        Log.e("topMenuType", ": " + topMenuType);

        return topMenuType;
    }

    @Override
    public void setTopMenuType(String topMenuType) {
        this.topMenuType = topMenuType;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * bgtimeItem is null on the video, EPG, search and tvguide paths called from this class; only
     * the grid and watchlist cases pass it on. isBackToVideoNeeded matters only for "video".
     */
    public void handleFragmentsDataAndVisibility(BgtimeItem bgtimeItem, Boolean isBackToVideoNeeded) {

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        // Every stacked fragment is hidden first, so exactly one new content fragment, or the
        // player, is visible after the commit.
        for (int i = 0; i < fragmentStack.size(); i++) {
            fragmentTransaction.hide(fragmentStack.get(i));
        }

        switch (topMenuType) {
            case "video":

                // No fragment is pushed for video, so fragmentStack keeps the level the video was
                // opened from; moveVideoFragmentToBack shows that level again.
                playerFragmentIsOnTop = true;
                fragmentTransaction.hide(drawerFragment);
                fragmentTransaction.show(playerFragment);

                if (isBackToVideoNeeded) {
                    playerFragment.requestSeekbarFocus();
                    // On back to video request we know that the player will be in a playing state and we set the opacity
                    // without checking player state
                    playerFragment.shutter.setAlpha(0f);
                } else {
                    // Uses the topMenuItem field, not the parameter, so the video data is the last
                    // menu reply received.
                    playerFragment.handleNewVideoRequest(topMenuItem);
                }

                break;
            case "standard":

                FragmentStandardGrid standardGridFragment = new FragmentStandardGrid();
                standardGridFragment.serverDataReceivedFromActivity(bgtimeItem);

                fragmentTransaction.add(R.id.activityRootContainer, standardGridFragment, "standardGridFragment");
                // Each content fragment is also added to the FragmentManager back stack; the
                // drawer click paths clear that back stack with popBackStack before starting a new
                // top level.
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(standardGridFragment);

                break;
            case "sectioned":

                FragmentSectionsGrid sectionsGridFragment = new FragmentSectionsGrid();
                sectionsGridFragment.serverDataReceivedFromActivity(bgtimeItem);

                fragmentTransaction.add(R.id.activityRootContainer, sectionsGridFragment, "sectionedGridFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(sectionsGridFragment);

                break;
            case "epg":

                // Kept in a field so onKeyDown and epgButtonClicked can reach the current EPG
                // fragment.
                fragmentEPG = new FragmentEPG();

                fragmentTransaction.add(R.id.activityRootContainer, fragmentEPG, "EPGFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(fragmentEPG);

                break;
            case "search":

                // Kept in a field so searchDataReceived can hand results to the fragment that is
                // showing.
                searchFragment = new FragmentSearch();

                fragmentTransaction.add(R.id.activityRootContainer, searchFragment, "searchFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(searchFragment);

                break;
            case "watchlist":

                FragmentWatchlist fragmentWatchlist = new FragmentWatchlist();
                fragmentWatchlist.serverDataReceivedFromActivity(bgtimeItem);

                fragmentTransaction.add(R.id.activityRootContainer, fragmentWatchlist, "fragmentWatchlist");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(fragmentWatchlist);

                break;
            case "tvguide":

                FragmentTVGuide fragmentTVGuide = new FragmentTVGuide();

                fragmentTransaction.add(R.id.activityRootContainer, fragmentTVGuide, "fragmentTVGuide");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(fragmentTVGuide);

                break;
            // Reached for "standard" via the case above and for any other value, such as the
            // initial empty string, with the same grid fragment and tag.
            default:

                FragmentStandardGrid defaultMenuTypeFragment = new FragmentStandardGrid();
                defaultMenuTypeFragment.serverDataReceivedFromActivity(bgtimeItem);

                fragmentTransaction.add(R.id.activityRootContainer, defaultMenuTypeFragment, "standardGridFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentStack.add(defaultMenuTypeFragment);

                break;
        }

        fragmentTransaction.commit();
    }

    @Override
    public void userSavedOrUnsavedItem(String key, String itemTitle, String action, String itemType) {

        Log.e("userSavedOrUnsavedItem", ": key: " + key + " isSaved: " + action);

        // Cuts the key at its last slash, so the key "a/b/c" gives the parent "a/b". Shows post to
        // the main API URL plus that parent; everything else posts to the TV guide URL.
        String parentKey = key.substring(0, key.lastIndexOf("/"));
        String postRequestURL = itemType.equals("show") ? URLS.apiMainURL + parentKey : URLS.apiTVGuideURL;

        new PostFavoriteChange(postRequestURL, key, action, this).execute();


        String savedMsg = "";
        // Only the action "add" gets the saved text; any other action is reported as a removal.
        if (action.equals("add")) {
            savedMsg = getResources().getString(R.string.saved_confirm) + " " + itemTitle + ".";
        } else {
            savedMsg = getResources().getString(R.string.del_confirm) + " " + itemTitle + ".";
        }

        Toast toast = Toast.makeText(this, savedMsg, Toast.LENGTH_SHORT);
        toast.show();

        // The drawer menu is reloaded so that it reflects the changed saved list.
        drawerFragment.requestMenuFromServer();

        // The watchlist is refreshed only when it sits directly under the top fragment, as when an
        // item is opened from the watchlist and saved or removed there; it is found by its tag
        // from handleFragmentsDataAndVisibility.
        if (fragmentStack.size() >= 2 && fragmentStack.get(fragmentStack.size() - 2).getTag().equals("fragmentWatchlist")) {
            FragmentWatchlist fragmentWatchlist = (FragmentWatchlist) fragmentStack.get(fragmentStack.size() - 2);
            fragmentWatchlist.refreshAdapters(key);
        }

    }

    /**
     * Used in order to trigger main menu version change. We do the main menu version change from here because we want
     * the front fragments to reflect the new change
     */
    @Override
    public void newMainMenuIsNeeded(Boolean isPlayerNeeded) {
        Log.e("newMainMenuIsNeeded", "newMainMenuIsNeeded(), isBackToVideoNeeded: " + isPlayerNeeded);
        drawerFragment.switchMainMenuVersions(isPlayerNeeded);
    }

    @Override
    public void epgButtonClicked() {
        // Acts as a toggle: a press while the EPG is on top behaves like back; otherwise the
        // player is moved back, both stacks are cleared and a new EPG fragment becomes the only
        // content fragment.
        if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) == fragmentEPG) {
            handleBackKey();
        } else {
            moveVideoFragmentToBack();

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentStack.clear();

            setTopMenuType("epg");
            handleFragmentsDataAndVisibility(null, false);
        }
    }

    /*
    ========================================================================================================
    ***************************************************************************************************
    From here on are fragment interfaces
    ***************************************************************************************************
    ========================================================================================================
     */

    /**
     * Method that handles user interaction with any fragments other than drawer fragment. Remembers the clicked key in
     * the player fragment and requests the data for the clicked item
     *
     * @param itemKey key of the clicked item
     */
    @Override
    public void itemWasClickedFromFragment(String itemKey, String title) {
        Log.e("ActivityMain", "itemWasClickedFrom: fragment:  key: " + itemKey);
        // The clicked key is stored on the player fragment before the request, so the player holds
        // the key the video was reached from.
        playerFragment.lastKeyBeforeVideoUrl = itemKey;

        executeInnerMenuRequest(itemKey);
    }

    /**
     * The the same thing as @{@link #itemWasClickedFromFragment(String, String)} function but for drawer fragment
     *
     * @param itemKey                key of the selected drawer fragment TextView
     * @param lastClickedMenuIndex   item index that is clicked
     */
    @Override
    public void itemWasClickedFromDrawerFragment(String itemKey, int lastClickedMenuIndex) {
        Log.e("ActivityMain", "itemWasClickedFromDrawerFragment() " + itemKey);
        this.lastClickedMenuIndex = lastClickedMenuIndex;

        drawerFragment.closeDrawer();

        Boolean isBackToVideoNeeded = false;
        // Special drawer keys open other screens or act locally. "backToVideo" keeps the stack so
        // the player returns over the current level. Every key that is not special clears both
        // stacks before its menu request, so it starts a new top level.
        if (itemKey.equals("profileSwitch")) {

            Intent profileActivityIntent = new Intent(this, ActivityProfiles.class);
            // startedFrom 2 and selectedProfile, the clicked index, tell the profiles screen how
            // it was opened.
            profileActivityIntent.putExtra("startedFrom", 2);
            profileActivityIntent.putExtra("shouldRequestUserInfo", false);
            // shouldSwitchProfile describes the purpose of the ActivityProfile from parent to kids and vice versa
            profileActivityIntent.putExtra("shouldSwitchProfile", true);
            profileActivityIntent.putExtra("selectedProfile", lastClickedMenuIndex);

            // SINGLE_TOP reuses a profiles screen already at the top of the task instead of
            // stacking a second one.
            profileActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(profileActivityIntent);

        } else if (itemKey.equals("backToVideo")) {
            Log.e("backToVideo", "Back to video clicked");
            setTopMenuType("video");
            isBackToVideoNeeded  = true;

            handleFragmentsDataAndVisibility(null , isBackToVideoNeeded );
        } else if (itemKey.equals("refresh")) {

            drawerFragment.requestMenuFromServer();

        } else if (itemKey.equals("profilesEdit")){

            Intent profileActivityIntent = new Intent(this , ActivityProfiles.class);
            startActivity(profileActivityIntent);

        } else if (itemKey.equals("settings")) {

            startActivity(new Intent(this , ActivitySettings.class));

        } else if (itemKey.equals("logout")) {

            logoutFromApp();

        } else if (itemKey.equals("search")) {

            // Empty the fragment stack so it can add the search fragment alone
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentStack.clear();

            setTopMenuType("search");
            handleFragmentsDataAndVisibility(null, isBackToVideoNeeded);

        } else if (itemKey.equals("menu/program_v2")) {

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentStack.clear();

            setTopMenuType("epg");
            handleFragmentsDataAndVisibility(null, isBackToVideoNeeded);
        } else if (itemKey.equals("menu/tvguide")) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentStack.clear();

            setTopMenuType("tvguide");
            handleFragmentsDataAndVisibility(null, isBackToVideoNeeded);
        } else {

            // Empty the whole fragment stack and request the clicked item as any other menu item

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentStack.clear();

            executeInnerMenuRequest(itemKey);

        }
    }

    /**
     * Any earlier menu request still in flight is cancelled, so only the reply to the newest
     * request reaches serverDataReceived. The key from onCreate can be null when the launching
     * intent has no "keyFromRec" extra.
     */
    public void executeInnerMenuRequest(String partialURL) {
        Log.e("executeInnerMenuRequest", ": " + partialURL);
        if (requestInnerMenuData != null) {
            requestInnerMenuData.cancel();
        }

        showLoading();

        // This activity is both the context and the delegate, so the reply comes back to
        // serverDataReceived.
        requestInnerMenuData = new RequestInnerMenuData(URLS.apiMainURL, partialURL, this);
        requestInnerMenuData.delegate = this;
        requestInnerMenuData.execute();
    }

    @Override
    public void searchRequestInitialized(String searchQuery) {
        // Same pattern as executeInnerMenuRequest: the previous search is cancelled and the reply
        // goes to searchDataReceived.
        if (requestSearch != null) {
            requestSearch.cancel();
        }

        showLoading();

        requestSearch = new RequestSearch(URLS.apiSearch, searchQuery, this);
        requestSearch.delegate = this;
        requestSearch.execute();
    }

    private void goToLogin() {
        Intent loginActivityIntent = new Intent(this, ActivityLogin.class);
        // NEW_TASK with CLEAR_TASK starts login as the only screen, so back from login cannot
        // return to this activity.
        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(loginActivityIntent);
    }

    /*
    ======================================================
    ------------------------------------------------------------------------------------
    From here on are fragment bridges
    ----------------------------------------------------------------------
    ======================================================================
     */


    @Override
    public void openDrawerHintedFromFragment() {
        drawerFragment.openDrawer();
    }

    @Override
    public BgtimeItem getTopMenuItem() {
        return topMenuItem;
    }

    @Override
    public String getTopMenuItemType() {
        return topMenuType;
    }

    @Override
    public Boolean getPlayerFragmentIsOnTop() {
        return playerFragmentIsOnTop;
    }

    @Override
    public void showDatePickerDialog() {
        new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
    }

    /*
     =========================================================
     ---------------------------------------------------------
     Logout
     ---------------------------------------------------------
     ========================================================
      */

    public void logoutFromApp() {

        Log.e(TAG, "logoutFromApp()");

        // Only sends the request; all clearing happens in logoutResponseDownloaded when the reply
        // arrives.
        requestLogout = new RequestLogout(URLS.apiSignoutURL, this);
        requestLogout.delegate = this;
        requestLogout.execute();
    }

    @Override
    public void logoutResponseDownloaded(Logout logout) {

        // The in-memory token and user are reset to empty values, and the stored copies under
        // "tokenFromLogin" and "user" are overwritten, so the next start has no saved session.
        ApplicationClass.setToken("");
        ApplicationClass.setUser(new User(new JsonObject()));

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("tokenFromLogin", "");
        editor.putString("user", "");
        editor.apply();

        // Playback and the player's timers are stopped before leaving, because login replaces the
        // whole task.
        if (playerFragment.videoPlayer != null){
            playerFragment.videoPlayer.destroyPlayer();
        }
        playerFragment.stopTimers();

        // Also ends the Facebook login session, so the next login is not made with the previous
        // account.
        LoginManager.getInstance().logOut();

        goToLogin();
    }

    /**
     * Static accessors for the flag that makes onKeyDown swallow every key.
     */
    public static Boolean getRemoteIsBlocked() {
        return remoteIsBlocked;
    }

    public static void setRemoteIsBlocked(Boolean remoteIsBlocked) {
        ActivityMain.remoteIsBlocked = remoteIsBlocked;
    }

    private void markFirstAppStartDone() {

        ApplicationClass.setIsFirstAppStart(false);

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putBoolean("isFirstAppStart", false);
        editor.apply();
    }
}
