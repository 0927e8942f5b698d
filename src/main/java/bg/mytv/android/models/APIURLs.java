/*
 * Holds three endpoint URLs parsed from a JSON object: main, user and tracking. Each starts as an
 * empty string. It is replaced only when its key exists and is not JSON null, so callers get ""
 * rather than null for a missing value.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

/**
 * API URLs
 */
public class APIURLs {
    private String apiMainURL = "";
    private String apiUserURL = "";
    private String apiTrackingURL = "";

    /**
     * Keys map as api_url to main, user_url to user and report_url to tracking.
     */
    public APIURLs(JsonObject jsonObject) {
        // base api url
        if (jsonObject.get("api_url") != null && !jsonObject.get("api_url").isJsonNull())
            setApiMainURL(jsonObject.get("api_url").getAsString());
        // user api url
        if (jsonObject.get("user_url") != null && !jsonObject.get("user_url").isJsonNull())
            setApiUserURL(jsonObject.get("user_url").getAsString());
        // tracking api url
        if (jsonObject.get("report_url") != null && !jsonObject.get("report_url").isJsonNull())
            setApiTrackingURL(jsonObject.get("report_url").getAsString());
    }

    public String getApiMainURL() {
        return apiMainURL;
    }

    public void setApiMainURL(String apiMainURL) {
        this.apiMainURL = apiMainURL;
    }

    public String getApiUserURL() {
        return apiUserURL;
    }

    public void setApiUserURL(String apiUserURL) {
        this.apiUserURL = apiUserURL;
    }

    public String getApiTrackingURL() {
        return apiTrackingURL;
    }

    public void setApiTrackingURL(String apiTrackingURL) {
        this.apiTrackingURL = apiTrackingURL;
    }
}
