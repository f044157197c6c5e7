/*
 * Checks that a simulated process start reads the package version, creates the RequestManager
 * singleton and installs a JPush default notification builder with the app's icon and defaults.
 */
package cn.lanveno.tcg.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.jpush.android.api.JPushInterface;
import cn.lanveno.tcg.merchant.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startReadsVersionCreatesRequestManagerAndSetsPushBuilder() throws Exception {
        // The statics are reset first, so the asserts prove that restartSession's onCreate set
        // them and that no earlier test left them behind.
        MyApplication.versionCode = 0;
        MyApplication.versionName = null;
        JPushInterface.setDefaultPushNotificationBuilder(null);

        AppTestSupport.restartSession();

        assertEquals(1, MyApplication.versionCode);
        assertEquals("1.0", MyApplication.versionName);
        assertEquals(R.drawable.ic_jpush, JPushInterface.defaultBuilder.statusBarDrawable);
        assertEquals(7, JPushInterface.defaultBuilder.notificationDefaults);
        assertNotNull(RequestManager.getInstance());
    }
}
