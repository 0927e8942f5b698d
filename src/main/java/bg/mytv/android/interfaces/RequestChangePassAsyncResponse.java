/*
 * Single-method callback that receives a password change result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface RequestChangePassAsyncResponse {
    void changePassResponseDownloaded(JsonObject resultObject);
}
