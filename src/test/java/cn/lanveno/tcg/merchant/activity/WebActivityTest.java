/*
 * Checks WebActivity's page hosting: the home URL loads in a WebLayout's WebView that uses
 * PageLoadClient, back navigation and the double-back exit, the push alias taken from the
 * login_merid cookie after each page load, and file inputs answered through the activity result. A
 * fresh activity is set up before each test.
 */
package cn.lanveno.tcg.merchant.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import cn.lanveno.tcg.merchant.UrlConfig;
import cn.lanveno.tcg.merchant.web.WebLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    WebActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(WebActivity.class);
    }

    @Test
    public void homeLoadsInWebLayoutAfterStartingTheSplash() {
        // The layout is the first child of the content view, and its WebView is the one the
        // activity keeps.
        WebLayout layout = (WebLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.webView, layout.getWebView());
        assertEquals(UrlConfig.merchantHomeUrlAndroid, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof PageLoadClient);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // Starting the splash is the first intent the activity starts.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Back moves one page in history. On the home URL the first back shows 再按一下退出 (press again to
     * exit); after two idle seconds a single back only warns again, so exiting takes two presses
     * within that window.
     */
    @Test
    public void backGoesBackInHistoryAndTwiceOnHomeExits() {
        shadowOf(activity.webView).pushEntryToHistory(UrlConfig.baseUrl + "/a");
        shadowOf(activity.webView).pushEntryToHistory(UrlConfig.baseUrl + "/b");
        activity.onBackPressed();
        assertEquals(UrlConfig.baseUrl + "/a", activity.webView.getUrl());

        shadowOf(activity.webView).pushEntryToHistory(UrlConfig.merchantHomeUrl);
        activity.onBackPressed();
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After two seconds the earlier press no longer counts, so the next back only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Replaces the /index.php cookies with the given ones, fires onPageFinished as the WebView
     * would, then runs posted work such as the alias callback.
     */
    private void pageFinished(String... cookies) {
        String url = UrlConfig.baseUrl + "/index.php";
        // Removes all cookies first, so none from the previous call remain.
        CookieManager.getInstance().removeAllCookies(null);
        for (String cookie : cookies) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Trace: 12 is taken, 34 leaves 12 in place, 0 resets the id, 56 is then taken next to an
     * unrelated cookie, and no cookie at all counts as 0.
     */
    @Test
    public void pushAliasFollowsTheLoginCookie() {
        pageFinished("login_merid=12");
        assertEquals("12", activity.merchantId);
        pageFinished("login_merid=34");
        assertEquals("12", activity.merchantId);
        pageFinished("login_merid=0");
        assertEquals("0", activity.merchantId);
        pageFinished("login_merid=56", "a=1");
        assertEquals("56", activity.merchantId);
        pageFinished();
        assertEquals("0", activity.merchantId);
    }

    /**
     * The pick reaches the page only through the chooser's own request, and a cancelled pick gives
     * the page null.
     */
    @Test
    public void fileInputGetsThePickedFileOrNone() {
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> page = value -> picked[0] = value;
        Uri file = Uri.parse("content://files/1");

        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, page, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Request code 1 is not the chooser's 0, so the pending callback stays unanswered.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        assertNull(picked[0]);
        // receiveResult pairs the result with the started intent, so it arrives with request code
        // 0.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);

        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, page, null);
        // RESULT_CANCELED without data gives the new callback null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }
}
