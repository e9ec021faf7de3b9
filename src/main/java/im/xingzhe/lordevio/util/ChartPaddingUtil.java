/*
 * Computes the vertical padding for a chart from its value range.
 */
package im.xingzhe.lordevio.util;

/**
 * 计算图标上下留的空隙
 */
public class ChartPaddingUtil {

    public static final int MINI_PADDING = 50;

    /**
     * Takes 20% of max minus min, with a floor of 50, and returns 200 when that share exceeds 500.
     * A range of 3000 gives 200, a range of 400 gives 80, and a range of 100 gives 50.
     */
    public static double getSuggestPadding(double max,double min){
        double result = (max - min) * 0.2;
        return MINI_PADDING > result ? MINI_PADDING : (result > 500 ? 200 : result);
    }
}
