/*
 * Callbacks that end an update check: an UpdateInfo when an update exists, no update, or an error
 * type.
 */
package cn.lanveno.tcg.merchant.listener;

import cn.lanveno.tcg.merchant.bean.UpdateInfo;

/**
 * 检查更新的回调
 */
public interface UpdateCheckListener {

    void onUpdateAvailable(UpdateInfo updateInfo);

    void onNoUpdate();

    void onDownloadError(int type);

}
