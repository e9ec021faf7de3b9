package im.xingzhe.network;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.BiciLatlng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Requests to Baidu's map web services: a riding route between points and the place of an
 * address. Points are in Baidu's coordinates (bd09ll). Replies are Baidu's JSON ({"status": 0,
 * "result": ...}), which the callers read.
 */
public class BaiduHttpClient {

    private static final String BAIDU_HOST = "https://api.map.baidu.com/";
    private static final String AK = "YOUR_BAIDU_AK";

    private static String latLng(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }

    private static Call direction(List<String> points) {
        Map<String, Object> params = new HashMap<>();
        params.put("origin", points.get(0));
        params.put("destination", points.get(points.size() - 1));
        if (points.size() > 2) {
            StringBuilder waypoints = new StringBuilder();
            for (int i = 1; i < points.size() - 1; i++) {
                if (waypoints.length() > 0) {
                    waypoints.append('|');
                }
                waypoints.append(points.get(i));
            }
            params.put("waypoints", waypoints.toString());
        }
        params.put("ak", AK);
        Request request = BiciHttpClient.getThirdRequestBuilder(BAIDU_HOST,
                BiciHttpClient.buildUrlByParams("direction/v2/riding", params)).build();
        return BiciHttpClient.client.newCall(request);
    }

    /**
     * A riding route from the first point to the last through the others.
     */
    public static Call buildDirection(List<BiciLatlng> latLngs) {
        List<String> points = new ArrayList<>(latLngs.size());
        for (BiciLatlng latLng : latLngs) {
            points.add(latLng(latLng.getLatitude(), latLng.getLongitude()));
        }
        return direction(points);
    }

    public static void buildDirection(Callback callback, List<BiciLatlng> latLngs) {
        buildDirection(latLngs).enqueue(callback);
    }

    /**
     * As buildDirection, for points in any coordinate system (turned into Baidu's).
     */
    public static Call buildDirectionByGeoPoints(List<IGeoPoint> geoPoints) {
        List<String> points = new ArrayList<>(geoPoints.size());
        for (IGeoPoint geoPoint : geoPoints) {
            IGeoPoint baidu = geoPoint.toBaidu();
            points.add(latLng(baidu.getLatitude(), baidu.getLongitude()));
        }
        return direction(points);
    }

    /**
     * The place of an address; the reply has result.location {lat, lng}.
     */
    public static void getGeoCoder(Callback callback, String address) {
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        params.put("output", "json");
        params.put("ak", AK);
        Request request = BiciHttpClient.getThirdRequestBuilder(BAIDU_HOST,
                BiciHttpClient.buildUrlByParams("geocoding/v3/", params)).build();
        BiciHttpClient.client.newCall(request).enqueue(callback);
    }
}
