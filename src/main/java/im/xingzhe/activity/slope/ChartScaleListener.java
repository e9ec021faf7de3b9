/*
 * Callback reporting the chart's new X and Y zoom factors after scaling.
 */
package im.xingzhe.activity.slope;

public interface ChartScaleListener {
    void onScale(float newZoomX, float newZoomY);
}
