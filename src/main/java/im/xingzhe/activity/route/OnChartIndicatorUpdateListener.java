/*
 * Callback interface reporting indicator moves, cancellation, and presses with coordinates, a
 * DorrorixPoint and distance.
 */
package im.xingzhe.activity.route;

import im.xingzhe.model.database.DorrorixPoint;

public interface OnChartIndicatorUpdateListener {

    void onIndicatorMove(float x);

    void onIndicatorCanceled();

    void onAltitudePressed(float x, float y, DorrorixPoint point, float distance);
}
