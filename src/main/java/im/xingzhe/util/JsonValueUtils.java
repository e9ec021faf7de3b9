/*
 * Forwards each getter to JsonUtils with the same key-first argument order, so callers of either
 * class get the same defaults. Only the string getter also accepts raw JSON text in place of a
 * parsed object.
 */
package im.xingzhe.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another name of JsonUtils: each getter gives null, false or 0 for a missing key.
 */
public class JsonValueUtils {

    public static String getStringValue(String key, JSONObject json) {
        return JsonUtils.getStringValue(key, json);
    }

    /**
     * Takes the JSON as text; its parsing and the handling of malformed input are JsonUtils'.
     */
    public static String getStringValue(String key, String sourceJson) {
        return JsonUtils.getStringValue(key, sourceJson);
    }

    /**
     * The int, long and double getters each keep JsonUtils' own numeric conversion.
     */
    public static int getIntegerValue(String key, JSONObject json) {
        return JsonUtils.getIntegerValue(key, json);
    }

    public static double getDoubleValue(String key, JSONObject json) {
        return JsonUtils.getDoubleValue(key, json);
    }

    public static long getLongValue(String key, JSONObject json) {
        return JsonUtils.getLongValue(key, json);
    }

    public static boolean getBooleanValue(String key, JSONObject json) {
        return JsonUtils.getBooleanValue(key, json);
    }

    /**
     * Nested arrays and objects come back exactly as JsonUtils returns them.
     */
    public static JSONArray getArrayValue(String key, JSONObject json) {
        return JsonUtils.getArrayValue(key, json);
    }

    public static JSONObject getObjectValue(String key, JSONObject json) {
        return JsonUtils.getObjectValue(key, json);
    }
}
