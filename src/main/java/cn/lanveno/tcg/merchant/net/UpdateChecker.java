/*
 * Starts an update check by sending a signed app_update request with a fixed appcode, relying on
 * getOrCreate having already built RequestManager.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.listener.UpdateCheckListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {

    public void checkUpdate(UpdateCheckListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "app_update");
        params.put("appcode", "tcg_merchant_android");

        RequestManager.getInstance().sendRequest(params, new UpdateCallback(this, listener));
    }
}
