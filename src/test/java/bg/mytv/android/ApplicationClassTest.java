/*
 * Checks that the application's onCreate restores the saved login token and the API base addresses
 * from the default shared preferences.
 */
package bg.mytv.android;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    @Test
    public void startRestoresSavedTokenAndApiAddresses() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("tokenFromLogin", "tok-1")
                .putString("apis", "{\"apiMainURL\":\"http://h/main/\",\"apiUserURL\":\"http://h/user/\",\"apiTrackingURL\":\"http://h/report/\"}")
                .commit();

        // Running onCreate again after writing the preferences makes it read them.
        app.onCreate();

        assertEquals("tok-1", ApplicationClass.getToken());
        // The user info address is the saved user base followed by settings/info, and the playback
        // report address is the tracking base followed by report_playback/.
        assertEquals("http://h/user/settings/info", URLS.apiUserInfo);
        assertEquals("http://h/report/report_playback/", URLS.apiReportPlaybackState);
        // The initial address keeps its fixed value; the saved apis do not change it.
        assertEquals("http://127.0.0.1:8089/api/", URLS.apiInitialURL);
    }
}
