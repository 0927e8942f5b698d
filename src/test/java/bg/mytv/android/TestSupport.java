package bg.mytv.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestAPIURLS;
import bg.mytv.android.requests.RequestUserInfo;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: Volley answers on its own threads and delivers on the main looper, so a
 * test runs that looper until what it waits for has happened.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Signs the account in as the start-up does: API addresses from the stub server, a token, the
     * user with the first profile selected. Call after ApiServer.reset().
     */
    public static User signIn(String email) {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric does not create the manifest's providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        APIURLs[] urls = new APIURLs[1];
        RequestAPIURLS a = new RequestAPIURLS(URLS.apiInitialURL, context);
        a.delegate = new APIURLsResponse() {
            public void apiURLsReady(APIURLs apiURLs) { urls[0] = apiURLs; }
            public void apiURLsFailed() { fail("no API addresses"); }
        };
        a.execute();
        waitFor(() -> urls[0] != null);
        URLS.setApis(urls[0]);
        ApplicationClass.setToken(stubserver.ApiServer.start().store.issueToken(email));
        User[] user = new User[1];
        RequestUserInfo u = new RequestUserInfo(URLS.apiUserInfo, context);
        u.delegate = new UserInfoResponse() {
            public void userInfoDownloaded(User downloaded) { user[0] = downloaded; }
            public void userInfoFailed() { fail("no user"); }
        };
        u.execute();
        waitFor(() -> user[0] != null);
        user[0].setSelectedProfile(user[0].getProfiles().get(0));
        ApplicationClass.setUser(user[0]);
        return user[0];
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
}
