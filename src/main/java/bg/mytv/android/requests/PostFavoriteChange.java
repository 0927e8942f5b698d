package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.MainMenu;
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

/**
 * Adds an item to the user's favourites or removes it: action is "add", or "remove" / "delete".
 * url is the show's path or URLS.apiTVGuideURL; key names the item. The reply is logged, and then
 * mainMenu, when set, is loaded again so its watchlist count follows.
 */
public class PostFavoriteChange {

    private String TAG = "PostFavoriteChange";

    private String url;
    private String key;
    private String action;
    public MainMenu mainMenu;

    StringRequest stringRequest;
    private Context context;

    public PostFavoriteChange(String url, String key, String action, Context context) {

        this.url = url;
        this.key = key;
        this.action = action;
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

                        Log.e(TAG, action + " " + key + ": " + obj);
                        if (mainMenu != null) mainMenu.init();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
                params.put("app_version", Integer.toString(ApplicationClass.appVersion));
                params.put("key", key);
                params.put("action", action);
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
