/*
 * Runnable that shows a short 网络异常 (network error) toast through the held WebActivity's context
 * field, which must already be set.
 */
package cn.lanveno.tcg.merchant.activity;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {

    final WebActivity activity;

    NetworkErrorToast(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.context,"网络异常",Toast.LENGTH_SHORT).show();
    }
}
