/*
 * Chrome client that answers a page's file input: it stores the page's callback on the WebLayout
 * and opens the system content picker with request code 0, and WebLayout.handleActivityResult
 * later delivers the pick.
 */
package cn.lanveno.tcg.merchant.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FileChooserClient extends WebChromeClient {

    final WebLayout webLayout;

    FileChooserClient(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A newer chooser overwrites any callback still pending here.
        webLayout.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type; CATEGORY_OPENABLE asks only for content that can be opened as a stream.
        intent.setType("*/*");
        webLayout.activity.startActivityForResult(intent, 0);
        // Returning true tells the WebView the callback will be answered later.
        return true;
    }
}
