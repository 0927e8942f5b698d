/*
 * Posts one playback event per execute call on the shared Volley queue. The video is picked by the
 * URL path, while the event, position and stream start travel as form fields. The fields are set
 * only in the constructor and have no setters, so reporting a new position needs a new instance.
 * Nothing is returned to the caller; the reply is only logged.
 */
package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.URLS;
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
 * Reports a playback state ("start", "progress", "stop"...) and the position in seconds of the video
 * with trackingKey to URLS.apiReportPlaybackState + trackingKey. streamStarted is the unix second the
 * stream began. The reply is only logged.
 */
public class ReportPlayerStateToServer {

    private String TAG = "ReportPlayerStateToServer";

    private String trackingKey;
    private String action;
    /**
     * Held as int seconds, so any fraction of a second is not carried.
     */
    private int position;
    private long streamStarted;

    StringRequest stringRequest;
    private Context context;

    public ReportPlayerStateToServer(String trackingKey, String action, int position, long streamStarted, Context context) {

        this.trackingKey = trackingKey;
        this.action = action;
        this.position = position;
        this.streamStarted = streamStarted;
        this.context = context;
    }

    /**
     * The URL is joined when execute runs, as the base plus trackingKey with no separator added,
     * so the base must end where the key begins.
     */
    public void execute() {

        // Request a string response from the provided URL.
        stringRequest = new StringRequest(Request.Method.POST, URLS.apiReportPlaybackState + trackingKey,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JsonObject obj;
                        try {
                            // A reply that is not a JSON object, such as plain text, falls into
                            // the catch and is logged as null.
                            obj = JsonParser.parseString(response).getAsJsonObject();
                        } catch (Exception e) {
                            // A reply that is not a JSON object counts as unusable.
                            obj = null;
                        }

                        // The action is part of the log line, so start, progress and stop replies
                        // can be told apart there.
                        Log.e(TAG, "reported " + action + ": " + obj);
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
                params.put("action", action);
                // Both numbers go as decimal text: position 95 becomes "95", and streamStarted
                // uses Long.toString, so values past the int range keep all their digits.
                params.put("position", Integer.toString(position));
                params.put("stream_started", Long.toString(streamStarted));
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
