/*
 * Receives JPush's result for an alias request. On status 0 it records the alias as the activity's
 * merchantId; on any other status it requests the same alias again with itself as callback,
 * repeating until JPush reports success.
 */
package cn.lanveno.tcg.merchant.activity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {

    final PageLoadClient pageClient;

    AliasCallback(PageLoadClient pageClient) {
        this.pageClient = pageClient;
    }

    @Override
    public void gotResult(int status, String alias, Set<String> tags) {
        if (status == 0) {
            pageClient.activity.merchantId = alias;
        }else {
            JPushInterface.setAlias(pageClient.activity.context,alias,this);
        }
    }
}
