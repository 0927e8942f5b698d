package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.EPGDataResponse;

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
 * Loads the programme guide of every channel (or of channelKey only) for the time window
 * [dateStart, dateEnd), in unix seconds, from url + "menu/program_v2". delegate gets the reply (the
 * channels under "menu", then one entry that is not a channel, and server_time); it is not called on
 * a network error or an unusable reply, because epgDataReceived reads the object without a check.
 */
public class RequestEPGData {

    private String TAG = "RequestEPGData";

    private String url;
    private int dateStart;
    private int dateEnd;
    private String channelKey;
    private boolean onlyFavorites;
    public EPGDataResponse delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestEPGData(String url, int dateStart, int dateEnd, String channelKey, boolean onlyFavorites, Context context) {

        this.url = url;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.channelKey = channelKey;
        this.onlyFavorites = onlyFavorites;
        this.context = context;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url + "menu/program_v2",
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

                        if (obj != null && obj.get("status") != null && obj.get("status").getAsInt() == 200) {
                            delegate.epgDataReceived(obj);
                        }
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
                params.put("from", Integer.toString(dateStart));
                params.put("to", Integer.toString(dateEnd));
                params.put("channel", channelKey);
                params.put("only_favorites", Boolean.toString(onlyFavorites));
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
