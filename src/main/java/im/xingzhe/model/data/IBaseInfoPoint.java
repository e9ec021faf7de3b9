/*
 * Contract for a map point that exposes a Baidu LatLng as well as separate latitude and longitude
 * values, together with a title, text content and an image string.
 */
package im.xingzhe.model.data;

import com.baidu.mapapi.model.LatLng;

public interface IBaseInfoPoint {

    LatLng getLatLng();

    void setLatLng(LatLng latLng);

    String getContent();

    void setContent(String content);

    String getTitle();

    void setTitle(String title);

    double getLatitude();

    void setLatitude(double latitude);

    double getLongitude();

    void setLongitude(double longitude);

    String getImage();

    void setImage(String image);

}
