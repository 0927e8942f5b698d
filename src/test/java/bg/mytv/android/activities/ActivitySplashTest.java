/*
 * Checks where the splash screen sends the user. With an empty saved token it must start the login
 * screen. With a token issued by the stub server's store it must start the profiles screen and set
 * the current user to that token's email. Each test resets the server before it runs.
 */
package bg.mytv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.TestSupport;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiServer.reset();
    }

    /**
     * Builds the splash and returns the class name of the first activity it starts.
     */
    private String landing() {
        Robolectric.buildActivity(ActivitySplash.class).create();
        Intent[] next = new Intent[1];
        // Polls rather than reading once, because the next activity may not be recorded yet when
        // create returns. The one-element array lets the lambda hand back the intent it found.
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void withoutASessionTheSplashOpensLogin() {
        ApplicationClass.setToken("");
        assertEquals(ActivityLogin.class.getName(), landing());
    }

    @Test
    public void withAValidSavedTokenTheSplashOpensProfiles() {
        // The token comes from the running server's own store, so the splash's session check can
        // succeed against it.
        ApplicationClass.setToken(ApiServer.start().store.issueToken("ivan@example.com"));
        assertEquals(ActivityProfiles.class.getName(), landing());
        assertEquals("ivan@example.com", ApplicationClass.getCurrentUser().getEmail());
    }
}
