/*
 * Checks the cookie handler against the local site: cookies the site sets replace unknown ones,
 * are sent back and reload after a restart; the Cookie header goes only to the merchant site's
 * URLs; and a stored header replaces cookies that have the same name.
 */
package cn.lanveno.tcg.merchant.session;

import static cn.lanveno.tcg.merchant.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lanveno.tcg.merchant.AppTestSupport;
import cn.lanveno.tcg.merchant.UrlConfig;
import cn.lanveno.tcg.merchant.net.RequestManager;
import cn.lanveno.tcg.merchant.net.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.MerchantSite;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieHandlerTest {

    @Before
    public void freshProcess() throws Exception {
        AppTestSupport.restartSession();
    }

    /**
     * Sends get_date through RequestManager and waits for an answer that must begin with result 0;
     * an error answer fails the assert.
     */
    private void request() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("a", "get_date");
        String[] answer = new String[1];
        RequestManager.getInstance().sendRequest(params, new ResultCallback<String>() {
            public void onSuccess(String response) { answer[0] = response; }
            public void onError(int type) { answer[0] = "error"; }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].startsWith("{\"result\":0"));
    }

    @Test
    public void cookiesTheSiteSetsAreReplacedSentBackAndRestored() throws Exception {
        MerchantSite site = AppTestSupport.startSite(1, 0);
        try {
            PersistentCookieHandler handler = PersistentCookieHandler.getInstance();
            // The site does not know this id, so it answers with a new PHPSESSID that must replace
            // it.
            handler.storeCookieHeader("PHPSESSID=unknown");
            request();
            List<String> session = new ArrayList<>(handler.getCookies());
            assertEquals(1, session.size());
            // Exactly one cookie remains, holding the site's 32-character id.
            assertTrue(session.get(0).matches("PHPSESSID=\\w{32}"));

            // sent back, the site keeps the session and sets no new one
            request();
            // The id was sent back and accepted, so the list is unchanged.
            assertEquals(session, handler.getCookies());

            // Rebuilding the singletons reads the cookies back from prefs.
            AppTestSupport.restartSession();
            assertEquals(session, PersistentCookieHandler.getInstance().getCookies());
        } finally {
            site.stop();
        }
    }

    @Test
    public void cookiesGoToTheMerchantSiteOnly() throws Exception {
        PersistentCookieHandler handler = PersistentCookieHandler.getInstance();
        handler.storeCookieHeader("PHPSESSID=abc");
        // An empty request-header map, so only the handler's own additions appear.
        Map<String, List<String>> none = new HashMap<>();
        assertEquals(Arrays.asList("PHPSESSID=abc"),
                handler.get(URI.create(UrlConfig.apiUrl), none).get("Cookie"));
        // A host outside the merchant site gets no Cookie key at all.
        assertFalse(handler.get(URI.create("http://cdn.example/tcg_merchant.apk"), none).containsKey("Cookie"));
    }

    @Test
    public void storeCookieHeaderReplacesSameNamedCookies() {
        PersistentCookieHandler handler = PersistentCookieHandler.getInstance();
        handler.storeCookieHeader("a=1; b=2");
        handler.storeCookieHeader("b=3");
        assertEquals(Arrays.asList("a=1", "b=3"), handler.getCookies());
    }
}
