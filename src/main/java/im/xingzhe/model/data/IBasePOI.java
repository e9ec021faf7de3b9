/*
 * Accessors for a map point: its position as an AMap LatLng or as separate latitude and longitude,
 * plus title, content, image and a read-only IGeoPoint.
 */
package im.xingzhe.model.data;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

public interface IBasePOI {

    LatLng getLatLng();
    void setLatLng(LatLng latLng);

    double getLatitude();
    void setLatitude(double latitude);

    double getLongitude();
    void setLongitude(double longitude);

    String getTitle();
    void setTitle(String title);

    String getContent();
    void setContent(String content);

    String getImage();
    void setImage(String image);

    IGeoPoint getGeoPoint();

}
