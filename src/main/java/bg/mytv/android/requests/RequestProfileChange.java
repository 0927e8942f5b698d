package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.ProfileChangedResponse;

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
 * Adds, edits or deletes a profile at URLS.apiUserProfiles: action is "add", "edit" or "delete".
 * profileKey is empty when adding; name and avatarId are not read when deleting.
 * delegate gets the parsed reply, or null when the call fails or the reply is not a JSON object.
 */
public class RequestProfileChange {

    private String TAG = "RequestProfileChange";

    private String url;
    private String action;
    private String profileKey;
    private String name;
    private String avatarId;
    public ProfileChangedResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestProfileChange(String url, String action, String profileKey, String name, String avatarId, Context context) {
        this.url = url;
        this.action = action;
        this.profileKey = profileKey;
        this.name = name;
        this.avatarId = avatarId;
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
                            obj = null;
                        }
                        // Send results back
                        delegate.responseReceived(obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error);
                delegate.responseReceived(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", ApplicationClass.getToken());
                params.put("action", action);
                params.put("profile_key", profileKey);
                params.put("name", name);
                params.put("avatar_id", avatarId);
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
