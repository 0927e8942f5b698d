/*
 * A Volley request that returns the raw response body as bytes and lets Volley cache it according
 * to the response headers.
 */
package bg.mytv.android;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class VolleyByteRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    public VolleyByteRequest(String url, Response.Listener<byte[]> listener,
                                      Response.ErrorListener errorListener) {
        // Requests made without a method default to GET.
        this(Method.GET, url, listener, errorListener);
    }

    public VolleyByteRequest(int method, String url,
                                      Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // A null listener is allowed; the response is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The cache entry built from the headers lets Volley's cache serve or revalidate later
        // requests.
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType()
    {
        // Any body sent is labelled as raw binary data.
        return "application/octet-stream";
    }
}
