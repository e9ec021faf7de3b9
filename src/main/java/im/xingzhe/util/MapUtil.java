/*
 * Static helpers that draw tracks, route books and segments on a BaiduMap, fit the camera to them,
 * and fetch altitude, team and POI data over the network. The drawing entry points pass through
 * overloads that fill in width, color and flags, and the polylines end in drawLine or
 * drawGradientLine while the markers end in addMark and then addOverlay. Every drawing method
 * hands back the overlays it created. Camera fitting goes through displayWithBound, which
 * drawLine, drawGradientLine and drawMergeWorkout call right away and again from a map-loaded
 * callback. The network helpers answer asynchronously through RequestDataListener,
 * POISearchListener or a Handler message.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.nav.json.Route;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.util.map.GeoPoint;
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

/**
 *  地图相关公共方法
 */

public class MapUtil {

    /**
     * Callback for poiSearch: onSearchResult receives the POI list when both the geocode and the
     * nearby search succeed, and onNoneResult is called when either step reports an error.
     */
    public static interface POISearchListener{
        void onSearchResult(List<PoiInfo> results);
        void onNoneResult();
    }

    /**
     * Key string exposed for callers; it is public static and not final, so any code can reassign
     * it.
     */
    public static String EXTRA_ROUTE_BOOK = "extra_route_book";

    /**
     * 绘制静态运动轨迹
     */
    public static List<Overlay> drawStaticWorkout(BaiduMap map, List<LatLng> latLngs) {
        // Same width and color as drawWorkout(map, latLngs), with start and end markers and camera
        // fitting, but without the explicit bound flag.
        return drawWorkout(map, latLngs, 10, -939482881, true, true);
    }

    /**
     * 绘制带渐变色的静态运动轨迹
     */
    public static List<Overlay> drawGradientStaticWorkout(BaiduMap map, List<LatLng> latLngs, List<Integer> colors) {
        // Gradient variant: colors go straight to PolylineOptions.colorsValues, so their count
        // must match what the SDK expects for the given points.
        return drawGradientWorkout(map, latLngs, 10, colors, true, true, true);
    }

    /**
     * 绘制运动中的轨迹（只绘制起点）
     *
     */
    public static List<Overlay> drawSportWorkout(BaiduMap map, List<LatLng> locations) {
        // Used while a workout is being recorded: only the start marker is added, and the camera
        // is not refitted, so the user's own map position is left alone.
        return drawWorkout(map, locations, 10, -939482881, true, false, false);
    }

    /**
     * 绘制两个起点终点的轨迹
     */
    public static List<Overlay> drawWorkout(BaiduMap map, List<LatLng> locations) {
        // Convenience overload with width 10 and the shared default color, drawing both markers
        // and fitting the camera.
        return drawWorkout(map, locations, 10, -939482881);
    }

    /**
     * 绘制两个起点终点的轨迹
     */
    public static List<Overlay> drawWorkout(BaiduMap map, List<LatLng> locations, int width, int color) {
        return drawWorkout(map, locations, width, color, true, true);
    }

    /**
     * 指定是否绘制起点终点的轨迹
     */
    public static List<Overlay> drawWorkout(BaiduMap map, List<LatLng> locations, int width,
                                            int color, boolean getStart, boolean getEnd) {
        // Delegates with getBound true, so callers of this overload always get camera fitting.
        return drawWorkout(map, locations, width, color, getStart, getEnd, true);
    }

    /**
     * 指定是否绘制起点终点的轨迹
     */
    public static List<Overlay> drawWorkout(BaiduMap map, List<LatLng> locations,
                                            int width, int color, boolean getStart, boolean getEnd, boolean getBound) {
        // A null map or an empty location list returns null rather than an empty list, so callers
        // must null-check before removing overlays.
        if (map == null || locations == null || locations.isEmpty()) {
            return null;
        }
        List<Overlay> overlays = new ArrayList<Overlay>();
        // drawLine returns null for fewer than two points; a single-location list therefore yields
        // [null, start, end], with both markers on the same point.
        overlays.add(drawLine(map, locations, width, color,getBound));
        if (getStart) {
            // The start marker goes on the first location and the stop marker on the last; the
            // list order must match the order of travel.
            Marker start = addStartMark(map, locations.get(0));
            overlays.add(start);
        }
        if (getEnd) {
            Marker end = addStopMark(map, locations.get(locations.size() -1));
            overlays.add(end);
        }
        return overlays;
    }

