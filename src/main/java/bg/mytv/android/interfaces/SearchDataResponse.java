/*
 * Callback receiving search results as a raw Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface SearchDataResponse {
    void searchDataReceived(JsonObject data);
}
