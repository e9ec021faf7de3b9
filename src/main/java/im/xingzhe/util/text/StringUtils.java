package im.xingzhe.util.text;

/**
 * Another name of TextUtils, with its isEmpty and truncate spellings.
 */
public class StringUtils extends TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return isEmptyOrNull(text);
    }

    public static String truncate(String text, int limit) {
        return getLimitString(text, limit);
    }
}
