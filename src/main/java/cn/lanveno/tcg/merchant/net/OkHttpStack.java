/*
 * Volley HTTP stack that opens its connections through an OkHttpClient, so Volley requests share
 * that client's settings, including the cookie handler RequestManager sets.
 */
package cn.lanveno.tcg.merchant.net;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private OkUrlFactory urlFactory;

    public OkHttpStack(OkHttpClient client) {
        urlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return urlFactory.open(url);
    }
}
