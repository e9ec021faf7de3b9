package im.xingzhe.util;

/**
 * Another name of GsonUtil: JSON to beans and back.
 */
public class BeanParser extends GsonUtil {
}
