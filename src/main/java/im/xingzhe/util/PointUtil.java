package im.xingzhe.util;

/**
 * Another name of CommonUtils (points' validity).
 */
public class PointUtil extends CommonUtils {
}
