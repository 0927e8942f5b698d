/*
 * Abstract base for content screens: it sets up the toolbar, the navigation drawer, the Cast
 * button and an optional metadata panel, then sends item clicks either to that panel or on to
 * navigation. Subclasses must assign contentView before onCreate runs, because the layout is
 * inflated from it before any view is looked up. itemWasClicked stores the item in the inherited
 * clickedBgtimeItem, and the panel's buttons later read that shared item. A favorite toggle flips
 * the item's saved flag locally, posts the change, recolours the hearts and shows a toast. A
 * logout response wipes stored credentials and restarts at the login screen in a fresh task.
 */
package bg.mytv.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.MainMenu;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.FavoriteInteraction;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.interfaces.LogoutResponse;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Logout;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.PostFavoriteChange;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;

public abstract class ActivityContent extends ActivityBasic implements ServerDataResponse, FavoriteInteraction, ItemWasClicked, LogoutResponse {

    /**
     * Null when the layout has no metadata panel. The panel's child views and button listeners are
     * only looked up when it exists, and every caller of showMetaInfo or hideMetaInfo checks it
     * first.
     */
    public ConstraintLayout metainfoContainer;
    private TextView metainfoMainType, metainfoLongDesc, metainfoTitle, metainfoShortDesc;
    private ImageButton metainfoAddFavoriteButton, metainfoCloseButton;
    private Button metainfoGoAheadButton;
    private ImageView metainfoPoster;
    private ShapeableImageView metainfoTvIcon;

    /**
     * When true, back toggles the drawer instead of leaving, the same as when this activity is the
     * task root.
     */
    public boolean lastActivityOnStack = false;

    public ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    public RecyclerView drawerListView;

    Toolbar toolbar;
    ImageView logo;
    View toolbarAlphaBackgroundView;
    /**
     * Layout resource id passed to setContentView in onCreate, so it must hold a valid layout
     * before super.onCreate of this class is reached.
     */
    int contentView;
    /**
     * Heart view from the list row of the last clicked item, or null (for example when search is
     * clicked). The panel's favorite button reuses it so the row's heart stays in sync.
     */
    private View clickedItemHeartView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below searches the layout inflated here.
        setContentView(contentView);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarAlphaBackgroundView = findViewById(R.id.toolbarAlphaBackgroundView);
        logo = findViewById(R.id.logo);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawerListView = findViewById(R.id.drawerListView);
        metainfoContainer = findViewById(R.id.metainfoContainer);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        if (metainfoContainer != null) {
            metainfoTitle = findViewById(R.id.metainfoTitle);
            metainfoMainType = findViewById(R.id.metainfoMainType);
            metainfoShortDesc = findViewById(R.id.metainfoShortDesc);
            metainfoLongDesc = findViewById(R.id.metainfoLongDesc);
            metainfoPoster = findViewById(R.id.metainfoPoster);
            metainfoTvIcon = findViewById(R.id.tvIcon);
            metainfoAddFavoriteButton = findViewById(R.id.metainfoAddFavoriteButton);
            metainfoGoAheadButton = findViewById(R.id.metainfoGoAheadButton);
            metainfoCloseButton = findViewById(R.id.metainfoCloseButton);
            metainfoAddFavoriteButton.setOnClickListener(metainfoButtonClicked);
            metainfoGoAheadButton.setOnClickListener(metainfoButtonClicked);
            metainfoCloseButton.setOnClickListener(metainfoButtonClicked);
        }
        // Only the presence of the extra counts; any string value, even "false", sets the flag.
        if (getIntent().getStringExtra("lastActivityOnStack") != null)
            lastActivityOnStack = true;
        // Missing extras fall back to the "menu/home" key and the shows string as the title.
        keyClicked = getIntent().getStringExtra("key");
        if (keyClicked == null)
            keyClicked = "menu/home";
        categoryTitleClicked = getIntent().getStringExtra("title");
        if (categoryTitleClicked == null)
            categoryTitleClicked = getResources().getString(R.string.shows);
        setTitle(categoryTitleClicked);

