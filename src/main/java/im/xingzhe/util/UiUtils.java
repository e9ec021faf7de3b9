package im.xingzhe.util;

/**
 * Another name of DensityUtils.
 */
public class UiUtils extends DensityUtils {
}
