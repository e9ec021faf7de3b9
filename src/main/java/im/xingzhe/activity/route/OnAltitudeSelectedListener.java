/*
 * Callback interface that hands one selected DorrorixPoint to its implementer.
 */
package im.xingzhe.activity.route;

import im.xingzhe.model.database.DorrorixPoint;

public interface OnAltitudeSelectedListener {

    void onAltitudeSelected(DorrorixPoint point);
}
