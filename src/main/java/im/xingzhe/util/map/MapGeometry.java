package im.xingzhe.util.map;

/**
 * Plain spherical geometry in radians, shared by the map helpers.
 */
public class MapGeometry {

    /**
     * The Mercator y of a latitude in radians.
     */
    public static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    /**
     * The central angle in radians between two points given in degrees (haversine).
     */
    static double angleBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
