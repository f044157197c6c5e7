package cn.lanveno.tcg.merchant;

import static org.junit.Assert.assertEquals;

import cn.jpush.android.api.JPushInterface;
import cn.lanveno.tcg.merchant.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startReadsVersionAndSetsPushBuilder() {
        MyApplication.versionCode = 0;
        MyApplication.versionName = null;
        JPushInterface.setDefaultPushNotificationBuilder(null);

        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(1, MyApplication.versionCode);
        assertEquals("1.0", MyApplication.versionName);
        assertEquals(R.drawable.ic_jpush, JPushInterface.defaultBuilder.statusBarDrawable);
        assertEquals(7, JPushInterface.defaultBuilder.notificationDefaults);
        assertEquals(RequestManager.getInstance(), RequestManager.getOrCreate(RuntimeEnvironment.getApplication()));
    }
}
