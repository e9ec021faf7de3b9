/*
 * Encodes point lists into the encoded polyline string format. Coordinates are scaled by 1e5,
 * truncated to int and turned into deltas from the previous point; each delta is zigzag-mapped to
 * a non-negative value and emitted in 5-bit chunks as printable characters. The class also
 * converts E6 integers to degrees and builds an osmdroid bounding box around points. Its main
 * decodes a sample string through CommonUtils.decodePoints and prints the points.
 */
package im.xingzhe.test;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.CommonUtils;

import java.util.List;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class PolylineEncoder {

    /**
     * Emits the low 5 bits first; every chunk but the last has 0x20 set to mark continuation, and
     * each is offset by 63 into printable ASCII. For 35: (0x20|3)+63 = 98 'b', then 1+63 = 64 '@',
     * giving "b@". Callers pass the non-negative output of encodeSignedValue.
     */
    private static StringBuffer encodeChunks(int value) {
        StringBuffer result = new StringBuffer();
        while (value >= 0x20) {
            result.append((char)((0x20 | (value & 0x1f)) + 0x3f));
            value >>= 5;
        }
        value += 0x3f;
        result.append((char)value);
        return result;
    }

    /**
     * Zigzag mapping: shift left one bit and invert all bits for negatives, so 0, -1, 1, -2, 2
     * become 0, 1, 2, 3, 4; for example -1 becomes -2, then ~(-2) = 1.
     */
    private static StringBuffer encodeSignedValue(int value) {
        int temp = value;
        temp <<= 1;
        if (value < 0) {
            temp = ~temp;
        }
        return encodeChunks(temp);
    }

    /**
     * Encodes a polyline and returns an encoded string.
     *
     * @param geoPoints List of points which will be encoded.
     * @return Encoded polyline.
     */
    public static String encode(List<LatLng> geoPoints) {

        // Null or empty input returns null rather than an empty string.
        if(geoPoints == null || geoPoints.isEmpty()) {
            return null;
        }

        StringBuffer retVal = new StringBuffer();

        // Deltas start from 0, so the first point is encoded as its full scaled value.
        int lastLat = 0;
        int lastLon = 0;
        for(LatLng geo : geoPoints) {

            // The cast truncates toward zero: 39.915123 becomes 3991512.
            int lat = (int) (geo.latitude * 1e5);
            int lon = (int) (geo.longitude * 1e5);

            retVal.append(encodeSignedValue(lat - lastLat));
            retVal.append(encodeSignedValue(lon - lastLon));

            lastLat = lat;
            lastLon = lon;
        }
        return retVal.toString();
    }

    /**
     * Encodes a polyline and returns an encoded string.
     *
     * @param geoPoints List of GeoPoints which will be encoded.
     * @return Encoded polyline.
     */
    public static String encodeGeo(List<IGeoPoint> geoPoints) {

        // Same algorithm as encode, for IGeoPoint input; null or empty input also returns null.
        if(geoPoints == null || geoPoints.isEmpty()) {
            return null;
        }

        StringBuilder retVal = new StringBuilder();

        int lastLat = 0;
        int lastLon = 0;
        for(IGeoPoint geo : geoPoints) {

            int lat = (int) (geo.getLatitude() * 1e5);
            int lon = (int) (geo.getLongitude() * 1e5);

            retVal.append(encodeSignedValue(lat - lastLat));
            retVal.append(encodeSignedValue(lon - lastLon));

            lastLat = lat;
            lastLon = lon;
        }
        return retVal.toString();
    }

    /**
     * Converts a coordinate in millionths of a degree to degrees: 39915000 gives 39.915.
     */
    public static double latlngE6ToNormal(int latlng) {
        return latlng / 1000000d;
    }

    public static void main(String[] args) {

        String encoded = "cba~DknodVg@Ss@yAs@QiA[_@SiBc@m@UoA[c@MmB[m@UmBo@w@S_BE]Km@Gi@CeBNK[HsBBcANoCGcAEmCAaACiCAgA?gCC_AMcBOAm@NAKDqA`@e@h@}A@m@IyBM{@m@aCI_AU_CRs@i@_BtA_AQsBTs@NeBB{@BkBCy@E{A?y@PuABUDk@Ao@GeBD[Ma@CSAmABw@?_BNOz@FTL\\OhEeEb@IP`@PNOPcBlAYb@c@b@o@?W}@UB|AsB^Sl@q@h@GZZp@LGz@sAfBi@P[ZQd@cAa@OcA";
        List<LatLng> result = CommonUtils.decodePoints(encoded);
        System.out.println("latlng size : " + result.size() + " , " + 285);

        for (LatLng geo : result) {
            System.out.println("latlng : " + geo.toString());
        }

    }

    /**
     * Builds the smallest E6 box containing all points, passing north (max latitude), east (max
     * longitude), south and west in the order BoundingBoxE6 takes them. An empty list leaves the
     * extremes at Integer.MAX_VALUE and MIN_VALUE; a null list throws NullPointerException.
     */
    public static BoundingBoxE6 makeBBox(List<IGeoPoint> geoPoints) {

        final int size = geoPoints.size();
        int[][] pointsE6 = new int[size][2];
        int latMin = Integer.MAX_VALUE;
        int latMax = Integer.MIN_VALUE;
        int lonMin = Integer.MAX_VALUE;
        int lonMax = Integer.MIN_VALUE;

        for (int i = 0; i < size; i++) {
            // Converting through osmdroid GeoPoint yields the E6 integers used for the min and
            // max.
            GeoPoint iGeoPoint = new GeoPoint(geoPoints.get(i).getLatitude(), geoPoints.get(i).getLongitude());
            pointsE6[i][0] = iGeoPoint.getLatitudeE6();
            pointsE6[i][1] = iGeoPoint.getLongitudeE6();
            latMin = Math.min(latMin, iGeoPoint.getLatitudeE6());
            lonMin = Math.min(lonMin, iGeoPoint.getLongitudeE6());
            latMax = Math.max(latMax, iGeoPoint.getLatitudeE6());
            lonMax = Math.max(lonMax, iGeoPoint.getLongitudeE6());
        }

        return new BoundingBoxE6(latMax, lonMax, latMin, lonMin);
    }
}
