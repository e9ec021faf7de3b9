package im.xingzhe.activity.map;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.fragment.BaseMapFragment;

/**
 * Draw runtime element on map
 */
public interface MapDrawSupport {

    /**
     * Return map fragment
     * */
    public BaseMapFragment getMapFragment();

    /**
     * get lastDistancePoint
     */
    LatLng getLastDistancePoint();

    /**
     * set LastDistancePoint
     */
    void setLastDistancePoint(LatLng lastDistancePoint);

    /**
     * get Distance
     */
    double getDistanceSum();

    /**
     * set Distance
     */
    void setDistanceSum(double distance);

    /**
     * isAltitudeOpen
     */
    boolean isAltitudeOpen();

    /**
     * return FragmentActivity
     */
    FragmentActivity getActivity();

    /**
     * return Altitude marker
     */
    Object getAltitudeMarker();

    /**
     * save Altitude marker
     */
    void setAltitudeMarker(Object altitudeMarker);

    /**
     * switch location mode
     */
    void switchMapLocationMode(int locationMode);
}
