package im.xingzhe.activity.slope;

/**
 * Receives scale changes from the slope chart's axes.
 */
public interface OnSlopeChartScaleListener {
    /**
     * 坐标系缩放时回调
     * @param scaleX X轴缩放比例
     * @param scaleY Y轴缩放比例
     */
    void onScale(float scaleX, float scaleY);
}
