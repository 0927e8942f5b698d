/*
 * Sends one profile-switch event as a POST on the shared Volley queue and logs the raw reply.
 * Unlike the requests that read the selected profile from ApplicationClass, the profile key here
 * comes from the constructor, so the profile reported is the one passed in even if the selection
 * changes before sending.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the tracking server which profile is now watching and why it changed (a ProfileSwitch
 * value). Fire and forget: the reply is only logged.
 */
public class ReportProfileSwitch {

    private String TAG = "ReportProfileSwitch";

    private String url;
    private String profileKey;
    /**
     * Sent as its decimal value; the code does not check it against the ProfileSwitch values.
     */
    private int switchType;

    StringRequest stringRequest;
    private Context context;

    public ReportProfileSwitch(String url, String profileKey, int switchType, Context context) {
        this.url = url;
        this.profileKey = profileKey;
        this.switchType = switchType;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is logged as the raw string, with no JSON parsing, so any
                        // body, JSON or not, appears as received.
                        Log.e(TAG, ": " + response);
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
                // Taken from the constructor argument, not from ApplicationClass.getCurrentUser().
                params.put("profile_key", profileKey);
                params.put("switch_type", Integer.toString(switchType));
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
