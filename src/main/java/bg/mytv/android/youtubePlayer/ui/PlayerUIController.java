package bg.mytv.android.youtubePlayer.ui;

/**
 * Switches for the player's controls. Set them before YouTubePlayerView.initialize; they are
 * passed to the player page when it loads.
 */
public interface PlayerUIController {
    void showFullscreenButton(boolean show);

    void showYouTubeButton(boolean show);
}
