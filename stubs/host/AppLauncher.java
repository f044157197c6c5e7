/*
 * The host's part for trying the app: Robolectric stands in for the device. It starts
 * the merchant-site stand-in on the address UrlConfig is pointed at, launches the app
 * from its manifest (MyApplication, then the launcher activity and the splash it
 * starts) and prints what the screen shows while the start-up runs.
 *
 *   mvn -q test -Dtest=AppLauncher [-Dsite.version=2] [-Dsite.forced=0]
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.lanveno.tcg.merchant.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import site.MerchantSite;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MerchantSite site = AppTestSupport.startSite(Integer.getInteger("site.version", 2), Integer.getInteger("site.forced", 0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Activity splash = start(shadowOf(main).getNextStartedActivity());
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("[screen] splash closed after 2 s: " + splash.isFinishing());
            show(main);
            AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("[screen] dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                        + " [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                        + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
            } else {
                System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            site.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":");
        show(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void show(View view, String indent) {
        String detail = "";
        if (view instanceof ImageView) {
            detail = " image " + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        } else if (view instanceof WebView) {
            detail = " loading " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println("[screen] " + indent + view.getClass().getSimpleName() + detail);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
