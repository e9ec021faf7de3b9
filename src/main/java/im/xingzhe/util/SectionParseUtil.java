/*
 * Turns a semicolon-separated string or a JSONArray of integers into an int array of exactly
 * sectionCount entries, using the same alignment in both overloads.
 */
package im.xingzhe.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 将分段数据解析为定长数组：数据不足时右对齐，数据过多时保留末尾部分
 */
public class SectionParseUtil {

    public static int[] parse(String strSections, int sectionCount) {
        // Null or empty input gives null, not a zeroed array. A non-numeric part throws
        // NumberFormatException from Integer.valueOf.
        if (TextUtils.isEmpty(strSections)) {
            return null;
        }
        String[] strContents = strSections.split(";");
        int len = strContents.length;
        // A string of only separators, e.g. ";;", splits to an empty array because split drops
        // trailing empty parts, so it also gives null.
        if (len <= 0) {
            return null;
        }
        int[] sections = new int[sectionCount];
        // With sectionCount 5, "3;4" gives start 3 and the result {0,0,0,3,4}. "1;2;3;4;5;6;7"
        // reads indices 2 to 6 and gives {3,4,5,6,7}.
        if (len <= sectionCount) {
            int start = sectionCount - len;
            for (int i = 0; i < len; i++) {
                sections[i + start] = Integer.valueOf(strContents[i]);
            }
        } else {
            for (int i = 0; i < sectionCount; i++) {
                sections[i] = Integer.valueOf(strContents[len - sectionCount + i]);
            }
        }
        return sections;
    }

    public static int[] parse(JSONArray jsonSections, int sectionCount) throws JSONException {
        if (jsonSections == null) {
            return null;
        }
        int len = jsonSections.length();
        if (len <= 0) {
            return null;
        }
        int[] sections = new int[sectionCount];
        if (len <= sectionCount) {
            int start = sectionCount - len;
            for (int i = 0; i < len; i++) {
                sections[i + start] = jsonSections.getInt(i);
            }
        } else {
            for (int i = 0; i < sectionCount; i++) {
                sections[i] = jsonSections.getInt(len - sectionCount + i);
            }
        }
        return sections;
    }
}
