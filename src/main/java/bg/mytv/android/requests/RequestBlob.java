package bg.mytv.android.requests;

import android.content.Context;
import android.util.Log;

import bg.mytv.android.VolleyByteRequest;
import bg.mytv.android.VolleyRequestQueue;
import bg.mytv.android.interfaces.BlobReceivedDelegate;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Downloads one seek-bar blob (the raw bytes of a run of frames) from url and hands it to delegate
 * under id. Errors are only logged; the frames of that blob then stay black.
 */
public class RequestBlob {

    private String TAG = "RequestBlob";

    private String url;
    private Integer id;
    public BlobReceivedDelegate delegate = null;

    private Context context;

    public RequestBlob(String url, Integer id, Context context) {

        this.url = url;
        this.id = id;
        this.context = context;
    }

    public void execute() {

        VolleyByteRequest byteRequest = new VolleyByteRequest(url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        delegate.blobReceived(id, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error);
            }
        });
        // Add the request to the RequestQueue.
        VolleyRequestQueue.getInstance(context).addToRequestQueue(byteRequest);
    }

}
