package im.xingzhe.network;

import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Callback;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.BiciLatlng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Google's elevation and directions services as the older map screens call them, with OkHttp 2
 * callbacks. Each goes to Google's own host, or (byGoogleHost false) to the Google host that the
 * app server names, as GoogleClient does. The replies are Google's JSON: "status" ("OK") and
 * "results" (each with "elevation") or "routes".
 */
public class AltitudeService {

    private static final String ELEVATION_PATH = "maps/api/elevation/json";

    private AltitudeService() {
    }

    /**
     * The elevation at a point in GPS (WGS-84) coordinates.
     */
    public static void requestAltitude(Callback callback, LatLng point, boolean byGoogleHost) {
        Map<String, Object> params = new HashMap<>();
        params.put("locations", GoogleClient.latLng(point.latitude, point.longitude));
        send(callback, byGoogleHost, ELEVATION_PATH, params);
    }

    /**
     * The elevations at the points, in their order, one result each; the caller keeps them few
     * (the screens send at most 200).
     */
    public static void requestAltitudes(Callback callback, List<LatLng> points, boolean byGoogleHost) {
        StringBuilder locations = new StringBuilder();
        for (LatLng point : points) {
            if (locations.length() > 0) {
                locations.append('|');
            }
            locations.append(GoogleClient.latLng(point.latitude, point.longitude));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("locations", locations.toString());
        send(callback, byGoogleHost, ELEVATION_PATH, params);
    }

    /**
     * A cycling route from the first point to the last through the others. The points are in GPS
     * coordinates; Google takes and answers them in the common (GCJ-02) ones.
     */
    public static void requestRoute(Callback callback, List<BiciLatlng> points, boolean byGoogleHost, boolean avoidHighways) {
        Map<String, Object> params = new HashMap<>();
        params.put("origin", common(points.get(0)));
        params.put("destination", common(points.get(points.size() - 1)));
        if (points.size() > 2) {
            StringBuilder waypoints = new StringBuilder();
            for (int i = 1; i < points.size() - 1; i++) {
                if (waypoints.length() > 0) {
                    waypoints.append('|');
                }
                waypoints.append(common(points.get(i)));
            }
            params.put("waypoints", waypoints.toString());
        }
        params.put("mode", "bicycling");
        if (avoidHighways) {
            params.put("avoid", "highways");
        }
        send(callback, byGoogleHost, "maps/api/directions/json", params);
    }

    private static String common(BiciLatlng earth) {
        IGeoPoint common = new GeoPoint(0, earth.getLatitude(), earth.getLongitude()).toCommon();
        return GoogleClient.latLng(common.getLatitude(), common.getLongitude());
    }

    private static void send(Callback callback, boolean byGoogleHost, String path, Map<String, Object> params) {
        Request request = BiciHttpClient.getThirdRequestBuilder(GoogleClient.baseUrl(byGoogleHost),
                BiciHttpClient.buildUrlByParams(path, params)).build();
        BiciHttpClient.client.newCall(request).enqueue(CouponApi.bridge(callback));
    }
}
