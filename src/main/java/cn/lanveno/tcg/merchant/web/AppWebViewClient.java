/*
 * WebViewClient base that holds the WebLayout it serves, so that subclasses can reach it through
 * the protected field.
 */
package cn.lanveno.tcg.merchant.web;

import android.webkit.WebViewClient;

public class AppWebViewClient extends WebViewClient {

    protected final WebLayout webLayout;

    public AppWebViewClient(WebLayout webLayout) {
        this.webLayout = webLayout;
    }
}
