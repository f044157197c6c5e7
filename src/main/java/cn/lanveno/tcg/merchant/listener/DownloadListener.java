/*
 * Callbacks for an update-package download: notification setup, start, progress as bytes done of
 * total, the finished file's path, or an error type.
 */
package cn.lanveno.tcg.merchant.listener;

/**
 * 下载更新包的回调
 */
public interface DownloadListener {

    void initNotification();

    void onDownloadStart();

    void onDownloadProgress(long doneBytes, long totalBytes);

    void onDownloadComplete(String filePath);

    void onDownloadError(int type);

}
