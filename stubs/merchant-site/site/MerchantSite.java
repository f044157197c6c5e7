/*
 * Stand-in for the merchant site's API, which can't be had here: a small HTTP
 * server on this machine that answers get_date and app_update as the app
 * expects, serves the update APK, and hands out a PHP-style session cookie.
 *
 *   java -cp target/test-classes site.MerchantSite PORT VERSION_CODE FORCED(0|1) APK
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantSite {

    static final String SALT = "YOUR_SIGN_SALT";
    static final long MAX_AGE_SECONDS = 600;

    private final HttpServer server;
    private final int versionCode;
    private final int forced;
    private final File apk;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private MerchantSite(int port, int versionCode, int forced, File apk) throws IOException {
        this.versionCode = versionCode;
        this.forced = forced;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php", this::api);
        server.createContext("/tcg_merchant.apk", this::apk);
        server.start();
    }

    public static MerchantSite start(int port, int versionCode, int forced, File apk) throws IOException {
        return new MerchantSite(port, versionCode, forced, apk);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), new File(args[3]));
        System.out.println("merchant site on http://127.0.0.1:" + args[0]);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        long now = System.currentTimeMillis() / 1000;
        String a = query.getOrDefault("a", "");
        String body;
        if ("get_date".equals(a)) {
            body = "{\"result\":0,\"date\":\"" + now + "\"}";
        } else if ("app_update".equals(a)) {
            body = signedAndFresh(query, a, now) ? updateAnswer(exchange) : "{\"result\":2,\"remark\":\"签名错误\"}";
        } else {
            body = "{\"result\":1,\"remark\":\"未知接口\"}";
        }
        keepSession(exchange);
        send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private boolean signedAndFresh(Map<String, String> query, String a, long now) {
        String tm = query.get("tm");
        try {
            return tm != null && Math.abs(now - Long.parseLong(tm)) <= MAX_AGE_SECONDS
                    && md5(a + SALT + tm).equals(query.get("sign"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String updateAnswer(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "{\"result\":0,\"data\":{\"app_version\":" + versionCode + ",\"app_vname\":\"" + versionCode + ".0\","
                + "\"app_updateinfo\":\"版本 " + versionCode + "\",\"auto_update\":" + forced + ","
                + "\"download_url\":\"http://" + host + "/tcg_merchant.apk\"}}";
    }

    // 请求没有带有效的会话时发一个新的，如 PHP 的 session
    private void keepSession(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String piece : cookie.split(";")) {
                String[] kv = piece.trim().split("=", 2);
                if (kv[0].equals("PHPSESSID") && kv.length > 1 && sessions.contains(kv[1])) {
                    return;
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.add(id);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
    }

    private void apk(HttpExchange exchange) throws IOException {
        send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
