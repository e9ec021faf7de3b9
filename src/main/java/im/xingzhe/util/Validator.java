package im.xingzhe.util;

/**
 * Another name of ValidationUtils.
 */
public class Validator extends ValidationUtils {
}
