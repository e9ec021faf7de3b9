/*
 * The same host members as BaseMapActivityHost, but typed with AbsMapFragment and the map-neutral
 * IGeoPoint, so the last distance point is not bound to AMap's LatLng.
 */
package im.xingzhe.activity.map;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.map.AbsMapFragment;

public interface MapActivityHost {

    @NonNull
    FragmentActivity getActivity();

    AbsMapFragment getMapFragment();

    void switchMapLocationMode(int locationMode);

    double getDistanceSum();

    void setDistanceSum(double distanceSum);

    boolean isAltitudeOpen();

    Object getAltitudeMarker();

    void setAltitudeMarker(Object altitudeMarker);

    IGeoPoint getLastDistancePoint();

    void setLastDistancePoint(IGeoPoint lastDistancePoint);
}
