/*
 * Single-method callback that receives a registration result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestRegistrationAsyncResponse {
    void registrationResponseDownloaded(JsonObject resultObject);
}