    /**
     * Draws one workout made of several pieces, one polyline per inner list, and fits the camera
     * once over all of their points together.
     */
    public static List<Overlay> drawMergeWorkout(BaiduMap map, List<List<LatLng>> locations,
                                            int width, int color, boolean getStart, boolean getEnd, boolean getBound) {
        if (map == null || locations == null || locations.isEmpty()) {
            return null;
        }
        List<Overlay> overlays = new ArrayList<Overlay>();
        //绘制路线
        for(List<LatLng> latLngList : locations){
            // Any empty inner list makes the whole call return null, even if earlier pieces were
            // already drawn.
            if(latLngList.size() > 0){
                // A piece of exactly two points is drawn as a dotted line at zIndex 0 without its
                // own bound fitting. Pieces with three or more points are solid, and single points
                // draw nothing because drawLine needs at least two.
                if(latLngList.size() == 2){//仅剩两个点为虚线
                    overlays.add(drawLine(map, latLngList, width, color,0,false,true));
                }else{
                    overlays.add(drawLine(map, latLngList, width, color,false));
                }
            }else{
                return null;
            }
        }
        if (getBound) {
            // All pieces are flattened into one list so the bounds cover the whole workout rather
            // than just the last piece.
            final List<LatLng> allLatLngs = new ArrayList<LatLng>();
            for (List<LatLng> latLngList : locations) {
                allLatLngs.addAll(latLngList);
            }
            displayWithBound(map, allLatLngs);
            // The fit is applied again once the map finishes loading, because a fit applied before
            // the map is laid out may not take effect.
            map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    displayWithBound(map, allLatLngs);
                }
            });
        }
        if (getStart) {
            // Safe without a size check: the loop above already returned null if any inner list
            // was empty.
            Marker start = addStartMark(map, locations.get(0).get(0));
            overlays.add(start);
        }
        if (getEnd) {
            // The end marker uses the last point of the last piece, not of the longest piece.
            List<LatLng> latLngs = locations.get(locations.size() -1);
            Marker end = addStopMark(map, latLngs.get(latLngs.size() -1));
            overlays.add(end);
        }
        return overlays;
    }

    /**
     * 绘制带渐变色和起始点的轨迹
     */
    public static List<Overlay> drawGradientWorkout(BaiduMap map, List<LatLng> locations, int width,
                                                    List<Integer> colors, boolean getStart, boolean getEnd, boolean getBound) {
        // Same null and empty handling as drawWorkout; the gradient line is drawn at zIndex 0.
        if (map == null || locations == null || locations.isEmpty()) {
            return null;
        }
        List<Overlay> overlays = new ArrayList<Overlay>();
        overlays.add(drawGradientLine(map, locations, width, colors ,0, getBound));
        if (getStart) {
            Marker start = addStartMark(map, locations.get(0));
            overlays.add(start);
        }
        if (getEnd) {
            Marker end = addStopMark(map, locations.get(locations.size() -1));
            overlays.add(end);
        }
        return overlays;
    }


    /**
     * 绘制静态的路书
     */
    public static List<Overlay> drawStaticDorrorix(BaiduMap map, Dorrorix dorrorix,
                                                List<LatLng> dorrorixBaiduPoints,
                                                List<LatLng> wayBaiduPoints,
                                                List<LatLng> noteBaiduPoints){
        // Static route-book view: width 10, fixed color, and camera fitting enabled.
        return drawDorrorix(map, dorrorix, dorrorixBaiduPoints, wayBaiduPoints,
                        noteBaiduPoints, 10, -1427825629, true);
    }

    /**
     * 绘制运动的路书
     */
    public static List<Overlay> drawSportDorrorix(BaiduMap map, Dorrorix dorrorix,
                                               List<LatLng> dorrorixBaiduPoints,
                                               List<LatLng> wayBaiduPoints,
                                               List<LatLng> noteBaiduPoints){
        // Sport variant: width 11 and no camera fitting, so the view does not jump during a ride.
        return drawDorrorix(map, dorrorix, dorrorixBaiduPoints, wayBaiduPoints,
                noteBaiduPoints, 11, -1427825629, false);
    }

    /**
     * 绘制运动的路书
     */
    public static List<Overlay> drawSportDorrorix(BaiduMap map, Dorrorix dorrorix,
                                               List<LatLng> dorrorixBaiduPoints,
                                               List<LatLng> wayBaiduPoints,
                                               List<LatLng> noteBaiduPoints,int color,boolean bound){
        // Sport variant with a caller-chosen color and bound flag; the width stays fixed at 11.
        return drawDorrorix(map, dorrorix, dorrorixBaiduPoints, wayBaiduPoints,
                noteBaiduPoints, 11,color, bound);
    }

    /**
     * 绘制路书路线，路点和备注
     */
    public static List<Overlay> drawDorrorix(BaiduMap map, Dorrorix dorrorix, List<LatLng> dorrorixBaiduPoints,
                                          List<LatLng> wayBaiduPoints, List<LatLng> noteBaiduPoints,
                                          int width, int color, boolean getBound){
        // The route points must already be in Baidu coordinates; waypoint and note data come from
        // the Dorrorix itself, while their positions come from the parallel point lists.
        if(map == null || dorrorix == null || dorrorixBaiduPoints == null || dorrorixBaiduPoints.isEmpty()){
            return null;
        }
        // Waypoints and wayBaiduPoints are matched by index, and notes and noteBaiduPoints
        // likewise, so each pair must have equal size and order or the markers are skipped.
        List<Waypoint> waypoints = dorrorix.getWayPoints();
        List<Notepoint> notepoints = dorrorix.getNotepointList();
        List<Overlay> overlays = new ArrayList<Overlay>();
        //绘制路线
        overlays.add(drawLine(map, dorrorixBaiduPoints, width, color, getBound));
        //绘制起点终点
        overlays.add(addStartMark(map, dorrorixBaiduPoints.get(0)));
        // Start and stop markers use the route line's own endpoints, not the first and last
        // waypoints.
        overlays.add(addStopMark(map, dorrorixBaiduPoints.get(dorrorixBaiduPoints.size()-1)));
        //绘制路点
        if(waypoints != null && !waypoints.isEmpty()){
            // wayBaiduPoints must be non-null here, because drawWaypoints reads its size before
            // checking anything else.
            List<Marker> waypointMarkers = drawWaypoints(map, waypoints, wayBaiduPoints);
            // A size mismatch makes drawWaypoints return null, and the route is then shown without
            // any waypoint markers.
            if (waypointMarkers != null) overlays.addAll(waypointMarkers);
        }
        //绘制备注
        if(notepoints != null && !notepoints.isEmpty()){
            // The same precondition applies: noteBaiduPoints must be non-null and the same length
            // as the note list.
            List<Marker> notepointMarkers = drawNotepoints(map, notepoints, noteBaiduPoints);
            if (notepointMarkers != null) overlays.addAll(notepointMarkers);
        }
        return overlays;
    }


    /**
     * 绘制路书
     */
    public static List<Overlay> drawLordeVio(BaiduMap map, List<LatLng> latLngList,
                                              List<im.xingzhe.lordevio.bean.upload.Waypoint> waypointList,
                                              int color, boolean getBound) {
        // Fills in width 11 and delegates.
        return drawLordeVio(map, latLngList, waypointList, 11,
                color, getBound);
    }

    /**
     * Unlike drawDorrorix, the start and end markers here come from the waypoint list, converted
     * to Baidu coordinates, and not from the line points.
     */
    public static List<Overlay> drawLordeVio(BaiduMap map, List<LatLng> latLngList,
                                              List<im.xingzhe.lordevio.bean.upload.Waypoint> waypointList,
                                              int width, int color, boolean getBound) {
        // With a non-null map but an empty point or waypoint list, nothing is drawn and null is
        // returned.
        if (map == null) {
            return null;
        }
        List<Overlay> overlays = null;
        if (latLngList != null && !latLngList.isEmpty() && waypointList != null && !waypointList.isEmpty()) {
            overlays = new ArrayList<>();
            //绘制路线
            overlays.add(drawLine(map, latLngList, width, color, getBound));
            //绘制起点终点
            List<im.xingzhe.lordevio.bean.upload.Waypoint> waypoints = new ArrayList<>(waypointList);
            // Waypoint coordinates are in another system and are converted through
            // GeoPoint.toBaidu before becoming a LatLng; the leading 0 is passed as the GeoPoint's
            // first argument.
            IGeoPoint startPoint = new GeoPoint(0, waypoints.get(0).getLatitude(), waypoints.get(0).getLongitude()).toBaidu();
            IGeoPoint endPoint = new GeoPoint(0, waypoints.get(waypoints.size() - 1).getLatitude(), waypoints.get(waypoints.size() - 1).getLongitude()).toBaidu();
            Marker startMarker = addStartMark(map, new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
            Marker endMarker = addStopMark(map, new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
            overlays.add(startMarker);
            overlays.add(endMarker);
            //提取非起点和终点的waypoint
            waypoints.remove(0);
            if (!waypoints.isEmpty()) {
                waypoints.remove(waypoints.size()-1);
            }
            // The null check cannot fail for a locally created list; only the emptiness test
            // matters here.
            if (waypoints != null && !waypoints.isEmpty()) {
                overlays.addAll(drawLordeVioWayPoints(map, waypoints));
            }
        }
        return overlays;
    }


    /**
     * 绘制轨迹线
     * @param latLngs
     */
    public static Overlay drawLine(final BaiduMap map, final List<LatLng> latLngs) {
        // Defaults: width 10, the shared default color, and camera fitting.
        return drawLine(map, latLngs, 10, -939482881, true);
    }


    /**
     * 绘制轨迹线
     */
    public static Overlay drawLine(final BaiduMap map, final List<LatLng> latLngs, int width,
                                   int color, boolean getBound) {
       // Solid line at zIndex 0.
       return drawLine(map, latLngs,width,color,0, getBound,false);
    }


    /**
     * 绘制轨迹线
     */
    public static Overlay drawLine(final BaiduMap map, final List<LatLng> latLngs, int width,
                                   int color, int zindex,  boolean getBound,boolean isDottedLine) {
        Overlay overlay = null;
        // Fewer than two points, or a null map or list, returns null without drawing and without
        // touching the camera.
        if (map != null && latLngs != null && latLngs.size() >= 2) {
            try {
                // Dotted lines are drawn thinner: width / 1.5 is truncated to an int, so a width
                // of 10 becomes 6 and a width of 11 becomes 7.
                overlay = map.addOverlay(new PolylineOptions().points(latLngs).width(isDottedLine ? (int)(width/1.5):width).zIndex(zindex).dottedLine(isDottedLine).color(color));
            } catch (Exception e) {
                // If the SDK throws, overlay stays null, but the bound fitting below still runs.
                e.printStackTrace();
            }
            if (getBound) {
                displayWithBound(map, latLngs);
                // Refits once the map has loaded, because a fit requested before layout may be
                // lost.
                map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.v("zdf", "onMapLoaded");
                        displayWithBound(map, latLngs);
                    }
                });
            }
        }
        return overlay;
    }

    /**
     * 绘制带渐变色的轨迹线
     */
    public static Overlay drawGradientLine(final BaiduMap map, final List<LatLng> latLngs, int width,
                                           List<Integer> colors, int zindex, boolean getBound) {
        Overlay overlay = null;
        // Same two-point minimum as drawLine; with fewer points nothing is drawn and null is
        // returned.
        if (map != null && latLngs != null && latLngs.size() >= 2) {
            try {
                // Each color in the list is applied through colorsValues instead of a single
                // color; there is no dotted option here.
                overlay = map.addOverlay(new PolylineOptions().points(latLngs)
                        .width(width).zIndex(zindex).colorsValues(colors));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getBound) {
                displayWithBound(map, latLngs);
                map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.v("zdf", "onMapLoaded");
                        displayWithBound(map, latLngs);
                    }
                });
            }
        }
        return overlay;
    }

    /**
     * 绘制路段
     */
    public static List<Overlay> drawSegment(BaiduMap map, List<LatLng> segmentPoints, boolean getBound) {
        // Segment defaults: width 13, a fixed color, and zIndex 5 through the overload below.
        return drawSegment(map, segmentPoints, 13, -31469, getBound);
    }

    /**
     * 绘制路段
     */
    public static List<Overlay> drawSegment(BaiduMap map, List<LatLng> segmentPoints, int width,
                                            int color, boolean getBound) {
        // An empty list returns null; a single point still gets both markers, while the line is
        // null because drawLine needs two points.
        if (map == null || segmentPoints == null || segmentPoints.isEmpty()) {
            return null;
        }
        List<Overlay> overlays = new ArrayList<Overlay>();
        // zIndex 5 places the segment and its markers above lines drawn at the default zIndex 0,
        // such as the workout track.
        Overlay segmentLine = drawLine(map, segmentPoints, width, color, 5, getBound,false);
        // An anchor of 0.5, 0.5 centres each icon on its coordinate instead of using the SDK
        // default anchor.
        Marker segmentStartPoint = addMark(map, segmentPoints.get(0), R.drawable.marker_segment_start, 0.5F, 0.5F, 5);
        Marker segmentEndPoint = addMark(map, segmentPoints.get(segmentPoints.size() - 1), R.drawable.marker_segment_destination, 0.5F, 0.5F, 5);
        overlays.add(segmentLine);
        overlays.add(segmentStartPoint);
        overlays.add(segmentEndPoint);
        return overlays;
    }

    /**
     *  地图显示轨迹范围并移动到轨迹的中心
     */
    public static void displayWithBound(BaiduMap map, List<LatLng> latLngs) {
        // An empty list is not rejected here; it reaches builder.build() with no points included.
        if (map == null || latLngs == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        // The bounds are the smallest box containing every point.
        LatLngBounds bounds = builder.build();
        try {
            // First zooms to fit the box, then recentres on the box centre; both are immediate
            // setMapStatus calls, not animations.
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制路点
     */
    public static List<Marker> drawWaypoints(final BaiduMap map, final List<Waypoint> waypoints, List<LatLng> latLngs) {
        // Returns null unless waypoints and latLngs have the same size; latLngs must not be null,
        // because its size is read directly.
        if (map == null || waypoints == null || waypoints.size() != latLngs.size()) {
            return null;
        }
        List<Marker> markers = new ArrayList<Marker>();
        final List<Waypoint> checkpointList = new ArrayList<Waypoint>();
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint waypoint = waypoints.get(i);
            LatLng baiduPoint = latLngs.get(i);
            // Only waypoints of type 1 get a checkpoint marker. Other types leave a null entry, so
            // the result keeps one slot per waypoint, in the same order.
            Marker marker = null;
            if (waypoint.getType() == 1) {
                marker = addMark(map, baiduPoint, R.drawable.dorrorix_edit_map_checkpoint);
                Bundle bundle = new Bundle();
                // The Waypoint is stored as a Parcelable under "infoPoint" so a marker click
                // handler can recover it from the marker.
                bundle.putParcelable("infoPoint", waypoint);
                marker.setExtraInfo(bundle);
                checkpointList.add(waypoint);
            }
            markers.add(marker);
        }
        return markers;
    }

    /**
     * 绘制路书中的路点
     */
    public static List<Marker> drawLordeVioWayPoints(final BaiduMap map, final List<im.xingzhe.lordevio.bean.upload.Waypoint> waypointList) {
        // Unlike drawWaypoints, every entry gets a marker, and the position comes from each
        // waypoint's own GeoPoint converted with toBaidu.
        if (map == null || waypointList == null) {
            return null;
        }
        List<Marker> markers = new ArrayList<Marker>();
        for (int i = 0; i < waypointList.size(); i++) {
            im.xingzhe.lordevio.bean.upload.Waypoint waypoint = waypointList.get(i);
            IGeoPoint baiduPoint = waypoint.getGeoPoint().toBaidu();
            Marker marker = null;
            marker = addMark(map, new LatLng(baiduPoint.getLatitude(), baiduPoint.getLongitude()), R.drawable.dorrorix_edit_map_checkpoint);
            Bundle bundle = new Bundle();
            // This waypoint type is stored with putSerializable, not putParcelable, under the same
            // "infoPoint" key that drawWaypoints and drawNotepoints use.
            bundle.putSerializable("infoPoint", waypoint);
            marker.setExtraInfo(bundle);
            markers.add(marker);
        }
        return markers;
    }

    /**
     * 绘制备注
     */
    public static List<Marker> drawNotepoints(BaiduMap map, List<Notepoint> notepoints, List<LatLng> baiduPoints){
        // Same parallel-list rule as drawWaypoints: the sizes must match and baiduPoints must be
        // non-null.
        if(map == null || notepoints == null || notepoints.size() != baiduPoints.size()){
            return null;
        }
        List<Marker> markers = new ArrayList<Marker>();
        for(int i = 0; i < notepoints.size(); i ++){
            Notepoint note = notepoints.get(i);
            // Every note gets a marker, with no type filtering.
            Marker marker = addMark(map, baiduPoints.get(i), R.drawable.dorrorix_edit_map_waypoint);
            Bundle bundle = new Bundle();
            bundle.putParcelable("infoPoint", note);
            marker.setExtraInfo(bundle);
            markers.add(marker);
        }
        return markers;
    }

    /**
     *  地图缩放到指定的级别
     */
    public static void zoomTo(BaiduMap map, float level) {
        if (map == null) {
            return;
        }
        // Goes through setMapStatus, so the zoom is animated and SDK exceptions are swallowed.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(level);
        setMapStatus(map, statusUpdate);
    }

    /**
     * 添加起点标记
     */
    public static Marker addStartMark(BaiduMap map, LatLng latLng) {
        // Centres the start icon on the point with zIndex 0.
        return addMark(map, latLng, R.drawable.location_start, 0.5F, 0.5F);
    }

    /**
     * 添加终点标记
     */
    public static Marker addStopMark(BaiduMap map, LatLng latLng) {
        // Stop marker, centred in the same way as the start marker.
        return addMark(map, latLng, R.drawable.location_stop, 0.5F, 0.5F);
    }

    /**
     * 添加标记
     */
    public static Marker addMark(BaiduMap map, LatLng latLng, int layout, Context context) {
        if (map == null) {
            return null;
        }
        // Renders an arbitrary layout resource into a bitmap with fromView, so the marker is a
        // snapshot of the view when it is added.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layout, null);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        // addOverlay may return null on an SDK error; the cast then yields null rather than
        // throwing.
        return (Marker) addOverlay(map, new MarkerOptions().position(latLng).icon(bitmap));
    }

    /**
     * 添加标记
     */
    public static Marker addMark(BaiduMap map, LatLng latLng, int drawableRes) {
        if (map == null) {
            return null;
        }
        // Uses the SDK's default anchor and zIndex, unlike the anchored overloads.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawableRes);
        return (Marker) addOverlay(map, new MarkerOptions().position(latLng).icon(bitmap));
    }

    /**
     * 添加标记
     */
    public static Marker addMark(BaiduMap map, LatLng latLng, int drawableRes, float width, float height) {
        // The width and height arguments are the icon anchor fractions, passed as x and y with
        // zIndex 0.
        return addMark(map, latLng, drawableRes, width, height, 0);
    }

    /**
     * 添加标记
     * 设置标注的锚点和层级
     */
    public static Marker addMark(BaiduMap map, LatLng latLng, int drawableRes, float x, float y, int zIndex) {
        if (map == null) {
            return null;
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawableRes);
        // The anchor is given as fractions of the icon size: 0.5, 0.5 puts the icon's centre on
        // latLng.
        Marker marker = (Marker) addOverlay(map, new MarkerOptions().anchor(x, y)
                .position(latLng).zIndex(zIndex).icon(bitmap));
        return marker;
    }

    /**
     * 添加标记
     *
     */
    public static Overlay addOverlay(BaiduMap map, OverlayOptions options) {
        // Central point where markers are added; any SDK exception is printed and turned into a
        // null result.
        if (map == null) {
            return null;
        }
        Overlay overlay = null;
        try{
            overlay = map.addOverlay(options);
        }catch(Exception e){
            e.printStackTrace();
        }
        return overlay;
    }

    /**
     * 移动到指定地图坐标
     */
    public static void setMapStatus(BaiduMap map, MapStatusUpdate statusUpdate){
        if (map == null) {
            return;
        }
        try {
            // Animates rather than jumping, unlike displayWithBound.
            map.animateMapStatus(statusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求指定坐标的海拔数据
     *
     * @param latitude
     * @param longitude
     * @param listener
     */
    public static void requestAltitude(final double latitude, final double longitude, final RequestDataListener<Double> listener) {
        // First tries BiciHttpClient.requestElevation and falls back to requestAltitudeFromXZ on a
        // network failure or any parsing exception.
        BiciHttpClient.requestElevation(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestAltitudeFromXZ(latitude,longitude,listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    Log.d("response", "requestAltitude : " + result);
                    JSONObject resultObject = new JSONObject(result);
                    // A non-OK status neither calls the listener nor triggers the fallback, so the
                    // caller gets no answer in that case.
                    if ("OK".equalsIgnoreCase(resultObject.getString("status"))) {
                        // A missing "results" array yields 0, which the listener cannot tell apart
                        // from a real altitude of 0.
                        double altitude = handlerAltitudeResult(resultObject);
                        if (listener != null) {
                            listener.onResult(altitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestAltitudeFromXZ(latitude, longitude, listener);
                }
            }
        }, latitude, longitude);
    }

    /**
     * Fallback source through GoogleClient.requestAltitude; it parses the same response shape as
     * requestAltitude, and on failure the listener is never called.
     */
    public static void requestAltitudeFromXZ(double latitude, double longitude, final RequestDataListener<Double> listener){
        GoogleClient.requestAltitude(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.d("response", "requestAltitude : " + result);
                    JSONObject resultObject = new JSONObject(result);
                    // Only an "OK" status (any letter case) reaches the listener.
                    if ("OK".equalsIgnoreCase(resultObject.getString("status"))) {
                        double altitude = handlerAltitudeResult(resultObject);
                        if (listener != null) {
                            listener.onResult(altitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, latitude, longitude,false);
    }

    /**
     * 处理高度信息
     * @param resultObject
     * @return
     */
    private static double handlerAltitudeResult(JSONObject resultObject){
        // Reads the first element of "results". For {"results":[{"elevation":12.5}]} it returns
        // 12.5, and a missing key or malformed JSON returns 0.
        try {
            if (resultObject.has("results")) {
                JSONObject elevationResult = resultObject.getJSONArray("results").getJSONObject(0);
                double altitude = elevationResult.getDouble("elevation");
                return altitude;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0D;
    }

    /**
     * 请求团队和活动信息
     *
     * @param listener
     */
    public static void requestTeamInfo(final RequestDataListener<List<EventAndClubData>> listener) {
        // Builds a flat list for the event and club selector from the "activity" and "team" arrays
        // under "data".
        BiciHttpClient.requestEventAndClubList(new BiCiCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // For a 403 response the base BiCiCallback.onResponse is not run, so this path
                // reaches neither onResponseString nor onResponseFail.
                if(response.code() == 403){
                    return;
                }
                super.onResponse(response);
            }

            @Override
            public void onResponseString(String data) throws JSONException {
                JSONObject result = new JSONObject(data);
                JSONObject resultObject = JsonUtil.getObjectValue("data", result);
                JSONArray eventArray = JsonUtil.getArrayValue("activity", resultObject);
                List<EventAndClubData> datas = new ArrayList<EventAndClubData>();
                if (eventArray != null && eventArray.length() > 0) {
                    // The list is laid out as a header entry (2, true) followed by the activity
                    // items, then a header (1, true) followed by the team items.
                    datas.add(new EventAndClubData(2, true));
                    for (int i = 0; i < eventArray.length(); i++) {
                        JSONObject object = eventArray.getJSONObject(i);
                        EventAndClubData clubData = new EventAndClubData(object, 2);
                        // Duplicates are dropped with List.contains, which relies on
                        // EventAndClubData.equals; the check is made against the whole list,
                        // including the earlier group.
                        if(!datas.contains(clubData)){
                            datas.add(clubData);
                        }
                    }
                }
                JSONArray teamArray = JsonUtil.getArrayValue("team", resultObject);
                if (teamArray != null && teamArray.length() > 0) {
                    datas.add(new EventAndClubData(1, true));
                    for (int i = 0; i < teamArray.length(); i++) {
                        JSONObject object = teamArray.getJSONObject(i);
                        EventAndClubData clubData = new EventAndClubData(object, 1);
                        if(!datas.contains(clubData)){
                            datas.add(clubData);
                        }
                    }
                }
                if(!datas.isEmpty()){
                    // An entry (3, false) is put at the front only when something was added, so an
                    // empty response stays empty apart from the device-specific entry below.
                    datas.add(0, new EventAndClubData(3, false));
                }
                //中兴设备添加额外的入口项
                if(SharedManager.getInstance().isZTEDevice()){
                    // Appended even when the list was otherwise empty, so on these devices the
                    // listener always receives at least one item.
                    datas.add(new EventAndClubData(4, false, true));
                }
                // The listener must be non-null here, since it is called without a check.
                listener.onResult(datas);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                // On failure the listener receives null rather than an empty list.
                listener.onResult(null);
            }
        });
    }

    /**
     * 请求领骑队员的位置
     *
     * @param handler
     * @param eventId
     */
    public static void requestTeamMemberLoc(final Handler handler, long eventId) {
        // Without a valid event the handler gets msg_map_no_team at once and no request is made.
        if (eventId <= 0) {
            handler.sendEmptyMessage(R.id.msg_map_no_team);
        } else {
            BiciHttpClient.requestMembersLocation(new BiCiCallback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    // A 400 response clears the stored event id and type, and a wait-approve
                    // message is posted after 1000 ms; the base handling still runs afterwards.
                    if (response.code() == 400) {
                        SharedManager.getInstance().setEventId(0);
                        SharedManager.getInstance().setEventType(0);
                        handler.sendEmptyMessageDelayed(R.id.msg_map_team_wait_approve, 1000);
                    }
                    super.onResponse(response);
                }

                @Override
                public void onResponseString(String data) throws JSONException {
                    Log.d("hh","请求队友位置数据信息"+ data);
                    JSONArray resultsArray = new JSONArray(data);
                    List<LatestLocation> list = new ArrayList<LatestLocation>();
                    long userId = SharedManager.getInstance().getUserId();
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject object = resultsArray.getJSONObject(i);
                        LatestLocation latest = new LatestLocation(object);
                        // The current user's own location is left out, so the list holds teammates
                        // only.
                        if (latest.getServerUser().getUserId() != userId) {
                            list.add(latest);
                        }
                    }
                    // The filtered list is delivered as the obj of msg_map_team_member_data.
                    handler.obtainMessage(R.id.msg_map_team_member_data, list).sendToTarget();
                }
            }, eventId, SharedManager.getInstance().getEventType() == 2 ? 1 : 0);
        }
    }

    /**
     * 将view转换为drawable对象
     *
     * @param view
     * @return
     */
    public static Drawable convertView(View view) {
        return DrawableUtils.convertDrawable(view);
    }

    /**
     * 显示距离的公共方法
     *
     * @param distance
     * @return
     */
    public static String formatDistance(double distance) {
        // The DecimalFormat uses the default locale's symbols, so the decimal separator can differ
        // between devices.
        DecimalFormat df = new DecimalFormat();
        String unit = "";
        // Below 1000 the value is rounded to whole metres; 999.6 rounds to "1000m" and still stays
        // in metres. From 1000 up it is shown as kilometres with two decimals, so 1234 gives
        // "1.23km".
        if (distance < 1000) {
            df.applyPattern("0");
            unit = "m";
        } else {
            df.applyPattern("0.00");
            distance = distance / 1000;
            unit = "km";
        }
        return df.format(distance) + unit;
    }

    /**
     * 显示海拔高度的方法
     *
     * @param altitude
     */
    public static String formatAltitude(double altitude) {
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("0");
        // Rounded to whole metres: 123.6 gives "124m".
        return df.format(altitude) + "m";
    }


    public static void hideMap(BaiduMap map) {
    }


    /**
     * Single-method callback for the asynchronous requests in this class; a null result signals
     * failure only in requestTeamInfo.
     */
    public interface RequestDataListener<T> {
        void onResult(T data);
    }

    /**
     * POI搜索
     * @param keyword
     * @param poiSearchListener
     */
    public static void poiSearch(final String keyword, final MapUtil.POISearchListener poiSearchListener){
        // Two chained searches: the keyword is first geocoded within a city, then a nearby POI
        // search for the same keyword runs around the resulting location.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

                    LatLng latLng = geoCodeResult.getLocation();
                    final PoiSearch poiSearch = PoiSearch.newInstance();
                    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult poiResult) {
                            if(poiResult.error == SearchResult.ERRORNO.NO_ERROR){
                                List<PoiInfo> results = poiResult.getAllPoi();
                                poiSearchListener.onSearchResult(results);
                            }else{
                                poiSearchListener.onNoneResult();
                            }
                            // Each search object is destroyed inside its own callback, after its
                            // result has been handled.
                            poiSearch.destroy();
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                        }

                        @Override
                        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                        }
                    });
                    PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
                    nearbySearchOption.location(latLng);
                    nearbySearchOption.keyword(keyword);
                    // Searches within a 50000 m radius of the geocoded point and requests the
                    // first page of up to 50 results.
                    nearbySearchOption.radius(50000);
                    nearbySearchOption.pageCapacity(50);
                    nearbySearchOption.pageNum(0);
                    poiSearch.searchNearby(nearbySearchOption);
                }else{
                    poiSearchListener.onNoneResult();
                }
                // The geocoder is destroyed even after a successful geocode; the POI search it
                // started owns its own lifetime.
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
        String city ="";
        if (TextUtils.isEmpty(city)) {
            // The city falls back to the stored current city, and then to a fixed default if that
            // is empty too.
            city = SharedManager.getInstance().getCurCityWithMP();
        }
        if (TextUtils.isEmpty(city)) {
            city = "上海";
        }
        Log.d("geoCodeSearch city = " + city);
        GeoCodeOption geoOption = new GeoCodeOption()
                .address(keyword).city(city);
        try {
            // An exception thrown when starting the geocode is only printed, and the listener is
            // not notified.
            geoCoder.geocode(geoOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路书预览数据类
     */
    public static class PreviewRoadBook {
        /**
         * Navigation data for the previewed route book.
         */
        private Route route; //路书导航数据
        /**
         * Preview line points, null until set.
         */
        private List<LatLng> latLngList = null;
        /**
         * Distance of the preview, 0 until set; the units are whatever the caller stores.
         */
        private double distance = 0d;
        /**
         * Duration of the preview, 0 until set.
         */
        private long duration = 0;

        public void setLatLngList(List<LatLng> pointList) {
            this.latLngList = pointList;
        }

        public List<LatLng> getLatLngList() {
            return latLngList;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance() {
            return distance;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public Route getRoute() {
            return route;
        }

        public void setRoute(Route route) {
            this.route = route;
        }
    }
}
