/*
 * Holds the app's endpoint addresses as static strings. Three are read from string resources when
 * the class loads. setApis derives the rest from three base addresses by appending fixed paths.
 * Until setApis runs, the three bases are empty and the derived fields are null, so it must run
 * before any derived field is used.
 */
package bg.mytv.android;

import bg.mytv.android.models.APIURLs;

public class URLS {

    /**
     * Resources are read during static initialisation, so the application's resources must be
     * reachable the first time this class is touched.
     */
    public static String apiInitialURL = ApplicationClass.getAppResources().getString(R.string.api_url);
    public static String apiMainURL = "";
    public static String apiUserURL = "";
    public static String apiTrackingURL = "";
    public static String apiMainMenuURL;
    public static String apiTVGuideURL;
    public static String apiSearch;
    public static String privacyURL = ApplicationClass.getAppResources().getString(R.string.pricacy_url);
    public static String apiChangePasswordURL;
    public static String apiUserInfo;
    public static String apiChannelsOrder;
    public static String apiSigninURL;
    public static String apiSignupURL;
    public static String apiSignoutURL;
    public static String apiFacebookLogin;
    public static String apiForgottenPassURL;
    public static String apiResetPassURL;
    public static String apiUserProfiles;
    public static String apiAllAvatars;
    public static String apiUpdateTimezone;
    public static String apiSubscriptionURL;
    public static String apiReportPlaybackState;
    public static String apiReportProfileSwitch;
    public static String apiDeleteAccount;


    public static String youtubeDeletedReportApi = ApplicationClass.getAppResources().getString(R.string.youtube_report_url);

    /**
     * Paths are appended with no separator added, so each base must end with one. For example, a
     * user base "base/" gives "base/signin".
     */
    public static void setApis(APIURLs apiURLs){
        // The three bases are assigned first because every derived field below is built from them.
        apiMainURL = apiURLs.getApiMainURL();
        apiUserURL = apiURLs.getApiUserURL();
        apiTrackingURL = apiURLs.getApiTrackingURL();
        apiMainMenuURL = apiMainURL + "menu";
        apiTVGuideURL = apiMainURL + "menu/tvguide";
        apiSearch = apiMainURL + "search/";
        apiChangePasswordURL = apiUserURL + "settings/update";
        apiUserInfo = apiUserURL + "settings/info";
        apiChannelsOrder = apiUserURL + "settings/channels_order";
        apiSigninURL = apiUserURL + "signin";
        apiSignupURL = apiUserURL + "signup";
        apiSignoutURL = apiUserURL + "signout";
        apiFacebookLogin = apiUserURL + "facebook";
        apiForgottenPassURL = apiUserURL + "reset_pass";
        apiResetPassURL = apiUserURL + "reset_pass_set";
        apiUserProfiles = apiUserURL + "profiles/";
        apiAllAvatars = apiUserURL + "profiles/all_avatars";
        apiUpdateTimezone = apiUserURL + "profiles/update_epg_timezone";
        apiSubscriptionURL = apiUserURL + "subscription/add";
        // The two reporting endpoints hang off the tracking base; all others except menu, guide
        // and search use the user base.
        apiReportPlaybackState = apiTrackingURL + "report_playback/";
        apiReportProfileSwitch = apiTrackingURL + "report_profile_switch/";
        apiDeleteAccount = apiUserURL + "delete";
    }
}
