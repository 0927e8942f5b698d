/*
 * Sends an account deletion POST to URLS.apiDeleteAccount through the shared Volley queue, with
 * the session token as a form field and the user agent as a header. Volley calls back once, either
 * with the server's reply or with an error, and both paths report to delegate: a parsed JSON
 * object for a readable reply, null otherwise. delegate must be set before execute, because both
 * callbacks call it without a check. cancel relies on execute having run, since it uses the
 * request that execute creates.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.URLS;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.AccountDeletion;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class RequestAccountDel {

    private String TAG = "RequestAccountDel";

    private String url = URLS.apiDeleteAccount;
    public AccountDeletion delegate = null;

    /**
     * Assigned only in execute, so cancel is only valid after execute.
     */
    StringRequest stringRequest;

    private Context context;

    public RequestAccountDel(Context context) {

        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, ": " + response);

                        JsonObject jsonObject = null;

                        try {

                            // A parse exception, or a reply that is not a JSON object, leaves
                            // jsonObject null.
                            jsonObject = JsonParser.parseString(response).getAsJsonObject();

                        } catch (Exception e) {


                        }


                        // The delegate receives null for an unreadable reply, the same value the
                        // error path sends.
                        delegate.accountDeletionResponse(jsonObject);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and server errors reach delegate as null, like an unreadable reply.
                Log.e(TAG, ": " + error);
                delegate.accountDeletionResponse(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // Read when Volley builds the request body, so the token current at send time is
                // used.
                params.put("token", ApplicationClass.getToken());


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Sent with each request as the User-agent header.
                params.put("User-agent", ApplicationClass.getUserAgent());


                return params;
            }

        };
        // Add the request to the RequestQueue.
        VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

    }

    public void cancel() {
        stringRequest.cancel();
    }

}
