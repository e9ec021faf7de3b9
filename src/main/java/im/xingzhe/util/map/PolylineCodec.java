package im.xingzhe.util.map;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoded polylines (coordinates times 1e5, as deltas in 5-bit chunks) of route paths in the
 * common coordinate system, and the path geometry that navigation needs: simplifying a path
 * (Douglas-Peucker, tolerance in metres) and the distance of a point to a path.
 */
public class PolylineCodec {

    public static List<LatLng> decode(String encoded) {
        return CommonUtils.decodePoints(encoded);
    }

    /**
     * The decoded points as common (GCJ-02) GeoPoints, the system the app encodes paths in.
     */
    public static List<IGeoPoint> decodeGeoPoint(String encoded) {
        List<IGeoPoint> points = new ArrayList<>();
        for (LatLng p : decode(encoded)) {
            points.add(GeoPoint.fromCommon(p.latitude, p.longitude));
        }
        return points;
    }

    public static String encode(List<LatLng> path) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (LatLng p : path) {
            long lat = Math.round(p.latitude * 1e5);
            long lng = Math.round(p.longitude * 1e5);
            encodeValue(lat - lastLat, result);
            encodeValue(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encodeValue(long value, StringBuilder result) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            result.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        result.append((char) (value + 63));
    }

    /**
     * The points of the path kept by simplifying it with the tolerance in metres.
     */
    public static List<LatLng> simplify(List<LatLng> path, double tolerance) {
        List<LatLng> result = new ArrayList<>();
        for (int index : simplifyIndex(path, tolerance)) {
            result.add(path.get(index));
        }
        return result;
    }

    /**
     * The ascending indexes of the points kept: the ends, and each point farther than the
     * tolerance (metres) from the line through the points kept around it.
     */
    public static List<Integer> simplifyIndex(List<LatLng> path, double tolerance) {
        int n = path.size();
        List<Integer> result = new ArrayList<>();
        if (n < 3) {
            for (int i = 0; i < n; i++) {
                result.add(i);
            }
            return result;
        }
        boolean[] keep = new boolean[n];
        keep[0] = true;
        keep[n - 1] = true;
        int[] stack = new int[2 * n];
        int top = 0;
        stack[top++] = 0;
        stack[top++] = n - 1;
        while (top > 0) {
            int last = stack[--top];
            int first = stack[--top];
            double maxDistance = 0;
            int farthest = -1;
            for (int i = first + 1; i < last; i++) {
                double d = distanceToLine(path.get(i), path.get(first), path.get(last));
                if (d > maxDistance) {
                    maxDistance = d;
                    farthest = i;
                }
            }
            if (farthest >= 0 && maxDistance > tolerance) {
                keep[farthest] = true;
                stack[top++] = first;
                stack[top++] = farthest;
                stack[top++] = farthest;
                stack[top++] = last;
            }
        }
        for (int i = 0; i < n; i++) {
            if (keep[i]) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Whether the point lies within the tolerance (metres) of any segment of the path, or of its
     * only point. Segments are measured along the surface, as short straight lines near the
     * point (geodesic or not gives the same at these lengths).
     */
    public static boolean isLocationOnEdge(LatLng point, List<LatLng> path, boolean geodesic, double tolerance) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.size() == 1) {
            return DistanceUtil.computeDistanceBetween(point, path.get(0)) <= tolerance;
        }
        for (int i = 1; i < path.size(); i++) {
            if (distanceToLine(point, path.get(i - 1), path.get(i)) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    /**
     * The distance in metres from the point to the segment start-end: to the nearest point of
     * the segment, in a local flat projection around the point.
     */
    public static double distanceToLine(LatLng point, LatLng start, LatLng end) {
        double cosLat = Math.cos(Math.toRadians(point.latitude));
        double ax = (start.longitude - point.longitude) * cosLat, ay = start.latitude - point.latitude;
        double bx = (end.longitude - point.longitude) * cosLat, by = end.latitude - point.latitude;
        double dx = bx - ax, dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        double nearestLat = start.latitude + t * (end.latitude - start.latitude);
        double nearestLng = start.longitude + t * (end.longitude - start.longitude);
        return DistanceUtil.computeDistanceBetween(point, new LatLng(nearestLat, nearestLng));
    }
}
