/*
 * Reports a zoomed-to slope; isExternal is true for chart taps.
 */
package im.xingzhe.activity.route;

import im.xingzhe.model.database.RouteSlope;

public interface OnSlopeSelectedListener {

    void onSlopeSelected(int index, RouteSlope slope, boolean isExternal);
}
