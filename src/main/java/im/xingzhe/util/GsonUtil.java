/*
 * Converts JSON text to objects and back using Gson and org.json. fromJsonArray and
 * parseJsonToBean catch their own exceptions, log the message with the full input, and return
 * null. getFieldValue returns null or an empty string instead of throwing, so callers must check
 * each result.
 */
package im.xingzhe.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {


    public static <T> List<T> fromJsonArray(String json, Class<T> clazz){
        try{
            List<T> list = new ArrayList<>();
            JsonParser parser = new JsonParser();
            // A root that is not an array throws from getAsJsonArray and, like bad syntax, ends in
            // null rather than a partial list. An input of [] gives an empty list.
            JsonArray array = parser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement elem : array) {
                list.add(gson.fromJson(elem, clazz));
            }
            return  list;
        }catch (JsonSyntaxException ex){
            ex.printStackTrace();
            //JSON语法错误误
            Log.e("GsonUtil", "JSON数组语法错误: " + ex.getMessage() + ", JSON: " + json);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e("GsonUtil", "JSON数组解析异常: " + ex.getMessage() + ", JSON: " + json);
        }
        return null;
    }

    /**
     * 获取json字符串中某个字段的值
     */
    public static String getFieldValue(String _Json, String _Field) {
        if (TextUtils.isEmpty(_Json)) {
            return null;
        }
        // This is a plain text check: a field name that appears nowhere in the text gives ""
        // without parsing. A name found only inside a value still reaches the parser, where the
        // missing key throws and also gives "".
        if (!_Json.contains(_Field)) {
            return "";
        }
        try {
            JSONObject _Object = null;
            _Object = new JSONObject(_Json);
            // getString converts non-string values to text; for example, {"n":5} with field n
            // returns "5".
            return _Object.getString(_Field);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Gson returns null for null or empty input without throwing, so a null result can
            // mean no input as well as a failed parse.
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            //JSON语法错误误
            Log.e("GsonUtil", "JSON语法错误: " + ex.getMessage() + ", JSON: " + json);
        } catch (Exception ex) {
            ex.printStackTrace();
            //JSON解析异常
            Log.e("GsonUtil", "JSON解析异常: " + ex.getMessage() + ", JSON: " + json);
        }
        return t;
    }

    public static String toJson(Object object) {
        Gson gson = new Gson();
        // A null object is serialised as the text null.
        return gson.toJson(object);
    }

}
