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
     * Leaves the app as start-up does for a signed-in user: the stub server's API URLs set, a
     * token issued, the user loaded with the first profile selected; and the manifest's Picasso
     * provider created, as a device does (Robolectric does not).
     */
    public static User signIn(String email) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ApiServer server = ApiServer.start();
        JsonObject urls = new JsonObject();
        String base = "http://127.0.0.1:" + server.port + "/api/";
        urls.addProperty("api_url", base + "main/");
        urls.addProperty("user_url", base + "user/");
        urls.addProperty("report_url", base + "report/");
        URLS.setApis(new APIURLs(urls));
        ApplicationClass.setToken(server.store.issueToken(email));
        User[] user = new User[1];
        RequestUserInfo request = new RequestUserInfo(URLS.apiUserInfo, RuntimeEnvironment.getApplication());
        request.delegate = new UserInfoResponse() {
            @Override
            public void userInfoDownloaded(User u) {
                user[0] = u;
            }

            @Override
            public void userInfoFailed() {
                fail("user info failed");
            }
        };
        request.execute();
        waitFor(() -> user[0] != null);
        user[0].setSelectedProfile(user[0].getProfiles().get(0));
        ApplicationClass.setUser(user[0]);
        return user[0];
    }
}
