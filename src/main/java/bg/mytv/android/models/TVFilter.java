package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class TVFilter {
    private String title;
    private String key;
    private String type;
    private String thumb;
    private Boolean isSelectedTV;

    /**
     * Missing or JSON-null keys leave title, key, type and thumb empty and isSelectedTV false.
     */
    public TVFilter(JsonObject tvFavorite) {
        title = "";
        key = "";
        type = "";
        thumb = "";
        isSelectedTV = false;

        if(tvFavorite.get("title")!=null && !tvFavorite.get("title").isJsonNull())setTitle(tvFavorite.get("title").getAsString());
        if(tvFavorite.get("key")!=null && !tvFavorite.get("key").isJsonNull())setKey(tvFavorite.get("key").getAsString());
        if(tvFavorite.get("type")!=null && !tvFavorite.get("type").isJsonNull())setType(tvFavorite.get("type").getAsString());
        if(tvFavorite.get("thumb")!=null && !tvFavorite.get("thumb").isJsonNull())setThumb(tvFavorite.get("thumb").getAsString());
        // The key is camel-case "isSelectedTv". Only a true value sets the flag. False, JSON null
        // or an absent key keeps the default false, so the Boolean is never null after construction.
        if(tvFavorite.get("isSelectedTv")!=null && !tvFavorite.get("isSelectedTv").isJsonNull() && tvFavorite.get("isSelectedTv").getAsBoolean() )setIsSelectedTV(true);

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsSelectedTV() {
        return isSelectedTV;
    }

    public void setIsSelectedTV(Boolean isSelectedTV) {
        this.isSelectedTV = isSelectedTV;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
