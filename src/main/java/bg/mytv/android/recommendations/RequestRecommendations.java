/*
 * Sends one Volley POST to url plus option and hands the reply to delegate. The session token,
 * selected profile key and app version go as form fields, and the user agent as a header.
 * RefreshRecommendationsWorker builds it with "menu/home", sets delegate and calls execute. A
 * reply that is not a JSON object reaches the delegate as null; a network error is only logged and
 * the delegate is not called.
 */
package bg.mytv.android.recommendations;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class RequestRecommendations {
    private final String TAG = "RequestRecommendations";
    /**
     * Must be set before the reply arrives, because onResponse calls it without a null check.
     */
    RecommendationsAsyncResponse delegate = null;
    StringRequest stringRequest;
    private JsonObject obj;
    private String url;
    private String keyClicked;
    private Context context;
    /**
     * Nothing in this class changes it, so the delegate always receives false.
     */
    private Boolean requestIsFromSugestions = false;

    RequestRecommendations(String url, String option, Context context) {
        this.url = url;
        this.keyClicked = option;
        this.context = context;
    }

    public void execute() {
        Log.e(TAG, "execute()");
        String URL = url + keyClicked ;

        stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                try{
                    obj = JsonParser.parseString(response).getAsJsonObject();
                }
                catch (Exception e){
                    obj = null;
                }
                // reqdiff is always passed as true.
                delegate.serverDataReceived(obj, true, requestIsFromSugestions);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", ApplicationClass.getToken() );
                params.put("profile_key",ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("User-agent", ApplicationClass.getUserAgent());
                return params;
            }
        };
        VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Only valid after execute, which creates stringRequest; a cancelled Volley request does not
     * deliver its response to the delegate.
     */
    public void cancel(){
        stringRequest.cancel();
    }
}
