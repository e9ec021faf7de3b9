package im.xingzhe.util;

/**
 * Another name of CommonUtils.
 */
public class RoutePreviewLimit extends CommonUtils {
}
