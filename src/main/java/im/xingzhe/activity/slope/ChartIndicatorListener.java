/*
 * Callbacks for a chart touch indicator: pressed at a point, moved sideways, or cancelled.
 */
package im.xingzhe.activity.slope;

public interface ChartIndicatorListener {
    void onAltitudePressed(float x, float y, Float point, float distance);

    void onIndicatorMove(float x);

    void onIndicatorCanceled();
}
