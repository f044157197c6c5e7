/*
 * Process-wide singleton owning one OkHttpClient, a Volley queue built on it and a cached server
 * date. sendRequest signs each API call with that date, and when none is cached it fetches one
 * first and lets DateCallback and RetryRequest resend the call. getOrCreate must run before
 * getInstance, which otherwise returns null.
 */
package cn.lanveno.tcg.merchant.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.lanveno.tcg.merchant.UrlConfig;
import cn.lanveno.tcg.merchant.session.PersistentCookieHandler;
import cn.lanveno.tcg.merchant.util.Signer;
import cn.lanveno.tcg.merchant.listener.RetryListener;
import cn.lanveno.tcg.merchant.listener.DownloadListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求管理类
 */
public class RequestManager {
    private static RequestManager instance;

    private RequestQueue requestQueue;
    private OkHttpClient httpClient;
    /**
     * Built without a looper argument, so ticks run on the looper of the thread that first calls
     * getOrCreate, and that thread needs one.
     */
    private Handler handler = new Handler();

    String serverDate;
    SharedPreferences prefs;
    boolean progressPending;

    private RequestManager(Context context) {
        PersistentCookieHandler.getInstance(context);
        httpClient = new OkHttpClient();
        httpClient.setCookieHandler(PersistentCookieHandler.getInstance());
        requestQueue = Volley.newRequestQueue(context, new OkHttpStack(httpClient));
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Restores the date cached by DateCallback, so a restart needs no fresh get_date call.
        serverDate = prefs.getString("serverDate", null);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public static RequestManager getOrCreate(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    // 将响应内容写入文件，约每秒回调一次下载进度
    File downloadToFile(DownloadListener listener, Response response, String savePath, String fileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;

        try {
            is = response.body().byteStream();
            long totalLen = response.body().contentLength();
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File file = new File(saveDir, fileName);
            fos = new FileOutputStream(file);
            long total = 0;
            listener.onDownloadStart();
            ProgressTicker ticker = new ProgressTicker(this);
            // The ticker is posted once here and again only after each report, so progress arrives
            // at most about once a second and only while data keeps arriving; totalLen is -1 when
            // the length is unknown.
            handler.postDelayed(ticker, 1000L);
            while ((len = is.read(buf)) != -1) {
                total += len;
                fos.write(buf, 0, len);
                if (progressPending) {
                    listener.onDownloadProgress(total, totalLen);
                    progressPending = false;
                    handler.postDelayed(ticker, 1000L);
                }
            }
            listener.onDownloadComplete(savePath + '/' + fileName);
            handler.removeCallbacks(ticker);
            fos.flush();

            return file;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    private void fetchServerDate(RetryListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "get_date");
        requestQueue.add(new ApiRequest(com.android.volley.Request.Method.GET, UrlConfig.apiUrl, params, new DateCallback(this, listener)));
    }

    public Map<String, String> sendRequest(Map<String, String> params, ResultCallback callback) {
        // With no cached date, the same map and callback wait in a RetryRequest until get_date
        // succeeds.
        if (!TextUtils.isEmpty(serverDate)) {
            params.put("tm", serverDate);

            // The signed text is the action, a fixed string and the date: for a=app_update and
            // date D it is "app_update", that string, then D; a missing "a" appends "null". tm and
            // sign go into the caller's own map, which is returned.
            StringBuffer str = new StringBuffer();
            str.append(params.get("a"))
                    .append("YOUR_SIGN_SALT")
                    .append(serverDate);
            params.put("sign", Signer.sign(str.toString()));
            requestQueue.add(new ApiRequest(com.android.volley.Request.Method.GET, UrlConfig.apiUrl, params, callback));
        } else {
            fetchServerDate(new RetryRequest(this, params, callback));
        }
        return params;
    }

    public void download(DownloadListener listener, String url, String savePath, String fileName) {
        listener.initNotification();
        try {
            Request request = new Request.Builder()
                    .get()
                    .url(new URL(url))
                    .build();
            httpClient.newCall(request).enqueue(new DownloadCallback(this, listener, savePath, fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Reported at once on the caller's thread, with the same error 1 used for network
            // failures.
            listener.onDownloadError(1);
        }
    }

    /**
     * Clears the date in memory and in preferences so the next sendRequest fetches a new one;
     * UpdateCallback does this on result 2.
     */
    public void clearServerDate() {
        serverDate = null;
        prefs.edit().remove("serverDate").commit();
    }
}
