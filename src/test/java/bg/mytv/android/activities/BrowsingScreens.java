package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.ApiServer;

/**
 * Screenshots of home, a grid and live TV with their content from the stub server, saved to
 * target/home.png, target/grid.png and target/live.png. Not part of the suite (native graphics
 * take a sandbox, and so a stub server, of their own); run it as StartApp is run:
 * mvn -B -o test -Dtest=BrowsingScreens -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class BrowsingScreens {

    @Test
    public void screens() throws Exception {
        ApiServer.reset();
        TestSupport.signIn("ivan@example.com");
        shoot(ActivityHome.class, "menu/home", R.id.verticalRecycler, "home");
        shoot(ActivityDefault.class, "shows/weather", R.id.recyclerView, "grid");
        shoot(ActivityLive.class, "menu/livetv_alternative/ts0", R.id.recyclerView, "live");
    }

    /** Opens the screen, waits for its list and its first picture, and draws the window. */
    private static void shoot(Class<? extends Activity> type, String key, int list, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key", key);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView recycler = activity.findViewById(list);
        waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        waitFor(() -> firstPicture(recycler) != null && firstPicture(recycler).getDrawable() != null);
        // lets the pictures' fade-in end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.screenshot(activity.getWindow().getDecorView(), name);
    }

    private static ImageView firstPicture(RecyclerView recycler) {
        View first = recycler.getChildAt(0);
        ImageView picture = first.findViewById(R.id.thumb);
        return picture != null ? picture : first.findViewById(R.id.thumbLiveCell);
    }
}
