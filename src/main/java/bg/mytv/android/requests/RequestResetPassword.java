/*
 * Completes a password reset with one POST through the shared Volley queue. It sends the reset
 * key, the new password twice, the device info string and the app version as form fields, with the
 * user agent header. No session token or profile key is sent. Both listeners hand
 * delegate.resetPasswordResponseDownloaded a ChangePassword: on success it is built from the
 * parsed object, and on a network error or an unparsable body it is built from null. The delegate
 * reads the outcome from that object.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.ResetPasswordResponse;
import bg.mytv.android.models.ChangePassword;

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
 * Sets a new password with a reset key at url (URLS.apiResetPassURL). A key works once; on success
 * the reply carries a session token. delegate gets the reply parsed as a ChangePassword.
 */
public class RequestResetPassword {

    private String TAG = "RequestResetPassword";

    private String url;
    private String key;
    private String password;
    /**
     * Sent as password2 alongside password. This class passes both through without comparing them.
     */
    private String passwordRepeated;
    /**
     * Read by both listeners, so it has to be set before the request completes.
     */
    public ResetPasswordResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestResetPassword(String url, String key, String password, String passwordRepeated, Context context) {

        this.url = url;
        this.key = key;
        this.password = password;
        this.passwordRepeated = passwordRepeated;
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
                            // Non-JSON text and JSON whose top level is not an object both throw
                            // here. Each ends up as a ChangePassword built from null, the same as
                            // a network failure.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        delegate.resetPasswordResponseDownloaded(new ChangePassword(obj));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                delegate.resetPasswordResponseDownloaded(new ChangePassword(null));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("key", key);
                params.put("password", password);
                params.put("password2", passwordRepeated);
                // Device info is read from ApplicationClass when Volley builds the body, not when
                // this object is constructed.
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
