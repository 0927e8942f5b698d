/*
 * Turns one main-menu entry from a JSON reply into a plain holder of strings. The constructor
 * first sets every field to an empty string, then copies each key that is present and not JSON
 * null through the matching setter. Getters therefore return "" rather than null for absent keys,
 * unless a setter is later given null.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class MainMenuItem {
    private String title;
    private String desc;
    private String thumb;
    private String key;
    /**
     * Filled from the "page_type" key, not from a key with the field's own name.
     */
    private String nextPageType;
    private String notification;

    public MainMenuItem(JsonObject item) {
        title = "";
        desc = "";
        thumb = "";
        key = "";
        nextPageType = "";
        notification = "";

        if(item.get("title")!=null && !item.get("title").isJsonNull())setTitle(item.get("title").getAsString());
        if(item.get("desc")!=null && !item.get("desc").isJsonNull())setDesc(item.get("desc").getAsString());
        if(item.get("thumb")!=null && !item.get("thumb").isJsonNull())setThumb(item.get("thumb").getAsString());
        if(item.get("key")!=null && !item.get("key").isJsonNull())setKey(item.get("key").getAsString());
        if(item.get("page_type")!=null && !item.get("page_type").isJsonNull())setNextPageType(item.get("page_type").getAsString());
        // Only the nested "savedItemsCount" inside a "notification" object is kept, as a string.
        // For example, {"notification":{"savedItemsCount":3}} gives "3", while a notification
        // object without that key leaves notification empty.
        if (item.get("notification")!=null &&  !item.get("notification").isJsonNull() && item.get("notification").getAsJsonObject().get("savedItemsCount")!=null  ) {
            setNotification(item.get("notification").getAsJsonObject().get("savedItemsCount").getAsString());
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getNextPageType() {
        return nextPageType;
    }

    public void setNextPageType(String nextPageType) {
        this.nextPageType = nextPageType;
    }
}
