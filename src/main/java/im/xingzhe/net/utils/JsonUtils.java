package im.xingzhe.net.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 数据处理工具类
 *
 */
public class JsonUtils {

    /**
     *  将 key1, value1, key2, value2, ... 列表构建成 Json 对象字符串, 落单的最后一个 key 被忽略
     * @param keyAndValues Json 对象 key 和 value 的值, 例如 ("key", value)
     * @return  Json 对象的字符串
     */
    public static String toJson(Object... keyAndValues) {
        // A null array gives "{}". Keys go through String.valueOf, so a null key becomes "null",
        // and a repeated key keeps its last value.
        if (keyAndValues == null) {
            return "{}";
        }
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyAndValues.length; i += 2) {
            int valueIndex = i + 1;
            if (valueIndex >= keyAndValues.length) {
                break;
            }
            // A failed put, such as one with a NaN or infinite number, is skipped, and the
            // remaining pairs still go in.
            try {
                object.put(String.valueOf(keyAndValues[i]),
                        keyAndValues[valueIndex]);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return object.toString();
    }
}
