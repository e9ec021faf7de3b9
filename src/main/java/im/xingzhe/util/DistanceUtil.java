/*
 * Measures distances in metres between two geographic positions given in any of several point
 * types, all funnelled into one haversine calculation on raw latitude and longitude. Most
 * overloads return 0 when either point is null; the Baidu and AMap LatLng and Trackpoint overloads
 * read both arguments directly. A separate path estimates distance from the change in cumulative
 * wheel counts on cadence points multiplied by a wheel length.
 */
package im.xingzhe.util;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.lib.kt.model.GpsData;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.Trackpoint;

public class DistanceUtil
{
    /**
     * 地球半径
     */
    private static double EARTH_RADIUS = 6378137.0;

    /**
     * 计算两经纬度之间的距离，返回单位：米
     */
    public static double get(double lat1, double lng1, double lat2,
                             double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLng1 = rad(lng1);
        double radLng2 = rad(lng2);
        double a = radLat1 - radLat2;
        double b = radLng1 - radLng2;
        // Haversine central angle: 2·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2))), in
        // radians, then scaled by the radius.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places (0.1 mm), e.g. 12.345678 becomes 12.3457.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    public static double get(BDLocation loc1, BDLocation loc2){
        if (loc1 != null && loc2 != null){
            return get(loc1.getLatitude(), loc1.getLongitude(),
                    loc2.getLatitude(), loc2.getLongitude());
        }
        return 0;
    }

    public static double get(LatLng loc1, LatLng loc2){
        return get(loc1.latitude, loc1.longitude,
                loc2.latitude, loc2.longitude);
    }

    /**
     * The same for AMap's LatLng (the bike-shop markers hold their positions in it).
     */
    public static double get(com.amap.api.maps.model.LatLng loc1, com.amap.api.maps.model.LatLng loc2){
        return get(loc1.latitude, loc1.longitude,
                loc2.latitude, loc2.longitude);
    }

    public static double get(Location loc1, Location loc2){
        if (loc1 != null && loc2 != null){
            return get(loc1.getLatitude(), loc1.getLongitude(),
                    loc2.getLatitude(), loc2.getLongitude());
        }
        return 0;
    }

    public static double get(GpsData gp1, GpsData gp2) {
        if (gp1 != null && gp2 != null){
            return get(gp1.getLatitude(), gp1.getLongitude(),
                    gp2.getLatitude(), gp2.getLongitude());
        }
        return 0;
    }

    public static double get(SourcePoint sp1, SourcePoint sp2) {
        if (sp1 != null && sp2 != null){
            // Delegates to the GpsPoint overload, which itself returns 0 if either contained GPS
            // point is null.
            return get(sp1.getGpsPoint(), sp2.getGpsPoint());
        }
        return 0;
    }


    public static double get(GpsPoint gp1, GpsPoint gp2) {
        if (gp1 != null && gp2 != null){
            return get(gp1.getLatitude(), gp1.getLongitude(),
                    gp2.getLatitude(), gp2.getLongitude());
        }
        return 0;
    }

    public static double get(IGeoPoint gp1, IGeoPoint gp2) {
        if (gp1 != null && gp2 != null){
            return get(gp1.getLatitude(), gp1.getLongitude(),
                    gp2.getLatitude(), gp2.getLongitude());
        }
        return 0;
    }

    public static double get(Trackpoint loc1, Trackpoint loc2){

        return get(loc1.getLatitude(), loc1.getLongitude(),
                loc2.getLatitude(), loc2.getLongitude());

    }

    public static double getWithCadence(SourcePoint sp1, SourcePoint sp2){

        // Both source points must be non-null; only their cadence points are null-checked.
        return getWithCadence(sp1.getCadencePoint(), sp2.getCadencePoint());
    }

    public static double getWithCadence(CadencePoint cp1, CadencePoint cp2) {
        if (cp1 != null && cp2 != null){
            int cadence1 = cp1.getSumWheel();
            int cadence2 = cp2.getSumWheel();

            // A count of 0 on either side yields 0 rather than a distance.
            if (cadence1 > 0 && cadence2 > 0){
                int cadenceGap = Math.abs(cadence1 - cadence2);
                float wheelLength = 0;
                // Source 1 uses a fixed wheel length of 1.593; other sources use the stored
                // "key_wheel_length", defaulting to 2.171. For counts 100 and 103 with the
                // default: 3 × 2.171 = 6.513.
                if (cp1.getSource() == 1){
                    wheelLength = 1.593F;
                } else {
                    wheelLength = RemoteSharedPreference.getInstance().getFloat(
                            "key_wheel_length",
                            2.171F);
                }

                return cadenceGap * wheelLength;
            }
        }
        return 0;
    }

    /**
     * 把角度转为弧度
     */
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }
}
