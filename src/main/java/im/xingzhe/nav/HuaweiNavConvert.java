/*
 * Converts Baidu route-planning JSON into the app's Route model, turning Baidu coordinates into
 * the common system as it goes. mergeServerRoutes can first join several per-segment responses
 * into one route JSON, relabelling instructions at the joins. parseRoute then reads the first
 * route of a result, builds one RouteLeg and calls parseStep for each step, passing a shared list
 * that collects every step's points for the overview polyline. Consecutive steps are handed to
 * NavDirectionHelper as pairs to compute turns. All methods are static and keep no state between
 * calls.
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
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.map.PolylineCodec;
import im.xingzhe.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度导航(华为定位)算路到兴者格式的算路转换
 */

public class HuaweiNavConvert {

    /**
     * 转换本地算路
     *
     * @param jsonObject Api回应
     * @return 兴者导航格式路线
     */
    public static Route parseRoute(JSONObject jsonObject) {
        Route route = new Route();
        route.setPlanSource(Route.PlanSource.Baidu);

        // Without a result object the returned route carries only its plan source and no legs.
        if (jsonObject.has("result")) {
            try {
                jsonObject = jsonObject.getJSONObject("result");
                if (!jsonObject.has("routes")) {
                    return route;
                }

                JSONArray routes = jsonObject.getJSONArray("routes");
                // Only the first route is converted; any alternatives after it are ignored.
                if (routes.length() > 0) {
                    JSONObject baiduRoute = routes.getJSONObject(0);

                    RouteLeg leg = new RouteLeg();
                    int distance = JsonUtil.getIntegerValue("distance", baiduRoute);
                    int duration = JsonUtil.getIntegerValue("duration", baiduRoute);
                    // 长度
                    RouteStep.IntValuePair dist = new RouteStep.IntValuePair();
                    dist.setValue(distance);
                    dist.setText(SphericalUtil.formatDistance(distance));
                    leg.setDistance(dist);
                    // 耗时
                    RouteStep.IntValuePair dura = new RouteStep.IntValuePair();
                    dura.setValue(duration);
                    dura.setText(DateUtil.formatTime(duration));
                    leg.setDuration(dura);
                    // 起点终点
                    String startLoc = JsonUtil.getStringValue("originLocation", baiduRoute);
                    String endLoc = JsonUtil.getStringValue("destinationLocation", baiduRoute);
                    // The locations are JSON strings themselves, parsed into RoutePoint before
                    // conversion.
                    RoutePoint startPoint = JSON.parseObject(startLoc, RoutePoint.class);
                    RoutePoint endPoint = JSON.parseObject(endLoc, RoutePoint.class);
                    // 下面点都是百度坐标系
                    LatLng startLatLng = startPoint.toLatLng();
                    LatLng endLatLng = endPoint.toLatLng();
                    startLatLng =  baidu2Common(startLatLng);
                    endLatLng =  baidu2Common(endLatLng);
                    startPoint = new RoutePoint(startLatLng);
                    endPoint = new RoutePoint(endLatLng);
                    // 保存起终点
                    leg.setStartLocation(startPoint);
                    leg.setEndLocation(endPoint);
                    // parse steps
                    JSONArray stepsArr = baiduRoute.getJSONArray("steps");
                    List<LatLng> allPolyline = new ArrayList<>();
                    // With an empty steps array the leg gets no steps and the overview polyline is
                    // encoded from an empty list.
                    if (stepsArr.length() > 0) {
                        RouteStep[] steps = new RouteStep[stepsArr.length()];
                        // 不对步骤折叠
                        for (int i = 0; i < stepsArr.length(); i++) {

                            JSONObject jStep = stepsArr.getJSONObject(i);
                            RouteStep step = parseStep(jStep, allPolyline);
                            // Direction needs the previous step, so the first step is skipped and
                            // each later step is paired with the one built just before it.
                            if (i > 0) {
                                RouteStep lastStep = steps[i - 1];
                                // 计算转向
                                NavDirectionHelper.calDirection(lastStep, step);
                            }

                            steps[i] = step;
                        }
                        leg.setSteps(steps);
                    }
                    // 全路径
                    RoutePolyline polyline = new RoutePolyline(PolylineCodec.encode(allPolyline));
                    route.setOverviewPolyline(polyline);
                    // 一个段
                    RouteLeg[] legs = new RouteLeg[1];
                    legs[0] = leg;
                    route.setLegs(legs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return route;
    }

    /**
     * Builds one step from its JSON and, when allPolyline is non-null, appends the step's points
     * to it; parseRoute always passes a list.
     */
    private static RouteStep parseStep(JSONObject jStep, List<LatLng> allPolyline) {
        RouteStep step = new RouteStep();
        // 长度
        int distance = JsonUtil.getIntegerValue("distance", jStep);
        int duration = JsonUtil.getIntegerValue("duration", jStep);
        // 长度
        RouteStep.IntValuePair dist = new RouteStep.IntValuePair();
        dist.setValue(distance);
        dist.setText(SphericalUtil.formatDistance(distance));
        step.setDistance(dist);
        // 耗时
        RouteStep.IntValuePair dura = new RouteStep.IntValuePair();
        dura.setValue(duration);
        dura.setText(DateUtil.formatTime(duration));
        step.setDuration(dura);
        // 转向指令
        String instructions = JsonUtil.getStringValue("instructions", jStep);
        step.setHtmlInstruction(instructions);
        // 起点说明
        String startInstruction = JsonUtil.getStringValue("stepOriginInstruction", jStep);
        if (!TextUtils.isEmpty(startInstruction)) {
            // 保存
            int i = startInstruction.indexOf("-");
            startInstruction = i != -1 ? (startInstruction.substring(0, i)).trim() : startInstruction;
            step.setStartInstruction(startInstruction);
        }
        // 终点说明
        String endInstruction = JsonUtil.getStringValue("stepDestinationInstruction", jStep);
        if (!TextUtils.isEmpty(endInstruction)) {
            // 保存
            int i = endInstruction.indexOf("-");
            endInstruction = i != -1 ? (endInstruction.substring(0, i)).trim() : endInstruction;
            step.setEndInstruction(endInstruction);
        }
        // 起点终点
        String startLoc = JsonUtil.getStringValue("stepOriginLocation", jStep);
        String endLoc = JsonUtil.getStringValue("stepDestinationLocation", jStep);
        RoutePoint startPoint = JSON.parseObject(startLoc, RoutePoint.class);
        RoutePoint endPoint = JSON.parseObject(endLoc, RoutePoint.class);
        LatLng startLatLng = startPoint.toLatLng();
        LatLng endLatLng = endPoint.toLatLng();
        // 起点的百度坐标系原值
        LatLng startBaiduLatLng = startLatLng;
        startLatLng =  baidu2Common(startLatLng);
        endLatLng =  baidu2Common(endLatLng);
        startPoint = new RoutePoint(startLatLng);
        endPoint = new RoutePoint(endLatLng);
        // 保存起终点
        step.setStartLoc(startPoint);
        step.setEndLoc(endPoint);

        // 真实polyline 包括起点和终点
        List<LatLng> polyline = new ArrayList<>();
        // 真实路径(地球坐标系)
        List<LatLng> polyPath = new ArrayList<>();

        // Both lists start with the step's start point, then take each path point in order, so
        // index k in polyline and polyPath is the same point in two coordinate systems.
        polyline.add(startLatLng);
        polyPath.add(baidu2Earth(startBaiduLatLng));
        String path = JsonUtil.getStringValue("path", jStep);
        if (!TextUtils.isEmpty(path)) {
            // 百度:以;分割多个坐标点，以逗号(,)分隔坐标点中的经度和纬度
            String[] points = path.split(";");
            if (points.length > 0) {
                for (String point : points) {
                    String[] po = point.split(",");
                    // Each pair is longitude then latitude, so "120.1,30.2" becomes LatLng(30.2,
                    // 120.1).
                    double x = Double.parseDouble(po[0]);
                    double y = Double.parseDouble(po[1]);
                    // 百度坐标系
                    LatLng pLatLng = new LatLng(y, x);
                    polyline.add( baidu2Common(pLatLng));
                    // 地球坐标系
                    polyPath.add( baidu2Earth(pLatLng));
                }
            }
        }
        RoutePolyline stepPolyline = new RoutePolyline(PolylineCodec.encode(polyline));
        // Each step's polyline begins with its own start, so the combined list is just the steps'
        // point lists joined in order.
        if (allPolyline != null) {
            allPolyline.addAll(polyline);
        }
        step.setPolyline(stepPolyline);
        step.setPolyPath(polyPath);

        return step;
    }

    /**
     * Rewrites the three instruction fields of a step JSON in place; with isEnd true the word for
     * end point becomes the word for next waypoint, otherwise the word for start point becomes the
     * word for waypoint. The replaced literals contain no regex metacharacters, so replaceAll
     * matches them as plain text.
     */
    private static void convertInstructions(JSONObject stepJson, Boolean isEnd) throws JSONException {
        if (stepJson.has("instructions")) {
            String oldInstrction = stepJson.getString("instructions");
            String instructions = isEnd ? oldInstrction.replaceAll("终点", "下一途经点") : oldInstrction.replaceAll("起点", "途经点");
            stepJson.put("instructions", instructions);
        }
        if (stepJson.has("stepOriginInstruction")) {
            String oldInstrction = stepJson.getString("stepOriginInstruction");
            String instructions = isEnd ? oldInstrction.replaceAll("终点", "下一途经点") : oldInstrction.replaceAll("起点", "途经点");
            stepJson.put("stepOriginInstruction", instructions);
        }
        if (stepJson.has("stepDestinationInstruction")) {
            String oldInstrction = stepJson.getString("stepDestinationInstruction");
            String instructions = isEnd ? oldInstrction.replaceAll("终点", "下一途经点") : oldInstrction.replaceAll("起点", "途经点");
            stepJson.put("stepDestinationInstruction", instructions);
        }
    }

    /**
     * Merges per-segment responses in order into one response holding one route, returning null
     * for a null or empty array or on any JSON error. The output has origin from the first
     * element, destination from the last, and a routes array with a single route that carries the
     * joined steps and summed distance and duration. Step objects are reused, not copied, so the
     * relabelling also changes the input array.
     */
    public static JSONObject mergeServerRoutes(JSONArray bdRoutes){
        if(bdRoutes == null || bdRoutes.length() == 0) return null;
        int distance = 0, duration = 0;
        JSONObject newRoute = null;
        try {
            //decode mutiple steps
            JSONArray newSteps = new JSONArray();
            newRoute = new JSONObject();
            for(int x = 0; x < bdRoutes.length(); x++){
                JSONArray routes = bdRoutes.getJSONObject(x).getJSONArray("routes");
                // A segment whose routes array is empty is skipped and adds nothing to the totals;
                // a missing routes key throws and makes the whole merge return null.
                if(routes == null || routes.length() <= 0) continue;
                JSONObject route = routes.getJSONObject(0);
                //set start
                if (!newRoute.has("originLocation") && route.has("originLocation")){
                    newRoute.put("originLocation", route.get("originLocation"));
                }
                //set end
                if (route.has("destinationLocation")){
                    newRoute.put("destinationLocation", route.get("destinationLocation"));
                }
                JSONArray steps = route.getJSONArray("steps");
                for(int i=0; i<steps.length(); i++){
                    JSONObject step = steps.getJSONObject(i);
                    // Only the first step of every segment except the first is relabelled. For
                    // three segments with 2, 3 and 2 steps the result has 7 steps: step 0 of
                    // segments 1 and 2 get the waypoint start label, and the last step of segments
                    // 0 and 1 get the next-waypoint label.
                    if(x != 0  && i == 0) {
                        convertInstructions(step, false);
                    }
                    // A middle segment with a single step passes both checks, so that step gets
                    // the start rewrite and then the end rewrite.
                    if(x != bdRoutes.length()-1 && i == steps.length() - 1){
                        convertInstructions(step, true);
                    }
                    newSteps.put(step);
                }
                // getInt throws when either total is missing, which discards the whole merge
                // through the catch.
                distance += route.getInt("distance");
                duration += route.getInt("duration");
            }

            newRoute.put("steps", newSteps);
            newRoute.put("distance", distance);
            newRoute.put("duration", duration);

            JSONArray newRoutes = new JSONArray();
            newRoutes.put(newRoute);

            // newRoute is reused here for the outer wrapper; the inner route object is already
            // held inside newRoutes.
            newRoute = new JSONObject();
            newRoute.put("origin", bdRoutes.getJSONObject(0).get("origin"));
            newRoute.put("destination", bdRoutes.getJSONObject(bdRoutes.length() - 1).get("destination"));
            newRoute.put("routes", newRoutes);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return newRoute;
    }

    /**
     * Builds a small object with text and imageUrl keys for crediting the route data source.
     */
    public static JSONObject getCopyright(){
        JSONObject copyRight = new JSONObject();
        try {
            copyRight.put("text", "@2017 Baidu - Data");
            copyRight.put("imageUrl", "http://api.map.baidu.com/images/copyright_logo.png");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return copyRight;
    }

    /**
     * Baidu coordinates to the common (GCJ-02) system; BiCiCoorConverter takes Baidu's LatLng.
     */
    private static LatLng baidu2Common(LatLng baidu) {
        // The converter works on the Baidu SDK's LatLng, so the value is moved into that type and
        // back into the AMap LatLng used throughout the route model.
        com.baidu.mapapi.model.LatLng common = BiCiCoorConverter.baidu2Common(new com.baidu.mapapi.model.LatLng(baidu.latitude, baidu.longitude));
        return new LatLng(common.latitude, common.longitude);
    }

    /**
     * Baidu coordinates to the earth (WGS-84) system.
     */
    private static LatLng baidu2Earth(LatLng baidu) {
        com.baidu.mapapi.model.LatLng earth = BiCiCoorConverter.baidu2Earth(new com.baidu.mapapi.model.LatLng(baidu.latitude, baidu.longitude));
        return new LatLng(earth.latitude, earth.longitude);
    }
}
