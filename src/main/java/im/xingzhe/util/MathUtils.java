package im.xingzhe.util;

/**
 * Another name of CommonUtils (rounding).
 */
public class MathUtils extends CommonUtils {
}
