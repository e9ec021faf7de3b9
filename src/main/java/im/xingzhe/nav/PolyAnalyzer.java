/*
 * Turns a list of map points into a single-leg Route made of turn-by-turn steps. analyse first
 * converts raw earth points to the common coordinate system. compressRoute instead starts from an
 * already encoded overview polyline and raises the simplification tolerance until a point cap is
 * met. Both feed buildRoute, which simplifies the path, walks the kept points, sums distances and
 * cuts a new step wherever the bend at a kept point exceeds ANGLE_THRESHOLD. Each step and the
 * overview get an encoded polyline from buildPolyline, and step text comes from the two
 * handleDirection overloads, which read strings through App.getContext().
 */
package im.xingzhe.nav;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteLeg;
import im.xingzhe.nav.json.RoutePoint;
import im.xingzhe.nav.json.RoutePolyline;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.map.PolylineCodec;
import im.xingzhe.util.map.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分析地图返回的路径
 */

public class PolyAnalyzer {

    /**
     * Tolerance passed to PolylineCodec.simplifyIndex when choosing the kept points at which the
     * route may split into steps.
     */
    private static final double TOLERANCE = 20.0;
    /**
     * Tolerance for the encoded polylines stored in each step and in the overview, separate from
     * TOLERANCE, which only decides where steps split.
     */
    private static final double STEP_POLYLINE_TOLERANCE = 10.0;
    /**
     * Bend magnitude, in the unit returned by NavDirectionHelper.calAngle, above which buildRoute
     * closes the current step and starts a new one; anything at or below it counts as going
     * straight.
     */
    public static final double ANGLE_THRESHOLD = 0.2617993877991494;

    /**
     * Turn magnitudes above this are reported as sharp turns, and those between
     * ANGLE_SLIGHT_DIRECTION and this as normal turns.
     */
    public static final double ANGLE_SHARP_DIRECTION = 1.8325957145940461;
    /**
     * Magnitudes between ANGLE_THRESHOLD and this value become slight turns.
     */
    public static final double ANGLE_SLIGHT_DIRECTION = 1.0471975511965976;

    /**
     * Zero as a point limit tells compress to accept the first simplification, whatever its size.
     */
    private static final int STEP_COUNT_NO_LIMIT = 0;

    /**
     * 分析路线信息
     * @param earthPoly     地图返回的原始 path
     */
    public Route analyse(List<LatLng> earthPoly) {
        // Delegates with no point cap, so every polyline keeps whatever simplifyIndex returns at
        // STEP_POLYLINE_TOLERANCE.
        return analyse(earthPoly, STEP_COUNT_NO_LIMIT);
    }

    /**
     * 压缩已有路线的点数和段落数
     * @param stepLimit         最多压缩为多少个段落
     * @param stepPointLimit    单段最多多少个点
     */
    public Route compressRoute(Route route, int stepLimit, int stepPointLimit) {
        // getPolyPath treats the stored overview points as common-system points, so they go
        // straight into compress without convertPoly.
        List<LatLng> points = PolylineCodec.decode(route.getOverviewPolyline().getPoints());
        long start = System.currentTimeMillis();
        // stepLimit caps how many points survive, and steps are cut only at kept points, so a cap
        // of N gives at most N - 1 steps. Example: if 40 points survive at tolerance 20 and
        // stepLimit is 25, compress retries at 30, then 45, and so on until 25 or fewer remain.
        List<Integer> commonSimplifyIndex = compress(points, TOLERANCE, stepLimit);
        Route result = buildRoute(points, commonSimplifyIndex, STEP_POLYLINE_TOLERANCE, stepPointLimit);
        AppLog.d("nav", "route compress cost: " + (System.currentTimeMillis() - start) + " ms");
        return result;
    }

    /**
     * 分析线路信息
     * @param earthPoly             地图返回的原始 path
     * @param stepPointCountLimit   每段内压缩后的点数上限
     */
    public Route analyse(List<LatLng> earthPoly, int stepPointCountLimit) {
        // Null or empty input gives null rather than an empty Route, so callers must check the
        // result.
        if (earthPoly == null || earthPoly.isEmpty()) {
            return null;
        }

        long start = System.currentTimeMillis();

        // Everything below works in the common coordinate system; RoutePolyline.getPolyPath turns
        // decoded points back into earth coordinates.
        List<LatLng> commonPoly = convertPoly(earthPoly);

        // Unlike compressRoute, no point cap applies here, so the candidate turn points come from
        // a single simplification pass.
        List<Integer> commonSimplifyIndex = PolylineCodec.simplifyIndex(commonPoly, TOLERANCE);

        Route result = buildRoute(commonPoly, commonSimplifyIndex, STEP_POLYLINE_TOLERANCE, stepPointCountLimit);

        AppLog.d("nav", "poly analyzer cost: " + (System.currentTimeMillis() - start) + " ms");

        return result;
    }

