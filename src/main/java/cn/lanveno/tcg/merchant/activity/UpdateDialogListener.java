/*
 * Handles the two buttons of the update dialog. Cancel closes the activity when the update is
 * compulsory (auto_update 1). Update installs an APK already in the download cache if its
 * versionCode matches the offered version; otherwise it downloads the APK to that same place.
 */
package cn.lanveno.tcg.merchant.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import cn.lanveno.tcg.merchant.bean.UpdateInfo;
import cn.lanveno.tcg.merchant.net.RequestManager;

class UpdateDialogListener implements DialogInterface.OnClickListener {

    final WebActivity activity;
    final UpdateInfo updateInfo;

    UpdateDialogListener(WebActivity activity, UpdateInfo updateInfo) {

        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (updateInfo.getAuto_update()==1) {
                    activity.finish();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The APK lives at <external cache>/download/tcg_merchant.apk. The download below
                // writes to the same directory and name, so a finished download is found here on
                // the next tap.
                String path = activity.context.getExternalCacheDir().getPath()+ "/download";
                // Null when the file is absent or cannot be parsed as an APK, and in that case a
                // fresh download starts.
                PackageInfo packageInfo = activity.context.getPackageManager().getPackageArchiveInfo(path + "/tcg_merchant.apk", 0);
                if (packageInfo!=null && packageInfo.versionCode == updateInfo.getApp_version()) {
                    activity.installApk(path + "/tcg_merchant.apk");
                } else {
                    RequestManager.getInstance().download(activity, updateInfo.getDownload_url(), path, "tcg_merchant.apk");
                }
                break;

        }
    }
}
