/*
 * Stand-in for the JPush Android SDK (not served by any registry here; its push
 * server can't be had). Only what the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int status, String alias, Set<String> tags);
}
