/*
 * Sends the profile's time-zone choice as a single POST on the shared Volley queue and logs
 * whatever comes back, with nothing reported to the caller. The constructor only stores its
 * arguments and execute builds and queues the request, so each execute call queues one more
 * request.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the selected profile's guide time zone at url (URLS.apiUpdateTimezone): ult 0 is Bulgarian
 * time, 1 the device's local time. The reply is only logged.
 */
public class PostUseLocalTimeChange {

    private String TAG = "PostUseLocalTimeChange";

    private String url;
    /**
     * Stored as given, with no check: any int, not only 0 or 1, is passed on to the server.
     */
    private int ult;

    StringRequest stringRequest;
    private Context context;

    public PostUseLocalTimeChange(String url, int ult, Context context) {

        this.url = url;
        this.ult = ult;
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
                            // Plain text or an array ends in the catch, so the log then shows
                            // null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        Log.e(TAG, "time zone saved: " + obj);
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

                params.put("token", ApplicationClass.getToken());
                // The profile is the one selected when Volley builds the body, not when the object
                // was made.
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                // Sent as decimal text: ult 1 becomes "1".
                params.put("ult", Integer.toString(ult));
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
