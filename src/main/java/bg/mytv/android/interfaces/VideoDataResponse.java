/*
 * Single-method callback that receives video data as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface VideoDataResponse {
    void videoDataReceived(JsonObject resultObject);
}
