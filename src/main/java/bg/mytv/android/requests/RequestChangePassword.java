/*
 * Sends the old password, the new one and its repeat, with the session token and app version, as a
 * POST form to url, and reports the outcome through delegate. execute builds the request and
 * queues it. Volley later calls getParams and getHeaders to fill the body and the User-agent
 * header, then runs one of the two listeners. Each of those listeners ends in one
 * changePasswordResponseDownloaded call, so the caller gets a ChangePassword for a good reply, an
 * unusable reply or a network error alike.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.ChangePasswordResponse;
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
 * Changes the signed-in user's password at url (URLS.apiChangePasswordURL); the server checks the
 * old one. delegate gets the reply parsed as a ChangePassword.
 */
public class RequestChangePassword {

    private String TAG = "RequestChangePassword";

    private String url;
    private String oldPassword;
    private String newPassword;
    private String newPasswordRepeated;
    /**
     * Must be set before the reply arrives, because both listeners call it without a null check.
     */
    public ChangePasswordResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestChangePassword(String url, String oldPassword, String newPassword, String newPasswordRepeated, Context context) {

        this.url = url;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordRepeated = newPasswordRepeated;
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

                        delegate.changePasswordResponseDownloaded(new ChangePassword(obj));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // A network error is reported the same way as an unparsable reply, through a
                // ChangePassword built from null, so the caller handles both on one path.
                delegate.changePasswordResponseDownloaded(new ChangePassword(null));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // The token is read here, when Volley builds the body, not when the object is
                // constructed, so it is the session token current at send time.
                params.put("token", ApplicationClass.getToken());
                params.put("old_password", oldPassword);
                params.put("new_password", newPassword);
                // new_password2 carries the repeated value as given; nothing here compares it with
                // newPassword before sending.
                params.put("new_password2", newPasswordRepeated);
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