        // The toolbar and drawer layout must already be found, because the drawer toggle is bound
        // to both. The menu is built last, from the drawer list and loading indicator.
        setUpActionBar();
        setupDrawer();
        setupCastManager();
        mainMenu = new MainMenu(this, drawerListView, loadingIndicator);
        mainMenu.init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger/arrow indicator with the drawer state restored by the framework.
        if (mDrawerToggle!=null)
            mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainMenu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
        // Reloads the drawer menu's adapter so it is rebuilt for the new configuration.
        mainMenu.loadAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_chromecast_search, menu);

        // Setting up the Cast button can throw, for example when Cast is unavailable. The
        // exception is logged so the rest of the menu is still shown, and returning true displays
        // it.
        try {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                    R.id.media_route_menu_item);
        } catch (Exception e) {
            Log.e("Exception", "onCreateOptionsMenu() " + e);
        }
        return true;
    } //onCreateOptionsMenu

    @Override
    public void onBackPressed() {
        // Back first closes an open panel. With nothing beneath this activity it opens or closes
        // the drawer, and only otherwise does the default back run.
        if (metainfoContainer != null && metainfoContainer.getVisibility() == View.VISIBLE) {
            hideMetaInfo();
        } else if (lastActivityOnStack || isTaskRoot()) {
            // Nothing to go back to: toggle the drawer instead of closing the app
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                mDrawerLayout.openDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    } //onBackPressed

    /**
     * Builds a bare item from an empty JSON object with the key "search" and routes it through
     * itemWasClicked like any other click, asking to hide an open panel.
     */
    public void searchClicked(MenuItem item) {
        BgtimeItem searchItem = new BgtimeItem(new JsonObject());
        searchItem.setKey("search");
        itemWasClicked(searchItem, null, true);
    }

    public void setUpActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The logo navigates to the current user's landing page, with an empty next-page type.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String landingPage = ApplicationClass.getCurrentUser().getLandingPage();
                handleUserClick(landingPage, "", true);
            }
        });
    }

    private void setupDrawer() {
        // Opening the drawer hides the panel if there is one. It raises the drawer list above
        // sibling views and requests a new layout so the changed z-order takes effect.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (metainfoContainer != null)
                    hideMetaInfo();
                drawerListView.bringToFront();
                mDrawerLayout.requestLayout();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    public void setupCastManager() {
        // getSharedInstance may throw; the error is only logged and castContext is left as it was.
        if (Util.isGooglePlayServicesAvailable(this)) {
            try {
                castContext = CastContext.getSharedInstance();
            } catch (Exception e) {
                Log.e("Exception", "SetupCastManager(): " + e);
            }
        }
    }

    /**
     * Opens the profile screen asking it to switch to the given profile without re-requesting user
     * info. SINGLE_TOP reuses that screen if it is already on top.
     */
    public void profileChangeClicked(int selectedProfile) {
        Intent iProfiles = new Intent(ActivityContent.this, ActivityProfiles.class);
        iProfiles.putExtra("startedFrom", 2);
        iProfiles.putExtra("shouldRequestUserInfo", false);
        iProfiles.putExtra("shouldSwitchProfile", true);
        iProfiles.putExtra("selectedProfile", selectedProfile);
        iProfiles.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iProfiles);
    }

    /**
     * Any view other than go-ahead or close is treated as the favorite button. Go-ahead navigates
     * with the stored item before fading the panel out. The favorite path passes grayWhenRemove as
     * false, so on removal the row's heart background is cleared rather than greyed.
     */
    View.OnClickListener metainfoButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == metainfoGoAheadButton) {
                handleUserClick(clickedBgtimeItem.getKey(), clickedBgtimeItem.getNextPageType(), false);
                hideMetaInfo();
            } else if (v == metainfoCloseButton) {
                hideMetaInfo();
            } else {
                favoriteAddedOrDeleted(clickedItemHeartView, false, clickedBgtimeItem);
            }
        }
    };

    public void showMetaInfo() {
        // Hides the Intercom launcher while the panel is open; hideMetaInfo shows it again only if
        // the preference allows.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        metainfoContainer.setClipToOutline(true);
        metainfoMainType.setText(clickedBgtimeItem.getMetaInfo().getCategoryTitle());
        metainfoTitle.setText(clickedBgtimeItem.getMetaInfo().getTitle());
        metainfoLongDesc.setText(clickedBgtimeItem.getMetaInfo().getDescLong());
        // The metadata strings are compared with "", so they must be non-null. An empty
        // compilation text hides that line entirely.
        if (!clickedBgtimeItem.getMetaInfo().getDescCompilation().equals("")) {
            metainfoShortDesc.setVisibility(View.VISIBLE);
            metainfoShortDesc.setText(clickedBgtimeItem.getMetaInfo().getDescCompilation());
        } else {
            metainfoShortDesc.setVisibility(View.GONE);
        }
        // The poster is only loaded for a non-empty URL; hideMetaInfo clears it after fading out.
        if (!clickedBgtimeItem.getMetaInfo().getPosterHorizontal().equals(""))
            Picasso.get()
                    .load(clickedBgtimeItem.getMetaInfo().getPosterHorizontal())
                    .fit()
                    .centerCrop()
                    .noPlaceholder()
                    .into(metainfoPoster);
        // The TV icon is only set when both a colour and a thumbnail exist; otherwise the
        // previous item's icon and colour are cleared.
        if (clickedBgtimeItem.getBgColor() != 0 && !clickedBgtimeItem.getTvThumb().equals("")) {
            Picasso.get()
                    .load(clickedBgtimeItem.getTvThumb())
                    .into(metainfoTvIcon);
            // The colour int is formatted as six lowercase hex digits and prefixed with '#'. For
            // example, 255 becomes "#0000ff", which parseColor reads as opaque blue.
            metainfoTvIcon.setBackgroundColor(Color.parseColor("#" + String.format("%06x", clickedBgtimeItem.getBgColor())));
        } else {
            Picasso.get().cancelRequest(metainfoTvIcon);
            metainfoTvIcon.setImageDrawable(null);
            metainfoTvIcon.setBackground(null);
        }

        // The heart reflects the item's current saved flag, which favoriteAddedOrDeleted flips.
        if (clickedBgtimeItem.getIsSaved())
            metainfoAddFavoriteButton.setBackgroundResource(R.drawable.heart);
        else
            metainfoAddFavoriteButton.setBackgroundResource(R.drawable.heart_gray);

        // Fades in only when the panel is hidden, animating alpha from its current value to 1 over
        // 300 ms. A second click while it is open only refreshes the contents.
        if (metainfoContainer.getVisibility() != View.VISIBLE) {
            metainfoContainer.setVisibility(View.VISIBLE);
            metainfoContainer.animate()
                    .setDuration(300)
                    .alpha(1.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            metainfoContainer.clearAnimation();
                        }
                    });
        }
    }

    public void hideMetaInfo() {
        // The end listener replaces the one set by showMetaInfo. The panel becomes GONE and its
        // poster is dropped only after the 300 ms fade to 0 finishes.
        metainfoContainer.animate()
                .setDuration(300)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        metainfoPoster.setImageDrawable(null);
                        metainfoContainer.clearAnimation();
                        metainfoContainer.setVisibility(View.GONE);
                    }
                });

        // The Intercom launcher is shown again unless the stored preference is false; it defaults
        // to true.
        boolean intercomIsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("intercomIsEnabled", true);
        if (intercomIsEnabled)
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
    }

    @Override
    public void itemWasClicked(BgtimeItem item, View clickedItemHeartView, Boolean hideMetaInfoIfOpen) {
        clickedBgtimeItem = item;
        this.clickedItemHeartView = clickedItemHeartView;
        // clickedBgtimeItem is updated in both branches. The panel opens only when this layout has
        // one and the item's metadata asks to be shown; otherwise the click navigates.
        if (metainfoContainer != null && item.getMetaInfo() != null && item.getMetaInfo().getShowMeta()) {
            showMetaInfo();
        } else {
            handleUserClick(item.getKey(), item.getNextPageType(), hideMetaInfoIfOpen);
        }
    }

    @Override
    public void favoriteAddedOrDeleted(View heartImage, Boolean grayWhenRemove, BgtimeItem item) {
        String action;
        // The local flag is flipped before the request is sent. For example, a saved item becomes
        // unsaved and the action is "remove".
        if (item.getIsSaved()) {
            item.setIsSaved(false);
            action = "remove";
        } else {
            item.setIsSaved(true);
            action = "add";
        }
        Log.e("favoriteAddedOrDeleted", ": " + item.getKey() + " action: " + action);

        String apiURL;
        // The show key is the item key up to its last '/', so "shows/abc/12" gives "shows/abc".
        // The key must contain a '/': with none, lastIndexOf returns -1 and substring(0, -1)
        // throws.
        String showKey = item.getKey().substring(0, item.getKey().lastIndexOf("/"));
        // Items whose saveable type is "show" post to the main API URL plus the show key; anything
        // else posts to the TV guide URL.
        if (item.getSaveable().equals("show"))
            apiURL = URLS.apiMainURL + showKey;
        else
            apiURL = URLS.apiTVGuideURL;

        PostFavoriteChange postFavoriteChange = new PostFavoriteChange(apiURL, item.getKey(), action, this);
        // The request gets the current menu, which is null once onDestroy has run.
        postFavoriteChange.mainMenu = mainMenu;
        postFavoriteChange.execute();

        String message;
        // The confirmation text is the saved or deleted string plus the item title. The panel
        // heart and the row heart, when present, are set to match the new state.
        if (action.equals("add")) {
            message = getResources().getString(R.string.saved_confirm) + " " + item.getTitle();
            if (metainfoAddFavoriteButton != null)
                metainfoAddFavoriteButton.setBackgroundResource(R.drawable.heart);
            if (heartImage != null) {
                heartImage.setBackgroundResource(R.drawable.heart);
            }
        } else {
            message = getResources().getString(R.string.del_confirm) + " " + item.getTitle();
            if (metainfoAddFavoriteButton != null)
                metainfoAddFavoriteButton.setBackgroundResource(R.drawable.heart_gray);
            if (heartImage != null) {
                if (grayWhenRemove) {
                    heartImage.setBackgroundResource(R.drawable.heart_gray);
                } else {
                    // A resource id of 0 removes the heart background instead of greying it.
                    heartImage.setBackgroundResource(0);
                }
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    } //favoriteAddedOrDeleted

    @Override
    public void logoutResponseDownloaded(Logout logout) {
        // Shows the server's message, then clears the in-memory token and user as well as the
        // stored token and user. It logs out of Intercom and opens the login screen; NEW_TASK
        // together with CLEAR_TASK discards the whole back stack.
        Toast.makeText(context, logout.getMsg(), Toast.LENGTH_LONG).show();
        ApplicationClass.setToken("");
        ApplicationClass.setUser(new User(new JsonObject()));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tokenFromLogin", "");
        editor.putString("user", "");
        editor.apply();
        Intercom.client().logout();

        Intent loginIntent = new Intent(context, ActivityLogin.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }
}
