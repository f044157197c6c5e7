/*
 * Keeps a call that sendRequest deferred for lack of a server date: onRetry resends it once
 * DateCallback has stored the date, and a failed date fetch reaches the original callback.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.listener.RetryListener;

import java.util.Map;

class RetryRequest implements RetryListener {

    final RequestManager manager;
    final Map params;
    final ResultCallback callback;

    RetryRequest(RequestManager manager, Map params, ResultCallback callback) {
        this.manager = manager;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onRetry() {
        manager.sendRequest(params, callback);
    }

    @Override
    public void onError(int type) {
        callback.onError(type);
    }
}
