package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

// Interface for the server data
public interface ServerDataResponse {
    /**
     * Receives the raw server JSON; parsing is left to the implementer.
     */
    void serverDataDownloaded(JsonObject serverData);
}
