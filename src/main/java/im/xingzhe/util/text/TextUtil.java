package im.xingzhe.util.text;

/**
 * Another name of TextUtils.
 */
public class TextUtil extends TextUtils {
}
