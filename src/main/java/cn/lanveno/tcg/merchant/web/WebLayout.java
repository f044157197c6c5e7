/*
 * FrameLayout holding one WebView with JavaScript and DOM storage on, whose file inputs go through
 * FileChooserClient; the owning activity must pass the picker's result to handleActivityResult to
 * answer the page.
 */
package cn.lanveno.tcg.merchant.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 承载网页的布局，网页选择文件时打开文件选择器（请求码 0）
 */
public class WebLayout extends FrameLayout {

    /**
     * Activity that starts the picker; FileChooserClient reads it from this package.
     */
    final Activity activity;
    /**
     * Pending file-input callback, set by FileChooserClient and cleared after its one answer.
     */
    ValueCallback<Uri[]> filePathCallback;
    private WebView webView;

    public WebLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new FileChooserClient(this));
        addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Takes no request code, so the caller picks which results belong here; the page gets a single
     * Uri on RESULT_OK with data, and null otherwise, for example on cancel.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so that a later result without a new chooser hits the early return.
        filePathCallback = null;
    }
}
