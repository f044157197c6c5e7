package cn.lanveno.tcg.merchant.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {

    final ResultCallback callback;

    SilentErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 请求错误被忽略，不通知回调
    }
}
