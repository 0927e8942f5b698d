/*
 * Sends a Google sign-in credential to a caller-supplied URL as a form POST through the shared
 * Volley queue. It returns the result to delegate as a Login. A readable reply is parsed into a
 * JSON object; an unparseable reply or a failed request gives null. Either way the value is
 * wrapped in a Login, so the delegate is called with a Login on every outcome. delegate must be
 * set before execute, and cancel must only follow execute.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.GoogleLoginResponse;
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

public class RequestGoogleLogin {


    private String TAG = "RequestGoogleLogin";

    private String url;
    /**
     * Sent as the "credentials" form field.
     */
    private String googleJWT;
    /**
     * Passed to the server unchanged as the "is_login" field.
     */
    private String isLogin;

    public GoogleLoginResponse delegate = null;

    StringRequest stringRequest;
    private Context context;
    /**
     * Holds the latest parsed reply; it is overwritten on every response, including with null.
     */
    private JsonObject obj;

    public RequestGoogleLogin(String url, String googleJWT, String isLogin, Context context) {

        this.url = url;
        this.googleJWT = googleJWT;
        this.isLogin = isLogin;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Throws when the reply is not JSON or is not an object, and the catch
                            // then stores null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            obj = null;
                        }

                        // Login is built even from null, so the delegate always gets an object and
                        // must judge success from it.
                        Login login = new Login(obj);

                        // Send results back

                        delegate.loginResponseDownloaded(login);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request reaches delegate as a Login built from null, like an
                // unreadable reply.
                Log.e(TAG, "onErrorResponse: " + error );
                // Mirrors the unreadable-reply path so the caller handles both the same way.
                delegate.loginResponseDownloaded(new Login(null));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("credentials", googleJWT);
                params.put("is_login", isLogin);
                // A fixed value sent with every request.
                params.put("access_type", "m_login");
                // Read when the body is built, at send time.
                params.put("device_info", ApplicationClass.getDeviceInfo());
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
        // Uses the request made by execute, so calling cancel first would have no request to
        // cancel.
        stringRequest.cancel();
    }


}
