/*
 * Single-method callback that receives a Facebook login result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface FacebookLoginAsyncResponse {
    void loginWithFacebookResponseDownloaded(JsonObject resultObject);
}
