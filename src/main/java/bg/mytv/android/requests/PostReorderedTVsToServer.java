/*
 * Builds one POST form for the channel order and queues it on the app-wide Volley queue. The
 * constructor only stores url, the list and the context, and nothing is sent until execute is
 * called. The list is read only when Volley asks for the body, so the order sent is the list's
 * state at that moment, not at execute time.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.models.BgtimeItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the user's channel order at url (URLS.apiChannelsOrder): the keys of items, in order,
 * comma-separated in the channels field. The reply is only logged.
 */
public class PostReorderedTVsToServer {

    private String TAG = "PostReorderedTVsToServer";

    private String url;
    /**
     * The constructor stores the caller's reference and copies nothing, so reordering the list
     * after execute but before the request leaves changes what is posted.
     */
    private ArrayList<BgtimeItem> items;

    StringRequest stringRequest;
    private Context context;

    public PostReorderedTVsToServer(String url, ArrayList<BgtimeItem> items, Context context) {

        this.url = url;
        this.items = items;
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
                            // A JSON array or bare value parses but fails getAsJsonObject, so it
                            // also lands in the catch; for example a reply of [1] is logged as
                            // null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        Log.e(TAG, "order saved: " + obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // token, profile_key and app_version are read from ApplicationClass when the body
                // is built, so a profile switch before the request leaves sends the new profile.
                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                // A comma goes only between keys: keys a, b and c give "a,b,c", one item gives
                // "a", and an empty list sends an empty channels value. Duplicate keys are kept as
                // they stand.
                StringBuilder channels = new StringBuilder();
                for (BgtimeItem item : items) {
                    if (channels.length() > 0) channels.append(",");
                    channels.append(item.getKey());
                }
                params.put("channels", channels.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Only the user agent travels as a header; the token goes in the form body.
                params.put("User-agent", ApplicationClass.getUserAgent());
                return params;
            }

        };
        // Add the request to the RequestQueue.
        VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

    }

}
