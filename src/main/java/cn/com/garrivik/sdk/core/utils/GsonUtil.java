/*
 * Uses one shared Gson for JSON conversion, and fromJson answers null rather than throwing when
 * the text is missing or can't be parsed.
 */
package cn.com.garrivik.sdk.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null for null or unparsable input.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            // Gson's JsonSyntaxException extends JsonParseException, so malformed text also lands
            // in the catch.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
