/*
 * Constants for a halo ripple: a 2000 ms danger draw duration, plus three distance thresholds,
 * each paired with a spread factor.
 */
package im.xingzhe.view.sport;

public final class HaloViewKt {
    // 不同距离的时候halo波波的能量
    // 根据不同距离展示不同波纹扩散范围
    public static final long dangerDrawDuration = 2 * 1000;
    public static final int distanceInLow = 10;
    public static final int distanceMedium = 30;
    public static final int distanceFar = 50;

    public static final float holaFactorInLow = 0.3f;
    public static final float holaFactorInMedium = 0.6f;
    public static final float holaFactorInFar = 1f;
}
