/*
 * Callback receiving the next page of data as a raw JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface NextPageResponse {
    void nextPageDataDownloaded(JsonObject data);
}
