/*
 * Runs the app's request classes against ApiServer under Robolectric. Each test resets the server
 * and the static ApplicationClass token and user. Most then call signIn, which chains the same
 * calls the app makes: API URLs, login, user info and a selected profile. Every helper creates one
 * request, sets a delegate that stores the reply in a one-element array, executes it and waits
 * with waitFor until that slot is filled. Failure callbacks store FAILED, so a failed call still
 * ends the wait. Assertions read what the server worked out, either from the parsed reply or
 * straight from the server's store.
 */
package bg.mytv.android.requests;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.LoginResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.ChangePassword;
import bg.mytv.android.models.Login;
import bg.mytv.android.models.Logout;
import bg.mytv.android.models.TVFilter;
import bg.mytv.android.models.TVGuide;
import bg.mytv.android.models.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The request classes against the running stub server: each hands its delegate what the server
 * computed from what was sent, and the rules the jobs rest on hold.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * The two accounts the server knows; the tests sign them in with secret1 and secret2
     * respectively.
     */
    private static final String IVAN = "ivan@example.com";
    private static final String MARIA = "maria@example.com";
    /** Put in a reply slot by a failure callback. */
    private static final String FAILED = "failed";

    private Context context;

    @Before
    public void setUp() {
        ApiServer.reset();
        context = RuntimeEnvironment.getApplication();
        // Token and user live in static fields on ApplicationClass, so they are cleared here to
        // keep one test's sign-in from carrying into the next.
        ApplicationClass.setToken("");
        ApplicationClass.setUser(new User(new JsonObject()));
    }

    // ---- account ----

    @Test
    public void startUpLoadsApiUrlsThenLogsInAndLoadsTheUserWithProfiles() {
        // URLS.apiInitialURL is the fixed starting point; the user URL that comes back proves it
        // points at the server's port.
        APIURLs urls = apiUrls(URLS.apiInitialURL);
        assertEquals("http://127.0.0.1:" + ApiServer.start().port + "/api/user/", urls.getApiUserURL());
        // Must run before the login below, which reads its address from URLS.
        URLS.setApis(urls);

        Login login = login(IVAN, "secret1");
        assertEquals(200, login.getStatus());
        assertEquals(IVAN, login.getEmail());
        assertFalse(login.getToken().isEmpty());

        // The token is set on ApplicationClass before the info request that sends it.
        ApplicationClass.setToken(login.getToken());
        User user = userInfo(URLS.apiUserInfo);
        assertEquals(200, user.getStatus());
        assertEquals(IVAN, user.getEmail());
        // The account starts without an active subscription; getActive turns true only in the
        // purchase test, after a token is posted.
        assertFalse(user.getActive());
        assertEquals(2, user.getProfiles().size());
        assertEquals("p-ivan-1", user.getProfiles().get(0).getKey());
        assertEquals("Kids", user.getProfiles().get(1).getName());
        assertEquals(1, user.getProfiles().get(1).getUlt());
    }

    @Test
    public void wrongPasswordIsRefused() {
        URLS.setApis(apiUrls(URLS.apiInitialURL));

        // secret2 is the other account's password, so the right email with the wrong account's
        // password gets 403 and an empty token, not a null one.
        Login login = login(IVAN, "secret2");

        assertEquals(403, login.getStatus());
        assertEquals("", login.getToken());
    }

    @Test
    public void facebookLoginSignsInOnlyTheLinkedAccount() {
        URLS.setApis(apiUrls(URLS.apiInitialURL));

        // This delegate is a lambda with one callback. An unknown Facebook token therefore arrives
        // as a 403 Login rather than as a failure.
        Login linked = facebookLogin("fb-token-ivan");
        Login unknown = facebookLogin("fb-token-nobody");

        assertEquals(200, linked.getStatus());
        assertEquals(IVAN, linked.getEmail());
        assertFalse(linked.getToken().isEmpty());
        assertEquals(403, unknown.getStatus());
        assertEquals("", unknown.getToken());
    }

    @Test
    public void callsWithoutAValidTokenAreRefused() {
        URLS.setApis(apiUrls(URLS.apiInitialURL));
        // A token the server never issued.
        ApplicationClass.setToken("tok-forged");

        User user = userInfo(URLS.apiUserInfo);
        assertEquals(401, user.getStatus());
        assertTrue(user.getProfiles().isEmpty());

        // The menu request is not refused with a status: the parsed item reports login required,
        // and the reply has no menu member.
        JsonObject[] menu = new JsonObject[1];
        RequestMainMenu r = new RequestMainMenu(URLS.apiMainMenuURL, context);
        r.delegate = data -> menu[0] = data;
        r.execute();
        waitFor(() -> menu[0] != null);
        assertTrue(new BgtimeItem(menu[0]).getLoginRequired());
        assertNull(menu[0].get("menu"));
    }

    @Test
    public void aResetKeyWorksOnce() {
        URLS.setApis(apiUrls(URLS.apiInitialURL));

        ChangePassword[] sent = new ChangePassword[1];
        RequestForgottenPassKey ask = new RequestForgottenPassKey(URLS.apiForgottenPassURL, IVAN, context);
        ask.delegate = reply -> sent[0] = reply;
        ask.execute();
        waitFor(() -> sent[0] != null);
        // A 200 only says a key was issued; the key itself is read from the server's store.
        assertEquals(200, sent[0].getStatus());
        // the real server mails the key; the stub keeps it for the test
        String key = ApiServer.start().store.resetKeyFor(IVAN);
        assertNotNull(key);

        // The same key is used twice. The first reset succeeds and returns a new token, while the
        // second is refused, and the logins below confirm the second password never took effect.
        ChangePassword first = resetPassword(key, "fresh99");
        ChangePassword second = resetPassword(key, "again99");

        assertEquals(200, first.getStatus());
        assertFalse(first.getToken().isEmpty());
        assertEquals(403, second.getStatus());
        assertEquals(200, login(IVAN, "fresh99").getStatus());
        assertEquals(403, login(IVAN, "again99").getStatus());
    }

    @Test
    public void changePasswordNeedsTheOldPassword() {
        signIn(IVAN, "secret1");

        // The refused attempt comes first, and the correct one still has to match secret1, which
        // shows the refusal changed nothing.
        ChangePassword wrongOld = changePassword("secret9", "newpw1");
        ChangePassword done = changePassword("secret1", "newpw1");

        assertEquals(403, wrongOld.getStatus());
        assertEquals(200, done.getStatus());
        assertEquals(403, login(IVAN, "secret1").getStatus());
        assertEquals(200, login(IVAN, "newpw1").getStatus());
    }

    @Test
    public void logoutInvalidatesTheToken() {
        signIn(IVAN, "secret1");

        Logout[] out = new Logout[1];
        RequestLogout r = new RequestLogout(URLS.apiSignoutURL, context);
        r.delegate = reply -> out[0] = reply;
        r.execute();
        waitFor(() -> out[0] != null);

        assertEquals(200, out[0].getStatus());
        // After the logout's 200, the same token gets 401 from user info.
        assertEquals(401, userInfo(URLS.apiUserInfo).getStatus());
    }

    @Test
    public void accountDeletionRemovesTheUser() {
        // The other account is deleted so the last check can show the first account survives.
        signIn(MARIA, "secret2");

        JsonObject[] deleted = new JsonObject[1];
        RequestAccountDel r = new RequestAccountDel(context);
        r.delegate = reply -> deleted[0] = reply;
        r.execute();
        waitFor(() -> deleted[0] != null);

        // This reply arrives as a raw JsonObject, so the status is read from its JSON member.
        assertEquals(200, deleted[0].get("status").getAsInt());
        assertEquals(403, login(MARIA, "secret2").getStatus());
        assertEquals(200, login(IVAN, "secret1").getStatus());
    }

    @Test
    public void aPostedPurchaseUnlocksPremiumVideos() {
        signIn(IVAN, "secret1");
        // Before any purchase, the premium episode is flagged as needing a subscription.
        assertTrue(new BgtimeItem(videoData("shows/big-match/1")).getSubscriptionRequired());

        Map<String, String> purchase = new HashMap<>();
        purchase.put("subscriptionId", "monthly");
        purchase.put("token", "purchase-token-1");
        String[] msg = new String[1];
        // The purchase map carries the product id and the purchase token. The delegate receives a
        // plain message string rather than a model.
        PostSubscriptionTokenToServer r = new PostSubscriptionTokenToServer(URLS.apiSubscriptionURL, false, purchase, context);
        r.delegate = reply -> msg[0] = reply;
        r.execute();
        waitFor(() -> msg[0] != null);

        assertEquals("Subscription active", msg[0]);
        // The store now holds exactly this one token for the account.
        assertEquals(List.of("purchase-token-1"), ApiServer.start().store.subscriptionTokens(IVAN));
        assertTrue(userInfo(URLS.apiUserInfo).getActive());
        BgtimeItem video = new BgtimeItem(videoData("shows/big-match/1"));
        assertFalse(video.getSubscriptionRequired());
        // Once unlocked, the video's key ends with the HLS playlist path of the episode.
        assertTrue(video.getKey().endsWith("/hls/shows/big-match/1/index.m3u8"));
    }

    @Test
    public void failedCallsReachTheFailureCallbacks() throws Exception {
        // Binding port 0 picks a free loopback port. Closing the socket leaves nothing listening
        // on it, so each request's connection is refused and it takes its failure path.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        String nowhere = "http://127.0.0.1:" + closedPort + "/api/";

        // An Object slot, because success stores APIURLs while failure stores the FAILED string.
        Object[] urls = new Object[1];
        RequestAPIURLS a = new RequestAPIURLS(nowhere, context);
        a.delegate = new APIURLsResponse() {
            @Override
            public void apiURLsReady(APIURLs apiURLs) {
                urls[0] = apiURLs;
            }

            @Override
            public void apiURLsFailed() {
                urls[0] = FAILED;
            }
        };
        a.execute();
        waitFor(() -> urls[0] != null);
        assertEquals(FAILED, urls[0]);

        // loginAt and userInfoAt take explicit URLs, so these calls skip URLS and reach the closed
        // port.
        assertEquals(FAILED, loginAt(nowhere + "user/signin", IVAN, "secret1"));
        assertEquals(FAILED, userInfoAt(nowhere + "user/settings/info"));
    }

    // ---- catalogue ----

    @Test
    public void searchMatchesTheQuery() {
        signIn(IVAN, "secret1");

        JsonObject[] found = new JsonObject[1];
        RequestSearch r = new RequestSearch(URLS.apiSearch, "Big Match", context);
        r.delegate = data -> found[0] = data;
        r.execute();
        waitFor(() -> found[0] != null);

        List<BgtimeItem> items = new BgtimeItem(found[0]).getItems();
        assertFalse(items.isEmpty());
        assertEquals("shows/big-match", items.get(0).getKey());
        // Every result must contain the phrase in its title or description. Both are lower-cased
        // with Locale.ROOT so the default locale cannot change the case mapping.
        for (BgtimeItem it : items) {
            assertTrue(it.getKey(), (it.getTitle() + " " + it.getDesc()).toLowerCase(Locale.ROOT).contains("big match"));
        }
    }

    @Test
    public void theEpgWindowBoundsTheEventsAndTheChannelFilterLeavesOneChannel() {
        signIn(IVAN, "secret1");
        // Epoch seconds: a three-hour window from one hour ago to two hours ahead.
        int from = (int) (System.currentTimeMillis() / 1000) - 3600;
        int to = from + 3 * 3600;

        JsonArray all = epg(from, to, "", false);
        // The menu array holds one entry per channel, three here, followed by an object that
        // echoes the window. That is why the loops stop at size minus one.
        assertEquals(3 + 1, all.size());
        JsonObject window = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(from, window.get("from").getAsInt());
        assertEquals(to, window.get("to").getAsInt());
        for (int c = 0; c < all.size() - 1; c++) {
            JsonArray events = all.get(c).getAsJsonObject().getAsJsonArray("s");
            assertFalse(events.isEmpty());
            long first = Long.MAX_VALUE;
            long last = Long.MIN_VALUE;
            for (JsonElement e : events) {
                // Each event has a start s and a length l in seconds, and it overlaps the window
                // when it starts before to and ends after from. For example, an event starting at
                // from-600 with length 900 ends at from+300 and counts.
                long s = e.getAsJsonObject().get("s").getAsLong();
                long end = s + e.getAsJsonObject().get("l").getAsLong();
                assertTrue("event outside the window", s < to && end > from);
                first = Math.min(first, s);
                last = Math.max(last, end);
            }
            // Across one channel, the earliest start and the latest end must span the whole
            // window, with no gap at either edge.
            assertTrue("the window is covered", first <= from && last >= to);
        }

        JsonArray one = epg(from, to, "sport1", false);
        // Naming one channel leaves that channel's entry plus the window entry.
        assertEquals(1 + 1, one.size());
        assertEquals("sport1", one.get(0).getAsJsonObject().get("k").getAsString());
    }

    @Test
    public void theTvGuideKeepsOnlyTheFilteredChannelAndCategory() {
        signIn(IVAN, "secret1");

        JsonObject[] reply = new JsonObject[1];
        // Filters by the sport1 channel key and the news category.
        RequestTVGuide r = new RequestTVGuide(URLS.apiTVGuideURL, "", "menu/tvguide/sport1", "news", context);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);

        TVGuide guide = new TVGuide(reply[0].getAsJsonObject("menu"));
        // getItems reads the tv_program array, which has seven entries here.
        assertEquals(7, guide.getItems().size());
        for (TVFilter f : guide.getTvFilters()) {
            // Only the filter whose key matches is selected. The key is passed as the assertion
            // message so a failure names the filter.
            assertEquals(f.getKey(), f.getKey().equals("menu/tvguide/sport1"), f.getIsSelectedTV());
        }
        int programmes = 0;
        for (JsonElement day : reply[0].getAsJsonObject("menu").getAsJsonArray("tv_program")) {
            for (JsonElement p : day.getAsJsonObject().getAsJsonArray("items")) {
                assertEquals("sport1", p.getAsJsonObject().get("channel").getAsString());
                assertEquals("news", p.getAsJsonObject().get("category").getAsString());
                programmes++;
            }
        }
        // The count keeps the loop from passing vacuously if every tv_program entry were empty.
        assertTrue(programmes >= 7);
    }

    @Test
    public void nextPagesFollowOnAndStopAfterTheLast() {
        signIn(IVAN, "secret1");

        List<BgtimeItem> page1 = nextPage(1);
        List<BgtimeItem> page2 = nextPage(2);
        List<BgtimeItem> page3 = nextPage(3);

        // 120 episodes, newest first, 90 a page
        assertEquals(90, page1.size());
        // Newest first: page 1 runs from episode 120 down to 120 - 89 = 31. Page 2 starts at 30
        // and holds the remaining 30, and page 3 comes back empty rather than failing.
        assertEquals("shows/news-daily/31", page1.get(89).getKey());
        assertEquals(30, page2.size());
        assertEquals("shows/news-daily/30", page2.get(0).getKey());
        assertEquals(0, page3.size());
    }

    @Test
    public void favouritesCountInTheWatchlistAndFilterTheGuide() {
        signIn(IVAN, "secret1");
        // The account starts with one saved item.
        assertEquals(1, watchlistCount());

        // as the item screens do: a show posts to its parent path, a programme to the TV guide
        changeFavourite(URLS.apiMainURL + "shows", "shows/mountain-doctor", "add");
        assertEquals(2, watchlistCount());

        int from = (int) (System.currentTimeMillis() / 1000);
        // The programme to save is the first event of channel bnt1 in the next hour.
        JsonObject programme = epg(from, from + 3600, "bnt1", false)
                .get(0).getAsJsonObject().getAsJsonArray("s").get(0).getAsJsonObject();
        changeFavourite(URLS.apiTVGuideURL, programme.get("k").getAsString(), "add");
        assertEquals(3, watchlistCount());
        // With onlyFavourites set, only saved events remain. Exactly one event across all channels
        // must be left, the one just added.
        JsonArray saved = epg(from, from + 3600, "", true);
        int savedEvents = 0;
        for (int c = 0; c < saved.size() - 1; c++) {
            for (JsonElement e : saved.get(c).getAsJsonObject().getAsJsonArray("s")) {
                assertEquals(programme.get("k"), e.getAsJsonObject().get("k"));
                savedEvents++;
            }
        }
        assertEquals(1, savedEvents);

        // Removing the show lowers the count by one and leaves the programme saved.
        changeFavourite(URLS.apiMainURL + "shows", "shows/mountain-doctor", "remove");
        assertEquals(2, watchlistCount());
    }

    @Test
    public void aReorderedChannelListComesBackInThatOrder() {
        signIn(IVAN, "secret1");
        // Only the keys go into the items. The new order puts kids1 first and bnt1 last.
        ArrayList<BgtimeItem> order = new ArrayList<>();
        for (String k : new String[]{"live/kids1/0", "live/sport1/0", "live/bnt1/0"}) {
            JsonObject it = new JsonObject();
            it.addProperty("key", k);
            order.add(new BgtimeItem(it));
        }

        new PostReorderedTVsToServer(URLS.apiChannelsOrder, order, context).execute();
        // The wait watches the class's log tag, the only sign here that the reply came back.
        waitFor(() -> !ShadowLog.getLogsForTag("PostReorderedTVsToServer").isEmpty());

        int from = (int) (System.currentTimeMillis() / 1000);
        // The EPG channel entries come back in the order just posted.
        JsonArray channels = epg(from, from + 3600, "", false);
        assertEquals("kids1", channels.get(0).getAsJsonObject().get("k").getAsString());
        assertEquals("sport1", channels.get(1).getAsJsonObject().get("k").getAsString());
        assertEquals("bnt1", channels.get(2).getAsJsonObject().get("k").getAsString());
    }

    @Test
    public void aPlaybackReportIsRecordedAndResumesTheVideo() {
        User user = signIn(IVAN, "secret1");

        // Sends position 321 and stream start 1700000123. The stored report also carries the
        // signed-in email and the selected profile's key.
        new ReportPlayerStateToServer("shows/news-daily/5", "progress", 321, 1700000123L, context).execute();
        waitFor(() -> !ApiServer.start().store.playbackReports().isEmpty());

        JsonObject report = ApiServer.start().store.playbackReports().get(0);
        assertEquals("shows/news-daily/5", report.get("key").getAsString());
        assertEquals("progress", report.get("action").getAsString());
        assertEquals(321, report.get("position").getAsInt());
        // The stream start comes back as a string.
        assertEquals("1700000123", report.get("stream_started").getAsString());
        assertEquals(IVAN, report.get("email").getAsString());
        assertEquals(user.getSelectedProfile().getKey(), report.get("profile_key").getAsString());

        BgtimeItem video = new BgtimeItem(videoData("shows/news-daily/5"));
        // The saved position returns as the video's resume time, and the tracking key is the plain
        // episode key.
        assertEquals(321, video.getResumeTimeSec());
        assertEquals("shows/news-daily/5", video.getTrackingKey());
    }

    // ---- helpers: each runs one request and waits for its delegate ----

    /** Start-up as the app does it: API URLs, sign-in, user info, the first profile selected. */
    private User signIn(String email, String password) {
        URLS.setApis(apiUrls(URLS.apiInitialURL));
        Login login = login(email, password);
        assertEquals(200, login.getStatus());
        ApplicationClass.setToken(login.getToken());
        User user = userInfo(URLS.apiUserInfo);
        // The first profile is selected and the user is stored on ApplicationClass. Requests such
        // as the playback report send the selected profile's key, as that test checks.
        user.setSelectedProfile(user.getProfiles().get(0));
        ApplicationClass.setUser(user);
        return user;
    }

    /**
     * A failed load stores FAILED, and the cast at the end then throws ClassCastException, so a
     * test stops at once when the URLs cannot be loaded.
     */
    private APIURLs apiUrls(String url) {
        Object[] reply = new Object[1];
        RequestAPIURLS r = new RequestAPIURLS(url, context);
        r.delegate = new APIURLsResponse() {
            @Override
            public void apiURLsReady(APIURLs apiURLs) {
                reply[0] = apiURLs;
            }

            @Override
            public void apiURLsFailed() {
                reply[0] = FAILED;
            }
        };
        r.execute();
        waitFor(() -> reply[0] != null);
        return (APIURLs) reply[0];
    }

    private Login login(String email, String password) {
        // As with apiUrls, a failure callback makes this cast throw.
        return (Login) loginAt(URLS.apiSigninURL, email, password);
    }

    /**
     * Returns either the Login or FAILED, so callers can check for either outcome.
     */
    private Object loginAt(String url, String email, String password) {
        Object[] reply = new Object[1];
        RequestLogin r = new RequestLogin(url, email, password, context);
        r.delegate = new LoginResponse() {
            @Override
            public void loginResponseDownloaded(Login login) {
                reply[0] = login;
            }

            @Override
            public void loginResponseFailed() {
                reply[0] = FAILED;
            }
        };
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private Login facebookLogin(String facebookToken) {
        Login[] reply = new Login[1];
        RequestFacebookLogin r = new RequestFacebookLogin(URLS.apiFacebookLogin, facebookToken, "true", context);
        r.delegate = login -> reply[0] = login;
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private User userInfo(String url) {
        return (User) userInfoAt(url);
    }

    private Object userInfoAt(String url) {
        Object[] reply = new Object[1];
        RequestUserInfo r = new RequestUserInfo(url, context);
        r.delegate = new UserInfoResponse() {
            @Override
            public void userInfoDownloaded(User user) {
                reply[0] = user;
            }

            @Override
            public void userInfoFailed() {
                reply[0] = FAILED;
            }
        };
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private ChangePassword resetPassword(String key, String password) {
        ChangePassword[] reply = new ChangePassword[1];
        // The new password fills both password arguments, so the two always match.
        RequestResetPassword r = new RequestResetPassword(URLS.apiResetPassURL, key, password, password, context);
        r.delegate = result -> reply[0] = result;
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private ChangePassword changePassword(String oldPassword, String newPassword) {
        ChangePassword[] reply = new ChangePassword[1];
        // The new password fills both new-password arguments.
        RequestChangePassword r = new RequestChangePassword(URLS.apiChangePasswordURL, oldPassword, newPassword, newPassword, context);
        r.delegate = result -> reply[0] = result;
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private JsonObject videoData(String key) {
        JsonObject[] reply = new JsonObject[1];
        RequestVideoData r = new RequestVideoData(URLS.apiMainURL, key, context);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The "menu" array of the EPG reply: the channels, then the window served. */
    private JsonArray epg(int from, int to, String channel, boolean onlyFavourites) {
        JsonObject[] reply = new JsonObject[1];
        RequestEPGData r = new RequestEPGData(URLS.apiMainURL, from, to, channel, onlyFavourites, context);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        // Every EPG reply must carry a positive server_time; callers only get the menu array back.
        assertTrue(reply[0].get("server_time").getAsLong() > 0);
        return reply[0].getAsJsonArray("menu");
    }

    private List<BgtimeItem> nextPage(int page) {
        JsonObject[] reply = new JsonObject[1];
        // Pages of the news show are numbered from 1.
        RequestNextPage r = new RequestNextPage(URLS.apiMainURL, "shows/news-daily", page, context);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        return new BgtimeItem(reply[0]).getItems();
    }

    /** PostFavoriteChange only logs the reply; the log line says it arrived. */
    private void changeFavourite(String url, String key, String action) {
        // The count is taken first so the wait ends on this call's log line, not on one left by an
        // earlier change.
        int before = ShadowLog.getLogsForTag("PostFavoriteChange").size();
        new PostFavoriteChange(url, key, action, context).execute();
        waitFor(() -> ShadowLog.getLogsForTag("PostFavoriteChange").size() > before);
    }

    /** The watchlist counter of the drawer menu. */
    private int watchlistCount() {
        JsonObject[] reply = new JsonObject[1];
        RequestMainMenu r = new RequestMainMenu(URLS.apiMainMenuURL, context);
        r.delegate = data -> reply[0] = data;
        r.execute();
        waitFor(() -> reply[0] != null);
        // Scans the menu for the entry carrying a notification object. If none has one, the helper
        // throws and fails the test instead of returning zero.
        for (JsonElement m : reply[0].getAsJsonArray("menu")) {
            if (m.getAsJsonObject().has("notification")) {
                return m.getAsJsonObject().getAsJsonObject("notification").get("savedItemsCount").getAsInt();
            }
        }
        throw new AssertionError("no watchlist entry in the menu");
    }
}
