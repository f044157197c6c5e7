/*
 * Volley request that decodes the body as a string and hands it to a ResultCallback, while any
 * network error reaches the same callback as type 1 through NetworkErrorListener. For GET the
 * parameters are put into the URL at construction, and getUrl returns that built URL.
 */
package cn.lanveno.tcg.merchant.net;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ApiRequest extends Request<String> {

    private ResultCallback<String> callback;
    private Map<String, String> params;
    private String url;

    public ApiRequest(int method, String url, Map<String, String> params, ResultCallback callback) {
        super(method, url, new NetworkErrorListener(callback));
        if (method == Method.GET) {
            // Each entry becomes "&key=value" with the value URI-encoded, in the map's iteration
            // order, and '&' comes before the first pair too; for {a=get_date} the result is url +
            // "&a=get_date".
            StringBuffer b = new StringBuffer(url);
            for (String key : params.keySet()) {
                b.append('&').append(key).append('=').append(Uri.encode(params.get(key)));
            }
            this.url = b.toString();
        } else {
            this.url = url;
        }
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected void deliverResponse(String response) {
        callback.onSuccess(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the Content-Type header, and the platform default when
            // Java does not support that name.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
