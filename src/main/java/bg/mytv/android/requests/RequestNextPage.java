/*
 * Fetches one page of a category listing. It posts to url + key through the shared Volley queue,
 * with the session token, selected profile key, app version and page number as form fields and the
 * user agent as a header. The success path parses the text into a JSON object. Both listeners
 * finish with one delegate.nextPageDataDownloaded call, passing null for any failure. Each
 * instance fixes its URL and page at construction, so loading another page takes a new instance.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.NextPageResponse;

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
 * Loads page pageNumber (from 1; 90 items a page) of a category: url + key, for example
 * apiMainURL + "shows/abc". delegate gets the reply, or null on a network error or an unusable reply.
 */
public class RequestNextPage {

    private String TAG = "RequestNextPage";

    private String url;
    private String key;
    private int pageNumber;
    public NextPageResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestNextPage(String url, String key, int pageNumber, Context context) {

        this.url = url;
        this.key = key;
        this.pageNumber = pageNumber;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url + key,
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

                        // A null here covers both a non-JSON body and a JSON body that is not an
                        // object; the delegate can't tell them apart.
                        delegate.nextPageDataDownloaded(obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                delegate.nextPageDataDownloaded(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                // pageNumber is sent as decimal text, so page 3 goes out as "3". The value is not
                // checked here, so zero or negative numbers reach the server unchanged.
                params.put("page", Integer.toString(pageNumber));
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