    /**
     * 构建一个 route
     * @param commonPoly                    全局点集合
     * @param simplifyIndex         精简的点集
     * @param stepPolylineTolerance   构建 step polyline 的压缩等级
     */
    @NonNull
    private Route buildRoute(List<LatLng> commonPoly, List<Integer> simplifyIndex, double stepPolylineTolerance, int stepPointCountLimit) {
        // simplifyIndex holds positions into commonPoly, and simplifyPoly holds the matching
        // points, both read with the same i below; the subList calls further down need each index
        // to be no smaller than the one before it.
        List<LatLng> simplifyPoly = new ArrayList<>(simplifyIndex.size());
        for (int i = 0; i < simplifyIndex.size(); i++) {
            simplifyPoly.add(commonPoly.get(simplifyIndex.get(i)));
        }

        // The current step is filled in place and added to steps once its end point is known;
        // after each turn a fresh RouteStep replaces it.
        List<RouteStep> steps = new LinkedList<>();
        RouteStep step = new RouteStep();
        double lastPiece = 0;
        double totalDistance = 0;
        double stepDistance = 0;
        // Three or more kept points give at least one interior point whose bend can be measured;
        // fewer fall through to the single-step branch.
        if (simplifyPoly.size() >= 3) { //不止一个折线
            // Only the first step gets a compass heading with a distance; later steps get turn
            // text from the angle overload.
            handleDirection(step, simplifyPoly.get(0), simplifyPoly.get(1));

            // startIndex is the commonPoly position where the open step begins; -1 means unset,
            // which holds only before the first pass.
            int startIndex = -1;
            for (int i = 0; i < simplifyPoly.size() - 1; i++) { //最后一个点与 i + 1 构成不了折线
                if (startIndex < 0) {   //折线起始点
                    startIndex = simplifyIndex.get(i);
                }

                int endIndex = simplifyIndex.get(i + 1);

                // Measured between kept points rather than along every raw point, so step and
                // total distances follow the simplified line.
                double distance = DistanceUtil.computeDistanceBetween(simplifyPoly.get(i), simplifyPoly.get(i + 1));

                totalDistance += distance;
                stepDistance += distance;

                // The last segment has no third point to form an angle, so it closes the open step
                // wherever that step began.
                if(i == simplifyPoly.size() - 2 ) {  //最后一段折线
                    step.setStartLoc(new RoutePoint(commonPoly.get(startIndex)));
                    step.setEndLoc(new RoutePoint(commonPoly.get(endIndex)));
                    // subList excludes its end, hence endIndex + 1 so the step polyline includes
                    // its own end point.
                    step.setPolyline(buildPolyline(commonPoly.subList(startIndex, endIndex + 1), stepPolylineTolerance, stepPointCountLimit));
                    step.setDistance(formatDistance(stepDistance));
                    steps.add(step);
                    break;
                }
                // Bend at kept point i + 1. Example with kept indices 0, 5, 9, 14: at i = 0 a
                // sharp bend at 5 closes a step over commonPoly 0..5 and the next step starts at
                // 5; at i = 1 a small bend at 9 leaves it open; at i = 2 the final segment closes
                // it over 5..14.
                double angle = NavDirectionHelper.calAngle(simplifyPoly.get(i), simplifyPoly.get(i + 1), simplifyPoly.get(i + 2));

                //角度发生变换
                if(Math.abs(angle) > ANGLE_THRESHOLD) {
                    // The turning point ends this step and also becomes the next step's start, so
                    // neighbouring steps share that point.
                    step.setStartLoc(new RoutePoint(commonPoly.get(startIndex)));
                    step.setEndLoc(new RoutePoint(commonPoly.get(endIndex)));
                    step.setPolyline(buildPolyline(commonPoly.subList(startIndex, endIndex + 1), stepPolylineTolerance, stepPointCountLimit));
                    //添加前一个的距离
                    step.setDistance(formatDistance(stepDistance));
                    steps.add(step);
                    step = new RouteStep();
                    // stepDistance is reset only here, so bends under the threshold keep adding to
                    // the same step; the new step's instruction describes the turn just passed,
                    // using the same angle.
                    stepDistance = 0;

                    //更新方向
                    handleDirection(step, angle);

                    startIndex = endIndex;
                }
            }
        } else {    //一条直达终点的线
            // Fewer than three kept points: one step spans the whole route, and its polyline is
            // built from the full commonPoly rather than the kept points.
            RouteStep _step = new RouteStep();
            _step.setStartLoc(new RoutePoint(commonPoly.get(0)));
            _step.setEndLoc(new RoutePoint(commonPoly.get(commonPoly.size() - 1)));
            _step.setPolyline(buildPolyline(commonPoly, stepPolylineTolerance, stepPointCountLimit));

            try {
                // With one kept point this measures the point against itself; with none, get(0)
                // throws, the trace is printed and lastPiece stays 0.
                lastPiece = DistanceUtil.computeDistanceBetween(simplifyPoly.get(0), simplifyPoly.get(simplifyPoly.size() - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalDistance += lastPiece;
            _step.setDistance(formatDistance(lastPiece));
            // A heading needs two kept points, so with only one the step gets no instruction text.
            if(simplifyPoly.size() >= 2) {
                handleDirection(_step, simplifyPoly.get(0), simplifyPoly.get(1));
            }

            steps.add(_step);
        }

        RouteLeg leg = new RouteLeg();
        // The route always has exactly one leg, holding every step in the order it was closed.
        RouteStep[] stepArr = new RouteStep[steps.size()];
        steps.toArray(stepArr);
        leg.setSteps(stepArr);
        leg.setStartLocation(new RoutePoint(commonPoly.get(0)));
        leg.setEndLocation(new RoutePoint(commonPoly.get(commonPoly.size() - 1)));
        // totalDistance adds the same segment lengths as the steps, so the leg distance equals the
        // sum of step distances before each is cut to an int.
        leg.setDistance(formatDistance(totalDistance));

        Route route = new Route();

        // 构造总 Polyline
        RoutePolyline routePolyline = buildPolyline(commonPoly, stepPolylineTolerance, stepPointCountLimit);

        RouteLeg[] legs = new RouteLeg[1];
        legs[0] = leg;
        route.setLegs(legs);
        // The overview polyline was built with the same tolerance and point cap as a single step,
        // so under a cap the whole route gets no more points than one step may.
        route.setOverviewPolyline(routePolyline);

        return route;
    }

    //---------------------------- helper methods ---------------------------//

    /**
     * 根据指定容差及最大限制压缩线路点集
     * @param poly          原始点集
     * @param base          初始容差 / 精度
     * @param stepPointCountLimit 压缩后最多点数
     */
    private List<Integer> compress(List<LatLng> poly, double base, int stepPointCountLimit) {
        // Recurses with the tolerance raised by half until the kept count fits the cap; a cap of
        // STEP_COUNT_NO_LIMIT returns the first result. Example: base 10 and cap 30 with counts
        // 52, 37, 24 tries 10, 15 and 22.5, returning the third result.
        List<Integer> simplifyIndex = PolylineCodec.simplifyIndex(poly, base);

        if (stepPointCountLimit != STEP_COUNT_NO_LIMIT && simplifyIndex.size() > stepPointCountLimit) {
            return compress(poly, 1.5 * base, stepPointCountLimit);
        }

        return simplifyIndex;
    }

    /**
     * Converts each point with CoordinateTransform.earth2Common, keeping the order and size of the
     * input.
     */
    private List<LatLng> convertPoly(List<LatLng> earthPoly) {
        List<LatLng> commonPoly = new ArrayList<>(earthPoly.size());
        for (LatLng earthPoint : earthPoly) {
            commonPoly.add(CoordinateTransform.earth2Common(earthPoint));
        }
        return commonPoly;
    }

    /**
     * The value is truncated, not rounded, so 1234.9 gives 1234, while the text comes from
     * DistanceUtil.formatDistance on the unrounded figure.
     */
    private RouteStep.IntValuePair formatDistance(double meters) {
        RouteStep.IntValuePair intValuePair = new RouteStep.IntValuePair();
        intValuePair.setValue((int)meters);
        intValuePair.setText(DistanceUtil.formatDistance(meters));
        return intValuePair;
    }

    /**
     * Converts whole degrees to radians for the compass bands below, e.g. 90 becomes about 1.5708.
     */
    private double toRadian(int degree) {
        return degree / 180D * 3.141592653589793;
    }

    private RouteStep handleDirection(RouteStep step, LatLng start, LatLng end) {
        // target lies due south of start by the north-south gap to end, so the path target to
        // start heads north and calAngle's result is read as the deviation of start to end from
        // north.
        LatLng target = new LatLng(start.latitude - Math.abs(start.latitude - end.latitude),  start.longitude);
        double angle = NavDirectionHelper.calAngle(target, start, end);

        int destinationRes;

        // Bands: within 15 degrees either side is north, 15 to 75 northeast, 75 to 105 east, 105
        // to 165 southeast, beyond 165 south; negative angles mirror this on the west side.
        if (angle > toRadian(15)) {
            if (angle > toRadian(165)) {    //正南方
                destinationRes = R.string.direction_south;
            } else if(angle > toRadian(105)) {
                destinationRes = R.string.direction_southeast;
            } else if(angle > toRadian(75)) {
                destinationRes = R.string.direction_east;
            } else {
                destinationRes = R.string.direction_northeast;
            }
        } else if(angle < -toRadian(15)) {
            if (-angle > toRadian(165)) {
                destinationRes = R.string.direction_south;
            } else if(-angle > toRadian(105)) {
                destinationRes = R.string.direction_southwest;
            } else if(-angle > toRadian(75)) {
                destinationRes = R.string.direction_west;
            } else {
                destinationRes = R.string.direction_northwest;
            }
        } else {
            destinationRes = R.string.direction_north;
        }

        String destination = App.getContext().getString(destinationRes);

        // Truncated to a whole number before the unit is picked; above 1000 the km text uses
        // integer division, so 2999 reads as 2 km, while exactly 1000 stays in meters.
        int distance = (int) DistanceUtil.computeDistanceBetween(start, end);
        String distanceStr;
        if(distance > 1000) {
            distanceStr = App.getContext().getString(R.string.str_fm_unit_km_cn, distance / 1000 +"");
        } else {
            distanceStr = App.getContext().getString(R.string.str_fm_unit_m_cn, distance +"");
        }

        // Spaces are stripped from the distance before it and the direction fill the
        // nav_first_step template.
        distanceStr = distanceStr.replaceAll(" ", "");
        String htmlInstruction = App.getContext().getString(R.string.nav_first_step, destination, distanceStr);
        step.setHtmlInstruction(htmlInstruction);
        return step;
    }

    private RoutePolyline buildPolyline(List<LatLng> subPoly, double tolerance, int stepPointCountLimit) {
        // A point cap of zero means no cap; otherwise the tolerance grows by half each time until
        // this piece fits.
        List<Integer> simplifyIndex = compress(subPoly, tolerance, stepPointCountLimit);

        ArrayList<LatLng> simplifyPoly = new ArrayList<>(simplifyIndex.size());
        for (int i = 0; i < simplifyIndex.size(); i++) {
            int index = simplifyIndex.get(i);
            // The indices refer to subPoly, not the full route, because compress ran on the
            // sublist.
            simplifyPoly.add(subPoly.get(index));
        }
        AppLog.i("PolyAnalyzer", "buildPolyline: original size=" + subPoly.size() + ", simplified size=" + simplifyPoly.size());
        // The kept points become one string; RoutePolyline.getPoints returns it and getPolyPath
        // decodes it back.
        String encodePolyline = PolylineCodec.encode(simplifyPoly);
        return new RoutePolyline(encodePolyline);
    }

    private RouteStep handleDirection(RouteStep step, double angle) {
        String htmlInstruction;
        String maneuver;
        // Positive angles become right turns and negative ones left turns, each split into slight,
        // normal and sharp by the two thresholds; the maneuver strings are ones
        // Route.parseManeuverType maps to turn types.
        if (angle > ANGLE_THRESHOLD) {
            if (angle > ANGLE_SHARP_DIRECTION) {
                htmlInstruction = App.getContext().getString(R.string.direction_sharp_right);
                maneuver = "turn-sharp-right";
            } else if (angle > ANGLE_SLIGHT_DIRECTION) {
                htmlInstruction = App.getContext().getString(R.string.direction_right);
                maneuver = "turn-right";
            } else {
                htmlInstruction = App.getContext().getString(R.string.direction_slight_right);
                maneuver = "turn-slight-right";
            }
        } else if (angle < -ANGLE_THRESHOLD) {
            if (-angle > ANGLE_SHARP_DIRECTION) {
                htmlInstruction = App.getContext().getString(R.string.direction_sharp_left);
                maneuver = "turn-sharp-left";
            } else if (-angle > ANGLE_SLIGHT_DIRECTION) {
                htmlInstruction = App.getContext().getString(R.string.direction_left);
                maneuver = "turn-left";
            } else {
                htmlInstruction = App.getContext().getString(R.string.direction_slight_left);
                maneuver = "turn-slight-left";
            }
        } else {
            // Magnitudes at or below ANGLE_THRESHOLD count as straight.
            htmlInstruction = App.getContext().getString(R.string.direction_straight);
            maneuver = "straight";
        }
        step.setHtmlInstruction(htmlInstruction);
        step.setManeuver(maneuver);

        return step;
    }
}
