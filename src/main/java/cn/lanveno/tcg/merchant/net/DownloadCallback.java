/*
 * OkHttp callback for a download started by RequestManager.download: a received response is
 * written to savePath/fileName by downloadToFile, and a failed call is reported as error 1, the
 * code Volley network errors also use.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.listener.DownloadListener;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class DownloadCallback implements Callback {

    final RequestManager manager;
    final DownloadListener listener;
    final String savePath;
    final String fileName;

    DownloadCallback(RequestManager manager, DownloadListener listener, String savePath, String fileName) {
        this.manager = manager;
        this.listener = listener;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(final Response response) throws IOException {
        // Runs on OkHttp's background thread, so the copy loop and its listener calls happen
        // there, and a copy IOException is thrown back to OkHttp.
        manager.downloadToFile(listener, response, savePath, fileName);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        listener.onDownloadError(1);
    }
}
