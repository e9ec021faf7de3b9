package im.xingzhe.util;

/**
 * Another name of DensityUtils.
 */
public class DensityUtil2 extends DensityUtils {
}
