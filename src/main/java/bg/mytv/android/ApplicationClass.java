package bg.mytv.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.work.Configuration;

import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.User;
import bg.mytv.android.recommendations.RefreshRecommendationsWorker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Holds the app-wide state in static fields: resources, token, user, current menu category and the
 * last clicked menu entry. onCreate keeps the app's Resources and restores from the default
 * SharedPreferences what the screens save there: the token ("tokenFromLogin"), the API addresses
 * ("apis", Gson JSON of APIURLs) and "isFirstAppStart".
 */
public class ApplicationClass extends Application implements Configuration.Provider {

    public static int appVersion = BuildConfig.VERSION_CODE;

    public static String lastClickedMenuURL = "";
    public static String lastClickedTitle = "";
    public static String lastClickedThumbURL = "";

    private static Resources appResources;
    private static String token = "";
    // An empty user until the user info arrives, so callers can always read its selected profile.
    private static User user = new User(new JsonObject());
    private static String currentMenuCategory = "";
    private static boolean isFirstAppStart = true;
    private static boolean liteDesign = false;
    // 1 when drift and advert data go to the cast receiver; nothing in the app turns it on.
    private static int adSkipEnabled = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything touches URLS, whose static fields read these resources.
        appResources = getResources();
        // The lite design is kept for low-memory devices.
        liteDesign = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        token = preferences.getString("tokenFromLogin", "");
        isFirstAppStart = preferences.getBoolean("isFirstAppStart", true);
        String apis = preferences.getString("apis", "");
        if (!apis.equals("")) {
            URLS.setApis(new Gson().fromJson(apis, APIURLs.class));
        }
        RefreshRecommendationsWorker.schedule(this);
    }

    /**
     * WorkManager starts on demand, with its default configuration, when first asked for.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        ApplicationClass.token = token;
    }

    /**
     * The older name getUser() cannot be declared here: Context already has an instance
     * getUser() returning a UserHandle.
     */
    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        ApplicationClass.user = user;
    }

    /**
     * Sent as the User-agent header, e.g. "bg.mytv.android/1036 (Android 14; Pixel 7)".
     */
    public static String getUserAgent() {
        return BuildConfig.APPLICATION_ID + "/" + appVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * Describes the device for the server, e.g. "Google Pixel 7, Android 14".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    public static String getCurrentMenuCategory() {
        return currentMenuCategory;
    }

    public static void setCurrentMenuCategory(String currentMenuCategory) {
        ApplicationClass.currentMenuCategory = currentMenuCategory;
    }

    public static void setIsFirstAppStart(boolean isFirstAppStart) {
        ApplicationClass.isFirstAppStart = isFirstAppStart;
    }

    public static boolean isLiteDesign() {
        return liteDesign;
    }

    public static int getAdSkipEnabled() {
        return adSkipEnabled;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
