/*
 * Checks the splash: it shows the welcome image center-cropped, is still open after one second and
 * finishes at two, and back clears the session cookies in memory and in the cookies prefs before
 * closing.
 */
package cn.lanveno.tcg.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanveno.tcg.merchant.AppTestSupport;
import cn.lanveno.tcg.merchant.R;
import cn.lanveno.tcg.merchant.session.PersistentCookieHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashShowsWelcomeImageAndClosesAfterTwoSeconds() {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.mipmap.welcome, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashClearsTheSessionAndCloses() throws Exception {
        // A fresh handler uses this test's prefs, so the stored cookie lands in the prefs checked
        // below.
        AppTestSupport.restartSession();
        PersistentCookieHandler.getInstance().storeCookieHeader("PHPSESSID=abc");
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);

        splash.onBackPressed();

        assertTrue(PersistentCookieHandler.getInstance().getCookies().isEmpty());
        // The prefs file is checked as well, so the clear also holds after a restart.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(splash.isFinishing());
    }
}
