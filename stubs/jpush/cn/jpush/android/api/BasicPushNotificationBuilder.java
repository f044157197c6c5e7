/*
 * Stand-in for the JPush Android SDK (not served by any registry here; its push
 * server can't be had). Only what the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
