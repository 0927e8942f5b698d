package bg.mytv.android.youtubetv.listener;

import bg.mytv.android.youtubetv.model.VideoInfo;
import bg.mytv.android.youtubetv.model.VideoState;

/**
 * Events of a YoutubeTvView, delivered on the main thread.
 */
public interface IPlayerListener {
    void onPlayerReady(VideoInfo videoInfo);

    /**
     * positionMillis and currentTime are the same position, in milliseconds and in seconds;
     * duration is in seconds.
     */
    void onPlayerStateChange(VideoState state, long positionMillis, float currentTime, float duration, VideoInfo videoInfo);
}
