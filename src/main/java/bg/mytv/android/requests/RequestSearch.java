/*
 * Runs a catalogue search as a POST through the shared Volley queue. The query travels in the URL
 * path, and the session token, selected profile key and app version go as form fields, with the
 * user agent header. execute first builds the encoded URL, then creates and queues the request.
 * The reply is parsed to a JSON object and handed to delegate.searchDataReceived, with null for
 * any failure. cancel targets the request built by the latest execute.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.SearchDataResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches the catalogue: the query, URL-encoded, is appended to url (URLS.apiSearch). delegate gets
 * the reply, or null on a network error or an unusable reply.
 */
public class RequestSearch {

    private String TAG = "RequestSearch";

    private String url;
    private String query;
    public SearchDataResponse delegate = null;

    /**
     * Holds the request from the latest execute so cancel can reach it.
     */
    StringRequest stringRequest;
    private Context context;

    public RequestSearch(String url, String query, Context context) {

        this.url = url;
        this.query = query;
        this.context = context;
    }

    public void execute() {
        String requestURL;
        try {
            // URLEncoder produces form encoding, in which a space becomes '+'; swapping '+' for
            // '%20' gives path-style spaces. A literal plus is already encoded as %2B, so the swap
            // leaves it alone: "tom + jerry" becomes "tom+%2B+jerry" and then "tom%20%2B%20jerry".
            requestURL = url + URLEncoder.encode(query, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Only reached if the UTF-8 charset name is rejected; the query is then appended
            // without any encoding.
            requestURL = url + query;
        }
        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, requestURL,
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

                        // Null here stands for a body that is not a JSON object, and also for the
                        // network errors handled below.
                        delegate.searchDataReceived(obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                delegate.searchDataReceived(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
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
        // Only valid after execute, since stringRequest is assigned there.
        stringRequest.cancel();
    }

}
