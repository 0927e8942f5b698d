package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.LoginResponse;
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
 * Posts an e-mail and password to url (URLS.apiSigninURL) and hands delegate a Login built from the
 * reply (status 200 with a token, or another status with msg). loginResponseFailed is called on a
 * network error or a reply that is not a JSON object.
 */
public class RequestLogin {

    private String TAG = "RequestLogin";

    private String url;
    private String email;
    private String password;
    public LoginResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestLogin(String url, String email, String password, Context context) {

        this.url = url;
        this.email = email;
        this.password = password;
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

                        if (obj != null) {
                            delegate.loginResponseDownloaded(new Login(obj));
                        } else {
                            delegate.loginResponseFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                delegate.loginResponseFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email);
                params.put("password", password);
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
