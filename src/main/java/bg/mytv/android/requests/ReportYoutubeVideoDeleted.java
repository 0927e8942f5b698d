/*
 * Sends one report per execute call as a POST on the shared Volley queue and only logs the reply.
 * The form carries the token, the video key and the app version but no profile key, so the
 * selected profile plays no part in it. The constructor only stores its arguments; execute builds
 * and queues the request.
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
 * Reports to url (R.string.youtube_report_url) that the YouTube video with trackingKey can't be
 * played. The reply is only logged.
 */
public class ReportYoutubeVideoDeleted {

    private String TAG = "ReportYoutubeVideoDeleted";

    private String url;
    /**
     * Sent in the form under the name key, never in the URL.
     */
    private String trackingKey;

    StringRequest stringRequest;
    private Context context;

    public ReportYoutubeVideoDeleted(String url, String trackingKey, Context context) {

        this.url = url;
        this.trackingKey = trackingKey;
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
                            // Plain text or a JSON array fails here or in getAsJsonObject, and the
                            // catch turns either case into null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        Log.e(TAG, "reported: " + obj);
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
                // The only field specific to this report; url carries no video key, so the same
                // url serves every report.
                params.put("key", trackingKey);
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

}
