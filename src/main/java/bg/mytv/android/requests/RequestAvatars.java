/*
 * Sends a POST with the session token and app version through the shared Volley queue, then turns
 * the reply into AvatarsCollection objects for delegate. execute builds and queues the request,
 * and its listeners call delegate once for a reply or once for an error. delegate must be set
 * before the reply arrives. cancel only works after execute, because stringRequest is first
 * assigned there.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.AvatarsResponse;
import bg.mytv.android.models.AvatarsCollection;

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
 * Asks for every avatar the profiles may use. The reply's "avatars" array holds the collections
 * ({name, list:[{id, key, avatar}]}); delegate gets them in array order, or an empty list when the
 * call fails or the reply is unusable.
 */
public class RequestAvatars {

    private String TAG = "RequestAvatars";

    private String url;
    public AvatarsResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestAvatars(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is created before the try so that a failure partway keeps what
                        // was already parsed. For example, if the third element is not an object,
                        // delegate still gets the first two collections.
                        ArrayList<AvatarsCollection> collections = new ArrayList<>();
                        try {
                            // This throws if the reply is not an object or "avatars" is missing or
                            // not an array; the catch below handles every such case.
                            JsonArray avatars = JsonParser.parseString(response).getAsJsonObject().get("avatars").getAsJsonArray();
                            for (int i = 0; i < avatars.size(); i++) {
                                collections.add(new AvatarsCollection(avatars.get(i).getAsJsonObject()));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "unusable reply: " + e);
                        }
                        // Send results back
                        delegate.avatarsDownloaded(collections);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error);
                // The error path also hands over an empty list, so the caller handles a failed
                // call the same way as an empty reply.
                delegate.avatarsDownloaded(new ArrayList<AvatarsCollection>());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Volley builds the body when it sends the request, so the token is read at that
                // point, not when execute runs.
                params.put("token", ApplicationClass.getToken());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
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

    // for cancelling a request
    public void cancel() {
        // A cancelled Volley request delivers no response, so delegate is not called.
        stringRequest.cancel();
    }
}
