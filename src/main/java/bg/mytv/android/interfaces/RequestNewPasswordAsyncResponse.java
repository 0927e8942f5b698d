/*
 * Single-method callback that receives a new-password request result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestNewPasswordAsyncResponse {
    void requestNewPasswordResponseDownloaded(JsonObject resultObject);
}
