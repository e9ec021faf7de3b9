/*
 * Reads an int tag stored as the object on an AMap Marker.
 */
package im.xingzhe.lordevio.util;

import com.amap.api.maps.model.Marker;

public class MarkerUtils {

    /**
     * 从Marker对象获取int值
     */
    public static int getMakerValueInt(Marker marker){
        // A marker with no attached object yields -1.
        if(marker.getObject() == null){
            return -1;
        }
        return (int)marker.getObject();
    }
}
