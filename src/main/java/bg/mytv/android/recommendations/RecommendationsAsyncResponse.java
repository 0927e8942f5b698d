/*
 * Callback that RequestRecommendations calls with the parsed server reply, which may be null.
 */
package bg.mytv.android.recommendations;

import com.google.gson.JsonObject;

interface RecommendationsAsyncResponse {
    void serverDataReceived(JsonObject obj, Boolean reqdiff, Boolean requestIsFromSugestions);
}
