package bg.mytv.android.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * One server item: a menu, a row, a category page, a programme or a video. Every key is optional;
 * an absent or JSON-null key keeps the default: "" for strings, 0 for numbers, false for booleans,
 * empty lists and maps, and null for top_tv and meta_info (callers test those two for null).
 * Getters return the stored lists and maps themselves, so callers can add to and remove from them.
 * <p>
 * Keys read:
 * <ul>
 * <li>strings: key, title, title_prev, desc, thumb, tv_thumb, cat_thumb, cat_title, page_type
 * (nextPageType), msg, template, type, saveable ("show" / "no" / other), source, video_id,
 * video_key, tracking_key, prev_key, screenshot_url, season_number, date ("dd.MM.yyyy"),
 * time_start (display text such as "21:30")</li>
 * <li>ints: bg_color (0xRRGGBB), duration (seconds), percent_watched and progress (0-100),
 * resume_time_sec, time_from, time_to, time_offset_fix, last_watched_time, date_start and
 * start_time (epoch seconds)</li>
 * <li>booleans: is_saved, login_required, subscription_required, error, have_fhd, new_episode,
 * repeat</li>
 * <li>items, filters, quick_lists: arrays of items; top_tv: one item (all read recursively)</li>
 * <li>meta_info: a {@link MetaInfo} object</li>
 * <li>blobs: object from blob id to {@link Blob}, e.g. {"3": {"url_low": "...", "url_high": "..."}}</li>
 * <li>screen_dt: object from 600-second bucket to an array of {@link BlobInfo}, e.g.
 * {"2": [{"bid": 3, "dt": 1250, "posh": 0, "posl": 0}]}</li>
 * <li>drifts: array of {"dt_start": seconds, "drift": seconds}; adv: array of {@link Advert}
 * ({"s": start, "e": end}). Both are also kept as their JSON text for the cast receiver.</li>
 * </ul>
 */
public class BgtimeItem implements Serializable {
    private String key = "";
    private String title = "";
    private String titlePrev = "";
    private String desc = "";
    private String thumb = "";
    private String tvThumb = "";
    private String catThumb = "";
    private String catTitle = "";
    private String nextPageType = "";
    private String msg = "";
    private String template = "";
    private String type = "";
    private String saveable = "";
    private String source = "";
    private String videoId = "";
    private String videoKey = "";
    private String trackingKey = "";
    private String prevKey = "";
    private String screenshotURL = "";
    private String seasonNumber = "";
    private String date = "";
    private String timeStartString = "";

    private int bgColor = 0;
    private int duration = 0;
    private int percentWatched = 0;
    private int progress = 0;
    private int resumeTimeSec = 0;
    private int timeFrom = 0;
    private int timeTo = 0;
    private int timeOffsetFix = 0;
    private int lastWatchedTime = 0;
    private int dateStart = 0;
    private int startTime = 0;

    private boolean isSaved = false;
    private boolean loginRequired = false;
    private boolean subscriptionRequired = false;
    private boolean error = false;
    private boolean haveFHD = false;
    private boolean newEpisode = false;
    private boolean repeat = false;

    private ArrayList<BgtimeItem> items = new ArrayList<>();
    private ArrayList<BgtimeItem> filters = new ArrayList<>();
    private ArrayList<BgtimeItem> quickLists = new ArrayList<>();
    private BgtimeItem topTv = null;
    private MetaInfo metaInfo = null;

    // Blob id -> blob; 600-second bucket -> the screens stored in that bucket.
    private Map<Integer, Blob> blobs = new TreeMap<>();
    private Map<Integer, ArrayList<BlobInfo>> screenDT = new TreeMap<>();
    // Time from which a drift applies -> drift in seconds.
    private TreeMap<Integer, Integer> drifts = new TreeMap<>();
    private String driftsJSON = "[]";
    private String advertsJSON = "[]";

    // The "items" array as received, kept only so getWatchNextItems can build WatchNextItems from
    // it. Not serialized: a deserialized item gives an empty Watch Next list.
    private transient JsonArray itemsArray = null;

