/*
 * Chart point that also gives a map LatLng and a distance callers can read and set.
 */
package im.xingzhe.model.database;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.chart.bean.IPoint;

public interface IDorrorixPoint extends IPoint {

    LatLng getLatLng();
    double getDistance();
    void setDistance(double distance);

}
