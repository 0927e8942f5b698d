/*
 * Declares the ten callbacks of the embedded player; WebViewYouTubePlayer's bridge delivers
 * onReady, onStateChange, onError and onCurrentSecond, each to every added listener.
 */
package bg.mytv.android.youtubePlayer.player.listeners;

import bg.mytv.android.youtubePlayer.player.PlayerConstants;

/**
 * Events of the embedded player, delivered on the main thread.
 */
public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(PlayerConstants.PlayerState state);

    void onPlaybackQualityChange(PlayerConstants.PlaybackQuality playbackQuality);

    void onPlaybackRateChange(PlayerConstants.PlaybackRate playbackRate);

    void onError(PlayerConstants.PlayerError error);

    /**
     * second is the page's current time, parsed as a float.
     */
    void onCurrentSecond(float second);

    void onVideoDuration(float duration);

    void onVideoLoadedFraction(float loadedFraction);

    void onVideoId(String videoId);

    void onApiChange();
}
