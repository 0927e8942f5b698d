/*
 * Posts the current session token and app version to url and passes the parsed reply to delegate
 * as a Logout. execute creates and queues the request, and Volley fills the form from getParams
 * and the User-agent header from getHeaders when it sends it. Only a received reply reaches
 * delegate, even one that cannot be parsed, in which case Logout is given null. A network error
 * produces no callback, so a caller waiting for logoutResponseDownloaded hears nothing in that
 * case.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.LogoutResponse;
import bg.mytv.android.models.Logout;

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
 * Signs the session token out at url (URLS.apiSignoutURL) and hands delegate the reply as a Logout.
 */
public class RequestLogout {

    private String TAG = "RequestLogout";

    private String url;
    /**
     * Must be set before the reply arrives, because onResponse calls it without a null check.
     */
    public LogoutResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestLogout(String url, Context context) {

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

                        // For a reply that is not a JSON object, Logout receives null here rather
                        // than the call being skipped.
                        delegate.logoutResponseDownloaded(new Logout(obj));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // Errors are only logged; the session stays as it is.
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // The token is read when Volley builds the body, so it is the one current at send
                // time rather than at construction.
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

}
