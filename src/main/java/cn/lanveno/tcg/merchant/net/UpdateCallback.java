/*
 * Reads the app_update reply: result 0 compares the server version with the installed one, and
 * result 2 clears the cached server date and runs the whole check again. Any other result, or a
 * network error, reaches the listener's onDownloadError.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.MyApplication;
import cn.lanveno.tcg.merchant.bean.BaseBean;
import cn.lanveno.tcg.merchant.bean.UpdateInfo;
import cn.lanveno.tcg.merchant.listener.UpdateCheckListener;

import java.lang.reflect.Type;

class UpdateCallback implements ResultCallback<String> {

    final UpdateChecker checker;
    final UpdateCheckListener listener;

    UpdateCallback(UpdateChecker checker, UpdateCheckListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // The token keeps the full generic type, so data is parsed as UpdateInfo.
        Type type = new UpdateTypeToken().getType();
        BaseBean<UpdateInfo> base = (BaseBean<UpdateInfo>) JsonUtil.getInstance().fromJson(response, type);
        int result = base.getResult();
        if (result == 0) {
            UpdateInfo info = base.getData();
            // Strictly greater: server 12 against installed 11 offers the update, while 11 against
            // 11 reports none.
            if (info.getApp_version() > MyApplication.versionCode) {
                listener.onUpdateAvailable(info);
            } else {
                listener.onNoUpdate();
            }
        } else if (result == 2) { // 清除缓存的服务器时间后重新请求
            RequestManager.getInstance().clearServerDate();
            checker.checkUpdate(listener);
        } else {
            listener.onDownloadError(result);
        }
    }

    @Override
    public void onError(int type) {
        listener.onDownloadError(type);
    }
}
