package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.User;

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
 * Posts the session token to url (URLS.apiUserInfo) and hands delegate a User built from the reply.
 * A refusal still reaches userInfoDownloaded with the server's status; userInfoFailed is called on a
 * network error or a reply that can't be read as a user.
 */
public class RequestUserInfo {

    private String TAG = "RequestUserInfo";

    private String url;
    public UserInfoResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestUserInfo(String url, Context context) {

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

                        User user;
                        try {
                            user = obj == null ? null : new User(obj);
                        } catch (Exception e) {
                            // A "data" block without the fields User needs.
                            user = null;
                        }

                        if (user != null) {
                            delegate.userInfoDownloaded(user);
                        } else {
                            delegate.userInfoFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                delegate.userInfoFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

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
