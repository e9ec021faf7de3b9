/*
 * Converts Baidu riding-route JSON into the app's Route model. mergeServerRoutes first joins
 * several per-segment server responses into one object with the route fields that parseRoute reads
 * from its result key, rewriting instructions at the seams with convertInstructions. parseRoute
 * reads the first route into a single RouteLeg, building each RouteStep with parseStep and asking
 * NavDirectionHelper to set each step's maneuver from the previous step's geometry. Step points
 * are gathered into one shared list, so the route's overview polyline is the concatenation of all
 * step paths in order. getCopyright supplies the attribution text and logo image address for
 * display.
 */
package im.xingzhe.nav;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteLeg;
import im.xingzhe.nav.json.RoutePoint;
import im.xingzhe.nav.json.RoutePolyline;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.map.PolylineCodec;
import im.xingzhe.util.map.DistanceUtil;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduNavConvert {

    //多段路线衔接处：结尾的“终点”改为“下一途经点”，开头的“起点”改为“途经点”
    private static void convertInstructions(JSONObject jsonObject, Boolean isEnd) throws JSONException {
        // Applies the same rewrite to three instruction keys, each only if present, editing the
        // step object in place so the caller's array holds the changed text. replaceAll treats the
        // search word as a regular expression, and every occurrence in the string is replaced.
        if (jsonObject.has("instructions")) {
            String instruction = jsonObject.getString("instructions");
            if (isEnd) {
                instruction = instruction.replaceAll("终点", "下一途经点");
            } else {
                instruction = instruction.replaceAll("起点", "途经点");
            }
            jsonObject.put("instructions", instruction);
        }

        if (jsonObject.has("stepOriginInstruction")) {
            String instruction = jsonObject.getString("stepOriginInstruction");
            if (isEnd) {
                instruction = instruction.replaceAll("终点", "下一途经点");
            } else {
                instruction = instruction.replaceAll("起点", "途经点");
            }
            jsonObject.put("stepOriginInstruction", instruction);
        }

        if (jsonObject.has("stepDestinationInstruction")) {
            String instruction = jsonObject.getString("stepDestinationInstruction");
            if (isEnd) {
                instruction = instruction.replaceAll("终点", "下一途经点");
            } else {
                instruction = instruction.replaceAll("起点", "途经点");
            }
            jsonObject.put("stepDestinationInstruction", instruction);
        }
    }

    /**
     * 百度 LOGO 文本
     */
    public static JSONObject getCopyright() {
        // Returns a new object on each call; a JSONException is only printed, so the method never
        // throws it.
        JSONObject object = new JSONObject();
        try {
            object.put("text", "@2017 Baidu - Data");
            object.put("imageUrl", "http://api.map.baidu.com/images/copyright_logo.png");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 合并服务器端返回的多条骑行路线
     */
    public static JSONObject mergeServerRoutes(JSONArray routeArray) {
        // Returns null for a null or empty array, or when any JSONException occurs mid-merge, for
        // example an element without a routes array or a route without an integer distance. Only
        // the first route of each element is used. Steps are appended in element order and
        // distances and durations are summed, so segments of 1200 and 800 give a distance of 2000.
        // The origin location comes from the first route that has one, while each later
        // destination location overwrites the last.
        JSONObject result = null;
        if (routeArray != null && routeArray.length() != 0) {
            JSONArray allSteps = new JSONArray();
            try {
                JSONObject newRoute = new JSONObject();
                int totalDistance = 0;
                int totalDuration = 0;
                for (int i = 0; i < routeArray.length(); i++) {
                    JSONObject routeObject = routeArray.getJSONObject(i);
                    JSONArray routes = routeObject.getJSONArray("routes");
                    if (routes != null && routes.length() > 0) {
                        JSONObject route = routes.getJSONObject(0);
                        if (!newRoute.has("originLocation") && route.has("originLocation")) {
                            newRoute.put("originLocation", route.get("originLocation"));
                        }

                        if (route.has("destinationLocation")) {
                            newRoute.put("destinationLocation", route.get("destinationLocation"));
                        }

                        JSONArray steps = route.getJSONArray("steps");
                        for (int j = 0; j < steps.length(); j++) {
                            JSONObject step = steps.getJSONObject(j);
                            //多段路线衔接处：后一段的第一步与前一段的最后一步改写起终点指令
                            if (i != 0 && j == 0) {
                                convertInstructions(step, false);
                            }

                            // A middle segment with only one step meets both conditions and gets
                            // the start-word rewrite and then the end-word rewrite.
                            if (i != routeArray.length() - 1 && j == steps.length() - 1) {
                                convertInstructions(step, true);
                            }
                            allSteps.put(step);
                        }

                        totalDistance += route.getInt("distance");
                        totalDuration += route.getInt("duration");
                    }
                }
                newRoute.put("steps", allSteps);
                newRoute.put("distance", totalDistance);
                newRoute.put("duration", totalDuration);

                JSONArray routes = new JSONArray();
                routes.put(newRoute);
                result = new JSONObject();
                // The top-level origin and destination come from the first and last elements
                // themselves, not their routes; get throws if either key is absent, which makes
                // the whole result null.
                result.put("origin", routeArray.getJSONObject(0).get("origin"));
                result.put("destination", routeArray.getJSONObject(routeArray.length() - 1).get("destination"));
                result.put("routes", routes);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    /**
     * Always returns a Route marked with the Baidu plan source. The legs and overview polyline are
     * set only after every step parses, so a missing result or routes key, an empty routes array,
     * or a JSONException leaves both unset. Only JSONException is caught; a malformed path
     * coordinate in parseStep throws out of this method.
     */
    public static Route parseRoute(JSONObject jsonObject) {
        Route route = new Route();
        route.setPlanSource(Route.PlanSource.Baidu);
        if (jsonObject.has("result")) {
            try {
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                if (jsonResult.has("routes")) {
                    JSONArray jsonRoutes = jsonResult.getJSONArray("routes");
                    if (jsonRoutes.length() > 0) {
                        JSONObject jsonRoute = jsonRoutes.getJSONObject(0);
                        RouteLeg leg = new RouteLeg();
                        int distance = JsonValueUtils.getIntegerValue("distance", jsonRoute);
                        int duration = JsonValueUtils.getIntegerValue("duration", jsonRoute);

                        RouteStep.IntValuePair distanceValue = new RouteStep.IntValuePair();
                        distanceValue.setValue(distance);
                        distanceValue.setText(DistanceUtil.formatDistance(distance));
                        leg.setDistance(distanceValue);

                        RouteStep.IntValuePair durationValue = new RouteStep.IntValuePair();
                        durationValue.setValue(duration);
                        durationValue.setText(DateTimeUtil.formatTime(duration));
                        leg.setDuration(durationValue);

                        String start = JsonValueUtils.getStringValue("originLocation", jsonRoute);
                        String end = JsonValueUtils.getStringValue("destinationLocation", jsonRoute);
                        // The location values are themselves JSON text, parsed by fastjson into
                        // RoutePoint and turned into LatLng before being wrapped in new RoutePoint
                        // objects.
                        RoutePoint originPoint = JSON.parseObject(start, RoutePoint.class);
                        RoutePoint destinationPoint = JSON.parseObject(end, RoutePoint.class);
                        LatLng origin = originPoint.toLatLng();
                        LatLng destination = destinationPoint.toLatLng();

                        leg.setStartLocation(new RoutePoint(origin));
                        leg.setEndLocation(new RoutePoint(destination));

                        JSONArray jsonSteps = jsonRoute.getJSONArray("steps");
                        // Passed to each parseStep call, which appends that step's points, so
                        // after the loop it holds every step's path in step order.
                        List<LatLng> allPolyline = new ArrayList<>();

                        if (jsonSteps.length() > 0) {
                            RouteStep steps[] = new RouteStep[jsonSteps.length()];
                            // Each step after the first gets its maneuver from the junction
                            // between the previous step's path and its own; the first step gets no
                            // maneuver here.
                            for (int i = 0; i < jsonSteps.length(); i++) {
                                RouteStep step = parseStep(jsonSteps.getJSONObject(i), allPolyline);
                                if (i > 0) {
                                    NavDirectionHelper.calDirection(steps[i - 1], step);
                                }
                                steps[i] = step;
                            }
                            leg.setSteps(steps);
                        }

                        String encodedPolyline = PolylineCodec.encode(allPolyline);
                        RoutePolyline polyline = new RoutePolyline(encodedPolyline);
                        route.setOverviewPolyline(polyline);

                        RouteLeg[] legs = new RouteLeg[1];
                        legs[0] = leg;
                        route.setLegs(legs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return route;
    }

    /**
     * Builds one step with distance and duration each stored as a raw value plus formatted text,
     * the instruction texts, start and end locations, and two versions of the path. The path
     * string lists points as longitude,latitude pairs separated by semicolons. The step origin is
     * put first, so each path starts at the step's start location.
     */
    private static RouteStep parseStep(JSONObject jsonStep, List<LatLng> allPolyline) {
        RouteStep step = new RouteStep();

        int distance = JsonValueUtils.getIntegerValue("distance", jsonStep);
        int duration = JsonValueUtils.getIntegerValue("duration", jsonStep);

        RouteStep.IntValuePair distanceValue = new RouteStep.IntValuePair();
        distanceValue.setValue(distance);
        distanceValue.setText(DistanceUtil.formatDistance(distance));
        step.setDistance(distanceValue);

        RouteStep.IntValuePair durationValue = new RouteStep.IntValuePair();
        durationValue.setValue(duration);
        durationValue.setText(DateTimeUtil.formatTime(duration));
        step.setDuration(durationValue);

        String htmlInstruction = JsonValueUtils.getStringValue("instructions", jsonStep);
        step.setHtmlInstruction(htmlInstruction);
        String startInstruction = JsonValueUtils.getStringValue("stepOriginInstruction", jsonStep);
        if (!TextUtils.isEmpty(startInstruction)) {
            // Keeps only the trimmed text before the first hyphen, so "Main Rd - toward Park"
            // becomes "Main Rd"; text with no hyphen is kept whole.
            int splitPos = startInstruction.indexOf("-");
            if (splitPos != -1) {
                startInstruction = startInstruction.substring(0, splitPos).trim();
            }
            step.setStartInstruction(startInstruction);
        }

        String endInstruction = JsonValueUtils.getStringValue("stepDestinationInstruction", jsonStep);
        if (!TextUtils.isEmpty(endInstruction)) {
            int splitPos = endInstruction.indexOf("-");
            if (splitPos != -1) {
                endInstruction = endInstruction.substring(0, splitPos).trim();
            }
            step.setEndInstruction(endInstruction);
        }

        String start = JsonValueUtils.getStringValue("stepOriginLocation", jsonStep);
        String end = JsonValueUtils.getStringValue("stepDestinationLocation", jsonStep);
        RoutePoint originPoint = JSON.parseObject(start, RoutePoint.class);
        RoutePoint destinationPoint = JSON.parseObject(end, RoutePoint.class);
        LatLng origin = originPoint.toLatLng();
        LatLng destination = destinationPoint.toLatLng();
        step.setStartLoc(new RoutePoint(origin));
        step.setEndLoc(new RoutePoint(destination));


        // polylineGCJ keeps the points as received and is encoded into the step polyline and
        // appended to allPolyline; polylineWGS holds the same points passed through
        // CoordinateTransform.common2Earth and is stored as the poly path that NavDirectionHelper
        // reads.
        List<LatLng> polylineGCJ = new ArrayList<>();
        List<LatLng> polylineWGS = new ArrayList<>();
        polylineGCJ.add(origin);
        polylineWGS.add(CoordinateTransform.common2Earth(origin));

        String path = JsonValueUtils.getStringValue("path", jsonStep);
        if (!TextUtils.isEmpty(path)) {
            String[] points = path.split(";");
            if (points.length > 0) {
                for (String point : points) {
                    // For example "116.30,39.98" gives longitude 116.30 and latitude 39.98. A
                    // point without a comma throws ArrayIndexOutOfBoundsException and a
                    // non-numeric field throws NumberFormatException; neither is caught here.
                    String[] lonlat = point.split(",");
                    double lat = Double.parseDouble(lonlat[1]);
                    double lon = Double.parseDouble(lonlat[0]);
                    LatLng southWest = new LatLng(lat, lon);

                    polylineGCJ.add(southWest);
                    polylineWGS.add(CoordinateTransform.common2Earth(southWest));
                }
            }
        }
        RoutePolyline polyline = new RoutePolyline(PolylineCodec.encode(polylineGCJ));
        if (allPolyline != null) {
            allPolyline.addAll(polylineGCJ);
        }
        step.setPolyline(polyline);
        step.setPolyPath(polylineWGS);

        return step;
    }
}
