/*
 * After each page load, reads the login_merid cookie for that URL and keeps the JPush alias in
 * step with it. It then loads any URL the activity queued in pendingUrl. merchantId on the
 * activity holds the alias last confirmed by AliasCallback, where "0" means no logged-in merchant.
 */
package cn.lanveno.tcg.merchant.activity;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.lanveno.tcg.merchant.web.AppWebViewClient;
import cn.lanveno.tcg.merchant.web.WebLayout;
import cn.jpush.android.api.JPushInterface;

class PageLoadClient extends AppWebViewClient {

    final WebActivity activity;

    PageLoadClient(WebActivity activity,WebLayout webLayout) {
        super(webLayout);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A trailing ";" is added so the last cookie in the string also ends in ";", which the
        // value cut below relies on.
        String cookie = CookieManager.getInstance().getCookie(url) + ";";

        final String key_merid = "login_merid=";
        int index;
        if (TextUtils.isEmpty(cookie)) {
            index = -1;
        } else {
            index = cookie.indexOf(key_merid);
        }
        AliasCallback callback = new AliasCallback(this);

        if (index > -1) {
            // The value runs from just after "login_merid=" to the next ";". For "a=1;
            // login_merid=42;" this gives "42".
            String login_merid = cookie.substring(index + key_merid.length(),cookie.indexOf(";",index+key_merid.length()));

            //未设置别名 || 退出登录
            if (("0".equals(activity.merchantId) && !login_merid.equals("0"))
                    ||(!"0".equals(activity.merchantId) && login_merid.equals("0"))) {
                // Runs only on a change between "0" and a non-zero id, that is, a login or a
                // logout. Going straight from one non-zero id to another calls nothing.
                JPushInterface.setAlias(activity.context,login_merid,callback);
            }
        }else{
            // 切换到未登录
            if (!"0".equals(activity.merchantId)) {
                JPushInterface.setAlias(activity.context,"0",callback);
            }
        }

        // Cleared after loading, so the queued URL opens only once.
        if (!TextUtils.isEmpty(activity.pendingUrl)) {
            activity.webView.loadUrl(activity.pendingUrl);
            activity.pendingUrl = null;
        }
    }
}
