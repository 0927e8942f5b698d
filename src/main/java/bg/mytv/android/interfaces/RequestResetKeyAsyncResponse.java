/*
 * Single-method callback that receives a reset key result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestResetKeyAsyncResponse {
    void resetKeyResponseDownloaded(JsonObject resultObject);
}
