/*
 * Holds one thumbnail description parsed from a JSON object: two integers and two image URLs. The
 * constructor sets zeros and empty strings first and overwrites only keys that are present and not
 * JSON null. An absent key therefore reads back as 0 or "", the same as an explicit zero or empty
 * value.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Thumbnail {
    private int dtStart;
    private int drift;
    /**
     * Filled from "img", while thumbnailsURL comes from "img_t".
     */
    private String firstScreenshotURL;
    private String thumbnailsURL;

    public Thumbnail(JsonObject item) {
        dtStart = 0;
        drift = 0;
        firstScreenshotURL = "";
        thumbnailsURL = "";

        // dt_start and drift are read with getAsInt, so their values must fit in an int.
        if(item.get("dt_start")!=null && !item.get("dt_start").isJsonNull())setDtStart(item.get("dt_start").getAsInt());
        if(item.get("drift")!=null && !item.get("drift").isJsonNull())setDrift(item.get("drift").getAsInt());
        if(item.get("img")!=null && !item.get("img").isJsonNull())setFirstScreenshotURL(item.get("img").getAsString());
        if(item.get("img_t")!=null && !item.get("img_t").isJsonNull())setThumbnailsURL(item.get("img_t").getAsString());
    }

    public int getDtStart() {
        return dtStart;
    }

    public void setDtStart(int dtStart) {
        this.dtStart = dtStart;
    }

    public int getDrift() {
        return drift;
    }

    public void setDrift(int drift) {
        this.drift = drift;
    }

    public String getThumbnailsURL() {
        return thumbnailsURL;
    }

    public void setThumbnailsURL(String thumbnailsURL) {
        this.thumbnailsURL = thumbnailsURL;
    }

    public String getFirstScreenshotURL() {
        return firstScreenshotURL;
    }

    public void setFirstScreenshotURL(String firstScreenshotURL) {
        this.firstScreenshotURL = firstScreenshotURL;
    }
}
