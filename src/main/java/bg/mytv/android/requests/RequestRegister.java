/*
 * Sends a registration form as one POST through the shared Volley queue, with names, email,
 * password, phone, operator code and app version as form fields and the user agent as a header. No
 * session token is sent. Both listeners wrap their result in a Registration before calling
 * delegate.registerResponseDownloaded, so the delegate receives an object in every case and reads
 * the outcome from it. cancel stops the queued request.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.RegisterResponse;
import bg.mytv.android.models.Registration;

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
 * Posts a new account (names, email, password, phone, operator code) and hands delegate a
 * Registration built from the reply. A failed call or an unusable reply gives a Registration
 * built from null (status 0, empty message).
 */
public class RequestRegister {

    private String TAG = "RequestRegister";

    private String url;
    private String names;
    private String email;
    private String password;
    private String phone;
    private String operatorCode;
    public RegisterResponse delegate = null;

    /**
     * Assigned in execute and kept so cancel can reach the same request object. A second execute
     * replaces it, which leaves only the newest request reachable by cancel.
     */
    StringRequest stringRequest;
    private Context context;

    public RequestRegister(String url, String names, String email, String password, String phone, String operatorCode, Context context) {
        this.url = url;
        this.names = names;
        this.email = email;
        this.password = password;
        this.phone = phone;
        this.operatorCode = operatorCode;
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
                            // Throws for text that is not JSON and for a top-level array or
                            // primitive. The catch turns both into null, so Registration gets the
                            // same input as after a network failure.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            obj = null;
                        }
                        // Send results back
                        delegate.registerResponseDownloaded(new Registration(obj));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error);
                delegate.registerResponseDownloaded(new Registration(null));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The fields go out form-encoded in the POST body. Volley reads this map when it
                // builds the body, which happens after execute has queued the request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", names);
                params.put("email", email);
                params.put("password", password);
                params.put("phone", phone);
                params.put("operator_code", operatorCode);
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
