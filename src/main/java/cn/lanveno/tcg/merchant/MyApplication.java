/*
 * Sets up process-wide state once, when the app process starts. It records the installed version
 * in static fields, prepares RequestManager with the application context, and starts JPush with a
 * default notification style.
 */
package cn.lanveno.tcg.merchant;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lanveno.tcg.merchant.net.RequestManager;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    public static int versionCode;
    public static String versionName;

    private Context appContext;

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();

        try {
            // Looks up this app's own package; if the lookup throws, versionCode stays 0 and
            // versionName stays null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Done in Application.onCreate, which runs before any activity is created.
        RequestManager.getOrCreate(appContext);

        JPushInterface.init(appContext);
        JPushInterface.setDebugMode(false);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(appContext);
        builder.statusBarDrawable = R.drawable.ic_jpush;
        // Each incoming push notification shows the ic_jpush status-bar icon and plays the default
        // sound, vibration and light pattern.
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
