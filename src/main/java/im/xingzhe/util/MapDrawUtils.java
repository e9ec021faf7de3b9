/*
 * Static helpers that draw routes on an AMap and fetch map-related data. Higher-level draw methods
 * such as drawWorkout, drawDorrorix, drawSegment and drawMergeWorkout call drawLine or
 * drawGradientLine for the polyline, then addStartMark and addStopMark, which go through addMark
 * into addBaseOverlay. The overlays they create are gathered into a new list that the caller owns.
 * When bound fitting is requested, the camera is fitted to the points at once and again when the
 * map reports it has loaded. The network helpers fetch an elevation (with a fallback to a second
 * client), event and club lists, and team member locations. Results arrive through ResultCallback
 * or Handler messages.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.nav.json.Route;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.lordevio.bean.search.Data;
import im.xingzhe.util.map.PolylineOptionsFactory;
import im.xingzhe.util.ui.DrawableUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDrawUtils {

    /**
     * Receives the outcome of the asynchronous altitude and team-info requests. requestTeamInfo
     * passes null on failure, so implementations must accept null.
     */
    public interface ResultCallback<T> {

        void onResult(T data);

    }

    /**
     * Package-private entry point used by both altitude callbacks. It returns 0 whenever
     * extractElevation cannot read a value.
     */
    static double parseElevation(JSONObject ob) {
        return extractElevation(ob);
    }

    /**
     * Every marker in this class is added here. A null map yields null, and any exception from
     * addMarker is printed and swallowed, so callers also get null in that case. The addMark
     * variants cast the result to Marker.
     */
    public static BaseOverlay addBaseOverlay(AMap mAMap, final MarkerOptions options) {
        if (mAMap == null) return null;
        BaseOverlay baseOverlay = null;
        try {
            baseOverlay = mAMap.addMarker(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseOverlay;
    }

    /**
     * 根据布局添加marker
     *
     * @param latlng
     * @param resourceId
     * @return
     */
    public static Marker addMark(AMap mAMap, LatLng latlng, final @LayoutRes int resourceId, final Context context) {
        if (mAMap == null) return null;
        LayoutInflater factory = LayoutInflater.from(context);
        // The view is inflated without a parent, so the root's layout params are not applied.
        // fromView then renders it to a bitmap, so later changes to the view do not reach the
        // marker.
        final View DialogView = factory.inflate(resourceId, null);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(DialogView);
        MarkerOptions options = new MarkerOptions()
                .position(latlng)
                .icon(icon);
        return (Marker) addBaseOverlay(mAMap, options);
    }

    /**
     * 根据图片添加marker
     */
    public static Marker addMark(AMap mAMap, LatLng position, @DrawableRes int icon) {
        if (mAMap == null) return null;
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions options = new MarkerOptions().position(position).icon(descriptor);
        return (Marker) addBaseOverlay(mAMap, options);
    }

    /**
     * @param position
     * @param icon
     * @param anchorU
     * @param anchorV
     */
    public static Marker addMark(AMap mAMap, LatLng position, @DrawableRes int icon, float anchorU, float anchorV) {
        // Uses zIndex 0, which is the same layer the default lines use.
        return addMark(mAMap, position, icon, anchorU, anchorV, 0);
    }

    /**
     * @param position
     * @param icon
     * @param anchorU
     * @param anchorV
     * @param zIndex
     * @return
     */
    public static Marker addMark(AMap mAMap, LatLng position, @DrawableRes int icon, float anchorU, float anchorV, int zIndex) {
        if (mAMap == null) return null;
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions options = new MarkerOptions().anchor(anchorU, anchorV).position(position).zIndex(zIndex).icon(descriptor);
        return (Marker) addBaseOverlay(mAMap, options);
    }

    /**
     * 添加起点
     *
     * @param startPoint
     * @return
     */
    public static Marker addStartMark(AMap mAMap, LatLng startPoint) {
        // An anchor of 0.5, 0.5 centres the icon on the point instead of placing its bottom edge
        // there.
        return addMark(mAMap, startPoint, R.drawable.location_start, 0.5f, 0.5f);
    }

    /**
     * 添加终点
     *
     * @param endPoint
     * @return
     */
    public static Marker addStopMark(AMap mAMap, LatLng endPoint) {
        return addMark(mAMap, endPoint, R.drawable.location_stop, 0.5f, 0.5f);
    }

    /**
     * Reads results[0].elevation. For {"results":[{"elevation":12.5}]} it returns 12.5. A missing
     * "results" key, an empty array or a missing field all give 0, so a real elevation of 0 m
     * looks the same as a failure.
     */
    private static double extractElevation(JSONObject obj) {
        try {
            if (obj.has("results")) {
                return obj.getJSONArray("results")
                        .getJSONObject(0)
                        .getDouble("elevation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to DrawableUtils and adds no logic of its own.
     */
    public static Drawable convertView(View v) {
        return DrawableUtils.convertDrawable(v);
    }

    /**
     * A null map or list returns without moving the camera. Otherwise every point is folded into
     * one bounding box.
     */
    public static void displayWithBound(final AMap mAMap, List<LatLng> latlngs) {
        if (mAMap == null || latlngs == null) return;
        LatLngBounds.Builder latlngBoundsB = new LatLngBounds.Builder();
        for (LatLng p : latlngs) {
            latlngBoundsB.include(p);
        }
        LatLngBounds latlngBounds = latlngBoundsB.build();
        // The padding is in pixels and is kept clear on each side of the bounds, so the end points
        // do not touch the view edge.
        int padding = 20;
        //设置中心点，带边距（让路书完整的显示在视图范围内）
        try {
            CameraUpdate u1 = CameraUpdateFactory.newLatLngBounds(latlngBounds, padding);
            // moveCamera jumps with no animation. Exceptions are printed and ignored, and the
            // camera then stays where it was.
            mAMap.moveCamera(u1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one polyline coloured per point from colorValues, at the given zIndex. Fewer than two
     * points returns null before any drawing or camera move. The returned value is the Polyline,
     * or null if addPolyline threw.
     */
    public static BaseOverlay drawGradientLine(final AMap mAMap, final List<LatLng> latLngs,
                                               int width, List<Integer> colorValues, int zindex, boolean displayWithBound) {
        Polyline polyline = null;
        if (mAMap == null || latLngs == null || latLngs.size() < 2) {
            return polyline;
        }

        try {
            PolylineOptions options = PolylineOptionsFactory.newOptions();
            options.setPoints(latLngs);
            options.width(width);
            options.zIndex(zindex);
            options.colorValues(colorValues);

            polyline = mAMap.addPolyline(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound fitting runs even if addPolyline failed, because only the point list is needed.
        if (displayWithBound) {
            displayWithBound(mAMap, latLngs);
            // Fitting runs now and once more when the map finishes loading, using the same
            // captured point list.
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    AppLog.v("zdf", "onMapLoaded");
                    displayWithBound(mAMap, latLngs);
                }
            });
        }
        return polyline;
    }

    public static List<BaseOverlay> drawGradientStaticWorkout(AMap mAMap, List<LatLng> latLngs, List<Integer> colorValues) {
        // Uses width 10, draws both markers and fits the bounds.
        return drawGradientWorkout(mAMap, latLngs, 10, colorValues, true, true, true);
    }

    public static List<BaseOverlay> drawGradientWorkout(AMap mAMap, List<LatLng> latLngs,
            int width, List<Integer> colorValues, boolean drawStartPoint, boolean drawEndPoint, boolean displayWithBound) {
        // A single point passes this check. drawGradientLine then returns null for it, but the
        // start and stop markers are still placed on that point, so the list can hold a null first
        // entry.
        if (mAMap == null || latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        List<BaseOverlay> result = new ArrayList<>();
        result.add(drawGradientLine(mAMap, latLngs, width, colorValues, 0, displayWithBound));
        if (drawStartPoint) result.add(addStartMark(mAMap, latLngs.get(0)));
        if (drawEndPoint) result.add(addStopMark(mAMap, latLngs.get(latLngs.size() - 1)));
        return result;
    }

    public static BaseOverlay drawLine(AMap mAMap, List<LatLng> latLngs) {
        // Uses width 10 and the same fixed colour constant as the drawWorkout defaults, and fits
        // the bounds.
        return drawLine(mAMap, latLngs, 10, -939482881, true);
    }

    public static BaseOverlay drawLine(final AMap mAMap, final List<LatLng> latLngs, int width, int color, boolean displayWithBound) {
        // Uses zIndex 0 and a solid line.
        return drawLine(mAMap, latLngs, width, color, 0, displayWithBound, false);
    }

    public static BaseOverlay drawLine(final AMap mAMap, final List<LatLng> latLngs,
                                       int width, int color, int zindex, boolean displayWithBound, boolean isDottedLine) {
        Polyline polyline = null;
        if (mAMap == null || latLngs == null || latLngs.size() < 2) {
            return polyline;
        }

        try {
            PolylineOptions options = PolylineOptionsFactory.newOptions();
            options.setPoints(latLngs);
            // A dotted line is drawn thinner: width 10 becomes 10 / 1.5 = 6.67, which truncates to
            // 6.
            options.width((int)(isDottedLine ? width / 1.5 : width));
            options.zIndex(zindex);
            options.setDottedLine(isDottedLine);
            // A single colour is used here, unlike the per-point colours in drawGradientLine.
            options.color(color);

            polyline = mAMap.addPolyline(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (displayWithBound) {
            displayWithBound(mAMap, latLngs);
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    AppLog.v("zdf", "onMapLoaded");
                    displayWithBound(mAMap, latLngs);
                }
            });
        }
        return polyline;
    }

    public static List<BaseOverlay> drawDorrorix(AMap mAMap, Dorrorix dorrorix, List<LatLng> dorrorixLatLngs, List<LatLng> waypointLatLngs,
            List<LatLng> notepointLatLngs, int width, int color, boolean displayWithBound) {
        // The start and stop markers come from the line's own ends. Waypoint and note markers are
        // drawn only when the Dorrorix has such points.
        if (mAMap == null || dorrorix == null || dorrorixLatLngs == null || dorrorixLatLngs.isEmpty()) {
            return null;
        }

        // Markers are taken from the Dorrorix lists, but their positions come from the
        // index-aligned LatLng lists passed in. The marker helpers return null when the sizes
        // differ, and then nothing is added.
        List<Waypoint> waypoints = dorrorix.getWayPoints();
        List<Notepoint> notePoints = dorrorix.getNotepointList();

        List<BaseOverlay> result = new ArrayList<>();
        //draw line
        result.add(drawLine(mAMap, dorrorixLatLngs, width, color, displayWithBound));
        //start point
        result.add(addStartMark(mAMap, dorrorixLatLngs.get(0)));
        //stop point
        result.add(addStopMark(mAMap, dorrorixLatLngs.get(dorrorixLatLngs.size() - 1)));
        //way points
        if (waypoints != null && !waypoints.isEmpty()) {
            List<Marker> waypointMarkers = drawWaypoints(mAMap, waypoints, waypointLatLngs);
            if (waypointMarkers != null) result.addAll(waypointMarkers);
        }

        //note points
        if (notePoints != null && !notePoints.isEmpty()) {
            List<Marker> notepointMarkers = drawNotepoints(mAMap, notePoints, notepointLatLngs);
            if (notepointMarkers != null) result.addAll(notepointMarkers);
        }

        return result;
    }

    public static List<BaseOverlay> drawSportDorrorix(AMap mAMap, Dorrorix dorrorix, List<LatLng> dorrorixLatLngs,
                                                   List<LatLng> waypointLatLngs, List<LatLng> notepointLatLngs) {
        // Uses width 11, a fixed colour constant and no camera move.
        return drawDorrorix(mAMap, dorrorix, dorrorixLatLngs, waypointLatLngs, notepointLatLngs, 11, -1427825629, false);
    }

    public static List<BaseOverlay> drawSportDorrorix(AMap mAMap, Dorrorix dorrorix, List<LatLng> dorrorixLatLngs,
                                                   List<LatLng> waypointLatLngs, List<LatLng> notepointLatLngs, int color, boolean displayWithBounds) {
        return drawDorrorix(mAMap, dorrorix, dorrorixLatLngs, waypointLatLngs, notepointLatLngs, 11, color, displayWithBounds);
    }

    public static List<BaseOverlay> drawStaticDorrorix(AMap mAMap, Dorrorix dorrorix, List<LatLng> dorrorixLatLngs,
            List<LatLng> waypointLatLngs, List<LatLng> notepointLatLngs) {
        // Same fixed colour as drawSportDorrorix, but width 10 and the camera is fitted to the
        // route.
        return drawDorrorix(mAMap, dorrorix, dorrorixLatLngs, waypointLatLngs, notepointLatLngs, 10, -1427825629, true);
    }

    /**
     * 可以用于播放等静态图中的路线展示（没有双击放大等功能）
     *
     * @param mAMap
     * @param latLngs
     * @return
     */
    public static List<BaseOverlay> drawStaticWorkout(AMap mAMap, List<LatLng> latLngs) {
        // The six-argument drawWorkout overload turns bound fitting on.
        return drawWorkout(mAMap, latLngs, 10, -939482881, true, true);
    }

    public static List<BaseOverlay> drawSportWorkout(AMap mAMap, List<LatLng> latLngs) {
            // Draws only the start marker and leaves the camera where it is.
            return drawWorkout(mAMap, latLngs, 10, -939482881, true, false, false);
    }

    public static List<BaseOverlay> drawWorkout(AMap mAMap, List<LatLng> latLngs) {
        return drawWorkout(mAMap, latLngs, 10, -939482881);
    }

    public static List<BaseOverlay> drawWorkout(AMap mAMap, List<LatLng> latLngs, int width, int color) {
        return drawWorkout(mAMap, latLngs, width, color, true, true);
    }

    public static List<BaseOverlay> drawWorkout(AMap mAMap, List<LatLng> latLngs, int width, int color, boolean drawStartPoint, boolean drawEndPoint) {
        return drawWorkout(mAMap, latLngs, width, color, drawStartPoint, drawEndPoint, true);
    }

    /**
     * An empty or null list returns null. With a single point, the line entry is null but the
     * markers are still added, just as in drawGradientWorkout.
     */
    public static List<BaseOverlay> drawWorkout(AMap mAMap, List<LatLng> latLngs, int width, int color, boolean drawStartPoint, boolean drawEndPoint, boolean displayWithBounds) {
        if (mAMap == null || latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        List<BaseOverlay> result = new ArrayList<>();
        result.add(drawLine(mAMap, latLngs, width, color, displayWithBounds));
        if (drawStartPoint) result.add(addStartMark(mAMap, latLngs.get(0)));
        if (drawEndPoint) result.add(addStopMark(mAMap, latLngs.get(latLngs.size() - 1)));
        return result;
    }

    /**
     * waypoints and latLngs must be the same size and aligned by index. A size mismatch returns
     * null, and latLngs itself is not checked for null before size() is called.
     */
    public static List<Marker> drawWaypoints(final AMap mAMap, final List<Waypoint> waypoints, List<LatLng> latLngs) {
        if (mAMap == null || waypoints == null || waypoints.size() != latLngs.size()) {
            return null;
        }

        List<Marker> result = new ArrayList<>();
        List<Waypoint> realWaypoints = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); ++i) {
            Waypoint p = waypoints.get(i);
            LatLng latLng = latLngs.get(i);
            Marker marker = null;
            // Only type-1 waypoints get a checkpoint marker. Other types add a null entry, so
            // result index i still matches waypoints index i.
            if (p.getType() == 1) {
                marker = MapDrawUtils.addMark(mAMap, latLng, R.drawable.dorrorix_edit_map_checkpoint);
                Bundle bundle = new Bundle();
                // Click handlers can read the waypoint back as a Parcelable under the key
                // "infoPoint".
                bundle.putParcelable("infoPoint", p);
                marker.setObject(bundle);
                realWaypoints.add(p);
            }
            result.add(marker);
        }

        return result;
    }

    /**
     * Every note point gets a marker, whatever its type. The same size and alignment rule as
     * drawWaypoints applies.
     */
    public static List<Marker> drawNotepoints(AMap mAMap, List<Notepoint> notepoints, List<LatLng> latLngs) {

        if (mAMap == null || notepoints == null || notepoints.size() != latLngs.size()) {
            return null;
        }

        List<Marker> result = new ArrayList<>();
        for (int i = 0; i < notepoints.size(); ++i) {
            Notepoint p = notepoints.get(i);
            LatLng latLng = latLngs.get(i);
            Marker marker = MapDrawUtils.addMark(mAMap, latLng, R.drawable.dorrorix_edit_map_waypoint);
            Bundle bundle = new Bundle();
            // Uses the same "infoPoint" key as drawWaypoints, also stored as a Parcelable.
            bundle.putParcelable("infoPoint", p);
            marker.setObject(bundle);
            result.add(marker);
        }

        return result;
    }

    public static String formatAltitude(double basic) {
        DecimalFormat df = new DecimalFormat();
        // Pattern "0" rounds to a whole number with no grouping, so 123.6 gives "124m".
        // DecimalFormat's default half-even rounding makes 122.5 give "122m".
        df.applyPattern("0");
        return df.format(basic) + "m";
    }

    /**
     * 格式化距离
     *
     * @param distance
     * @return
     */
    public static String formatDistance(double distance) {

        String unit = "m";
        String pattern = "0";
        // Below 1000 the value stays in whole metres, so 999.4 gives "999m". From 1000 up it is
        // divided into km with two decimals, so 1234 gives "1.23km".
        if (distance >= 1000) {
            unit = "km";
            distance = distance / 1000;
            pattern = "0" +
                    ".00";
        }
        DecimalFormat df = new DecimalFormat();
        df.applyPattern(pattern);
        return df.format(distance) + unit;
    }

    /**
     * This field is not final, so any code can reassign the shared key.
     */
    public static String EXTRA_ROUTE_BOOK = "extra_route_book";

    public static List<BaseOverlay> drawLordeVio(AMap mAMap, List<LatLng> latLngs, List<im.xingzhe.lordevio.bean.upload.Waypoint> waypoints, int color, boolean displayWithBound) {
        return drawLordeVio(mAMap, latLngs, waypoints, 11, color, displayWithBound);
    }

    /**
     * A null map returns null. If either list is empty or null, the result is also null and
     * nothing is drawn.
     */
    public static List<BaseOverlay> drawLordeVio(AMap mAMap, List<LatLng> latLngs, List<im.xingzhe.lordevio.bean.upload.Waypoint> waypoints, int width, int color, boolean displayWithBound) {
        if (mAMap == null) {
            return null;
        }
        List<BaseOverlay> result = null;
        // The route line uses latLngs, but the start and stop markers come from the first and last
        // waypoint. Each waypoint's coordinates are first passed through GeoPoint.toCommon(), so
        // the markers need not sit on the line's ends.
        if (latLngs != null && !latLngs.isEmpty() && waypoints != null && !waypoints.isEmpty()) {
            result = new ArrayList<>();
            //draw route book
            result.add(drawLine(mAMap, latLngs, width, color, displayWithBound));
            //start and end point
            IGeoPoint startPoint = new GeoPoint(0, waypoints.get(0).getLatitude(), waypoints.get(0).getLongitude()).toCommon();
            IGeoPoint endPoint = new GeoPoint(0, waypoints.get(waypoints.size() - 1).getLatitude(), waypoints.get(waypoints.size() - 1).getLongitude()).toCommon();
            result.add(addStartMark(mAMap, new LatLng(startPoint.getLatitude(), startPoint.getLongitude())));
            result.add(addStopMark(mAMap, new LatLng(endPoint.getLatitude(), endPoint.getLongitude())));
            //way points
            List<im.xingzhe.lordevio.bean.upload.Waypoint> midWaypoints =
                    new ArrayList<>(waypoints.subList(1, Math.max(1, waypoints.size() - 1)));
            // midWaypoints drops the first and last waypoint. Five waypoints give subList(1, 4),
            // which holds indices 1 to 3. One or two waypoints give subList(1, 1), which is empty,
            // and Math.max keeps the end index from falling below the start.
            if (!midWaypoints.isEmpty()) {
                result.addAll(drawLordeVioWayPoints(mAMap, midWaypoints));
            }
        }

        return result;
    }

    /**
     * Each waypoint's own GeoPoint is converted with toCommon() to get the marker position, so no
     * separate LatLng list is needed.
     */
    public static List<Marker> drawLordeVioWayPoints(final AMap mAMap, final List<im.xingzhe.lordevio.bean.upload.Waypoint> waypoints) {
        if (mAMap == null || waypoints == null) {
            return null;
        }

        List<Marker> result = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); ++i) {
            im.xingzhe.lordevio.bean.upload.Waypoint p = waypoints.get(i);
            IGeoPoint temp = p.getGeoPoint().toCommon();
            LatLng latLng = new LatLng(temp.getLatitude(), temp.getLongitude());
            Marker marker = MapDrawUtils.addMark(mAMap, latLng, R.drawable.dorrorix_edit_map_checkpoint);
            Bundle bundle = new Bundle();
            // This stores the point as a Serializable under "infoPoint", unlike the Parcelable
            // used in drawWaypoints. Readers must fetch it to match.
            bundle.putSerializable("infoPoint", p);
            marker.setObject(bundle);
            result.add(marker);
        }

        return result;
    }

    public static List<BaseOverlay> drawSegment(AMap mAMap, List<LatLng> latLngs, boolean displayWithBound) {
        // Uses width 13 and a fixed colour constant.
        return drawSegment(mAMap, latLngs, 13, -31469, displayWithBound);
    }

    public static List<BaseOverlay> drawSegment(AMap mAMap, List<LatLng> latLngs, int width, int color, boolean displayWithBound) {
        if (mAMap == null || latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        List<BaseOverlay> result = new ArrayList<>();
        // zIndex 5 puts the segment and its markers above the zIndex-0 lines and markers from the
        // other helpers.
        result.add(drawLine(mAMap, latLngs, width, color, 5, displayWithBound, false));
        result.add(MapDrawUtils.addMark(mAMap, latLngs.get(0), R.drawable.marker_segment_start, 0.5f, 0.5f, 5));
        result.add(MapDrawUtils.addMark(mAMap, latLngs.get(latLngs.size() - 1), R.drawable.marker_segment_destination, 0.5f, 0.5f, 5));
        return result;
    }

    /**
     * Each inner list is drawn as its own polyline with no camera move. Bounds are then fitted
     * once over the union of all points.
     */
    public static List<BaseOverlay> drawMergeWorkout(AMap mAMap, List<List<LatLng>> latLngsList, int width, int color,
        boolean drawStartPoint,
        boolean drawEndPoint,
        boolean displayWithBound) {
        if (mAMap == null || latLngsList == null || latLngsList.isEmpty()) {
            return null;
        }
        List<BaseOverlay> result = new ArrayList<>();

        for (List<LatLng> latLng : latLngsList) {
            // A single-point inner list reaches the solid branch, where drawLine returns null and
            // that null is added.
            if (latLng.size() > 0) {
                if (latLng.size() == 2) {
                    // 只有两个点的分段绘制为虚线
                    result.add(drawLine(mAMap, latLng, width, color, 0, false, true));
                } else {
                    result.add(drawLine(mAMap, latLng, width, color, false));

                }
            } else {
                // An empty inner list ends the method with null. Lines already drawn for earlier
                // lists stay on the map and are not returned.
                return null;
            }
        }

        if (displayWithBound) {
            final AMap map = mAMap;
            // All inner lists are flattened into one list, so a single bounding box covers every
            // piece. The copy is captured by the load listener.
            final List<LatLng> allLatLngs = new ArrayList<>();
            for (List<LatLng> segment : latLngsList) {
                allLatLngs.addAll(segment);
            }
            displayWithBound(map, allLatLngs);
            map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    displayWithBound(map, allLatLngs);
                }
            });
        }

        // The start point is the first point of the first inner list. The end point is the last
        // point of the last inner list.
        if (drawStartPoint) result.add(addStartMark(mAMap, latLngsList.get(0).get(0)));
        if (drawEndPoint) {
            List<LatLng> list = latLngsList.get(latLngsList.size() - 1);
            result.add(addStopMark(mAMap, list.get(list.size() - 1)));
        }
        return result;
    }

    /**
     * Tries BiciHttpClient first. On a network failure, or on any exception while reading or
     * parsing the body, it falls back to requestAltitudeFromXZ. A reply whose status is not "OK"
     * calls neither cb nor the fallback.
     */
    public static void requestAltitude(final double lat, final double lng, final ResultCallback<Double> cb) {
        BiciHttpClient.requestElevation(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestAltitudeFromXZ(lat, lng, cb);
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    AppLog.d("response", "requestAltitude : " + result);
                    JSONObject ob = new JSONObject(result);
                    // The status must equal "OK", ignoring case.
                    if ("OK".equalsIgnoreCase(ob.getString("status"))) {
                        final double preAltitude = parseElevation(ob);
                        if (cb != null) {
                            cb.onResult(preAltitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown by cb itself also lands here and starts the fallback
                    // request.
                    requestAltitudeFromXZ(lat, lng, cb);
                }
            }
        }, lat, lng);
    }


    /**
     * Second source of the same JSON shape. A network failure, a non-"OK" status or a parse error
     * ends without calling cb.
     */
    public static void requestAltitudeFromXZ(final double lat, final double lng, final ResultCallback<Double> cb) {
        GoogleClient.requestAltitude(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    AppLog.d("response", "requestAltitude : " + result);
                    JSONObject ob = new JSONObject(result);
                    if ("OK".equalsIgnoreCase(ob.getString("status"))) {
                        final double preAltitude = parseElevation(ob);
                        if (cb != null) {
                            cb.onResult(preAltitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, lat, lng, false);
    }

    public static void hideMap(AMap mAMap) {
    }

    /**
     * cb is called without a null check, so callers must pass one.
     */
    public static void requestTeamInfo(final ResultCallback<List<EventAndClubData>> cb) {
        BiciHttpClient.requestEventAndClubList(new BiCiCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // A 403 returns without calling super.onResponse, and no branch here then calls
                // cb.
                if (response.code() == 403) {
                    return;
                }
                super.onResponse(response);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                // On failure cb receives null, which callers can tell apart from an empty list.
                cb.onResult(null);
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                // Entries are built with the JSON's type, 2 for "activity" and 1 for "team". Each
                // non-empty group is preceded by an entry built as (type, true). Duplicates are
                // skipped using EventAndClubData.equals.
                JSONObject json = JsonUtils.getObjectValue("data", new JSONObject(string));
                // 赛事
                JSONArray arrayMatch = JsonUtils.getArrayValue("activity", json);
                List<EventAndClubData> list = new ArrayList<>();
                if (arrayMatch != null && arrayMatch.length() > 0) {
                    list.add(new EventAndClubData(2, true));
                    for (int idx = 0; idx < arrayMatch.length(); idx++) {
                        JSONObject obj = arrayMatch.getJSONObject(idx);
                        EventAndClubData data = new EventAndClubData(obj, 2);
                        if (!list.contains(data)) {
                            list.add(data);
                        }
                    }
                }

                // 俱乐部
                JSONArray arrayClub = JsonUtils.getArrayValue("team", json);
                if (arrayClub != null && arrayClub.length() > 0) {
                    list.add(new EventAndClubData(1, true));
                    for (int idx = 0; idx < arrayClub.length(); idx++) {
                        JSONObject obj = arrayClub.getJSONObject(idx);
                        EventAndClubData data = new EventAndClubData(obj, 1);
                        if (!list.contains(data)) {
                            list.add(data);
                        }
                    }
                }

                // When anything was added, an entry built as (3, false) goes to index 0. For
                // example, two activities and no teams give [3, group-2 entry, a1, a2].
                if (!list.isEmpty()) {
                    list.add(0, new EventAndClubData(3, false));
                }

                // This entry is appended only when the AppPreferences device check returns true.
                // It is added even when the list was otherwise empty.
                if (AppPreferences.getInstance().isZTEDevice()) {
                    list.add(new EventAndClubData(4, false, true));
                }
                cb.onResult(list);
            }
        });
    }

    public interface PoiSearchListener{
        void onSearchResult(List<Data> data);
        void onNoneResult();
    }
    public static void poiSearch(final String latlng, final PoiSearchListener poiSearchListener) {
    }

    /**
     * @return void
     * @brief 显示缩放后的视角
     */
    public static void zoomTo(AMap mAMap, float zoom) {
        if (mAMap == null) return;
        // Animates instead of jumping, and passes no completion callback.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), null/*cancelableCallback*/);
    }

    /**
     * Plain holder for a route and its points, distance and duration. latLngList stays null and
     * the numbers stay 0 until the setters are called.
     */
    public static class RouteInfo {
        private Route route;
        private List<LatLng> latLngList = null;
        private double distance = 0;
        private long duration = 0;

        public double getDistance() {
            return distance;
        }

        public long getDuration() {
            return duration;
        }

        public List<LatLng> getLatLngList() {
            return latLngList;
        }

        public Route getRoute() {
            return route;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setLatLngList(List<LatLng> latLngList) {
            this.latLngList = latLngList;
        }

        public void setRoute(Route route) {
            this.route = route;
        }
    }

    /**
     * @param handler
     */
    public static void requestTeamMemberLoc(final Handler handler, long id) {
        // A non-positive id sends msg_map_no_team at once and makes no request.
        if (id <= 0) {
            handler.sendEmptyMessage(R.id.msg_map_no_team);
            return;
        }
        BiciHttpClient.requestMembersLocation(new BiCiCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // A 400 clears the stored event id and type and posts msg_map_team_wait_approve
                // after 1000 ms. Normal handling still continues through super.onResponse.
                if (response.code() == 400) {
                    AppPreferences.getInstance().setEventId(0);
                    AppPreferences.getInstance().setEventType(0);
                    handler.sendEmptyMessageDelayed(R.id.msg_map_team_wait_approve, 1000);
                }
                super.onResponse(response);
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                AppLog.d("hh", "请求队友位置数据信息" + string);
                // The body must be a JSON array of locations. An entry whose user id equals the
                // stored own user id is left out.
                JSONArray responseJsons = new JSONArray(string);
                List<LatestLocation> list = new ArrayList<>();
                long myId = AppPreferences.getInstance().getUserId();
                for (int i = 0; i < responseJsons.length(); i++) {
                    JSONObject object = responseJsons.getJSONObject(i);
                    LatestLocation data = new LatestLocation(object);
                    if (data.getServerUser().getUserId() != myId) {
                        list.add(data);
                    }
                }
                // The filtered list becomes the message's obj, and obtainMessage ties it to this
                // handler for sendToTarget.
                Message message = handler.obtainMessage(R.id.msg_map_team_member_data, list);
                message.sendToTarget();
            }
        }, id, AppPreferences.getInstance().getEventType() == 2 ? 1 : 0);
    }
}
