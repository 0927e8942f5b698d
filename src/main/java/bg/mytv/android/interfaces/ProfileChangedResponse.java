/*
 * Callback receiving the raw JsonObject response to a profile change.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface ProfileChangedResponse {
    void responseReceived(JsonObject responseObj);
}
