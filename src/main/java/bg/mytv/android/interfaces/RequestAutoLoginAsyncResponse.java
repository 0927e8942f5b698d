/*
 * Single-method callback that receives an auto-login result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestAutoLoginAsyncResponse {
    void autoLoginResponseDownloaded(JsonObject resultObject);
}
