/*
 * Side navigation drawer for a key-driven TV interface: a collapsed strip that opens into a full
 * menu list. onActivityCreated fills the profile header and asks the server for the menu.
 * serverDataReceived wraps the returned items with fixed profile, settings, search and logout
 * entries and hands them to the adapter. openDrawer and closeDrawer run paired animations, switch
 * whether the list may take focus, and move focus between the drawer and the screen behind it,
 * each saving the view the other will restore. Clicks and key presses are forwarded to the hosting
 * activity through ActivityMainBridge, which that activity must implement.
 */
package bg.mytv.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterDrawer;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.interfaces.InnerMenuAsyncResponse;
import bg.mytv.android.models.MainMenuItem;
import bg.mytv.android.requests.RequestInnerMenuData;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentDrawer  extends Fragment implements InnerMenuAsyncResponse {
    private String TAG = FragmentDrawer.class.getSimpleName();


    private RelativeLayout drawerMainContainer;
    private ImageView logo, profileIcon;
    private TextView profileName;
    private ConstraintLayout smallDrawer;
    private ArrayList<MainMenuItem> mainMenuItems;
    RecyclerView.LayoutManager mLayoutManager;
    RequestInnerMenuData requestInnerMenuData;
    public RecyclerView recyclerView;
    private AdapterDrawer mAdapter;

    /**
     * Focus inside the drawer, saved by closeDrawer so the next openDrawer returns to the same
     * entry; switchMainMenuVersions clears it.
     */
    public View lastFocusedDrawerView;
    /**
     * Focus outside the drawer, saved by openDrawer and given back by closeDrawer.
     */
    public View lastFocusedViewBeforeOpen;
    AnimatorSet openDrawer, closeDrawer, makeInvisible, makeVisible;
    /**
     * drawerIsOpen decides whether a list click opens the drawer or acts on the item;
     * shouldCollapseOnRightPress decides whether D-pad right closes it.
     */
    public Boolean drawerIsOpen = false , shouldCollapseOnRightPress = true;
    /**
     * True while the menu carries the backToVideo entry. Then openDrawer always focuses child 2,
     * and the close animation scrolls the list back to the top.
     */
    private Boolean currentMenuIsWithBackButton = false;

    private ActivityMainBridge activityMainBridge;

    private int lastClickedPosition = 0;

    public FragmentDrawer() {    }

    public static FragmentDrawer newInstance() {
        return new FragmentDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        drawerMainContainer = view.findViewById(R.id.drawerContainer);
        smallDrawer = view.findViewById(R.id.smallDrawer);
        logo = view.findViewById(R.id.logoSmall);
        profileIcon = view.findViewById(R.id.profileIcon);
        profileName = view.findViewById(R.id.profileName);

        // Two pairs: open and close move the main container, make-invisible and make-visible fade
        // the collapsed strip, and the listeners below make each pair cancel the other.
        openDrawer =  (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.open_drawer_anim);
        openDrawer.setTarget(drawerMainContainer);
        closeDrawer =  (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.close_drawer_anim);
        closeDrawer.setTarget(drawerMainContainer);

        makeInvisible =  (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.make_invisible);
        makeInvisible.setTarget(smallDrawer);
        makeVisible =  (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.make_visible);
        makeVisible.setTarget(smallDrawer);

        // Only the first child animation of each set gets a listener, so its start and end stand
        // for the start and end of the whole open or close move.
        Animator firstOpenAnimation = openDrawer.getChildAnimations().get(0);
        firstOpenAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("openStart", "start");
                // Cancelling the close pair first stops a half-finished close from showing the
                // strip again while the drawer opens.
                closeDrawer.cancel();
                makeVisible.cancel();
                makeInvisible.start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("openEND", "END");

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        Animator firstCloseAnimation = closeDrawer.getChildAnimations().get(0);
        firstCloseAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("closeStart", "start");
                openDrawer.cancel();
                makeInvisible.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("closeEND", "END");
                // The strip comes back only once closing has ended, not when it starts.
                makeVisible.start();
                // Resetting the scroll puts the backToVideo entry back at child index 2 for the
                // next open.
                if(currentMenuIsWithBackButton){
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        recyclerView = view.findViewById(R.id.recyclerViewMainMenu);
        // The real menu reaches the adapter later, through prepareMenuDataForAdapter once the
        // server answers.
        mAdapter = new AdapterDrawer(mainMenuItems, recyclerView, this);
        mAdapter.setHasStableIds(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext()) {

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                Log.e("focusedView", ":" + focused);

                // getChildAdapterPosition gives -1 when the view is not an item of this list, and
                // a thrown exception leaves the same -1, so such views fall through to the default
                // search.
                int position = -1;
                try {
                    position = recyclerView.getChildAdapterPosition(focused);
                } catch (Exception e) { }

                // Keep focus on the last item instead of leaving the list downwards
                if(direction == View.FOCUS_DOWN && position == mainMenuItems.size()-1){
                    return focused;
                }else {
                    return super.onInterceptFocusSearch(focused, direction);
                }
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        smallDrawer.setOnClickListener(onClickListener);

        return view;
    }

    public void requestMenuFromServer(){
        // The result comes back through serverDataReceived, because this fragment is set as the
        // request's delegate.
        requestInnerMenuData = new RequestInnerMenuData(URLS.apiMainURL, "menu", getActivity());
        requestInnerMenuData.delegate = this;
        requestInnerMenuData.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the hosting activity does not implement ActivityMainBridge.
        activityMainBridge = (ActivityMainBridge) getActivity();

        // Name and avatar are filled only when the profile has a non-empty avatar URL. Any failure
        // along the chain, such as a missing user or profile, is logged and the header stays as
        // inflated.
        try {
            if(!ApplicationClass.getCurrentUser().getSelectedProfile().getAvatarURL().equals("")){
                profileName.setText(ApplicationClass.getCurrentUser().getSelectedProfile().getName());
                Picasso.get().load(ApplicationClass.getCurrentUser().getSelectedProfile().getAvatarURL()).fit().centerCrop().noFade().into(profileIcon);
            }
        } catch(Exception e){
            Log.e(TAG, "Exception when loading logos: "+e);
        }

        // Sent on every onActivityCreated, so a recreated activity asks for the menu again.
        requestMenuFromServer();
    }

    /**
     * Fallback for a response with no menu array: the list becomes a single "refresh" entry, and
     * serverDataReceived then adds the fixed entries around it.
     */
    private void addRefreshMenuButton() {
        mainMenuItems = new ArrayList<>();
        MainMenuItem refreshMenuItem = new MainMenuItem(new JsonObject());
        refreshMenuItem.setTitle(getResources().getString(R.string.reload));
        refreshMenuItem.setKey("refresh");
        mainMenuItems.add(refreshMenuItem);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openDrawer();
        }
    };

    public void openDrawer(){
        if(getActivity() != null){
            // Saved before the open starts so closeDrawer can hand focus back to the same view.
            lastFocusedViewBeforeOpen = getActivity().getCurrentFocus();
        }
        openDrawer.start();
        drawerIsOpen = true;
        // Items can take focus only while the drawer is open; closeDrawer blocks descendants
        // again.
        drawerMainContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if(lastFocusedDrawerView != null && !currentMenuIsWithBackButton){
            //Focus on last clicked button in drawer
            lastFocusedDrawerView.requestFocus();
        } else {
            //Focus on first menu item after the profile items
            if(recyclerView.getChildCount() > 2){
                // getChildAt counts laid-out children, not adapter positions. With the list at the
                // top, child 2 is the first entry after profiles and profilesEdit, or the
                // backToVideo entry when switchMainMenuVersions has inserted it there.
                recyclerView.getChildAt(2).requestFocus(); // Index 2 skips the profile and profile edit items
            }
        }
    }

    public void closeDrawer(){
        if(getActivity() != null){
            // Captured before descendants are blocked, while focus may still sit on a drawer item.
            lastFocusedDrawerView = getActivity().getCurrentFocus();
        }
        drawerIsOpen = false;
        drawerMainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        closeDrawer.start();
        if(lastFocusedViewBeforeOpen != null){
            lastFocusedViewBeforeOpen.requestFocus();
        }

    }


    //Prepare data for adapter and force it to redraw/reload views
    private void prepareMenuDataForAdapter(ArrayList<MainMenuItem> menuList){
        // A null list leaves the adapter's data as it is.
        if(menuList == null){ return; }
        mAdapter.setNewData(menuList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void serverDataReceived(JsonObject menuDataObject) {
        Log.e("serverDataReceived", "in FragmentDrawer: "+menuDataObject);
        // getResources needs an attached fragment, so a response that arrives after detaching is
        // dropped.
        if(isAdded()) {
            mainMenuItems = new ArrayList<>();
            if (menuDataObject != null && menuDataObject.get("menu") != null && menuDataObject.get("menu").isJsonArray()) {
                for (int i = 0; i < menuDataObject.get("menu").getAsJsonArray().size(); i++) {
                    // Each element of the "menu" array must be a JSON object, or getAsJsonObject
                    // throws.
                    MainMenuItem item = new MainMenuItem(menuDataObject.get("menu").getAsJsonArray().get(i).getAsJsonObject());
                    mainMenuItems.add(item);
                }
            } else {
                addRefreshMenuButton();
            }

            MainMenuItem profileItem = new MainMenuItem(new JsonObject());
            profileItem.setKey("profiles");

            MainMenuItem profileEditItem = new MainMenuItem(new JsonObject());
            profileEditItem.setTitle(getResources().getString(R.string.profiles_edit));
            profileEditItem.setKey("profilesEdit");

            MainMenuItem settingsItem = new MainMenuItem(new JsonObject());
            settingsItem.setTitle(getResources().getString(R.string.settings));
            settingsItem.setKey("settings");

            MainMenuItem searchItem = new MainMenuItem(new JsonObject());
            searchItem.setTitle(getResources().getString(R.string.search));
            searchItem.setKey("search");

            MainMenuItem logoutItem = new MainMenuItem(new JsonObject());
            logoutItem.setTitle(getResources().getString(R.string.exit));
            logoutItem.setKey("logout");

            // Final order is profiles, profilesEdit, server items, settings, search, logout. Three
            // server items A, B, C give eight entries, [profiles, profilesEdit, A, B, C, settings,
            // search, logout], with A at position 2.
            mainMenuItems.add(0, profileItem);

            mainMenuItems.add(1, profileEditItem);

            mainMenuItems.add(settingsItem);

            mainMenuItems.add(searchItem);

            mainMenuItems.add(logoutItem);

            prepareMenuDataForAdapter(mainMenuItems);
        }
    }

    public void switchMainMenuVersions(Boolean isBackToFilmMenu){
        Log.e("switchMainMenuVersions", "switchMainMenuVersions()");
        // Before the first menu arrives there is nothing to edit, so this only requests it and
        // returns without recording isBackToFilmMenu.
        if(mainMenuItems == null){
            requestMenuFromServer();
            return;
        }
        // Forgetting the saved drawer focus makes the next openDrawer focus child 2, not a view
        // whose entry may have moved.
        lastFocusedDrawerView = null;
        currentMenuIsWithBackButton = isBackToFilmMenu;

        // Removes only the first backToVideo entry found, so repeated calls never stack them.
        for(int i = 0; i < mainMenuItems.size(); i++){
            if( mainMenuItems.get(i).getKey().equals("backToVideo")){
                mainMenuItems.remove(i);
                break;
            }
        }

        if(isBackToFilmMenu) {
            MainMenuItem backToVideoItem = new MainMenuItem(new JsonObject());
            backToVideoItem.setTitle(getResources().getString(R.string.back_to_video));
            backToVideoItem.setKey("backToVideo");
            // Index 2 puts it right after profiles and profilesEdit, the two entries
            // serverDataReceived places at the front.
            mainMenuItems.add(2, backToVideoItem);
        }

        recyclerView.scrollToPosition(0);
        prepareMenuDataForAdapter(mainMenuItems);
    }

    public void profileSwitchClicked(int position) {
        activityMainBridge.itemWasClickedFromDrawerFragment("profileSwitch", position);
    }

    public void mainMenuItemWasClicked(View view, int position){
        Log.e("MainMenuClick", "position: "+ position);
        // A click while collapsed only opens the drawer; the item is acted on by a click made once
        // it is open.
        if(!drawerIsOpen){
            openDrawer();
            return;
        }
        lastClickedPosition = position;
        String key = mainMenuItems.get(position).getKey();

        activityMainBridge.itemWasClickedFromDrawerFragment(key, position);

    }


    public boolean onKeyDownInDrawerFragment(int keyCode, KeyEvent event){
        Log.e("drawerFragment", "keyCode: "+keyCode + " action: " +event.getAction());
        // Back while open closes the drawer and then launches the home screen, sending the app to
        // the background instead of leaving the current screen.
        if (drawerIsOpen && keyCode == KeyEvent.KEYCODE_BACK ) { // On back button
            closeDrawer();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            return true;
        }
        //Right key -> close while displaying fragment
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && shouldCollapseOnRightPress) {
            // Runs on key-down only and does not check drawerIsOpen, so it also fires while
            // collapsed unless shouldCollapseOnRightPress is false.
            closeDrawer();
            return true;
        }

        // False lets the caller handle the key itself.
        return false;
    }


    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
