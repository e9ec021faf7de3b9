package im.xingzhe.util;

/**
 * Another name of ZipUtils.
 */
public class ZipUtil extends ZipUtils {
}
