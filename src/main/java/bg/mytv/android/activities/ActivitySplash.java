/*
 * Starts the app by fetching the API address list, retrying up to three times. The list is then
 * stored in URLS and in shared preferences, and the current user's info is requested. A status-200
 * reply replaces the user in ApplicationClass while keeping the previously selected profile, and
 * opens the profile screen; any failure along the way ends on the login screen. A pre-draw
 * listener holds back drawing for as long as it stays attached, and both exits finish this
 * activity.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.Profile;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestAPIURLS;
import bg.mytv.android.requests.RequestUserInfo;

import com.google.gson.Gson;

@SuppressWarnings("ALL")
public class ActivitySplash extends AppCompatActivity implements APIURLsResponse, UserInfoResponse {
    private String TAG = "ActivitySplash";
    Context context = this;
    View content;
    /**
     * Counts retries only. Failures at counts 0, 1 and 2 each retry, and the failure at count 3
     * goes to login, so at most four requests are sent.
     */
    private int getApiUrlsRetryCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate()");

        content = findViewById(android.R.id.content);
        // Registered here and removed only in onDestroy; while it is attached, every pre-draw pass
        // returns false.
        content.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

        getApiURLs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy()");

        content.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }

    public void getApiURLs() {
        RequestAPIURLS requestAPIURLS = new RequestAPIURLS(URLS.apiInitialURL, this);
        requestAPIURLS.delegate = this;
        requestAPIURLS.execute();
    }

    public void saveAPIURLs(APIURLs apiURLs) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(apiURLs);

        // Stored as Gson JSON under the key "apis".
        editor.putString("apis", json);
        editor.apply();
    }

    @Override
    public void apiURLsReady(APIURLs urls) {
        // setApis runs first, so URLS.apiUserInfo is read below only after the new addresses are
        // in place.
        URLS.setApis(urls);
        saveAPIURLs(urls);
        RequestUserInfo requestUserInfo = new RequestUserInfo(URLS.apiUserInfo, this);
        requestUserInfo.delegate = this;
        requestUserInfo.execute();
    }

    @Override
    public void apiURLsFailed() {
        if (getApiUrlsRetryCounter < 3) {
            getApiURLs();
            getApiUrlsRetryCounter++;
        } else {
            goToLogin();
        }
    }

    @Override
    public void userInfoDownloaded(User response) {
        if (response.getStatus() == 200) {
            // The selected profile is read before setUser replaces the user, then set on the new
            // user. In the reverse order it would copy the new user's own profile onto itself.
            Profile selectedProfile = ApplicationClass.getCurrentUser().getSelectedProfile();
            ApplicationClass.setUser(response);
            ApplicationClass.getCurrentUser().setSelectedProfile(selectedProfile);
            goToProfiles();
        } else {
            goToLogin();
        }

    }

    @Override
    public void userInfoFailed() {
        goToLogin();
    }

    public void goToLogin() {
        Intent intent = new Intent(context, ActivityLogin.class);
        // SINGLE_TOP reuses a login screen that is already at the top of the task instead of
        // starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    public void goToProfiles() {
        Intent intent = new Intent(context, ActivityProfiles.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tells the profile screen not to fetch user info again, because this activity has just
        // done so.
        intent.putExtra("shouldRequestUserInfo", false);
        context.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Keep the content from drawing while the splash screen is shown.
            return false;
        }
    };
}
