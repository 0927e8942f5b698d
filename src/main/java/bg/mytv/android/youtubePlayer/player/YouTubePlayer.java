package bg.mytv.android.youtubePlayer.player;

import bg.mytv.android.youtubePlayer.player.listeners.YouTubePlayerListener;

/**
 * The embedded player, handed out by YouTubePlayerInitListener.onInitSuccess.
 */
public interface YouTubePlayer {

    /**
     * Loads the video and plays it from startSeconds. Call on the main thread.
     */
    void loadVideo(String videoId, float startSeconds);

    /**
     * Adds a listener for the player's events, which arrive on the main thread. Returns false if
     * it was already added.
     */
    boolean addListener(YouTubePlayerListener listener);
}
