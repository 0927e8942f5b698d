package bg.mytv.android;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app. It keeps the application context, so an activity passed to
 * getInstance is not held.
 */
public class VolleyRequestQueue {

    private static VolleyRequestQueue instance;
    private final Context context;
    private RequestQueue requestQueue;

    private VolleyRequestQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleyRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
