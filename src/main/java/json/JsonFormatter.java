/*
 * Pretty-prints JSON text for the logging library's formatter, indenting each nested level by four
 * spaces. The first character picks object or array parsing, and any other start or unparsable
 * text is warned about and returned unchanged.
 */
package json;

import com.elvishew.xlog.formatter.Formatter;
import com.elvishew.xlog.internal.Platform;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：格式化Json字符串</p>
 */

public class JsonFormatter implements Formatter<String> {

    /**
     * 缩进大小
     */
    private static final int INDENT_SIZE = 4;

    /**
     * 格式化字符串
     *
     * @param data 要格式化的字符串
     * @return 返回已格式化的字符串
     */

    @Override
    public String format(String data) {
        String formattedData;
        // Blank or null input yields an empty string rather than the input itself.
        if (data == null || data.trim().length() == 0) {
            Platform.get().warn("JSON empty.");
            return "";
        }
        try {
            // The check uses the untrimmed string, so input such as " {" with leading whitespace
            // falls to the unchanged branch.
            if (data.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(data);
                formattedData = jsonObject.toString(INDENT_SIZE);
            } else if (data.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(data);
                formattedData = jsonArray.toString(INDENT_SIZE);
            } else {
                Platform.get().warn("JSON should start with { or [");
                formattedData = data;
            }
        } catch (Exception e) {
            // Parse errors are not rethrown, and the original text is still returned, so logging
            // goes on.
            Platform.get().warn(e.getMessage());
            formattedData = data;
        }
        return formattedData;
    }
}
