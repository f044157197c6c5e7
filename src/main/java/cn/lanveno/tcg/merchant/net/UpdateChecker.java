package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.listener.DownloadListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {

    public void checkUpdate(DownloadListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "app_update");
        params.put("appcode", "tcg_merchant_android");

        RequestManager.getInstance().sendRequest(params, new UpdateCallback(this, listener));
    }
}
