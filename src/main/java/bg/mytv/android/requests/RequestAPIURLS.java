/*
 * Fetches the API base URLs with a single POST and hands the outcome to delegate. delegate must be
 * set before the reply arrives, since both callbacks call it with no null check. The form carries
 * only app_version, with no token or profile, so the request does not need a logged-in user.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.models.APIURLs;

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
 * Asks url (R.string.api_url) for the three API base URLs. delegate gets them in apiURLsReady, or
 * apiURLsFailed on a network error or a reply without status 200.
 */
public class RequestAPIURLS {

    private String TAG = "RequestAPIURLS";

    private String url;
    /**
     * Public and left null by the constructor, so the caller assigns it after construction and
     * before execute.
     */
    public APIURLsResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestAPIURLS(String url, Context context) {

        this.url = url;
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

                        // status is read with getAsInt: a reply with "status": 200 goes to
                        // apiURLsReady with the whole object passed to APIURLs, while "status":
                        // 500 or a reply without status goes to apiURLsFailed.
                        if (obj != null && obj.get("status") != null && obj.get("status").getAsInt() == 200) {
                            delegate.apiURLsReady(new APIURLs(obj));
                        } else {
                            delegate.apiURLsFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // Network and HTTP errors reach the same failure callback as a bad reply, so the
                // delegate can't tell the two apart.
                delegate.apiURLsFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // No token or profile_key is sent, unlike the other requests in this package.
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
