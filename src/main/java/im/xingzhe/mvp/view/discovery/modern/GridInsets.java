/*
 * Static helpers for the grid column count and the horizontal insets of each column.
 */
package im.xingzhe.mvp.view.discovery.modern;

/**
 * 网格列数与左右边距计算工具。
 */
public final class GridInsets {

    private GridInsets() {
    }

    /**
     * Columns are at least 200 dp wide and never fewer than 2: 1440 px at density 2 gives 1440 /
     * 400 = 3.
     */
    public static int spanCount(int availableWidthPx, float density) {
        if (density <= 0) {
            return 2;
        }
        float minColumnPx = density * 200;
        return Math.max(2, (int) (availableWidthPx / minColumnPx));
    }

    /**
     * With edge 16, spacing 8 and span 2: column 0 gets left 16 and right 4, column 1 gets left 4
     * and right 16, so both outer edges stay 16 and the inner gap totals 8.
     */
    public static int leftInset(int column, int spanCount, int edgePx, int spacingPx) {
        int floor = edgePx;
        return floor - column * (floor * 2 - spacingPx) / spanCount;
    }

    public static int rightInset(int column, int spanCount, int edgePx, int spacingPx) {
        int floor = edgePx;
        return spacingPx + (column + 1) * (floor * 2 - spacingPx) / spanCount - floor;
    }
}
