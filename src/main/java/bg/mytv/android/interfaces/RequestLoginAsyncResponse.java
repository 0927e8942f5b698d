/*
 * Single-method callback that receives a login result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestLoginAsyncResponse {
    void loginResponseDownloaded(JsonObject resultObject);
}
