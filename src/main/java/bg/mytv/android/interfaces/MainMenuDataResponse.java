/*
 * Callback receiving main menu data as a raw Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface MainMenuDataResponse {
    void mainMenuDataDownloaded(JsonObject data);
}
