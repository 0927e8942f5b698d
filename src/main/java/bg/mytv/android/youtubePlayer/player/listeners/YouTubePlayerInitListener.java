package bg.mytv.android.youtubePlayer.player.listeners;

import bg.mytv.android.youtubePlayer.player.YouTubePlayer;

/**
 * Told when YouTubePlayerView.initialize has set up the player page. The player takes commands
 * only after its onReady event.
 */
public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
