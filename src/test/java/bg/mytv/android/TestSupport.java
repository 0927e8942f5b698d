package bg.mytv.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestAPIURLS;
import bg.mytv.android.requests.RequestUserInfo;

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
     * Leaves the app as the splash does for a signed-in account: the stub server's URLs, a token,
     * the user with the first profile selected.
     */
    public static User signIn(String email) {
        Object[] reply = new Object[1];
        RequestAPIURLS apis = new RequestAPIURLS("http://127.0.0.1:" + ApiServer.start().port + "/api/", RuntimeEnvironment.getApplication());
        apis.delegate = new APIURLsResponse() {
            public void apiURLsReady(APIURLs apiURLs) { reply[0] = apiURLs; }
            public void apiURLsFailed() { }
        };
        apis.execute();
        waitFor(() -> reply[0] != null);
        URLS.setApis((APIURLs) reply[0]);
        ApplicationClass.setToken(ApiServer.start().store.issueToken(email));
        RequestUserInfo info = new RequestUserInfo(URLS.apiUserInfo, RuntimeEnvironment.getApplication());
        info.delegate = new UserInfoResponse() {
            public void userInfoDownloaded(User user) { reply[0] = user; }
            public void userInfoFailed() { }
        };
        info.execute();
        waitFor(() -> reply[0] instanceof User);
        User user = (User) reply[0];
        user.setSelectedProfile(user.getProfiles().get(0));
        ApplicationClass.setUser(user);
        return user;
    }
}
