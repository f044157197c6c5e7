/*
 * Handles the get_date reply: on result 0 it stores the server date in RequestManager and in
 * preferences, then tells the RetryListener to resend. Any other result code, or a network error,
 * goes to the listener's onError.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.bean.Date;
import cn.lanveno.tcg.merchant.listener.RetryListener;

class DateCallback implements ResultCallback<String> {

    final RequestManager manager;
    final RetryListener listener;

    DateCallback(RequestManager manager, RetryListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        Date date = (Date) JsonUtil.getInstance().fromJson(response, Date.class);
        if (date.getResult() == 0) {
            manager.serverDate = date.getDate();
            // commit() writes synchronously under the key RequestManager's constructor reads, so
            // the date survives a restart.
            manager.prefs.edit().putString("serverDate", manager.serverDate).commit();
            listener.onRetry();
        } else {
            listener.onError(date.getResult());
        }
    }

    @Override
    public void onError(int type) {
        listener.onError(type);
    }
}
