/*
 * Declares what a host must expose for drawing on its map: the map fragment and activity, a
 * running distance sum with the last point it was measured from, the altitude switch and marker,
 * and changing the location mode.
 */
package im.xingzhe.activity.map;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.map.AbsMapFragment;

public interface IGeoPointMapDrawSupport {

    public AbsMapFragment getMapFragment();

    IGeoPoint getLastDistancePoint();

    void setLastDistancePoint(IGeoPoint lastDistancePoint);

    double getDistanceSum();

    void setDistanceSum(double distance);

    boolean isAltitudeOpen();

    FragmentActivity getActivity();

    Object getAltitudeMarker();

    void setAltitudeMarker(Object altitudeMarker);

    void switchMapLocationMode(int mode);
}
