package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.FacebookLoginResponse;
import bg.mytv.android.models.Login;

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
 * Posts a Facebook access token to url (URLS.apiFacebookLogin) and hands delegate a Login built from
 * the reply. isLogin is sent as is, in the is_login field.
 */
public class RequestFacebookLogin {

    private String TAG = "RequestFacebookLogin";

    private String url;
    private String facebookToken;
    private String isLogin;
    public FacebookLoginResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestFacebookLogin(String url, String facebookToken, String isLogin, Context context) {

        this.url = url;
        this.facebookToken = facebookToken;
        this.isLogin = isLogin;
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

                        // On a parse failure, Login is built from null and has status 0.
                        delegate.loginResponseDownloaded(new Login(obj));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // Errors are only logged, so delegate gets no callback when the request fails.
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("fb_token", facebookToken);
                params.put("is_login", isLogin);
                params.put("device_info", ApplicationClass.getDeviceInfo());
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
