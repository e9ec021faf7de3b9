/*
 * Describes what a map-hosting activity gives to code working with a BaseMapFragment and AMap
 * LatLng points: its activity, map fragment, location-mode switch, altitude flag, and get/set
 * pairs for shared map state.
 */
package im.xingzhe.activity.map;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.fragment.BaseMapFragment;

public interface BaseMapActivityHost {
    BaseMapFragment getMapFragment();

    void switchMapLocationMode(int locationMode);

    double getDistanceSum();

    void setDistanceSum(double distanceSum);

    boolean isAltitudeOpen();

    @NonNull FragmentActivity getActivity();

    Object getAltitudeMarker();

    void setAltitudeMarker(Object altitudeMarker);

    LatLng getLastDistancePoint();

    void setLastDistancePoint(LatLng lastDistancePoint);
}
