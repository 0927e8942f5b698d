package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;

import android.content.Intent;

import bg.mytv.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import stubserver.ApiServer;

/**
 * Saves the player screen playing an episode from the stub server to target/player.png. Run on
 * its own, like StartApp (its native graphics need a sandbox of their own):
 * mvn -B test -Dtest=PlayerScreenshot -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerScreenshot {

    @Test
    public void playerScreen() throws Exception {
        ApiServer.reset();
        TestSupport.signIn("ivan@example.com");
        PlaybackTest.serviceForThePlayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoPlayer.class).putExtra("key", "shows/news-daily/5");
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, intent).setup().get();
        waitFor(() -> player.exoPlayer != null && player.exoPlayer.getDuration() > 0);
        player.playerView.showController();
        waitFor(() -> true);

        TestSupport.screenshot(player.getWindow().getDecorView(), "player");
    }
}
