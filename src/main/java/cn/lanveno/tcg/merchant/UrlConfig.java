/*
 * Holds the server addresses. baseUrl comes from the merchant.baseUrl system property, or falls
 * back to the built-in default.
 */
package cn.lanveno.tcg.merchant;

public class UrlConfig {

    public static String baseUrl = System.getProperty("merchant.baseUrl", "http://merchant.example");

    /**
     * These URLs are computed once, when the class loads, so changing baseUrl afterwards does not
     * update this one or the ones below.
     */
    public static String apiUrl = baseUrl+"/api.php?g=Api&c=Index";
    public static String merchantHomeUrl = baseUrl+"/index.php?g=WapMerchant&c=Index&a=index";
    public static String merchantHomeUrlAndroid = merchantHomeUrl + "&merfr=android&version=1.0";
}
