/*
 * Reads typed values out of an org.json JSONObject without throwing. Each getter first checks the
 * key with has and returns a fallback when it is absent: null for objects, false for boolean, 0
 * for numbers. Otherwise it calls the matching typed getter. Any JSONException, such as a value of
 * the wrong type, is printed and the same fallback is returned, so callers cannot tell a missing
 * key from a bad value. The last method parses a raw JSON string first and then reads a string the
 * same way.
 */
package im.xingzhe.util;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONArray getArrayValue(String key, JSONObject json) {
        JSONArray value = null;
        try {
            if (!json.has(key)) {
                return null;
            }
            value = json.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getBooleanValue(String key, JSONObject json) {
        boolean value = false;
        try {
            if (!json.has(key)) {
                return false;
            }
            value = json.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Date getDateValue(String key, JSONObject json) {
        Date value = null;
        try {
            if (!json.has(key)) {
                return null;
            }
            // The stored number is read as epoch milliseconds; for example 86400000 gives a
            // java.sql.Date one day after the epoch.
            long time = json.getLong(key);
            value = new Date(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static double getDoubleValue(String key, JSONObject json) {
        double value = 0;
        try {
            if (!json.has(key)) {
                return 0;
            }
            // An explicit JSON null under the key returns 0 here instead of reaching getDouble.
            if(json.isNull(key)){
                return 0;
            }
            value = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getIntegerValue(String key, JSONObject json) {
        int value = 0;
        try {
            if (!json.has(key)) {
                return 0;
            }
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long getLongValue(String key, JSONObject json) {
        long value = 0;
        try {
            if (!json.has(key)) {
                return 0;
            }
            value = json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static JSONObject getObjectValue(String key, JSONObject json) {
        JSONObject value = null;
        try {
            if (!json.has(key)) {
                return null;
            }
            value = json.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringValue(String key, JSONObject json) {
        String value = null;
        try {
            if (!json.has(key)) {
                return null;
            }
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringValue(String key, String sourceJson) {
        String value = null;
        try {
            // A null or empty source returns null before any parsing; malformed text instead fails
            // in the JSONObject constructor and is caught below, also returning null.
            if (sourceJson == null || sourceJson.isEmpty()) {
                return null;
            }
            JSONObject json = new JSONObject(sourceJson);
            if (!json.has(key)) {
                return null;
            }
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
