/*
 * Parses one category filter entry into title, key, type and thumbnail strings plus a selection
 * flag. String fields default to empty and are set only for keys that are present and not JSON
 * null. The thumbnail is read from cat_thumb.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

//Category Filter object
public class CatFilter {

    private String title = "";
    private String key = "";
    private String type = "";
    private String thumb = "";
    /**
     * Boxed Boolean starting at false, so getIsSelectedCat returns null only if setIsSelectedCat
     * is given null.
     */
    private Boolean isSelectedCat = false;

    public CatFilter(JsonObject catFilter) {
        if (catFilter.get("title") != null && !catFilter.get("title").isJsonNull()) {
            setTitle(catFilter.get("title").getAsString());
        }

        if (catFilter.get("key") != null && !catFilter.get("key").isJsonNull()) {
            setKey(catFilter.get("key").getAsString());
        }

        if (catFilter.get("type") != null && !catFilter.get("type").isJsonNull()) {
            setType(catFilter.get("type").getAsString());
        }

        if (catFilter.get("cat_thumb") != null && !catFilter.get("cat_thumb").isJsonNull()) {
            setThumb(catFilter.get("cat_thumb").getAsString());
        }

        // Only a true value changes the flag, so an explicit false, JSON null or a missing key all
        // leave it false. A string "true" also counts, because Gson's getAsBoolean parses strings.
        if (catFilter.get("isSelectedCat") != null && !catFilter.get("isSelectedCat").isJsonNull() && catFilter.get("isSelectedCat").getAsBoolean()) {
            setIsSelectedCat(true);
        }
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

    public Boolean getIsSelectedCat() {
        return isSelectedCat;
    }

    public void setIsSelectedCat(Boolean isSelectedCat) {
        this.isSelectedCat = isSelectedCat;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
