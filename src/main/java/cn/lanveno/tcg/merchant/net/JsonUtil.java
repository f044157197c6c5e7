/*
 * Lazily created shared holder of one Gson instance that parses a JSON string into the given
 * reflected Type; it returns Object, so callers cast the result to what they asked for.
 */
package cn.lanveno.tcg.merchant.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private static JsonUtil instance;
    private Gson gson = new Gson();

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
