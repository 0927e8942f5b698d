/*
 * Callback receiving TV guide data as a raw Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface TVGuideResponse {
    void tvGuideDataDownloaded(JsonObject data);
}
