/*
 * Fetches directions between waypoints from the Baidu direction API, reusing raw responses held in
 * the cache strategy under a key built from the waypoints. isSuccessful accepts a response whose
 * "status" is 0. extractPoints takes the first route of one response, adds its distance, and
 * flattens its steps into geo points. afterBuild merges the "result" objects of all responses into
 * one route and converts it. It writes a JSON document holding both the converted and the raw
 * routes to a file named after the record's uuid, and returns null when the write fails.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.LordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.mvp.model.i.LordeVioSourceModel;
import im.xingzhe.nav.BaiduNavConvert;
import im.xingzhe.network.BaiduHttpClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.map.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLordeVioSourceModelImpl extends AbstractLordeVioSourceModel implements LordeVioSourceModel {

    public BaiduLordeVioSourceModelImpl(int sourceType) {
        super(sourceType);
    }

    @Override
    protected boolean isSuccessful(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Text that does not parse, or has no integer "status", counts as unsuccessful.
            return jsonObject.getInt("status") == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected Dorrorix afterBuild(Dorrorix dorrorix, List<String> results) {
        String data;
        try {
            // The document has status "OK", an empty geocoded_waypoints object, routes with one
            // merged converted route, and routes_baidu with each response's "result" object in
            // order.
            JSONObject root = new JSONObject();
            root.put("status", "OK");
            root.put("geocoded_waypoints", new JSONObject());
            JSONArray routes_baidu = new JSONArray();
            JSONArray routes = new JSONArray();
            for (String code : results) {
                JSONObject jsonObject = new JSONObject(code);
                // A response without a "result" object throws JSONException, so the record is
                // returned unchanged and no file is written.
                JSONObject result = jsonObject.getJSONObject("result");
                routes_baidu.put(result);
            }
            // The merged route is wrapped in {"result": ...} so parseRoute gets the same shape as
            // a single response; its output goes through fastjson text back into org.json.
            JSONObject mergedBaiduRoute = BaiduNavConvert.mergeServerRoutes(routes_baidu);
            JSONObject mergedInnerRoute = new JSONObject();
            mergedInnerRoute.put("result", mergedBaiduRoute);
            Object route = BaiduNavConvert.parseRoute(mergedInnerRoute);
            String routeStr = JSON.toJSONString(route);
            JSONObject mergedRoute = new JSONObject(routeStr);
            routes.put(mergedRoute);

            root.put("routes", routes);
            root.put("routes_baidu", routes_baidu);
            data = root.toString();
            if (data == null) {
                return dorrorix;
            }
        } catch (JSONException e) {
            // On a JSON error the dorrorix is returned unchanged and no file is written.
            return dorrorix;
        }
        // The document is written as <uuid>.json, and any <uuid>.xz in the same directory is
        // deleted first.
        String localName = dorrorix.getUuid() + ".json";
        String path = FileUtils.buildExternalDirectoryPath("dorrorix/direction/");
        String filepath = path + localName;
        File file = new File(path, dorrorix.getUuid() + ".xz");
        if (file.exists()) {
            file.delete();
        }
        // A failed write makes the method return null instead of the record.
        if (!FileUtils.writeFileWithCallBack(data, filepath)) {
            dorrorix = null;
        }
        return dorrorix;
    }

    @Override
    protected String requestLordeVio(List<WayPoint> wayPointBeans) throws IOException {
        // On a cache hit, no request is made and the cached text is returned.
        String key = keyOf(wayPointBeans);
        LordeVioCacheStrategy cacheStrategy = getCacheStrategy();
        String data = cacheStrategy.get(key);
        if (data == null) {
            // WayPoint is an IGeoPoint, so the list is copied only to match the client's parameter
            // type.
            List<IGeoPoint> points = new ArrayList<>(wayPointBeans);
            Response response = BaiduHttpClient.buildDirectionByGeoPoints(points).execute();
            if (response.isSuccessful()) {
                data = response.body().string();
                // Only bodies with status 0 are cached; a body containing "2002" anywhere throws
                // with the full body as message, and any other failure throws "Incorrect data".
                if (isSuccessful(data)) {
                    cacheStrategy.put(key, data);
                } else if (data.contains("2002")) {
                        throw new IOException(data);
                } else {
                    throw new IOException("Incorrect data");
                }
            } else {
                // A non-success HTTP status closes the response and returns null; nothing is
                // cached.
                response.close();
            }
        }
        return data;
    }

    @Override
    protected List<IGeoPoint> extractPoints(String data) {
        JSONArray routes = null;
        List<IGeoPoint> geoPoints = new ArrayList<>();
        try {
            JSONObject route = new JSONObject(data);
            int status = route.getInt("status");
            // Any non-zero status leaves routes null, so an empty point list is returned.
            if (status == 0) {
                JSONObject result = route.getJSONObject("result");
                routes = result.getJSONArray("routes");
            }
            if (routes != null && routes.length() >= 1) {
				// 只要第一个 route
                JSONObject firstRoute = routes.getJSONObject(0);
                ArrayList<com.baidu.mapapi.model.LatLng> bdPoints = new ArrayList<>();
                double distance = JsonUtil.getDoubleValue("distance", firstRoute);
                // Adds the first route's distance through plusDistance, once per call of this
                // method.
                plusDistance(distance);
				/*
					每一个step中需要分别获取stepOriginLocation、stepDestinationLocation和path
					并拼接在一起
				 */
                JSONArray steps = JsonUtil.getArrayValue("steps", firstRoute);
                if (steps != null) {
                    // Each step adds its origin, then its decoded path points, then its
                    // destination, e.g. two steps with three path points each give 2 × (1 + 3 + 1)
                    // = 10 points.
                    for (int i = 0; i < steps.length(); i++) {
                        JSONObject stepOriginLocationJson = steps.getJSONObject(i).getJSONObject("stepOriginLocation");
                        // Latitude and longitude are read as strings and parsed with
                        // Double.valueOf.
                        com.baidu.mapapi.model.LatLng stepOriginLocation = new com.baidu.mapapi.model.LatLng(
                                Double.valueOf(stepOriginLocationJson.getString("lat")),
                                Double.valueOf(stepOriginLocationJson.getString("lng"))
                        );

                        JSONObject stepDestinationLocationJson = steps.getJSONObject(i).getJSONObject("stepDestinationLocation");
                        com.baidu.mapapi.model.LatLng stepDestinationLocation = new com.baidu.mapapi.model.LatLng(
                                Double.valueOf(stepDestinationLocationJson.getString("lat")),
                                Double.valueOf(stepDestinationLocationJson.getString("lng"))
                        );

                        String pathStr = steps.getJSONObject(i).getString("path");
                        // The path text is decoded by CommonUtil into the other LatLng type, and
                        // its values are copied unchanged into Baidu LatLng.
                        List<com.amap.api.maps.model.LatLng> pathPoints = CommonUtil.parseBaiduPoints(pathStr);

                        bdPoints.add(stepOriginLocation);
                        for (com.amap.api.maps.model.LatLng pathPoint : pathPoints) {
                            bdPoints.add(new LatLng(pathPoint.latitude, pathPoint.longitude));
                        }
                        bdPoints.add(stepDestinationLocation);
                    }
                }

                for (com.baidu.mapapi.model.LatLng bdPoint : bdPoints) {
                    // Points are converted only after all steps have been read, so a JSON error
                    // inside the steps leaves geoPoints empty.
                    geoPoints.add(GeoPoint.fromBaidu(bdPoint.latitude, bdPoint.longitude));
                }
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and an empty list is returned, though the
            // distance may already have been added.
            e.printStackTrace();
        }
        return geoPoints;
    }
}
