package bg.mytv.android.youtubePlayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import bg.mytv.android.youtubePlayer.player.listeners.YouTubePlayerInitListener;
import bg.mytv.android.youtubePlayer.ui.PlayerUIController;

/**
 * The YouTube player view for layouts. It holds the player WebView; as a lifecycle observer it
 * pauses playback when its owner stops.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final WebViewYouTubePlayer player;
    private boolean showFullscreenButton = true;
    private boolean showYouTubeButton = true;

    private final PlayerUIController playerUIController = new PlayerUIController() {
        @Override
        public void showFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override
        public void showYouTubeButton(boolean show) {
            showYouTubeButton = show;
        }
    };

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new WebViewYouTubePlayer(context);
        addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /**
     * Loads the player page, then hands the player to initListener. Network changes are not
     * watched, so handleNetworkEvents changes nothing.
     */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        player.initialize("{\"playsinline\": 1, \"fs\": " + (showFullscreenButton ? 1 : 0)
                + ", \"modestbranding\": " + (showYouTubeButton ? 0 : 1) + "}");
        initListener.onInitSuccess(player);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        player.pause();
    }

    /**
     * Removes and destroys the player WebView; the view can't play after this.
     */
    public void release() {
        removeView(player);
        player.destroy();
    }
}
