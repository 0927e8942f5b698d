/*
 * Abstract base activity that routes menu clicks to screens and handles the server reply to a
 * content request. handleUserClick maps a page type, or the key itself, to the activity to start,
 * passing the key as the "key" extra to screens that need it. requestCurrentActivityData sends
 * keyClicked to the server with this activity as the delegate. serverDataDownloaded then checks
 * the login, subscription and message flags in that order before calling the loadCurrentScreen
 * hook, which subclasses override to draw content. Subclasses must set loadingIndicator before
 * requesting data, and mainMenu before a reloadMainMenu click.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.MainMenu;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.requests.RequestLogout;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.gson.JsonObject;

abstract public class ActivityBasic extends AppCompatActivity implements ServerDataResponse {
    /**
     * Holds this activity so the anonymous dialog listeners below can use it as a Context.
     */
    public Context context = this;
    public String categoryTitleClicked;
    public String keyClicked;
    public ProgressBar loadingIndicator;
    /**
     * May stay null; handleUserClick checks it before reading the cast state.
     */
    public CastContext castContext;
    MainMenu mainMenu;
    BgtimeItem clickedBgtimeItem;
    BgtimeItem currentBgtimeItem;



    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * An empty nextPageType falls back to key, so a key such as "settings" routes itself. Most
     * main sections are started with NEW_TASK | CLEAR_TASK, which replaces the whole back stack,
     * while profiles, settings, search and the video screens are pushed on top instead. cleanTask
     * is read only in the default branch and is unboxed there, so it must not be null when that
     * branch runs.
     */
    public void handleUserClick(String key, String nextPageType, Boolean cleanTask) {
        Intent intent;
        if (nextPageType.equals("")) {
            nextPageType = key;
        }
        Log.e("handleUserClick", "key " + key + " nextPageType: " + nextPageType);
        switch (nextPageType) {
            case "live_tv":
            case "menu/livetv_alternative":
                intent = new Intent(context, ActivityLive.class);
                intent.putExtra("key", key);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case "profilesEdit":
                intent = new Intent(context, ActivityProfiles.class);
                intent.putExtra("startedFrom", 2);
                context.startActivity(intent);
                break;
            case "reloadMainMenu":
                mainMenu.init();
                break;
            case "settings":
                intent = new Intent(context, ActivitySettings.class);
                context.startActivity(intent);
                break;
            case "program":
            case "menu/program_v2":
                ActivityEPG.savedTime = 0;
                intent = new Intent(context, ActivityEPG.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case "tvguide":
                intent = new Intent(context, ActivityTVGuide.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case "sectioned":
            case "menu/news":
                intent = new Intent(context, ActivitySectioned.class);
                intent.putExtra("key", key);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case "home":
            case "menu/home":
                intent = new Intent(context, ActivityHome.class);
                intent.putExtra("key", key);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case "video":

                // Playback goes to the cast receiver only when a cast session is connected;
                // otherwise the local player is started.
                if (castContext != null && castContext.getCastState() == CastState.CONNECTED) {
                    intent = new Intent(this, ActivityChromecast.class);
                    intent.putExtra("key", key);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, ActivityVideoPlayer.class);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    break;
                }


                break;
            case "logout":
                // Minimize sends the user to the home screen without signing out, while logout
                // calls the sign-out API. The logout reply is delivered to context cast to
                // ActivityContent, so this option works only when the current activity is an
                // ActivityContent; otherwise the cast throws.
                new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.exit)).setMessage(getResources().getString(R.string.how_to_exit)).setNegativeButton(getResources().getString(R.string.minimize), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        context.startActivity(startMain);
                    }
                }).setPositiveButton(getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RequestLogout requestLogout = new RequestLogout(URLS.apiSignoutURL, context);
                        requestLogout.delegate = (ActivityContent) context;
                        requestLogout.execute();
                    }
                }).create().show();
                break;
            case "empty":
            case "separator":
                // These entries do not open a screen and only show the app version.
                Toast.makeText(context, "App Version: " + ApplicationClass.appVersion, Toast.LENGTH_LONG).show();
                break;
            case "search":
                intent = new Intent(context, ActivitySearch.class);
                context.startActivity(intent);
                break;
            default:
                intent = new Intent(context, ActivityDefault.class);
                intent.putExtra("key", key);
                // Without cleanTask, the default screen is pushed onto the current stack, so Back
                // returns here.
                if(cleanTask){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The reply arrives in serverDataDownloaded, which hides the indicator again.
     */
    public void requestCurrentActivityData() {
        loadingIndicator.setVisibility(View.VISIBLE);
        RequestInnerMenuData requestInnerMenuData = new RequestInnerMenuData(URLS.apiMainURL, keyClicked, getApplicationContext());
        requestInnerMenuData.delegate = this;
        requestInnerMenuData.execute();
    }

    @Override
    public void serverDataDownloaded(JsonObject serverData) {
        loadingIndicator.setVisibility(View.GONE);
        if(serverData == null) {
            Toast.makeText(context,getResources().getString(R.string.generic_error),Toast.LENGTH_LONG).show();
        }else {
            currentBgtimeItem = new BgtimeItem(serverData);

            if (currentBgtimeItem.getLoginRequired()) {
                loginIsRequired(currentBgtimeItem);
            } else if (currentBgtimeItem.getSubscriptionRequired()) {
                subscriptionIsRequired(currentBgtimeItem);
                finish();
            } else if (!currentBgtimeItem.getMsg().equals("")) {
                showErrorMsg(currentBgtimeItem.getMsg(), true);
            } else {
                loadCurrentScreen();
            }
        }
    }

    /**
     * Receives a filter reply (RequestInnerMenuData with isFilterRequest); it replaces the current
     * item. Subclasses re-render after calling this.
     */
    public void filterDataDownloaded(BgtimeItem bgtimeItem) {
        loadingIndicator.setVisibility(View.GONE);
        currentBgtimeItem = bgtimeItem;
    }

    /**
     * Empty hook that subclasses override to render currentBgtimeItem.
     */
    public void loadCurrentScreen() {
    }

    /**
     * Shows the server message and opens login on top, leaving this activity open behind it.
     */
    public void loginIsRequired(BgtimeItem currentBgtimeItem) {
        Toast.makeText(this, currentBgtimeItem.getMsg(), Toast.LENGTH_LONG).show();
        Intent intentToActivityLogin = new Intent(this, ActivityLogin.class);
        startActivity(intentToActivityLogin);
    }

    public void subscriptionIsRequired(BgtimeItem currentBgtimeItem) {
            // Opens the subscription screen only when Google Play services are available;
            // otherwise it just shows the server message.
            if (Util.isGooglePlayServicesAvailable(this)) {
                Intent intentToActivityLogin = new Intent(this, ActivitySubscription.class);
                startActivity(intentToActivityLogin);
            }else {
                Toast.makeText(context, currentBgtimeItem.getMsg(), Toast.LENGTH_LONG).show();
            }
    }

    public void showErrorMsg(String errorMsg, final Boolean shouldKillCurrentActivity) {
        // Skipped once the activity is finishing, so no dialog is opened on a closing window. The
        // OK button closes the activity only when shouldKillCurrentActivity is true.
        if(!isFinishing()) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.message))
                    .setMessage(errorMsg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (shouldKillCurrentActivity) {
                                finish();
                            }

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}
