package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.PostSubscriptionTokenResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a Play purchase (its product id and purchase token, as JSON in the purchase field) to url
 * (URLS.apiSubscriptionURL); the server records it and makes the user premium. delegate gets the
 * server's message, or the raw reply when it has none.
 */
public class PostSubscriptionTokenToServer {

    private String TAG = "PostSubscriptionTokenToServer";

    private String url;
    private boolean isEligibleForPromo;
    private Map<String, String> purchase;
    public PostSubscriptionTokenResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public PostSubscriptionTokenToServer(String url, boolean isEligibleForPromo, Map<String, String> purchase, Context context) {

        this.url = url;
        this.isEligibleForPromo = isEligibleForPromo;
        this.purchase = purchase;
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

                        if (obj != null && obj.get("msg") != null && !obj.get("msg").getAsString().equals("")) {
                            delegate.subscriptionResponseReceived(obj.get("msg").getAsString());
                        } else {
                            delegate.subscriptionResponseReceived(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                // Errors are only logged; the purchase is sent again on the next start.
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                params.put("purchase", new Gson().toJson(purchase));
                params.put("promo", Boolean.toString(isEligibleForPromo));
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
