/*
 * Runs the sign-in screen, offering username/password login or Facebook login, both of which need
 * the API URLs to be loaded first. Any action that finds one of the three API URLs empty calls
 * getApiURLs instead; apiURLsReady then stores the URLs in URLS and in preferences and requests
 * user info. A successful password login stores the token and also requests user info, while
 * Facebook login sends its access token to the server. A user-info response with status 200
 * replaces the current user, keeps the selected profile and opens profile selection.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.FacebookLoginResponse;
import bg.mytv.android.interfaces.LoginResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.Login;
import bg.mytv.android.models.Profile;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestAPIURLS;
import bg.mytv.android.requests.RequestFacebookLogin;
import bg.mytv.android.requests.RequestLogin;
import bg.mytv.android.requests.RequestUserInfo;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import io.intercom.android.sdk.Intercom;

// Class for handling Login, here is the Facebook login as well

public class ActivityLogin extends AppCompatActivity implements APIURLsResponse, LoginResponse, FacebookLoginResponse, UserInfoResponse {

    private String TAG = "ActivityLogin";

    LinearLayout linearLayout;
    Context context = this;
    EditText loginUsername;
    EditText loginPassword;
    /**
     * Counts retries in apiURLsFailed and is never reset, so the activity retries the URL request
     * at most three times in its lifetime.
     */
    private int getApiUrlsRetryCounter = 0;
    /**
     * Created in handleFacebookLogin during onCreate, so it exists before onActivityResult
     * forwards anything to it.
     */
    private CallbackManager callbackManager;
    public ProgressBar loadingIndicator;

    /**
     * Shared by the account screens' buttons: a focused button (D-pad) grows slightly, and shrinks
     * back when it loses focus.
     */
    public static View.OnFocusChangeListener buttonFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused button scales to 1.1 (10% larger) over 150 ms, and losing focus animates
            // it back to 1.
            float scale = hasFocus ? 1.1f : 1f;
            v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Log.e(TAG,"onCreate()");

        getWindow().setFormat(16);
        // Log out the Intercom user, this user is no longer authorized
        Intercom.client().logout();

        linearLayout = findViewById(R.id.linearLayoutLogin);
        loginUsername = findViewById(R.id.loginUsername);
        loginPassword = findViewById(R.id.loginPassword);
        loadingIndicator = findViewById(R.id.loadingIndicator);

        // Initialize Facebook login
        handleFacebookLogin();


        // This only warns; the screen still loads, and each button checks connectivity again when
        // pressed.
        if (!Util.isNetworkAvailable(this))
            Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the Facebook login result on so that the callback registered in
        // handleFacebookLogin receives onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume()");
        // Reports an app activation to Facebook app events each time the screen resumes.
        AppEventsLogger.activateApp(getApplication());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called in onPause so the fade applies to the transition away from this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Writes the installed HTTP response cache to storage when the screen stops; getInstalled
        // returns null if no cache was installed, hence the check.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }

    // Logging out from Facebook onRestart
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the Facebook session when the user comes back to this screen, so the Facebook
        // button starts a new login.
        LoginManager.getInstance().logOut();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityLoginDestroyed", "destroyed");
    }

    // OnClick of the login button
    public void loginOnClick(View v) {
        // If any API URL is still empty, the press only starts fetching the URLs and no login
        // request is sent.
        if (URLS.apiMainURL.equals("") || URLS.apiUserURL.equals("") || URLS.apiTrackingURL.equals("")) {
            getApiURLs();
            return;
        }
        // Without network the press does nothing at all, unlike the forgotten-password and
        // register buttons, which show a toast.
        if (Util.isNetworkAvailable(this)) {
            RequestLogin requestLogin = new RequestLogin(URLS.apiSigninURL, loginUsername.getText().toString(), loginPassword.getText().toString(), context);
            requestLogin.delegate = this;
            requestLogin.execute();
            // The indicator is hidden again by loginResponseDownloaded or loginResponseFailed.
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    // Go to forgotten password page
    public void forgottenPasswordClicked(View v) {
        if (URLS.apiMainURL.equals("") || URLS.apiUserURL.equals("") || URLS.apiTrackingURL.equals("")) {
            getApiURLs();
            return;
        }
        if (Util.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, ActivityForgottenPassword.class);
            startActivity(intent);
        } else
            Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }

    // Go to registration of user
    public void registerClicked(View v) {
        if (URLS.apiMainURL.equals("") || URLS.apiUserURL.equals("") || URLS.apiTrackingURL.equals("")) {
            getApiURLs();
            return;
        }
        if (Util.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, ActivityRegister.class);
            startActivity(intent);
        } else
            Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }

    // Facebook login process
    public void handleFacebookLogin() {
        // Logging out first keeps an earlier Facebook session from carrying over into this login.
        LoginManager.getInstance().logOut();

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = findViewById(R.id.loginFacebookButton);
        // Only the email permission is requested from Facebook.
        loginButton.setPermissions("email");
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The same empty-URL check as the buttons applies, so a successful
                        // Facebook login is dropped while the URLs are being fetched.
                        if (loginResult == null)
                            return;
                        if (URLS.apiMainURL.equals("") || URLS.apiUserURL.equals("") || URLS.apiTrackingURL.equals("")) {
                            getApiURLs();
                            return;
                        }

                        // The Facebook access token is what the server's Facebook login endpoint
                        // receives; the request reports back to this activity as its delegate.
                        String token = loginResult.getAccessToken().getToken();
                        Log.e("facebookResultLogin", "token received");
                        RequestFacebookLogin facebookLogin = new RequestFacebookLogin(URLS.apiFacebookLogin, token, "true", context);
                        // The cast holds because context is this activity.
                        facebookLogin.delegate = (ActivityLogin) context;
                        facebookLogin.execute();
                        loadingIndicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, R.string.facebook_login_canceled, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
                    }
                });
    }




    // Request API urls
    public void getApiURLs() {
        // The request answers through apiURLsReady on success or apiURLsFailed on failure.
        RequestAPIURLS requestAPIURLS = new RequestAPIURLS(URLS.apiInitialURL, this);
        requestAPIURLS.delegate = this;
        requestAPIURLS.execute();
    }

    // Store the received API urls and request the user info
    @Override
    public void apiURLsReady(APIURLs apiURLs) {
        // The URLs must be set first, because URLS.apiUserInfo is read two lines below;
        // saveAPIURLs also persists them for later launches.
        URLS.setApis(apiURLs);
        saveAPIURLs(apiURLs);
        RequestUserInfo requestUserInfo = new RequestUserInfo(URLS.apiUserInfo, context);
        requestUserInfo.delegate = this;
        requestUserInfo.execute();
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    // Retry up to three times, then the Toast shows the message for error
    @Override
    public void apiURLsFailed() {
        // Retries happen while the counter is 0, 1 or 2, so three retries are made and the toast
        // appears on the fourth failure.
        if (getApiUrlsRetryCounter < 3) {
            getApiURLs();
            getApiUrlsRetryCounter++;
        } else
            Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }

    // Process Response from the API for Login
    @Override
    public void loginResponseDownloaded(Login login) {
        loadingIndicator.setVisibility(View.GONE);
        // Only status 200 counts as success. Any other status shows the server's message, or the
        // generic error when that message is empty.
        if (login.getStatus() == 200) {
            // The token is kept both in ApplicationClass for the running app and under
            // "tokenFromLogin" in the default preferences.
            ApplicationClass.setToken(login.getToken());
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            // Save token to shared preference
            editor.putString("tokenFromLogin", login.getToken());
            editor.apply();
            // Request user info
            RequestUserInfo requestUserInfo = new RequestUserInfo(URLS.apiUserInfo, context);
            requestUserInfo.delegate = this;
            requestUserInfo.execute();
        } else {
            String errMsg;
            if (login.getMsg().equals(""))
                errMsg = getString(R.string.generic_error);
            else
                errMsg = login.getMsg();

            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void loginResponseFailed() {
        Log.e(TAG,"loginResponseFailed()");
        loadingIndicator.setVisibility(View.GONE);
    }

    // Handle response if exists or there is an error in the response from the server
    @Override
    public void userInfoDownloaded(User user) {
        loadingIndicator.setVisibility(View.GONE);
        // A non-200 user-info response only hides the indicator and leaves the user on this
        // screen.
        if (user.getStatus() == 200) {
            // The selected profile is read before setUser replaces the user and written back onto
            // the new user afterwards, so the choice survives the refresh.
            Profile selectedProfile = ApplicationClass.getCurrentUser().getSelectedProfile();
            ApplicationClass.setUser(user);
            ApplicationClass.getCurrentUser().setSelectedProfile(selectedProfile);
            goToProfiles();
        }
    }

    @Override
    public void userInfoFailed() {
        Log.e(TAG,"userInfoFailed()");
        loadingIndicator.setVisibility(View.GONE);
    }

    // Go to profile selection after Login
    public void goToProfiles() {
        Intent intent = new Intent(context, ActivityProfiles.class);
        // SINGLE_TOP reuses the profiles screen if it is already at the top of the task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passed as false because the user info was just downloaded here.
        intent.putExtra("shouldRequestUserInfo", false);
        context.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Save response to shared preferences
    public void saveAPIURLs(APIURLs apis) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        // Gson serializes the whole APIURLs object into one JSON string stored under "apis"; apply
        // writes it asynchronously.
        String json = gson.toJson(apis);

        editor.putString("apis", json);
        editor.apply();
    }

}
