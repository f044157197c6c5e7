/*
 * Stand-in for the JPush Android SDK (not served by any registry here; its push
 * server can't be had). It keeps what the app sets and answers an alias request
 * later on the main thread, as the SDK does; no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static String alias;
    public static BasicPushNotificationBuilder defaultBuilder;

    /**
     * Does nothing here, unlike the JPush SDK, which starts its push service.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
