/*
 * Parses a ";"-separated string or a JSON array of integers into exactly len ints, aligned to the
 * end. Short input is zero-padded at the front, long input keeps only its last len values, and
 * empty or null input gives null.
 */
package im.xingzhe.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * int array 解析器
 * <p/>
 * 保证数组长度，如果存在数据长度不足，则补0在前 如果长度太长，则去后面一段
 */
public class IntArrayParser {

    public static int[] parse(String strSections, int len) {
        if (TextUtils.isEmpty(strSections)) {
            return null;
        }
        // split drops trailing empty strings, so ";" yields no segments and returns null. An empty
        // middle segment or a non-number makes Integer.valueOf throw NumberFormatException.
        String[] segs = strSections.split(";");
        int segLen = segs.length;
        if (segLen <= 0) {
            return null;
        }
        int[] values = new int[len];

        // With len 4, "3;4" fills [0,0,3,4]. With len 3, "1;2;3;4;5" starts at index 2 and gives
        // [3,4,5].
        if (segLen <= len) {
            int offset = len - segLen;
            for (int i = 0; i < segLen; i++) {
                values[i + offset] = Integer.valueOf(segs[i]);
            }
        } else {
            for (int i = 0; i < len; i++) {
                values[i] = Integer.valueOf(segs[i + segLen - len]);
            }
        }

        return values;
    }

    public static int[] parse(JSONArray array, int len) throws JSONException {
        if (array == null) {
            return null;
        }
        int segLen = array.length();
        if (segLen <= 0) {
            return null;
        }
        int[] values = new int[len];

        // This uses the same alignment as the string form, and a non-numeric element makes getInt
        // throw JSONException.
        if (segLen <= len) {
            int offset = len - segLen;
            for (int i = 0; i < segLen; i++) {
                values[i + offset] = array.getInt(i);
            }
        } else {
            for (int i = 0; i < len; i++) {
                values[i] = array.getInt(i + segLen - len);
            }
        }

        return values;
    }

}
