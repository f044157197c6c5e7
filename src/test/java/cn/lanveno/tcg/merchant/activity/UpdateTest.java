/*
 * Runs the update flow against a local merchant site that each test starts with a version and a
 * forced flag. It covers the WebActivity's check and dialog for plain and forced updates, reuse of
 * a cached APK, a download with its notification, network errors, and the signature check before
 * installing. Each test starts from a fresh session through restartSession, and @After stops any
 * site still set. The site listens on UrlConfig's port, so a test without one sees failed
 * connections.
 */
package cn.lanveno.tcg.merchant.activity;

import static cn.lanveno.tcg.merchant.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import cn.lanveno.tcg.merchant.AppTestSupport;
import cn.lanveno.tcg.merchant.bean.UpdateInfo;
import cn.lanveno.tcg.merchant.listener.UpdateCheckListener;
import cn.lanveno.tcg.merchant.net.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import site.MerchantSite;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Left null by tests without a site, so stopSite skips it.
     */
    MerchantSite site;

    @Before
    public void freshProcess() throws Exception {
        // Clears the singletons and reruns the application's onCreate, so state from an earlier
        // test does not carry over.
        AppTestSupport.restartSession();
    }

    @After
    public void stopSite() {
        if (site != null) {
            site.stop();
        }
    }

    /**
     * The app's config preferences, where the check keeps serverDate.
     */
    private SharedPreferences config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Where the app caches the update; tests place or compare the APK at this path.
     */
    private File cachedApk() {
        return new File(app.getExternalCacheDir(), "download/tcg_merchant.apk");
    }

    // what the device's package manager answers for an APK signed like the installed app
    private void signLikeThisApp(File apk) {
        // The installed package and the archive get the same signature, so the app's signature
        // comparison accepts the file.
        Signature[] signatures = {new Signature("a1b2c3")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = 1;
        archive.signatures = signatures;
        // Registers the archive info for this path; the file need not exist yet, as in the
        // download test.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    private AlertDialog updateDialog() throws InterruptedException {
        // Pumps the main looper until some alert dialog has shown, then returns the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Site version 2 with forced 1: the app stores the server date as digits, shows the forced
     * message, and cancel finishes the activity.
     */
    @Test
    public void checkAsksTheDateThenOffersTheForcedUpdateWhoseCancelCloses() throws Exception {
        site = AppTestSupport.startSite(2, 1);
        WebActivity activity = Robolectric.setupActivity(WebActivity.class);
        AlertDialog dialog = updateDialog();
        assertEquals("有新的更新包，是否进行更新，不更新将无法正常使用", shadowOf(dialog).getMessage());
        assertTrue(config().getString("serverDate", "").matches("\\d+"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so that work the click posted runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A stored serverDate of 1000 must be replaced before the check; with forced 0 the plain
     * message shows and cancel only dismisses.
     */
    @Test
    public void staleDateIsClearedAndThePlainUpdateOfferedWhoseCancelOnlyClosesTheDialog() throws Exception {
        config().edit().putString("serverDate", "1000").commit();
        // The restart comes after the write, so the app's start reads the stale date from prefs.
        AppTestSupport.restartSession();
        site = AppTestSupport.startSite(2, 0);
        WebActivity activity = Robolectric.setupActivity(WebActivity.class);
        AlertDialog dialog = updateDialog();
        assertEquals("有新的更新包，是否进行更新", shadowOf(dialog).getMessage());
        // The default of 1000 also fails this assert if serverDate was removed and never
        // rewritten.
        assertNotEquals("1000", config().getString("serverDate", "1000"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Site version 1 equals the app's versionCode 1, so the checker reports no update; the array
     * lets the anonymous listener hand its answer to the waiting lambda.
     */
    @Test
    public void sameVersionOffersNothing() throws Exception {
        site = AppTestSupport.startSite(1, 0);
        String[] answer = new String[1];
        new UpdateChecker().checkUpdate(new UpdateCheckListener() {
            public void onUpdateAvailable(UpdateInfo updateInfo) { answer[0] = "update"; }
            public void onNoUpdate() { answer[0] = "none"; }
            public void onDownloadError(int type) { answer[0] = "error"; }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("none", answer[0]);
    }

    /**
     * No site is started, so the check's request fails and the 网络异常 toast appears.
     */
    @Test
    public void siteDownShowsNetworkError() throws Exception {
        Robolectric.setupActivity(WebActivity.class);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The cached file already matches, so the positive button installs it with ACTION_VIEW; the
     * download_url on port 1 shows that no download is tried, and the cached bytes stay unchanged.
     */
    @Test
    public void updateWithTheOfferedApkCachedInstallsItWithoutDownloading() throws Exception {
        WebActivity activity = Robolectric.setupActivity(WebActivity.class);
        cachedApk().getParentFile().mkdirs();
        Files.copy(AppTestSupport.APK.toPath(), cachedApk().toPath(), StandardCopyOption.REPLACE_EXISTING);
        signLikeThisApp(cachedApk());
        UpdateInfo info = new UpdateInfo();
        info.setApp_version(1);
        info.setDownload_url("http://127.0.0.1:1/never.apk");
        // Calls the listener method directly, skipping the network check, to get the dialog for
        // this info.
        activity.onUpdateAvailable(info);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(Files.readAllBytes(AppTestSupport.APK.toPath()), Files.readAllBytes(cachedApk().toPath()));
    }

    /**
     * The cache is emptied so the APK must come from the site, and its future path is signed first
     * so the install step accepts it once it is written.
     */
    @Test
    public void updateDownloadsTheApkWithItsNotification() throws Exception {
        site = AppTestSupport.startSite(2, 0);
        Robolectric.setupActivity(WebActivity.class);
        cachedApk().delete();
        signLikeThisApp(cachedApk());
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until notification 0's text reads 下载完成 (download complete).
        waitFor(() -> shadowOf(manager).getNotification(0) != null
                && "下载完成！".equals(shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT)));
        Notification done = shadowOf(manager).getNotification(0);
        assertEquals("下载更新", done.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the finished notification opens the installer view.
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
        // The downloaded bytes equal the APK the site served.
        assertArrayEquals(Files.readAllBytes(AppTestSupport.APK.toPath()), Files.readAllBytes(cachedApk().toPath()));
    }

    /**
     * Stopping the site after the dialog appears makes the download itself fail, which must show
     * the network-error toast.
     */
    @Test
    public void failedDownloadShowsNetworkError() throws Exception {
        site = AppTestSupport.startSite(2, 0);
        Robolectric.setupActivity(WebActivity.class);
        AlertDialog dialog = updateDialog();
        site.stop();
        // Nulled so that stopSite does not stop the site a second time.
        site = null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only the archive with matching signatures starts the installer; the other is deleted and
     * nothing starts.
     */
    @Test
    public void installStartsTheInstallerOnlyForAnApkSignedLikeThisApp() throws Exception {
        WebActivity activity = Robolectric.setupActivity(WebActivity.class);
        File signed = new File(app.getCacheDir(), "signed.apk");
        File other = new File(app.getCacheDir(), "other.apk");
        Files.copy(AppTestSupport.APK.toPath(), signed.toPath());
        Files.copy(AppTestSupport.APK.toPath(), other.toPath());
        signLikeThisApp(signed);
        // Drains the splash intent that WebActivity started during setup, so a later null means
        // nothing else started.
        shadowOf(activity).getNextStartedActivity();

        activity.installApk(other.getPath());
        // A rejected APK is deleted.
        assertFalse(other.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.installApk(signed.getPath());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The accepted file is kept for the installer.
        assertTrue(signed.exists());
    }
}
