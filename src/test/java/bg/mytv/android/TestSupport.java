package bg.mytv.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestUserInfo;

import com.google.gson.JsonObject;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Shared by the tests: Volley answers on its own threads and delivers on the main looper, so a
 * test runs that looper until what it waits for has happened.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Signs in as start-up leaves the app: the stub server's API URLs, a token for email, and the
     * user loaded from the server with the first profile selected. Also creates Picasso's provider,
     * which a device creates at start and Robolectric does not.
     */
    public static User signIn(String email) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        String base = "http://127.0.0.1:" + ApiServer.start().port + "/api/";
        JsonObject apis = new JsonObject();
        apis.addProperty("api_url", base + "main/");
        apis.addProperty("user_url", base + "user/");
        apis.addProperty("report_url", base + "report/");
        URLS.setApis(new APIURLs(apis));
        ApplicationClass.setToken(ApiServer.start().store.issueToken(email));
        User[] user = new User[1];
        RequestUserInfo r = new RequestUserInfo(URLS.apiUserInfo, RuntimeEnvironment.getApplication());
        r.delegate = new UserInfoResponse() {
            public void userInfoDownloaded(User u) {
                user[0] = u;
            }

            public void userInfoFailed() {
                fail("no user info");
            }
        };
        r.execute();
        waitFor(() -> user[0] != null);
        user[0].setSelectedProfile(user[0].getProfiles().get(0));
        ApplicationClass.setUser(user[0]);
        return user[0];
    }
}
