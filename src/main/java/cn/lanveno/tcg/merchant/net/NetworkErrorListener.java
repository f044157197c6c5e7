/*
 * Maps every Volley error, whatever its cause, to the single error type 1 on the request's
 * ResultCallback.
 */
package cn.lanveno.tcg.merchant.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {

    final ResultCallback callback;

    NetworkErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 网络错误（类型 1）交给回调
        callback.onError(1);
    }
}
