/*
 * Callback that receives the chart's X and Y scale after zooming.
 */
package im.xingzhe.activity.route;

/**
 * 线路图scale监听
 */
public interface OnChartScaleListener {
    void onScale(float scaleX, float scaleY);
}
