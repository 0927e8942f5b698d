/*
 * Builds the navigation menu. init shows the progress bar and starts a request, and the response
 * callback turns the JSON into MainMenuItem rows for a vertical RecyclerView. A valid response
 * yields the server entries framed by fixed local entries; anything else yields a single reload
 * row. Either way the progress bar is hidden and a new adapter and layout manager replace the old
 * ones.
 */
package bg.mytv.android;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.adapters.AdapterMainMenu;
import bg.mytv.android.interfaces.MainMenuDataResponse;
import bg.mytv.android.models.MainMenuItem;
import bg.mytv.android.requests.RequestMainMenu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MainMenu implements MainMenuDataResponse {

    public Context context;
    private RecyclerView mainMenuRecycler;
    private JsonArray mainMenuArray;
    private ProgressBar loadingIndicator;
    private ArrayList<MainMenuItem> mainMenuList;

    public MainMenu(Context c, RecyclerView rvMainMenu, ProgressBar pb) {
        context = c;
        mainMenuRecycler = rvMainMenu;
        loadingIndicator = pb;
    }//MainMenu constructor

    public void init() {
        loadingIndicator.setVisibility(View.VISIBLE);
        RequestMainMenu req = new RequestMainMenu(URLS.apiMainMenuURL, context);
        // The request reports back through mainMenuDataDownloaded on this object.
        req.delegate = this;
        req.execute();
    }//init

    @Override
    public void mainMenuDataDownloaded(JsonObject jsonObject) {
        // A null response, a missing "menu" key or a non-array value all count as failure.
        if (
                jsonObject == null
                || jsonObject.get("menu") == null
                || !jsonObject.get("menu").isJsonArray()
        ) {
            addReloadButton();
        } else {
            mainMenuArray = jsonObject.get("menu").getAsJsonArray();
            addDrawerItems();
        }
        loadingIndicator.setVisibility(View.GONE);
    }//mainMenuDataDownloaded

    private void addReloadButton() {
        Log.e("add", "addreaload");
        // Sets the current menu category to an empty string before the reload row is offered.
        ApplicationClass.setCurrentMenuCategory("");

        mainMenuList = new ArrayList<MainMenuItem>();

        // The row is built on an empty JsonObject and carries only a title and the key
        // "reloadMainMenu".
        MainMenuItem item = new MainMenuItem(new JsonObject());
        item.setTitle(context.getResources().getString(R.string.reload));
        item.setKey("reloadMainMenu");
        mainMenuList.add(item);

        loadAdapter(); // load the adapter
    }//addReloadButton

    private void addDrawerItems() {
        mainMenuList = new ArrayList<>();

        for (int i = 0; i < mainMenuArray.size(); i++) {
            // Each array element must be a JSON object; Gson's getAsJsonObject throws on anything
            // else.
            mainMenuList.add(new MainMenuItem(mainMenuArray.get(i).getAsJsonObject()));
        }

        MainMenuItem item;

        // The profiles, separator and empty entries get a key but no title.
        item = new MainMenuItem(new JsonObject());
        item.setKey("profiles");
        MainMenuItem profilesSwitchButton = item;

        item = new MainMenuItem(new JsonObject());
        item.setTitle(context.getResources().getString(R.string.profiles_edit));
        item.setKey("profilesEdit");
        MainMenuItem profilesEditButton = item;

        item = new MainMenuItem(new JsonObject());
        item.setKey("separator");
        MainMenuItem separator = item;

        item = new MainMenuItem(new JsonObject());
        item.setKey("empty");
        MainMenuItem empty = item;

        item = new MainMenuItem(new JsonObject());
        item.setTitle(context.getResources().getString(R.string.settings));
        item.setKey("settings");
        MainMenuItem settingsButton = item;

        item = new MainMenuItem(new JsonObject());
        item.setTitle(context.getResources().getString(R.string.exit));
        item.setKey("logout");
        MainMenuItem logoutButton = item;

        // Final order: profiles, profiles edit, separator, the server entries, empty, settings,
        // logout. With 5 server entries the list has 11 rows.
        mainMenuList.add(0, profilesSwitchButton); // add the profiles switching button, and put it on top
        mainMenuList.add(1, profilesEditButton); // add the profiles edit button below it
        mainMenuList.add(2, separator); // add separator

        mainMenuList.add(empty); // add empty item

        mainMenuList.add(settingsButton); // add settings button
        mainMenuList.add(logoutButton); // add logout button

        loadAdapter(); // load the adapter
    }//addDrawerItems

    public void loadAdapter() {
        // Runs on every response, so it replaces any earlier adapter. The adapter is also given
        // the RecyclerView itself.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        AdapterMainMenu adapter = new AdapterMainMenu(context, mainMenuRecycler, mainMenuList);
        mainMenuRecycler.setLayoutManager(manager);
        mainMenuRecycler.setAdapter(adapter);
    }//loadAdapter
}//class MainMenu
