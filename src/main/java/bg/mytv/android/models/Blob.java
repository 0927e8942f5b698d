/*
 * Serializable holder for a low and a high URL read from url_low and url_high. Each stays an empty
 * string when its key is missing or JSON null.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

//Blob Object
public class Blob implements Serializable {
    private String urlLow = "";
    private String urlHigh = "";

    /**
     * The two keys are checked independently, so a response may fill only one of the two URLs.
     */
    public Blob(JsonObject blobInfo) {
        // low url
        if (blobInfo.get("url_low") != null && !blobInfo.get("url_low").isJsonNull())
            setUrlLow(blobInfo.get("url_low").getAsString());
        // high url
        if (blobInfo.get("url_high") != null && !blobInfo.get("url_high").isJsonNull())
            setUrlHigh(blobInfo.get("url_high").getAsString());
    }

    // low url
    public String getUrlLow() {
        return urlLow;
    }
    public void setUrlLow(String urlLow) {
        this.urlLow = urlLow;
    }

    // high url
    public String getUrlHigh() {
        return urlHigh;
    }
    public void setUrlHigh(String urlHigh) {
        this.urlHigh = urlHigh;
    }
}
