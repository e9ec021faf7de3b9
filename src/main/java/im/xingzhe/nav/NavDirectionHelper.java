/*
 * Classifies the turn between consecutive route steps into a maneuver string. calDirection
 * simplifies both steps' poly paths, takes the last two points of the first path and the second
 * point of the second, and gets a signed turn angle from calAngle. handleDirection maps that angle
 * to a maneuver on the second step.
 */
package im.xingzhe.nav;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.map.MapGeometry;
import im.xingzhe.util.map.PolylineCodec;

import java.util.List;

public class NavDirectionHelper {

    /**
     * Tolerance given to PolylineCodec.simplify for both paths before the junction points are
     * picked.
     */
    private static final double DIRECTION_TOLERANCE = 40;

    /**
     * 根据三个点计算夹角
     */
    public static double calAngle(LatLng from, LatLng through, LatLng to) {
        // The variables ending in Lat hold longitude in radians and those ending in Lng hold
        // Mercator-projected latitude, so each atan2 measures a leg's heading counter-clockwise
        // from east.
        double fromLat = Math.toRadians(from.longitude);
        double fromLng = MapGeometry.mercator(Math.toRadians(from.latitude));

        double throughLat = Math.toRadians(through.longitude);
        double throughLng = MapGeometry.mercator(Math.toRadians(through.latitude));

        double toLat = Math.toRadians(to.longitude);
        double toLng = MapGeometry.mercator(Math.toRadians(to.latitude));

        double angle1 = Math.atan2(throughLng - fromLng, throughLat - fromLat);
        double angle2 = Math.atan2(toLng - throughLng, toLat - throughLat);
        // Subtracting the outgoing heading from the incoming one gives a positive value for a
        // clockwise (right) turn. The wrap keeps the result within plus or minus pi: headings of
        // 170° and -170° differ by 340°, which wraps to -20°, a slight left.
        double angle = angle1 - angle2;
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }

        return angle;
    }

    /**
     * 计算两个 RouteStep 之间的角度
     */
    public static void calDirection(RouteStep step1, RouteStep step2) {
        if (step1 == null || step2 == null) {
            return;
        }
        List<LatLng> path1 = step1.getPolyPath();
        List<LatLng> path2 = step2.getPolyPath();

        // Steps whose paths have fewer than two points leave step2's maneuver unchanged.
        if (path1 != null && path1.size() >= 2 && path2 != null && path2.size() >= 2) {
            path1 = PolylineCodec.simplify(path1, DIRECTION_TOLERANCE);
            path2 = PolylineCodec.simplify(path2, DIRECTION_TOLERANCE);
            LatLng lastPoint = path1.get(path1.size() - 2);
            LatLng centerPoint = path1.get(path1.size() - 1);
            LatLng firstPoint = path2.get(1);

            double angle = calAngle(lastPoint, centerPoint, firstPoint);
            handleDirection(step2, angle);
        }
    }

    /**
     * Within plus or minus pi/12 (15°) counts as straight; beyond 7pi/12 (105°) is sharp, beyond
     * pi/3 (60°) is a normal turn, and anything else is slight. For example, 0.9 rad (about 52°)
     * gives turn-slight-right. Returns the same step it was given.
     */
    public static RouteStep handleDirection(RouteStep step, double angle) {
        if (angle > Math.PI / 12) {
            if (angle > 7 * Math.PI / 12) {
                step.setManeuver("turn-sharp-right");
            } else if (angle > Math.PI / 3) {
                step.setManeuver("turn-right");
            } else {
                step.setManeuver("turn-slight-right");
            }

        } else if (angle < -Math.PI / 12) {
            if (-angle > 7 * Math.PI / 12) {
                step.setManeuver("turn-sharp-left");
            } else if (-angle > Math.PI / 3) {
                step.setManeuver("turn-left");
            } else {
                step.setManeuver("turn-slight-left");
            }

        } else {
            step.setManeuver("straight");
        }

        return step;
    }
}
