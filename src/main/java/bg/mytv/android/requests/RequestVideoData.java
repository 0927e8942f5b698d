/*
 * Fetches data for one video by POSTing to a URL made of the base url plus the clicked key,
 * through the shared Volley queue. The form carries the session token, the selected profile's key,
 * a fixed facebook flag and the app version, all read when Volley builds the body. A reply that
 * parses as a JSON object reaches delegate as that object; an unreadable reply or a failed request
 * reaches it as null. delegate must be set before execute, and cancel must only follow execute.
 */
package bg.mytv.android.requests;

import android.content.Context;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.VideoDataResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class RequestVideoData {

    private String TAG = "RequestVideouData";

    private String url;
    private String keyClicked;
    public VideoDataResponse delegate = null;

    StringRequest stringRequest;
    private Context context;
    private int requestTimeout = 30000;
    private JsonObject obj;

    public RequestVideoData(String url, String keyClicked, Context context) {

        this.url = url;
        this.keyClicked = keyClicked;
        this.context = context;
    }

    public void execute() {

        // Plain concatenation with no separator added, so url must already end the way the server
        // expects: "base/" plus "k1" gives "base/k1".
        String requestURL = url + keyClicked;

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Non-JSON or non-object replies throw, and obj becomes null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            obj = null;
                        }

                        // Send results back
                        delegate.videoDataReceived(obj);

                    }
                }, new Response.ErrorListener() {
            // Network and server errors reach delegate as null, like an unreadable reply.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error details are dropped; the delegate sees only null.
                delegate.videoDataReceived(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());

                // Requires a current user with a selected profile at send time, because the chain
                // is evaluated when the body is built.
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());

                params.put("facebook", "true");

                // The integer version is sent as its decimal string.
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Sent with each request as the User-agent header.
                params.put("User-agent", ApplicationClass.getUserAgent());

                return params;
            }

        };

        // Add the request to the RequestQueue.
        VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

    }


    // for cancelling a request
    public void cancel() {
        // Uses the request created by execute, so it only works after execute has run.
        stringRequest.cancel();
    }

}
