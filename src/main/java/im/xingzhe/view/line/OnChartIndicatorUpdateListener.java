/*
 * Callback for a line chart indicator: a press reporting distance, altitude, a 3D point and a
 * height; indicator moves; and cancellation.
 */
package im.xingzhe.view.line;

import im.xingzhe.lib.kt.model.geo.I3DPoint;

public interface OnChartIndicatorUpdateListener {


    void onAltitudePressed(float distance, float altitude, I3DPoint point, float aHeight);

    /**
     * 线图上指示器移动
     * @param distance      当前位置
     */
    void onIndicatorMove(float distance);

    /**
     * 取消指示器
     */
    void onIndicatorCanceled();

}
