package bg.mytv.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestUserInfo;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
     * Sets URLS to the running stub server's addresses (as RequestAPIURLS would) and, for a
     * non-null e-mail, signs that user in as start-up leaves it: token set, user info loaded and
     * the first profile selected. Returns the user (null for none). Also starts the manifest's
     * PicassoProvider, which Robolectric does not, so screens can load images.
     */
    public static User signIn(String email) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ApiServer server = ApiServer.start();
        String base = "http://127.0.0.1:" + server.port;
        JsonObject apis = new JsonObject();
        apis.addProperty("api_url", base + "/api/main/");
        apis.addProperty("user_url", base + "/api/user/");
        apis.addProperty("report_url", base + "/api/report/");
        URLS.setApis(new APIURLs(apis));
        ApplicationClass.setToken(email == null ? "" : server.store.issueToken(email));
        ApplicationClass.setUser(new User(new JsonObject()));
        if (email == null) {
            return null;
        }
        User[] user = new User[1];
        RequestUserInfo r = new RequestUserInfo(URLS.apiUserInfo, RuntimeEnvironment.getApplication());
        r.delegate = new UserInfoResponse() {
            @Override
            public void userInfoDownloaded(User u) {
                user[0] = u;
            }

            @Override
            public void userInfoFailed() {
                fail("user info failed");
            }
        };
        r.execute();
        waitFor(() -> user[0] != null);
        user[0].setSelectedProfile(user[0].getProfiles().get(0));
        ApplicationClass.setUser(user[0]);
        return user[0];
    }

    /** Draws the view as it is laid out and saves it as target/NAME.png; returns the picture. */
    public static Bitmap screenshot(View root, String name) throws IOException {
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }
}
