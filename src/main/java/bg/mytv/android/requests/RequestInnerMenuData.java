package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.activities.ActivityBasic;
import bg.mytv.android.interfaces.InnerMenuAsyncResponse;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.models.BgtimeItem;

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
 * Loads one page of the catalogue (a menu, category, show or video item) from url + keyClicked, for
 * example apiMainURL + "menu/home", and passes the parsed reply, or null on a network error or an
 * unusable reply, to delegate.
 * <p>
 * Callers set delegate to a ServerDataResponse (serverDataDownloaded) or an InnerMenuAsyncResponse
 * (serverDataReceived), so the field takes either. With isFilterRequest the reply goes, as a
 * BgtimeItem, to the ActivityBasic's filterDataDownloaded instead.
 */
public class RequestInnerMenuData {

    private String TAG = "RequestInnerMenuData";

    private String url;
    private String keyClicked;
    private Boolean isFilterRequest = false;
    private Boolean requestIsFromSuggestions = false;

    /**
     * A ServerDataResponse or an InnerMenuAsyncResponse.
     */
    public Object delegate = null;

    StringRequest stringRequest;
    private Context context;

    public RequestInnerMenuData(String url, String keyClicked, Context context) {

        this.url = url;
        this.keyClicked = keyClicked;
        this.context = context;
    }

    public RequestInnerMenuData(String url, String keyClicked, Boolean isFilterRequest, Boolean requestIsFromSuggestions, Context context) {

        this(url, keyClicked, context);
        this.isFilterRequest = isFilterRequest;
        this.requestIsFromSuggestions = requestIsFromSuggestions;
    }

    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, url + keyClicked,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JsonObject obj;
                        try {
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object reaches delegate as null.
                            obj = null;
                        }

                        sendResult(obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: " + error);
                sendResult(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", ApplicationClass.getToken());
                params.put("profile_key", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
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

    private void sendResult(JsonObject obj) {
        if (delegate instanceof InnerMenuAsyncResponse) {
            ((InnerMenuAsyncResponse) delegate).serverDataReceived(obj);
        } else if (isFilterRequest && obj != null && delegate instanceof ActivityBasic) {
            ((ActivityBasic) delegate).filterDataDownloaded(new BgtimeItem(obj));
        } else {
            ((ServerDataResponse) delegate).serverDataDownloaded(obj);
        }
    }

    // for cancelling a request
    public void cancel() {
        // Only valid after execute, since stringRequest is assigned there.
        stringRequest.cancel();
    }

}
