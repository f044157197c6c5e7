package cn.lanveno.tcg.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.lanveno.tcg.merchant.net.RequestManager;
import cn.lanveno.tcg.merchant.session.PersistentCookieHandler;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import site.MerchantSite;

public class AppTestSupport {

    /**
     * new File throws at class load if the merchant.apk property is not set.
     */
    public static final File APK = new File(System.getProperty("merchant.apk"));

    /** The merchant-site stand-in on the address UrlConfig points at. */
    public static MerchantSite startSite(int versionCode, int forced) throws Exception {
        // Listens on UrlConfig.baseUrl's port, so the app reaches it without changing any address.
        return MerchantSite.start(URI.create(UrlConfig.baseUrl).getPort(), versionCode, forced, APK);
    }

    /** As at a new process start: the app's start makes the singletons again from this test's prefs. */
    public static void restartSession() throws Exception {
        // Clearing the static instance fields makes the next getInstance build fresh objects.
        for (Class<?> singleton : new Class<?>[]{RequestManager.class, PersistentCookieHandler.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs the main looper until the network's answers have come in. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 s; the assert below then fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that network answers post to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
