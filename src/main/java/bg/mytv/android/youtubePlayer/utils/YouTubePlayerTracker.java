package bg.mytv.android.youtubePlayer.utils;

import bg.mytv.android.youtubePlayer.player.listeners.AbstractYouTubePlayerListener;

/**
 * Remembers the last reported playback position, so it can be read at any time and from any
 * thread.
 */
public class YouTubePlayerTracker extends AbstractYouTubePlayerListener {
    private volatile float currentSecond;

    @Override
    public void onCurrentSecond(float second) {
        currentSecond = second;
    }

    public float getCurrentSecond() {
        return currentSecond;
    }
}
