/*
 * Fetches the thumbnail list for one ten-minute window with a POST through the shared Volley
 * queue. It sends the session token, selected profile key, app version and the window start as
 * form fields. On success the body must parse to an object with a "thumbnails" array; each element
 * becomes a Thumbnail, in array order, and the list goes to thumbnailsReceived. Every other
 * outcome goes to thumbnailsFailedDownloading, including a missing or non-array field and network
 * errors. Both callbacks carry timeFrom, so a caller with several windows in flight can tell which
 * one answered.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.ThumbnailsResponse;
import bg.mytv.android.models.Thumbnail;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the seek-bar screenshots of the ten minutes from timeFrom (seconds on the video clock) from
 * url (the item's screenshot URL). delegate gets them under the same timeFrom, or
 * thumbnailsFailedDownloading on a network error or an unusable reply.
 */
public class RequestThumbnails {

    private String TAG = "RequestThumbnails";

    private String url;
    /**
     * Fixed at construction. It is sent as the "from" field and echoed in both callbacks: 600 goes
     * out as "600" and comes back as 600.
     */
    private int timeFrom;
    public ThumbnailsResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestThumbnails(String url, int timeFrom, Context context) {

        this.url = url;
        this.timeFrom = timeFrom;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JsonObject obj;
                        try {
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        // obj.get returns null for an absent key, so the null check guards the
                        // isJsonArray call. A JSON null value is a JsonNull rather than null, so
                        // it fails isJsonArray instead.
                        if (obj != null && obj.get("thumbnails") != null && obj.get("thumbnails").isJsonArray()) {
                            ArrayList<Thumbnail> thumbnails = new ArrayList<>();
                            JsonArray array = obj.get("thumbnails").getAsJsonArray();
                            for (int i = 0; i < array.size(); i++) {
                                // Each element is read as an object. An empty array yields an
                                // empty list, which still counts as success.
                                thumbnails.add(new Thumbnail(array.get(i).getAsJsonObject()));
                            }
                            delegate.thumbnailsReceived(timeFrom, thumbnails);
                        } else {
                            delegate.thumbnailsFailedDownloading(timeFrom);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // This is the same callback as for an unusable body, so the caller handles both
                // failures in one place.
                delegate.thumbnailsFailedDownloading(timeFrom);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                params.put("from", Integer.toString(timeFrom));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("User-agent", ApplicationClass.getUserAgent());
                return params;
            }

        };
        // Add the request to the RequestQueue.
        VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

    }

}
