/*
 * Builds routes from Baidu direction responses for a Dorrorix, acting as a LordeVioBuilder that
 * also serves as a RouteBuilder. fetchRoute gets one response per waypoint list, first from the
 * builder's cache strategy and otherwise over HTTP, and accepts only responses that
 * isValidResponse passes. parseRoutePoints takes the geometry of the first route and adds its
 * distance to the running total. finishBuild merges all collected responses into one JSON document
 * and writes it under the external dorrorix/direction/ directory, named by the dorrorix uuid.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import app.service.api.RouteBuilder;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.LordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.nav.BaiduNavConvert;
import im.xingzhe.network.BaiduHttpClient;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduRouteModel extends LordeVioBuilder implements RouteBuilder {

    public BaiduRouteModel(int sourceType) {
        super(sourceType);
    }

    /**
     * Writes a document with status "OK", an empty geocoded_waypoints object, a routes array
     * holding the converted merged route and routes_baidu holding each raw "result". It returns
     * null when the file write fails. A JSONException, such as a response without "result",
     * returns the dorrorix unchanged with no file written.
     */
    @Override
    protected Dorrorix finishBuild(Dorrorix dorrorix, List<String> responseList) {
        try {
            JSONObject routeObject = new JSONObject();
            routeObject.put("status", "OK");
            routeObject.put("geocoded_waypoints", new JSONObject());

            JSONArray routesArray = new JSONArray();
            JSONArray baiduRoutesArray = new JSONArray();
            for (String response : responseList) {
                JSONObject object = new JSONObject(response);
                // The "result" objects keep the order of responseList and are merged into one
                // route below.
                baiduRoutesArray.put(object.getJSONObject("result"));
            }
            JSONObject baiduObject = BaiduNavConvert.mergeServerRoutes(baiduRoutesArray);

            JSONObject reponseObject = new JSONObject();
            // The merged result is wrapped back under "result" to give parseRoute the same shape
            // as a single server response.
            reponseObject.put("result", baiduObject);

            // fastjson serialises the parsed route, and the string is reparsed into an org.json
            // object so it can go into the org.json array.
            String routeObjectString = JSON.toJSONString(BaiduNavConvert.parseRoute(reponseObject));
            JSONObject jsonRouteObject = new JSONObject(routeObjectString);
            routesArray.put(jsonRouteObject);

            routeObject.put("routes", routesArray);
            routeObject.put("routes_baidu", baiduRoutesArray);

            String content = routeObject.toString();

            if (content != null) {
                String fileName = dorrorix.getUuid() + ".json";
                String path = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/");
                String pathName = path + fileName;
                // Any older .xz file for the same uuid is removed so only the new .json file
                // remains for this route.
                File oldXzRouteFile = new File(path, dorrorix.getUuid() + ".xz");
                if (oldXzRouteFile.exists()) {
                    oldXzRouteFile.delete();
                }
                boolean writeResult = FileUtils2.writeFileWithCallBack(content, pathName);
                if (!writeResult)
                    dorrorix = null;
            }
        } catch (JSONException e) {
            return dorrorix;
        }

        return dorrorix;
    }

    @Override
    protected List<IGeoPoint> parseRoutePoints(String response) {
        List<IGeoPoint> pointList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("status");
            JSONArray routes = null;
            if (status == 0) {
                JSONObject resultObject = object.getJSONObject("result");
                routes = resultObject.getJSONArray("routes");
            }
            if (routes != null && routes.length() >= 1) {
                JSONObject routeObject = routes.getJSONObject(0);
                List<LatLng> ps = new ArrayList<>();
                double distance = JsonUtils.getDoubleValue("distance", routeObject);
                // The distance is added before the steps are read, so a JSONException in a later
                // step still leaves it counted while the returned list stays empty.
                plusDistance(distance);
                JSONArray steps = JsonUtils.getArrayValue("steps", routeObject);
                if (steps != null)
                    for (int i = 0; i < steps.length(); i++) {
                        JSONObject start_location = steps.getJSONObject(i).getJSONObject("stepOriginLocation");
                        // Coordinates are read with getString and converted with Double.valueOf.
                        LatLng start = new LatLng(Double.valueOf(start_location.getString("lat")), Double.valueOf(start_location.getString("lng")));
                        JSONObject end_location = steps.getJSONObject(i).getJSONObject("stepDestinationLocation");
                        LatLng end = new LatLng(Double.valueOf(end_location.getString("lat")), Double.valueOf(end_location.getString("lng")));
                        List<LatLng> p = CommonUtils.parseBaiduPoints(steps.getJSONObject(i).getString("path"));
                        // For each step the points go as origin, decoded path points, then
                        // destination. A shared point between steps therefore appears twice, as
                        // one step's destination and the next step's origin.
                        ps.add(start);
                        ps.addAll(p);
                        ps.add(end);
                    }
                for (LatLng latLng : ps) {
                    // Each LatLng becomes an IGeoPoint through GeoPoint.fromCommon.
                    pointList.add(GeoPoint.fromCommon(latLng.latitude, latLng.longitude));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointList;
    }

    @Override
    protected boolean isValidResponse(String response) {
        // Only a numeric status of 0 counts as valid; malformed JSON or a missing status gives
        // false.
        boolean isValidResponse = false;
        try {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("status");
            if (status == 0) {
                isValidResponse = true;
            }
        } catch (JSONException e) {
            isValidResponse = false;
        }
        return isValidResponse;
    }

    @Override
    protected String fetchRoute(List<WayPoint> wayPoints) throws IOException {
        String routeJson = null;
        // The coordinate string of the waypoints is the cache key, so the same waypoint list is
        // fetched only once per cache.
        String coordinates = LordeVioBuilder.toCoordinateString(wayPoints);
        LordeVioCacheStrategy cacheStrategy = getCacheStrategy();
        routeJson = cacheStrategy.get(coordinates);

        if (routeJson == null) {

            Call call = BaiduHttpClient.buildDirectionByGeoPoints(new ArrayList<>(wayPoints));
            Response response = call.execute();
            if (response.isSuccessful()) {
                String res = response.body().string();

                // A valid body is cached before it is returned. An invalid body throws
                // IOException, carrying the raw body when it contains "2002" and a generic message
                // otherwise.
                if (isValidResponse(res)) {
                    routeJson = res;
                    cacheStrategy.put(coordinates, res);
                } else {
                    if (res.contains("2002")) {
                        throw new IOException(res);
                    } else {
                        throw new IOException("Incorrect data");
                    }
                }
            } else {
                // A non-successful HTTP status closes the response and returns null without
                // throwing or caching.
                response.close();
            }
        }

        return routeJson;
    }

}
