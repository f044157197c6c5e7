/*
 * Acts as a java.net CookieHandler for the merchant host only. Cookies are kept as "name=value"
 * strings in an in-memory list and mirrored in a SharedPreferences file keyed by cookie name. put
 * takes them from Set-Cookie response headers, storeCookieHeader takes them from a Cookie-style
 * string, and get adds them all to outgoing requests.
 */
package cn.lanveno.tcg.merchant.session;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lanveno.tcg.merchant.UrlConfig;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Cookie handler that keeps cookies in memory and persists them to
 * SharedPreferences.
 *
 * Cookies saved in a previous session are restored from the
 * SharedPreferences when the handler is created.
 *
 * This class follows the Singleton pattern.
 */
public class PersistentCookieHandler extends CookieHandler {

    /**
     * Null until getInstance(Context) first runs; the no-argument getInstance returns this field
     * as it is.
     */
    private static PersistentCookieHandler instance;
    private List<String> cookies = new ArrayList<>();
    private SharedPreferences prefs;

    private PersistentCookieHandler(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // Each saved value is a whole "name=value" string, so the list is rebuilt straight from
        // the preference values.
        cookies.addAll((Collection<? extends String>) prefs.getAll().values());
    }

    public static PersistentCookieHandler getInstance() {
        return instance;
    }

    public static PersistentCookieHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieHandler(context);
        }

        return instance;
    }

    /**
     * Each ";"-separated part must contain "=", and it replaces any stored cookie with the same
     * name. For example, with ["a=0","c=3"] stored, "a=1; b=2" leaves ["c=3","a=1","b=2"].
     */
    public synchronized void storeCookieHeader(String cookieHeader) {
        if (cookieHeader != null) {
            List<String> oldCookies = new ArrayList<>();
            SharedPreferences.Editor editor = prefs.edit();

            for (String cookieStr : cookieHeader.split(";")) {
                cookieStr = cookieStr.trim();
                String key = cookieStr.substring(0, cookieStr.indexOf("="));

                editor.putString(key, cookieStr);

                for (String c : cookies) {
                    if (key.equals(c.substring(0, c.indexOf("=")))) {
                        oldCookies.add(c);
                    }
                }
            }

            editor.commit();
            cookies.removeAll(oldCookies);

            for (String c : cookieHeader.split(";")) {
                cookies.add(c.trim());
            }
        }
    }

    /**
     * Returns the live list rather than a copy, and without the lock that the other methods take.
     */
    public List<String> getCookies() {
        return cookies;
    }

    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().commit();
    }



    @Override
    public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.putAll(requestHeaders);

        if (cookies.size() > 0 && isMerchantSite(uri)) {
            List<String> list = headers.get("Cookie");
            if (list == null) {
                list = new ArrayList<>();
                headers.put("Cookie", list);
            }

            // Each cookie becomes its own Cookie header value, so ["a=1","b=2"] adds two entries,
            // appended to any Cookie list the request already had.
            list.addAll(cookies);
        }

        return headers;
    }

    @Override
    public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) {
        List<String> cookieList = responseHeaders.get("Set-Cookie");

        if (cookieList != null && isMerchantSite(uri)) {
            List<String> oldCookies = new ArrayList<>();
            List<String> newCookies = new ArrayList<>();
            SharedPreferences.Editor editor = prefs.edit();

            for (String cookieStr : cookieList) {
                // Keeps only the name=value before the first ";", so "sid=abc; Path=/; HttpOnly"
                // becomes "sid=abc" and attributes are neither sent nor stored.
                cookieStr = cookieStr.split(";")[0].trim();
                newCookies.add(cookieStr);
                String key = cookieStr.substring(0, cookieStr.indexOf("="));

                editor.putString(key, cookieStr);

                for (String c : cookies) {
                    if (key.equals(c.substring(0, c.indexOf("=")))) {
                        oldCookies.add(c);
                    }
                }
            }

            editor.commit();
            // Same-name entries are dropped first, so a cookie that is set again replaces its old
            // value instead of being duplicated.
            cookies.removeAll(oldCookies);
            cookies.addAll(newCookies);
        }
    }

    // Cookies belong to the merchant site: none are sent to or taken from other hosts.
    private boolean isMerchantSite(URI uri) {
        return URI.create(UrlConfig.baseUrl).getHost().equalsIgnoreCase(uri.getHost());
    }
}
