package bg.mytv.android.youtubetv.model;

/**
 * The video a YoutubeTvView is playing.
 */
public class VideoInfo {
    private final String videoId;

    public VideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