    public BgtimeItem(JsonObject item) {
        if (has(item, "key")) setKey(item.get("key").getAsString());
        if (has(item, "title")) setTitle(item.get("title").getAsString());
        if (has(item, "title_prev")) titlePrev = item.get("title_prev").getAsString();
        if (has(item, "desc")) desc = item.get("desc").getAsString();
        if (has(item, "thumb")) setThumb(item.get("thumb").getAsString());
        if (has(item, "tv_thumb")) tvThumb = item.get("tv_thumb").getAsString();
        if (has(item, "cat_thumb")) catThumb = item.get("cat_thumb").getAsString();
        if (has(item, "cat_title")) catTitle = item.get("cat_title").getAsString();
        if (has(item, "page_type")) setNextPageType(item.get("page_type").getAsString());
        if (has(item, "msg")) msg = item.get("msg").getAsString();
        if (has(item, "template")) template = item.get("template").getAsString();
        if (has(item, "type")) type = item.get("type").getAsString();
        if (has(item, "saveable")) saveable = item.get("saveable").getAsString();
        if (has(item, "source")) source = item.get("source").getAsString();
        if (has(item, "video_id")) videoId = item.get("video_id").getAsString();
        if (has(item, "video_key")) videoKey = item.get("video_key").getAsString();
        if (has(item, "tracking_key")) trackingKey = item.get("tracking_key").getAsString();
        if (has(item, "prev_key")) setPrevKey(item.get("prev_key").getAsString());
        if (has(item, "screenshot_url")) screenshotURL = item.get("screenshot_url").getAsString();
        if (has(item, "season_number")) seasonNumber = item.get("season_number").getAsString();
        if (has(item, "date")) date = item.get("date").getAsString();
        if (has(item, "time_start")) timeStartString = item.get("time_start").getAsString();

        if (has(item, "bg_color")) bgColor = item.get("bg_color").getAsInt();
        if (has(item, "duration")) duration = item.get("duration").getAsInt();
        if (has(item, "percent_watched")) percentWatched = item.get("percent_watched").getAsInt();
        if (has(item, "progress")) progress = item.get("progress").getAsInt();
        if (has(item, "resume_time_sec")) setResumeTimeSec(item.get("resume_time_sec").getAsInt());
        if (has(item, "time_from")) setTimeFrom(item.get("time_from").getAsInt());
        if (has(item, "time_to")) setTimeTo(item.get("time_to").getAsInt());
        if (has(item, "time_offset_fix")) timeOffsetFix = item.get("time_offset_fix").getAsInt();
        if (has(item, "last_watched_time")) lastWatchedTime = item.get("last_watched_time").getAsInt();
        if (has(item, "date_start")) dateStart = item.get("date_start").getAsInt();
        if (has(item, "start_time")) startTime = item.get("start_time").getAsInt();

        if (has(item, "is_saved")) setIsSaved(item.get("is_saved").getAsBoolean());
        if (has(item, "login_required")) loginRequired = item.get("login_required").getAsBoolean();
        if (has(item, "subscription_required")) subscriptionRequired = item.get("subscription_required").getAsBoolean();
        if (has(item, "error")) error = item.get("error").getAsBoolean();
        if (has(item, "have_fhd")) haveFHD = item.get("have_fhd").getAsBoolean();
        if (has(item, "new_episode")) newEpisode = item.get("new_episode").getAsBoolean();
        if (has(item, "repeat")) repeat = item.get("repeat").getAsBoolean();

        // Nested items keep the array order; each element must be a JSON object.
        if (item.get("items") != null && item.get("items").isJsonArray()) {
            itemsArray = item.get("items").getAsJsonArray();
            readItems(itemsArray, items);
        }
        if (item.get("filters") != null && item.get("filters").isJsonArray())
            readItems(item.get("filters").getAsJsonArray(), filters);
        if (item.get("quick_lists") != null && item.get("quick_lists").isJsonArray())
            readItems(item.get("quick_lists").getAsJsonArray(), quickLists);
        if (item.get("top_tv") != null && item.get("top_tv").isJsonObject())
            topTv = new BgtimeItem(item.get("top_tv").getAsJsonObject());
        if (item.get("meta_info") != null && item.get("meta_info").isJsonObject())
            setMetaInfo(new MetaInfo(item.get("meta_info").getAsJsonObject()));

        if (item.get("blobs") != null && item.get("blobs").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : item.get("blobs").getAsJsonObject().entrySet()) {
                blobs.put(Integer.parseInt(entry.getKey()), new Blob(entry.getValue().getAsJsonObject()));
            }
        }
        if (item.get("screen_dt") != null && item.get("screen_dt").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : item.get("screen_dt").getAsJsonObject().entrySet()) {
                ArrayList<BlobInfo> screens = new ArrayList<>();
                JsonArray screensArray = entry.getValue().getAsJsonArray();
                for (int i = 0; i < screensArray.size(); i++) {
                    screens.add(new BlobInfo(screensArray.get(i).getAsJsonObject()));
                }
                screenDT.put(Integer.parseInt(entry.getKey()), screens);
            }
        }
        if (item.get("drifts") != null && item.get("drifts").isJsonArray()) {
            JsonArray driftsArray = item.get("drifts").getAsJsonArray();
            driftsJSON = driftsArray.toString();
            for (int i = 0; i < driftsArray.size(); i++) {
                JsonObject drift = driftsArray.get(i).getAsJsonObject();
                drifts.put(drift.get("dt_start").getAsInt(), drift.get("drift").getAsInt());
            }
        }
        if (item.get("adv") != null && item.get("adv").isJsonArray())
            advertsJSON = item.get("adv").getAsJsonArray().toString();
    }

    private static boolean has(JsonObject item, String name) {
        return item.get(name) != null && !item.get(name).isJsonNull();
    }

    private static void readItems(JsonArray array, ArrayList<BgtimeItem> into) {
        for (int i = 0; i < array.size(); i++) {
            into.add(new BgtimeItem(array.get(i).getAsJsonObject()));
        }
    }

    /**
     * The drift of the last entry starting at or before the given time, 0 before the first one.
     */
    public int getDrift(int time) {
        Map.Entry<Integer, Integer> entry = drifts.floorEntry(time);
        return entry == null ? 0 : entry.getValue();
    }

    /**
     * The "items" array read as Watch Next entries, built anew on each call.
     */
    public ArrayList<WatchNextItem> getWatchNextItems() {
        ArrayList<WatchNextItem> watchNextItems = new ArrayList<>();
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.size(); i++) {
                watchNextItems.add(new WatchNextItem(itemsArray.get(i).getAsJsonObject()));
            }
        }
        return watchNextItems;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlePrev() {
        return titlePrev;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTvThumb() {
        return tvThumb;
    }

    public String getCatThumb() {
        return catThumb;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public String getNextPageType() {
        return nextPageType;
    }

    public void setNextPageType(String nextPageType) {
        this.nextPageType = nextPageType;
    }

    public String getMsg() {
        return msg;
    }

    public String getTemplate() {
        return template;
    }

    public String getType() {
        return type;
    }

    public String getSaveable() {
        return saveable;
    }

    public String getSource() {
        return source;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public String getPrevKey() {
        return prevKey;
    }

    public void setPrevKey(String prevKey) {
        this.prevKey = prevKey;
    }

    public String getScreenshotURL() {
        return screenshotURL;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getDate() {
        return date;
    }

    public String getTimeStartString() {
        return timeStartString;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getDuration() {
        return duration;
    }

    public int getPercentWatched() {
        return percentWatched;
    }

    public int getProgress() {
        return progress;
    }

    public int getResumeTimeSec() {
        return resumeTimeSec;
    }

    public void setResumeTimeSec(int resumeTimeSec) {
        this.resumeTimeSec = resumeTimeSec;
    }

    public int getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(int timeFrom) {
        this.timeFrom = timeFrom;
    }

    public int getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(int timeTo) {
        this.timeTo = timeTo;
    }

    public int getTimeOffsetFix() {
        return timeOffsetFix;
    }

    public int getLastWatchedTime() {
        return lastWatchedTime;
    }

    public int getDateStart() {
        return dateStart;
    }

    public int getStartTime() {
        return startTime;
    }

    public boolean getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public boolean getLoginRequired() {
        return loginRequired;
    }

    public boolean getSubscriptionRequired() {
        return subscriptionRequired;
    }

    public boolean getError() {
        return error;
    }

    public boolean getHaveFHD() {
        return haveFHD;
    }

    public boolean getNewEpisode() {
        return newEpisode;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public ArrayList<BgtimeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<BgtimeItem> items) {
        this.items = items;
    }

    public ArrayList<BgtimeItem> getFilters() {
        return filters;
    }

    public ArrayList<BgtimeItem> getQuickLists() {
        return quickLists;
    }

    public BgtimeItem getTopTv() {
        return topTv;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    public Map<Integer, Blob> getBlobs() {
        return blobs;
    }

    public Map<Integer, ArrayList<BlobInfo>> getScreenDT() {
        return screenDT;
    }

    public String getDriftsJSON() {
        return driftsJSON;
    }

    public String getAdvertsJSON() {
        return advertsJSON;
    }
}
