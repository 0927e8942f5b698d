/*
 * Single-method callback that receives inner menu server data as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface InnerMenuAsyncResponse {
    void serverDataReceived(JsonObject resultObject);
}
