package bg.mytv.android.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Info shown in an item's overlay, read from the item's "meta_info" object. Keys: category_title,
 * title, desc_long, desc_compilation, poster_horizontal, show_meta (boolean) and seasons (array of
 * Season objects). Absent or JSON-null keys keep the defaults: empty strings, false and an empty
 * seasons list.
 */
public class MetaInfo implements Serializable {
    private String categoryTitle = "";
    private String title = "";
    private String descLong = "";
    private String descCompilation = "";
    private String posterHorizontal = "";
    private boolean showMeta = false;
    // The same list is returned on every call, so callers can insert into it.
    private ArrayList<Season> seasons = new ArrayList<>();

    public MetaInfo(JsonObject metaInfo) {
        if (metaInfo.get("category_title") != null && !metaInfo.get("category_title").isJsonNull())
            setCategoryTitle(metaInfo.get("category_title").getAsString());
        if (metaInfo.get("title") != null && !metaInfo.get("title").isJsonNull())
            setTitle(metaInfo.get("title").getAsString());
        if (metaInfo.get("desc_long") != null && !metaInfo.get("desc_long").isJsonNull())
            setDescLong(metaInfo.get("desc_long").getAsString());
        if (metaInfo.get("desc_compilation") != null && !metaInfo.get("desc_compilation").isJsonNull())
            setDescCompilation(metaInfo.get("desc_compilation").getAsString());
        if (metaInfo.get("poster_horizontal") != null && !metaInfo.get("poster_horizontal").isJsonNull())
            setPosterHorizontal(metaInfo.get("poster_horizontal").getAsString());
        if (metaInfo.get("show_meta") != null && !metaInfo.get("show_meta").isJsonNull())
            setShowMeta(metaInfo.get("show_meta").getAsBoolean());
        // Seasons keep the array order; each element must be a JSON object.
        if (metaInfo.get("seasons") != null && metaInfo.get("seasons").isJsonArray()) {
            JsonArray seasonsArray = metaInfo.get("seasons").getAsJsonArray();
            for (int i = 0; i < seasonsArray.size(); i++) {
                seasons.add(new Season(seasonsArray.get(i).getAsJsonObject()));
            }
        }
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescLong() {
        return descLong;
    }

    public void setDescLong(String descLong) {
        this.descLong = descLong;
    }

    public String getDescCompilation() {
        return descCompilation;
    }

    public void setDescCompilation(String descCompilation) {
        this.descCompilation = descCompilation;
    }

    public String getPosterHorizontal() {
        return posterHorizontal;
    }

    public void setPosterHorizontal(String posterHorizontal) {
        this.posterHorizontal = posterHorizontal;
    }

    public boolean getShowMeta() {
        return showMeta;
    }

    public void setShowMeta(boolean showMeta) {
        this.showMeta = showMeta;
    }

    public ArrayList<Season> getSeasons() {
        return seasons;
    }
}
