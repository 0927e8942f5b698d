/*
 * Adds to the base item parsing the values a watch-next entry needs: playback duration, progress
 * and last-watched time in milliseconds. When the reply lacks explicit times or a previous key,
 * the constructor derives them from the video key. It then computes the millisecond values from
 * the inherited fields.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class WatchNextItem extends BgtimeItem {
    int watchNextType = -1;
    int programType = -1; //not implemented
    int videoDurationMillis = 0;
    int videoProgressMillis = 0;
    long lastWatchedTimeMillis = 0;

    public WatchNextItem(JsonObject item) {
        super(item);

        if (item.get("video_key") != null && !item.get("video_key").isJsonNull()) {
            // Only when both time_from and time_to are absent are they taken from the last two
            // underscore-separated parts of the video key. For example, "show/ep_100_1900" gives
            // time_from 100 and time_to 1900. Those parts must be integers, or parseInt throws
            // NumberFormatException.
            if (item.get("time_from") == null && item.get("time_to") == null) {
                String[] partsTime = getVideoKey().split("_", 0);
                if (partsTime.length>1){
                    int time_to = Integer.parseInt(partsTime[partsTime.length - 1]);
                    int time_from = Integer.parseInt(partsTime[partsTime.length - 2]);
                    setTimeTo(time_to);
                    setTimeFrom(time_from);
                }
            }
            if(item.get("prev_key")==null){
                // prevKey becomes everything before the last slash, so "show/season/ep" gives
                // "show/season". A key without a slash leaves prevKey unchanged.
                int lastSlash = getVideoKey().lastIndexOf("/");
                if (lastSlash!=-1){
                    setPrevKey(getVideoKey().substring(0,lastSlash));
                }
            }
        }

        // Duration is (timeTo - timeFrom) seconds converted to ms, and progress is that duration
        // scaled by the watched percentage. For example, 100 to 1900 gives 1,800,000 ms, and 25
        // percent of it gives 450,000 ms.
        setVideoDurationMillis((getTimeTo() - getTimeFrom()) * 1000);
        setVideoProgressMillis((int) (videoDurationMillis * ((float) (getPercentWatched()) / 100.0)));
        // The 1000L factor makes the product a long.
        setLastWatchedTimeMillis(getLastWatchedTime() * 1000L);
        if(getNewEpisode()){
            //nothing is done for new episodes yet
        }

        //the program type is derived from the video key
        setProgramType(determineProgramType(getVideoKey()));
    }

    private int determineProgramType(String videoKey) {
        if (videoKey.contains("movie"))return -1;
        if (videoKey.contains("series"))return -1;
        if (videoKey.contains("shows"))return -1;
        if (videoKey.contains("documentary"))return -1;
        if (videoKey.contains("broadcasts"))return -1;
        if (videoKey.contains("kids"))return -1;
        return -1;
    }

    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public int getVideoDurationMillis() {
        return videoDurationMillis;
    }

    public void setVideoDurationMillis(int videoDurationMillis) {
        this.videoDurationMillis = videoDurationMillis;
    }

    public int getVideoProgressMillis() {
        return videoProgressMillis;
    }

    public void setVideoProgressMillis(int videoProgressMillis) {
        this.videoProgressMillis = videoProgressMillis;
    }

    public long getLastWatchedTimeMillis() {
        return lastWatchedTimeMillis;
    }

    public void setLastWatchedTimeMillis(long lastWatchedTimeMillis) {
        this.lastWatchedTimeMillis = lastWatchedTimeMillis;
    }

    public int getWatchNextType() {
        return watchNextType;
    }

    public void setWatchNextType(int watchNextType) {
        this.watchNextType = watchNextType;
    }
}
