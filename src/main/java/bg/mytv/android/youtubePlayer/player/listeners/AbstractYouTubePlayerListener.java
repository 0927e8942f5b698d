/*
 * Gives a subclass empty bodies for all ten listener events, so it overrides only those it needs;
 * YouTubePlayerTracker, for one, overrides just onCurrentSecond. No method is abstract, so the
 * class is abstract only to require a subclass.
 */
package bg.mytv.android.youtubePlayer.player.listeners;

import bg.mytv.android.youtubePlayer.player.PlayerConstants;

/**
 * A YouTubePlayerListener that ignores every event; override the ones needed.
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
    }

    @Override
    public void onPlaybackQualityChange(PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onError(PlayerConstants.PlayerError error) {
    }

    /**
     * WebViewYouTubePlayer's bridge sends the page's parsed time here.
     */
    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
    }

    @Override
    public void onVideoId(String videoId) {
    }

    @Override
    public void onApiChange() {
    }
}
