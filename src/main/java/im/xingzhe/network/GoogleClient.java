package im.xingzhe.network;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Requests to the Google Maps web services: a route between points (directions), the elevation of
 * a point and a static map of a route. Each goes to Google's own host, or (byGoogleHost false) to
 * the Google host that the app server names (SharedManager.getGoogleHost, a setting). Replies are
 * Google's JSON (a PNG for the static map), which the callers read.
 */
public class GoogleClient {

    private static final String GOOGLE_HOST = "https://maps.googleapis.com/";

    private static String baseUrl(boolean byGoogleHost) {
        return byGoogleHost ? GOOGLE_HOST : "http://" + SharedManager.getInstance().getGoogleHost() + "/";
    }

    private static String latLng(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }

    /**
     * The points are in Baidu's coordinates; Google takes them in the common (GCJ-02) ones.
     */
    private static String point(BiciLatlng latlng) {
        IGeoPoint common = new GeoPoint(2, latlng.getLatitude(), latlng.getLongitude()).toCommon();
        return latLng(common.getLatitude(), common.getLongitude());
    }

    /**
     * A cycling route from the first point to the last through the others (directions API).
     */
    public static Call buildDirection(List<BiciLatlng> latLngs, boolean byGoogleHost, boolean avoidHighways) {
        Map<String, Object> params = new HashMap<>();
        params.put("origin", point(latLngs.get(0)));
        params.put("destination", point(latLngs.get(latLngs.size() - 1)));
        if (latLngs.size() > 2) {
            StringBuilder waypoints = new StringBuilder();
            for (int i = 1; i < latLngs.size() - 1; i++) {
                if (waypoints.length() > 0) {
                    waypoints.append('|');
                }
                waypoints.append(point(latLngs.get(i)));
            }
            params.put("waypoints", waypoints.toString());
        }
        params.put("mode", "bicycling");
        if (avoidHighways) {
            params.put("avoid", "highways");
        }
        Request request = BiciHttpClient.getThirdRequestBuilder(baseUrl(byGoogleHost),
                BiciHttpClient.buildUrlByParams("maps/api/directions/json", params)).build();
        return BiciHttpClient.client.newCall(request);
    }

    public static void buildDirection(Callback callback, List<BiciLatlng> latLngs, boolean byGoogleHost, boolean avoidHighways) {
        buildDirection(latLngs, byGoogleHost, avoidHighways).enqueue(callback);
    }

    /**
     * The elevation of a point (elevation API); the reply has "status" and results[0].elevation.
     */
    public static void requestAltitude(Callback callback, double latitude, double longitude, boolean byGoogleHost) {
        Map<String, Object> params = new HashMap<>();
        params.put("locations", latLng(latitude, longitude));
        Request request = BiciHttpClient.getThirdRequestBuilder(baseUrl(byGoogleHost),
                BiciHttpClient.buildUrlByParams("maps/api/elevation/json", params)).build();
        BiciHttpClient.client.newCall(request).enqueue(callback);
    }

    public static void requestAltitude(Callback callback, LatLng earth, boolean byGoogleHost) {
        requestAltitude(callback, earth.latitude, earth.longitude, byGoogleHost);
    }

    /**
     * A static map picture of a route: its encoded polyline, with markers at the given points.
     */
    public static void requestStaticMap(Callback callback, String encodingPoints, List<LatLng> points) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", "640x320");
        params.put("path", "weight:4|color:0xff5500ff|enc:" + encodingPoints);
        if (points != null && !points.isEmpty()) {
            StringBuilder markers = new StringBuilder();
            for (LatLng point : points) {
                if (markers.length() > 0) {
                    markers.append('|');
                }
                markers.append(latLng(point.latitude, point.longitude));
            }
            params.put("markers", markers.toString());
        }
        Request request = BiciHttpClient.getThirdRequestBuilder(GOOGLE_HOST,
                BiciHttpClient.buildUrlByParams("maps/api/staticmap", params)).build();
        BiciHttpClient.client.newCall(request).enqueue(callback);
    }
}
