package im.xingzhe.util;

/**
 * Another name of ValidationUtils, with its isEmail spelling.
 */
public class ValidationUtil extends ValidationUtils {

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }
}
