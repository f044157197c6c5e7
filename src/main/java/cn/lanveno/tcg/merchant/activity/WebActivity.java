/*
 * Hosts the merchant site in a WebView and drives the app update flow. On creation it starts
 * WelcomeActivity on top of itself, loads the Android home URL with PageLoadClient attached, and
 * passes itself to UpdateChecker as the listener for both update checks and downloads. An
 * available update opens a dialog handled by UpdateDialogListener. Download progress and
 * completion update a single notification, and the finished APK is opened for install only if its
 * package name and signatures match this app's.
 */
package cn.lanveno.tcg.merchant.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;
import android.widget.Toast;

import cn.lanveno.tcg.merchant.R;
import cn.lanveno.tcg.merchant.UrlConfig;
import cn.lanveno.tcg.merchant.bean.UpdateInfo;
import cn.lanveno.tcg.merchant.listener.DownloadListener;
import cn.lanveno.tcg.merchant.listener.UpdateCheckListener;
import cn.lanveno.tcg.merchant.net.UpdateChecker;
import cn.lanveno.tcg.merchant.web.WebLayout;

import java.io.File;
import java.util.Arrays;

public class WebActivity extends BaseActivity implements UpdateCheckListener,DownloadListener {

    WebView webView;
    private WebLayout webLayout;
    private UpdateChecker updater;

    /**
     * True for 2000 ms after the first exit-eligible back press. A second press while it is true
     * closes the activity.
     */
    boolean exiting = false;
    private Toast exitToast;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    @Override
    public void onBackPressed() {

        // Exit handling applies on merchantHomeUrl or when there is no history. Anywhere else,
        // Back goes back one page.
        if (UrlConfig.merchantHomeUrl.equals(webView.getUrl())||!webView.canGoBack()) {
            handleBackPress();
        } else {
            webView.goBack();
        }
    }

    private void handleBackPress() {
        if (exiting) {
            exitToast.cancel();
            finish();
        } else {
            if (exitToast==null) {
                exitToast = Toast.makeText(context, "再按一下退出", Toast.LENGTH_SHORT);
            }
            exitToast.show();
            exiting = true;
            // After 2000 ms, ExitResetTask clears exiting, so presses more than 2 s apart each
            // just show the toast again.
            new Handler().postDelayed(new ExitResetTask(this),2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The welcome screen opens on top of this activity while the page loads behind it.
        startActivity(new Intent(context,WelcomeActivity.class));
        webLayout = new WebLayout(this);
        setContentView(webLayout);

        webView = webLayout.getWebView();
        webView.setWebViewClient(new PageLoadClient(this,webLayout));

        webView.loadUrl(UrlConfig.merchantHomeUrlAndroid);

        updater = new UpdateChecker();
        updater.checkUpdate(this);
    }

    /**
     * URL to open after the next page finishes loading. PageLoadClient loads it and then clears
     * it.
     */
    String pendingUrl;

    /**
     * Alias last confirmed by JPush through AliasCallback, where "0" means none.
     */
    String merchantId = "0";

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadError(int type) {
        // Goes through runOnUiThread so the toast is shown from the main thread, whichever thread
        // reports the error.
        runOnUiThread(new NetworkErrorToast(this));
    }

    @Override
    public void onNoUpdate() {

    }

    @Override
    public void onDownloadProgress(long doneBytes, long totalBytes) {
        // The arithmetic is done in long before the cast. For example, 512 of 2048 bytes gives
        // 100*512/2048 = 25.
        int progress = (int) (100*doneBytes/totalBytes);
        notificationBuilder.setContentText("下载进度："+progress+"%")
                .setProgress(100,progress,false);
        // Every update uses notification id 0, so the same notification is replaced each time.
        notificationManager.notify(0,notificationBuilder.build());
    }

    @Override
    public void onDownloadComplete(String filePath) {
        // installApk runs immediately (it starts the installer or deletes the file), and the
        // intent it returns also becomes the notification's tap action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                installApk(filePath), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent)
                .setContentText("下载完成！").setProgress(100,100,false).setOngoing(false);
        notificationManager.notify(0,notificationBuilder.build());
    }

    @Override
    public void initNotification() {
        // Fills the manager and builder that onDownloadProgress and onDownloadComplete use, so it
        // must run before either of them.
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("下载更新")
                .setOngoing(true);
    }

    @Override
    public void onUpdateAvailable(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener listener = new UpdateDialogListener(this,updateInfo);
        // With auto_update 1, the message warns that the app cannot be used without updating, and
        // Cancel then closes the activity.
        if (updateInfo.getAuto_update()==1) {
            builder.setMessage("有新的更新包，是否进行更新，不更新将无法正常使用");
        }else{
            builder.setMessage("有新的更新包，是否进行更新");
        }
        // The dialog is not cancelable, so it ends only through one of its two buttons, which
        // share one listener.
        builder.setTitle("更新")
                .setCancelable(false)
                .setNegativeButton("取消", listener)
                .setPositiveButton("更新", listener)
                .show();
    }

    public Intent installApk(String filePath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer starts only if the signature check passes. Otherwise the file is deleted,
        // and the intent is still returned.
        if (isSignedLikeThisApp(filePath)) {
            startActivity(intent);
        } else {
            new File(filePath).delete();
        }
        return intent;
    }

    /**
     * Accepts the archive only if it parses, lists signatures and has this app's package name, and
     * its signature array equals the installed app's element by element, in order.
     */
    private boolean isSignedLikeThisApp(String filePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 go to webLayout; every result still reaches the superclass.
        if (0==requestCode) {
            webLayout.handleActivityResult(resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
