/*
 * Callback receiving guide data as a raw Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface EPGDataResponse {
    void epgDataReceived(JsonObject data);
}
