package im.xingzhe.activity.slope;

/**
 * Receives touch updates from the slope chart's indicator point.
 */
public interface OnSlopeChartIndicatorUpdateListener {

    /**
     * 选中坡度图上坐标
     *
     * @param xPx       点的x位置的px位置
     * @param yPx       点的y位置的px位置
     * @param meters    海拔高度，米
     * @param gridValue 在总坐标距离上的百分比（0.0 - 1.0）
     */
    void onAltitudePressed(float xPx, float yPx, Float meters, float gridValue);

    /**
     * 取消选中坡度图上的指示点
     */
    void onIndicatorCanceled();

    /**
     * 移动坡度图上的指示点
     */
    void onIndicatorMove(float progress);
}
