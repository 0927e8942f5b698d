/*
 * Callback for receiving parsed API endpoint URLs or a failure signal.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.APIURLs;

public interface APIURLsResponse {
    void apiURLsReady(APIURLs apiURLs);
    void apiURLsFailed();
}
