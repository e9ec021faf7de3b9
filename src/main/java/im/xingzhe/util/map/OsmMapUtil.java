/*
 * Builds osmdroid overlays for routes, segments and recorded tracks, queues them onto a MapView,
 * and fits the camera to them. It also supplies tile sources, point conversion, screen-point
 * rotation and tile cache setup. The draw methods first turn IGeoPoint lists into GeoPoint lists,
 * using toEarth or toCommon. Either an explicit earth argument or a "map_choose_tile" preference
 * value above 999 makes that choice. The points go into Polyline2 or Marker objects with a
 * z-index, which addOverlay posts to the view. boundBoxLine also posts its camera move, so it runs
 * after adds queued before it. The returned lists hold the same overlay objects that were queued.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

import osm.OsmConfig;
import im.xingzhe.util.DensityUtils;

/**
 * All members are static, and the class keeps no state. The only outside setting it consults is
 * the "map_choose_tile" integer from AppPreferences, read afresh on each call that depends on it.
 */
public class OsmMapUtil {

    /**
     * Tag for the single AppLog line written by initOsmPath.
     */
    private static final String LOG_TAG = "OsmMapUtil";

    /**
     * Tile type codes taken by both getTileSource overloads. MAP_OSM_PRO is honoured only by the
     * overload that also takes a URL; the other returns null for it.
     */
    public static final int MAP_GOOGLE_MAP = 1;
    public static final int MAP_GOOGLE_SATELLITE = 2;
    public static final int MAP_GOOGLE_TERRAIN = 3;
    public static final int MAP_OSM_PRO = 4;
    /**
     * Degrees-to-radians factor used by convertRotatePoint. For example, 90 * DEG2RAD is π/2,
     * about 1.5708.
     */
    public static final double DEG2RAD = Math.PI / 180d;

    /**
     * Queues a ColorBackgroundOverlay through addOverlay with sorting on, so
     * OverlayCompat.sortByZIndex reorders the manager after it goes in. The add happens later from
     * the view's queue, not before this method returns.
     */
    public static void addEmptyMap(Context context, MapView mapView) {
        addOverlay(mapView, new ColorBackgroundOverlay(context), true);
    }

    /**
     * Runs at once rather than through post. A background overlay still waiting in the queue from
     * an earlier addEmptyMap is therefore not yet in the list, and it stays. A null view is
     * ignored.
     */
    public static void removeEmptyMap(MapView mapView) {
        if (mapView == null) {
            return;
        }

        List<Overlay> overlays = mapView.getOverlayManager().overlays();
        // Skips the redraw when the manager holds no overlays, since nothing can have been
        // removed.
        if (overlays.size() > 0) {
            for (Overlay overlay : overlays) {
                if (overlay instanceof ColorBackgroundOverlay) {
                    mapView.getOverlayManager().remove(overlay);
                }
            }
            mapView.invalidate();
        }
    }

    /**
     * 添加覆盖物
     *
     * @param mapView
     * @param overlay
     * @param sort
     */
    public static void addOverlay(final MapView mapView, final Overlay overlay, final boolean sort) {
        // A null view or overlay makes this a no-op. The add is posted to the view, so it runs
        // after anything posted earlier and after this method has returned. Callers that queue
        // several overlays in a row pass sort only on the last one, so that a single z-index sort
        // runs once everything is in.
        if (mapView == null || overlay == null) {
            return;
        }
        mapView.post(new Runnable() {
            @Override
            public void run() {
                OverlayManager manager = mapView.getOverlayManager();
                manager.add(overlay);
                if (sort) {
                    OverlayCompat.sortByZIndex(manager);
                }
                mapView.invalidate();
            }
        });
    }

    /**
     * 添加覆盖物
     *
     * @param mapView
     * @param overlays
     * @param sort
     */
    public static void addOverlay(final MapView mapView, final List<Overlay> overlays, final boolean sort) {
        if (mapView == null || overlays == null) {
            return;
        }
        // The list is read when the posted task runs, not when this method is called. Any change
        // the caller makes to it in between is what gets added.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                OverlayManager manager = mapView.getOverlayManager();
                manager.addAll(overlays);
                if (sort) {
                    OverlayCompat.sortByZIndex(manager);
                }
                mapView.invalidate();
            }
        });
    }

    /**
     * 画线
     *
     * @param mapView
     * @param points
     * @param width    线宽, 单位dp
     * @param color
     * @param boundBox
     * @return
     */
    public static Overlay drawLine(final MapView mapView, final List<IGeoPoint> points, int width, int color, boolean boundBox) {
        // Returns the line even though it is not on the map yet; the add and the optional fit both
        // run later from the view's queue. With null points the create helper yields null,
        // addOverlay ignores it, and null is returned.
        if (mapView == null) {
            return null;
        }
        Polyline2 polyline2 = createPolyline(mapView.getContext(), points, width, color);
        addOverlay(mapView, polyline2, true);
        if (boundBox) {
            // The fit is posted here, and boundBoxLine posts again. The camera therefore moves two
            // queue turns later, behind the add queued just above.
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    boundBoxLine(mapView, points, true);
                }
            });
        }
        return polyline2;
    }

    /**
     * 画线，使用 LatLng 点
     *
     * @param mapView
     * @param points
     * @param width    线宽, 单位dp
     * @param color
     * @param boundBox
     * @return
     */
    @Deprecated
    public static Overlay drawLine1(final MapView mapView, final List<LatLng> points, int width, int color, boolean boundBox) {
        // Same flow as drawLine, but for LatLng input. Its coordinates are copied into GeoPoint
        // unchanged, with no toEarth or toCommon step.
        if (mapView == null) {
            return null;
        }
        Polyline2 polyline2 = createLatLngPolyline(mapView.getContext(), points, width, color);
        addOverlay(mapView, polyline2, true);
        if (boundBox) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    boundBoxLine1(mapView, points, true);
                }
            });
        }
        return polyline2;
    }

    /**
     * 画标记
     *
     * @param mapView
     * @param points
     * @param drawable
     * @param infoWindow
     * @param anchorU
     * @param anchorV
     * @param zIndex
     * @return
     */
    public static Overlay drawMarker(MapView mapView, IGeoPoint points, Drawable drawable, MarkerInfoWindow infoWindow,
                                     float anchorU, float anchorV, int zIndex) {
        // The z-index comes from the caller here. With a null view, createMarkerZ returns null,
        // addOverlay skips it, and null is returned.
        Overlay marker = createMarkerZ(mapView, points, drawable, infoWindow, anchorU, anchorV, zIndex);
        addOverlay(mapView, marker, true);
        return marker;
    }


    /**
     * 画路书
     *
     * @param mapView
     * @param dorrorix
     * @param points
     * @param waypoints
     * @param notepoints
     * @param lineWidth
     * @param color
     * @param markerClickListener
     * @param boundBox
     * @return
     */
    public static List<Overlay> drawDorrorix(MapView mapView, Dorrorix dorrorix, List<IGeoPoint> points,
                                          List<IGeoPoint> waypoints, List<IGeoPoint> notepoints,
                                          int lineWidth, int color, Marker.OnMarkerClickListener markerClickListener, boolean boundBox) {
        // Needs a non-empty line, because its first and last points become the start and end
        // markers; a one-point list puts both on the same spot. waypoints and notepoints must hold
        // a position for each entry of the route's waypoint and notepoint lists, at the same
        // index.
        if (mapView == null || dorrorix == null || points == null || points.isEmpty()) {
            return null;
        }
        // The route's own lists decide which markers exist; the matching IGeoPoint lists only
        // supply their positions.
        List<Waypoint> waypointList = dorrorix.getWayPoints();
        List<Notepoint> notepointList = dorrorix.getNotepointList();
        List<Overlay> overlays = new ArrayList<>();

        // 路书线
        Polyline2 polyline2 = createPolyline(mapView.getContext(), points, lineWidth, color);
        overlays.add(polyline2);

        // 起/终点标志
        Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
        Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
        Marker startMarker = createMarker(mapView, points.get(0), startDrawable, null, 0.5f, 0.5f);
        Marker endMarker = createMarker(mapView, points.get(points.size() - 1), endDrawable, null, 0.5f, 0.5f);
        overlays.add(startMarker);
        overlays.add(endMarker);

        // Waypoint
        if (waypointList != null && !waypointList.isEmpty()) {
            // drawWaypoints and drawNotepoints queue their own markers as they build them, so
            // those adds are posted before the line and end markers below. Their returned lists
            // are collected here only for the caller.
            overlays.addAll(drawWaypoints(mapView, waypointList, waypoints, markerClickListener));
        }

        // Notepoint
        if (notepointList != null && !notepointList.isEmpty()) {
            overlays.addAll(drawNotepoints(mapView, notepointList, notepoints, markerClickListener));
        }

        // Only the last of these three adds sorts. One z-index sort then covers the line, both end
        // markers, and every waypoint and notepoint marker queued before it.
        addOverlay(mapView, polyline2, false);
        addOverlay(mapView, startMarker, false);
        addOverlay(mapView, endMarker, true);

        // Called directly rather than from a posted task as in drawLine. boundBoxLine posts by
        // itself, which still puts the fit behind the adds above.
        if (boundBox) {
            boundBoxLine(mapView, points, true);
        }

        return overlays;
    }

    public static List<Overlay> drawSportDorrorix(MapView mapView, Dorrorix dorrorix, List<IGeoPoint> points,
                                               List<IGeoPoint> waypoints, List<IGeoPoint> notepoints,
                                               int color, Marker.OnMarkerClickListener markerClickListener, boolean boundBox) {
        // Fixed width of 11 before scaling. The create helpers multiply by 0.35, giving 3.85 dp on
        // screen.
        return drawDorrorix(mapView, dorrorix, points, waypoints, notepoints, 11, color, markerClickListener, boundBox);
    }

    /**
     * 画路段，使用默认线宽和颜色
     *
     * @param mapView
     * @param segmentPoints
     * @param boundBox
     * @return
     */
    public static List<Overlay> drawSegment(MapView mapView, List<IGeoPoint> segmentPoints, boolean boundBox) {
        // Defaults are width 13, which becomes 13 * 0.35 = 4.55 dp, and the fully opaque ARGB
        // value 0xFFFF8513.
        return drawSegment(mapView, segmentPoints, 13, 0xFFFF8513, boundBox);
    }

    /**
     * 画路段
     *
     * @param mapView
     * @param segmentPoints
     * @param lineWidth
     * @param color
     * @param boundBox
     * @return
     */
    public static List<Overlay> drawSegment(MapView mapView, List<IGeoPoint> segmentPoints,
                                            int lineWidth, int color, boolean boundBox) {
        // Returns null for a missing view or an empty list. Otherwise the result holds the line,
        // then the start marker, then the end marker.
        if (mapView == null || segmentPoints == null || segmentPoints.isEmpty()) {
            return null;
        }
        List<Overlay> overlays = new ArrayList<>();

        // 路线
        Polyline2 polyline2 = createSolidPolyline(mapView.getContext(), segmentPoints, lineWidth, color, 15);
        overlays.add(polyline2);

        // 起/终点标志
        Drawable start = ResourcesCompat.getDrawable(App.getContext().getResources(), R.drawable.marker_segment_start, App.getContext().getTheme());
        // Segment overlays carry their own z-index values: 15 for the line and 55 for both
        // markers, each above the 10 and 50 used for route and track overlays.
        Overlay startMarker = createMarkerZ(mapView, segmentPoints.get(0), start, null, 0.5f, 0.5f, 55);
        Drawable end = ResourcesCompat.getDrawable(App.getContext().getResources(), R.drawable.marker_segment_destination, App.getContext().getTheme());
        Overlay endMarker = createMarkerZ(mapView, segmentPoints.get(segmentPoints.size() - 1), end, null, 0.5f, 0.5f, 55);

        overlays.add(startMarker);
        overlays.add(endMarker);

        // 展示
        addOverlay(mapView, polyline2, false);
        addOverlay(mapView, startMarker, false);
        addOverlay(mapView, endMarker, true);

        // 适合展示
        if (boundBox) {
            boundBoxLine(mapView, segmentPoints, true);
        }
        return overlays;
    }


    /**
     * 画航迹，只画起点
     *
     * @param mapView
     * @param workoutPoints
     * @return
     */
    public static List<Overlay> drawSportWorkout(MapView mapView, List<IGeoPoint> workoutPoints,
                                                 String color, boolean bling) {
        // Draws at width 10 (3.5 dp) with a start marker only, no end marker and no camera fit.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one not in "#RRGGBB" or "#AARRGGBB" form.
        return drawWorkout(mapView, workoutPoints, 10, Color.parseColor(color), true, false, false, bling);
    }

    /**
     * 画历史记录
     *
     * @param mapView
     * @param workoutPoints
     * @return
     */
    public static List<Overlay> drawStaticWorkout(MapView mapView, List<IGeoPoint> workoutPoints,
                                                  String color, boolean bling) {
        // Like drawSportWorkout, but adds both end markers and a fit that zooms out by a sixth of
        // the track's box.
        return drawWorkout(mapView, workoutPoints, 10, Color.parseColor(color), true, true, true, bling);
    }

    /**
     * 画历史记录，支持 earth 投影
     *
     * @param mapView
     * @param workoutPoints
     * @return
     */
    public static List<Overlay> drawStaticWorkout(MapView mapView, List<IGeoPoint> workoutPoints,
                                                  String color, boolean bling, boolean earth) {
        // Passes earth on explicitly instead of letting the preference decide, and it applies
        // alike to the line, the markers and the box fit.
        return drawWorkout(mapView, workoutPoints, 10, Color.parseColor(color), true, true, true, bling, earth);
    }

    /**
     * 画渐变历史记录
     * @param mapView
     * @param workoutPoints
     * @return
     */
    public static List<Overlay> drawGradientStaticWorkout(MapView mapView,
                                                     List<IGeoPoint> workoutPoints,
                                                     List<Integer> colors) {
        // The whole colors list goes to Polyline2.setColors. The line uses z-index 10 and a width
        // of 3.5 dp, with both end markers and a fit.
        return drawGradientWorkout(mapView, workoutPoints, 10, colors, true, true, true);
    }

    /**
     * 绘制多个航迹，不连续
     * @param mapView
     * @param workoutPoints
     * @param lineWidth
     * @param color
     * @param drawStartPoint
     * @param drawEndPoint
     * @param boundBox
     * @param bling
     * @return
     */
    public static List<Overlay> drawMergeWorkout(MapView mapView, List<List<IGeoPoint>> workoutPoints,
                                                 int lineWidth, int color, boolean drawStartPoint, boolean drawEndPoint, boolean boundBox,
                                                 boolean bling) {
        // Each inner list becomes its own line, so separate pieces are not joined. The start
        // marker reads the first point of the first list and the end marker the last point of the
        // last list. This overload does not check those lists for emptiness, so each must hold a
        // point when its flag is set.
        if (mapView == null || workoutPoints == null || workoutPoints.isEmpty()) {
            return null;
        }

        List<Overlay> overlays = new ArrayList<>();
        for (List<IGeoPoint> workoutPoint : workoutPoints) {
            // A piece of exactly two points is drawn with the dotted flag on. Any other size, one
            // point included, is drawn with it off.
            if (workoutPoint.size() == 2) {
                Polyline2 polyline2 = createBlingPolyline(mapView.getContext(), workoutPoint, lineWidth, color, 10, bling, true);
                overlays.add(polyline2);
            } else {
                Polyline2 polyline2 = createBlingPolyline(mapView.getContext(), workoutPoint, lineWidth, color, 10, bling, false);
                overlays.add(polyline2);
            }
        }

        // 起点标志
        if (drawStartPoint) {
            Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
            Marker startMarker = createMarker(mapView, workoutPoints.get(0).get(0), startDrawable, null, 0.5f, 0.5f);
            overlays.add(startMarker);
        }

        // 终点标志
        if (drawEndPoint) {
            Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
            List<IGeoPoint> endPointList = workoutPoints.get(workoutPoints.size() - 1);
            Marker endMarker = createMarker(mapView, endPointList.get(endPointList.size() - 1), endDrawable, null, 0.5f, 0.5f);
            overlays.add(endMarker);
        }
        // All overlays, markers included, go in one posted task with a single sort. drawWorkout,
        // by contrast, queues each overlay on its own.
        addOverlay(mapView, overlays, true);

        if (boundBox) {
            for (List<IGeoPoint> workoutPoint : workoutPoints) {
                boundBoxLine(mapView, workoutPoint, true);
            }
        }

        return overlays;
    }

    /**
     * 绘制多个航迹，不连续，支持 earth 投影
     * @param mapView
     * @param workoutPoints
     * @param lineWidth
     * @param color
     * @param drawStartPoint
     * @param drawEndPoint
     * @param boundBox
     * @param bling
     * @param earth
     * @return
     */
    public static List<Overlay> drawMergeWorkout(MapView mapView, List<List<IGeoPoint>> workoutPoints,
                                                 int lineWidth, int color, boolean drawStartPoint, boolean drawEndPoint, boolean boundBox,
                                                 boolean bling, boolean earth) {
        // Differs from the overload above in two ways. Every line and marker is projected with the
        // given earth flag, and a start or end marker whose list is null or empty is skipped
        // instead of failing.
        if (mapView == null || workoutPoints == null || workoutPoints.isEmpty()) {
            return null;
        }

        List<Overlay> overlays = new ArrayList<>();
        for (List<IGeoPoint> workoutPoint : workoutPoints) {
            if (workoutPoint.size() == 2) {
                Polyline2 polyline2 = createEarthPolyline(mapView.getContext(), workoutPoint, lineWidth, color, 10, bling, true, earth);
                overlays.add(polyline2);
            } else {
                Polyline2 polyline2 = createEarthPolyline(mapView.getContext(), workoutPoint, lineWidth, color, 10, bling, false, earth);
                overlays.add(polyline2);
            }
        }

        // 起点标志
        if (drawStartPoint) {
            // A null or empty first list leaves out the start marker, while the lines are still
            // drawn.
            List<IGeoPoint> startPointList = workoutPoints.get(0);
            if (startPointList != null && !startPointList.isEmpty()) {
                Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
                Marker startMarker = createMarkerEarthDefault(
                        mapView,
                        workoutPoints.get(0).get(0),
                        startDrawable,
                        null,
                        0.5f,
                        0.5f,
                        earth);
                overlays.add(startMarker);
            }
        }

        // 终点标志
        if (drawEndPoint) {
            List<IGeoPoint> endPointList = workoutPoints.get(workoutPoints.size() - 1);
            if (endPointList != null && !endPointList.isEmpty()) {
                Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
                Marker endMarker = createMarkerEarthDefault(
                        mapView,
                        endPointList.get(endPointList.size() - 1),
                        endDrawable,
                        null,
                        0.5f,
                        0.5f,
                        earth);
                overlays.add(endMarker);
            }
        }
        addOverlay(mapView, overlays, true);

        if (boundBox) {
            for (List<IGeoPoint> workoutPoint : workoutPoints) {
                boundBoxLine(mapView, workoutPoint, true);
            }
        }

        return overlays;
    }

    /**
     * 画航迹，支持闪烁动态凸显
     *
     * @param mapView
     * @param workoutPoints
     * @param lineWidth      线宽, 单位为dp
     * @param color
     * @param drawStartPoint 是否画起点
     * @param drawEndPoint   是否画终点
     * @param boundBox       是否缩放到航迹范围
     * @param bling
     * @return
     */
    public static List<Overlay> drawWorkout(MapView mapView, List<IGeoPoint> workoutPoints,
                                            int lineWidth, int color, boolean drawStartPoint, boolean drawEndPoint, boolean boundBox, boolean bling) {
        // Returns null for a missing view or empty list. Markers are queued as each is made, and
        // the line goes last with sort on, so one sort orders them all; the returned list still
        // starts with the line.
        if (mapView == null || workoutPoints == null || workoutPoints.isEmpty()) {
            return null;
        }

        List<Overlay> overlays = new ArrayList<>();
        // Dotted is off for a single track; only drawMergeWorkout turns it on, for two-point
        // pieces.
        Polyline2 polyline2 = createBlingPolyline(mapView.getContext(), workoutPoints, lineWidth, color, 10, bling, false);
        overlays.add(polyline2);

        // 起点标志
        if (drawStartPoint) {
            Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
            Marker startMarker = createMarker(mapView, workoutPoints.get(0), startDrawable, null, 0.5f, 0.5f);
            overlays.add(startMarker);
            addOverlay(mapView, startMarker, false);
        }

        // 终点标志
        if (drawEndPoint) {
            Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
            Marker endMarker = createMarker(mapView, workoutPoints.get(workoutPoints.size() - 1), endDrawable, null, 0.5f, 0.5f);
            overlays.add(endMarker);
            addOverlay(mapView, endMarker, false);
        }
        addOverlay(mapView, polyline2, true);

        if (boundBox) {
            boundBoxLine(mapView, workoutPoints, true);
        }
        return overlays;
    }

    /**
     * 画航迹，支持闪烁动态凸显和 earth 投影
     *
     * @param mapView
     * @param workoutPoints
     * @param lineWidth      线宽, 单位为dp
     * @param color
     * @param drawStartPoint 是否画起点
     * @param drawEndPoint   是否画终点
     * @param boundBox       是否缩放到航迹范围
     * @param bling
     * @param earth
     * @return
     */
    public static List<Overlay> drawWorkout(MapView mapView, List<IGeoPoint> workoutPoints,
                                            int lineWidth, int color, boolean drawStartPoint, boolean drawEndPoint, boolean boundBox, boolean bling, boolean earth) {
        // Adds overlays in the same order as the overload above. earth goes to the line, both
        // markers and the box fit, so none of them read the preference.
        if (mapView == null || workoutPoints == null || workoutPoints.isEmpty()) {
            return null;
        }

        List<Overlay> overlays = new ArrayList<>();
        Polyline2 polyline2 = createEarthPolyline(mapView.getContext(), workoutPoints, lineWidth, color, 10, bling, false, earth);
        overlays.add(polyline2);

        // 起点标志
        if (drawStartPoint) {
            Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
            Marker startMarker = createMarkerEarthDefault(mapView, workoutPoints.get(0), startDrawable, null, 0.5f, 0.5f, earth);
            overlays.add(startMarker);
            addOverlay(mapView, startMarker, false);
        }

        // 终点标志
        if (drawEndPoint) {
            Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
            Marker endMarker = createMarkerEarthDefault(
                    mapView,
                    workoutPoints.get(workoutPoints.size() - 1),
                    endDrawable,
                    null,
                    0.5f,
                    0.5f,
                    earth);
            overlays.add(endMarker);
            addOverlay(mapView, endMarker, false);
        }
        addOverlay(mapView, polyline2, true);

        if (boundBox) {
            // Uses the four-argument boundBoxLine, so the box is computed with the same projection
            // as the drawn line.
            boundBoxLine(mapView, workoutPoints, true, earth);
        }
        return overlays;
    }

    /**
     * 画渐变航迹
     * @param mapView
     * @param workoutPoints
     * @param lineWidth
     * @param colors
     * @param drawStartPoint
     * @param drawEndPoint
     * @param boundBox
     * @return
     */
    public static List<Overlay> drawGradientWorkout(MapView mapView,
                                             List<IGeoPoint> workoutPoints,
                                             int lineWidth,
                                             List<Integer> colors,
                                             boolean drawStartPoint,
                                             boolean drawEndPoint,
                                             boolean boundBox) {
        // Null or empty input returns null. The markers are typed as Overlay but come from
        // createMarker, so, like the line, they follow the preference projection.
        if (mapView == null || workoutPoints == null || workoutPoints.isEmpty()) {
            return null;
        }

        List<Overlay> overlays = new ArrayList<>();
        // Uses z-index 10, as single-colour tracks do. The width is scaled by 0.35 like every
        // other line built here.
        Polyline2 polyline2 = createColoredPolyline(mapView.getContext(), workoutPoints, lineWidth, colors, 10);
        overlays.add(polyline2);

        // 起点标志
        if (drawStartPoint) {
            Drawable startDrawable = App.getContext().getResources().getDrawable(R.drawable.location_start);
            Overlay startMarker = createMarker(mapView, workoutPoints.get(0), startDrawable, null, 0.5f, 0.5f);
            overlays.add(startMarker);
            addOverlay(mapView, startMarker, false);
        }

        // 终点标志
        if (drawEndPoint) {
            Drawable endDrawable = App.getContext().getResources().getDrawable(R.drawable.location_stop);
            Overlay endMarker = createMarker(mapView, workoutPoints.get(workoutPoints.size() - 1), endDrawable, null, 0.5f, 0.5f);
            overlays.add(endMarker);
            addOverlay(mapView, endMarker, false);
        }
        addOverlay(mapView, polyline2, true);

        if (boundBox) {
            boundBoxLine(mapView, workoutPoints, true);
        }
        return overlays;
    }

    /**
     * 创建渐变线
     * @param context
     * @param points
     * @param width
     * @param color
     * @param zIndex
     * @return
     */
    private static Polyline2 createColoredPolyline(Context context, List<IGeoPoint> points,
                                                     int width, List<Integer> color, int zIndex) {

        // A null context or points yields null, which addOverlay later ignores.
        if (context == null || points == null) {
            return null;
        }

        Polyline2 polyline = new Polyline2(context);
        // Width arrives in the callers' units and is scaled to 35% before DensityUtils.dp2px turns
        // it into pixels. For example, 10 becomes 3.5 dp.
        polyline.setWidth(DensityUtils.dp2px(context, width * 0.35f));
        polyline.setColors(color);
        polyline.setPoints(convertPoint(points));
        OverlayCompat.setZIndex(polyline, zIndex);
        return polyline;
    }

    /**
     * 画 WayPoint
     *
     * @param mapView
     * @param waypointList
     * @param waypoints
     * @return
     */
    public static List<Marker> drawWaypoints(MapView mapView,
                                             List<Waypoint> waypointList,
                                             List<IGeoPoint> waypoints,
                                             Marker.OnMarkerClickListener listener) {
        // Returns null for a null view or list. waypoints needs at least as many entries as
        // waypointList, since entry i of one is read together with entry i of the other.
        if (mapView == null || waypointList == null) {
            return null;
        }

        // Holds one entry per waypoint, in order, with null where no marker is made. Positions in
        // the result therefore match positions in waypointList.
        List<Marker> overlays = new ArrayList<>();
        List<Waypoint> boursePoints = new ArrayList<>();
        for (int i = 0; i < waypointList.size(); i++) {
            Waypoint waypoint = waypointList.get(i);
            IGeoPoint point = waypoints.get(i);

            Marker marker = null;
            // 只画中间的检查点
            if (i > 0 && i < waypointList.size() - 1 && waypoint.getType() == 1) {
                // Reached only for type 1 entries strictly between the first and last waypoint.
                // With four waypoints only indexes 1 and 2 can qualify; with two or fewer, none
                // do.
                Drawable mapWaypointIcon = App.getContext().getResources().getDrawable(R.drawable.dorrorix_edit_map_checkpoint);
                // Anchor (0.5, 0.95) is a fraction of the icon's width and height. It puts the map
                // point at the horizontal centre, near the bottom edge.
                marker = createMarker(mapView, point, mapWaypointIcon, null, 0.5f, 0.95f);
                // Attaches the waypoint so the click handler can read it back from the marker
                // through getRelatedObject.
                marker.setRelatedObject(waypoint);
                marker.setOnMarkerClickListener(listener);
                boursePoints.add(waypoint);
                addOverlay(mapView, marker, false);
            }

            overlays.add(marker);
        }

        return overlays;
    }

    /**
     * 画 NotePoint
     *
     * @param mapView
     * @param notepointList
     * @param notepoints
     * @return
     */
    public static List<Marker> drawNotepoints(MapView mapView, List<Notepoint> notepointList,
                                              List<IGeoPoint> notepoints,
                                              Marker.OnMarkerClickListener listener) {
        // Returns null for a null view or list. Every notepoint gets a marker, with no filter by
        // position or type, so notepoints must be at least as long as notepointList.
        if (mapView == null || notepointList == null) {
            return null;
        }
        List<Marker> markers = new ArrayList<>(notepointList.size());

        for (int i = 0; i < notepointList.size(); i++) {
            Notepoint notepoint = notepointList.get(i);
            IGeoPoint point = notepoints.get(i);

            Drawable mapWaypointIcon = App.getContext().getResources().getDrawable(R.drawable.dorrorix_edit_map_waypoint);
            Marker marker = createMarker(mapView, point, mapWaypointIcon, null, 0.5f, 0.95f);
            marker.setRelatedObject(notepoint);
            marker.setOnMarkerClickListener(listener);
            addOverlay(mapView, marker, false);
            markers.add(marker);
        }
        return markers;
    }


    /**
     * 显示加载图片
     *
     * @param tileProvider
     * @param context
     * @return
     */
    public static TilesOverlay getLoadingTile(MapTileProviderBase tileProvider, Context context) {
        // Wraps the given provider in a TilesOverlay with a transparent loading background. Areas
        // whose tiles are still loading then show what lies beneath.
        TilesOverlay tilesOverlay = new TilesOverlay(tileProvider, context);
        tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
        return tilesOverlay;
    }

    /**
     * Returns null for any code other than the three Google ones, MAP_OSM_PRO included.
     */
    public static OnlineTileSourceBase getTileSource(int tileType) {
        OnlineTileSourceBase tileSource = null;
        switch (tileType) {
            case MAP_GOOGLE_MAP:
                tileSource = new GoogleTileSource("MAP_GOOGLE_MAP", 0);
                break;
            case MAP_GOOGLE_SATELLITE:
                tileSource = new GoogleTileSource("MAP_GOOGLE_SATELLITE", 1);
                break;
            case MAP_GOOGLE_TERRAIN:
                tileSource = new GoogleTileSource("MAP_GOOGLE_TRAFFIC", 2);
                break;

        }
        return tileSource;
    }

    /**
     * Has the same Google branches as the overload above; unknown codes return null.
     */
    public static OnlineTileSourceBase getTileSource(int tileType, int mapId, String url) {
        OnlineTileSourceBase tileSource = null;
        switch (tileType) {
            case MAP_GOOGLE_MAP:
                tileSource = new GoogleTileSource("MAP_GOOGLE_MAP", 0);
                break;
            case MAP_GOOGLE_SATELLITE:
                tileSource = new GoogleTileSource("MAP_GOOGLE_SATELLITE", 1);
                break;
            case MAP_GOOGLE_TERRAIN:
                tileSource = new GoogleTileSource("MAP_GOOGLE_TRAFFIC", 2);
                break;
            case MAP_OSM_PRO:
                // Only the contiguous "{z}/{x}/{y}" sequence is rewritten. Templates that order or
                // separate these placeholders differently keep their braces. OsmTileSource passes
                // (random, zoom, x, y), so the slots are numbered: "{s}/{z}/{x}/{y}.png" becomes
                // "%1$d/%2$d/%3$d/%4$d.png", and without {s} zoom still lands in the zoom slot.
                // url must be non-null for this tile type.
                if (url.contains("{z}/{x}/{y}")) {
                    url = url.replace("{z}/{x}/{y}", "%2$d/%3$d/%4$d");
                }
                if (url.contains("{s}")) {
                    url = url.replace("{s}", "%1$d");
                }
                // The rewritten template is the only entry in the URL array. Putting mapId in the
                // name gives sources with different ids different names.
                tileSource = new OsmTileSource("MAP_OSM_PRO_" + mapId, new String[] { url });
                break;

        }
        return tileSource;
    }


    /**
     * Default marker z-index is 50.
     */
    private static Marker createMarker(MapView mapView, IGeoPoint points, Drawable drawable, MarkerInfoWindow infoWindow,
                                       float anchorU, float anchorV) {
        return createMarkerZ(mapView, points, drawable, infoWindow, anchorU, anchorV, 50);
    }

    // add zindex
    private static Marker createMarkerZ(MapView mapView, IGeoPoint points, Drawable drawable, MarkerInfoWindow infoWindow,
                                        float anchorU, float anchorV, int zIndex) {
        // Returns null for a null view; points must be non-null. The preference is read at call
        // time: a value above 999 picks toEarth, otherwise toCommon.
        if (mapView == null) {
            return null;
        }
        IGeoPoint geoPoint;

        int mapType = AppPreferences.getInstance().getInt("map_choose_tile", 0);

        if (mapType > 999) { // earth
            geoPoint = points.toEarth();
        } else {
            geoPoint = points.toCommon();
        }

        // The marker is built against the view but not added to it; callers queue it with
        // addOverlay.
        Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude()));
        marker.setIcon(drawable);
        marker.setInfoWindow(infoWindow); // 设置点击时信息窗口的内容
        marker.setAnchor(anchorU, anchorV);

        OverlayCompat.setZIndex(marker, zIndex);

        return marker;
    }


    /**
     * Like createMarkerZ, except that the earth argument chooses the projection instead of the
     * preference.
     */
    private static Marker createMarkerEarth(MapView mapView, IGeoPoint points, Drawable drawable, MarkerInfoWindow infoWindow,
                                            float anchorU, float anchorV, int zindex, boolean earth) {
        if (mapView == null) {
            return null;
        }
        IGeoPoint geoPoint;
        if (earth) {
            geoPoint = points.toEarth();
        } else {
            geoPoint = points.toCommon();
        }
        Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude()));
        marker.setIcon(drawable);
        marker.setInfoWindow(infoWindow); // 设置点击时信息窗口的内容
        marker.setAnchor(anchorU, anchorV);

        OverlayCompat.setZIndex(marker, zindex);
        return marker;
    }

    /**
     * Fixes the z-index at 50, matching createMarker.
     */
    private static Marker createMarkerEarthDefault(MapView mapView, IGeoPoint points, Drawable drawable, MarkerInfoWindow infoWindow,
                                                   float anchorU, float anchorV, boolean earth) {
        return createMarkerEarth(mapView, points, drawable, infoWindow, anchorU, anchorV, 50, earth);
    }


    /**
     * Keeps the default z-index of 50 for the LatLng path.
     */
    @Deprecated
    private static Marker createLatLngMarker(MapView mapView, LatLng points, Drawable drawable, MarkerInfoWindow infoWindow,
                                             float anchorU, float anchorV) {
        return createLatLngMarkerZ(mapView, points, drawable, infoWindow, anchorU, anchorV, 50);
    }

    /**
     * LatLng fields go straight into GeoPoint, with no toEarth or toCommon step.
     */
    @Deprecated
    private static Marker createLatLngMarkerZ(MapView mapView, LatLng points, Drawable drawable, MarkerInfoWindow infoWindow,
                                              float anchorU, float anchorV, int zIndex) {
        if (mapView == null) {
            return null;
        }

        Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(points.latitude, points.longitude));
        marker.setIcon(drawable);
        marker.setInfoWindow(infoWindow); // 设置点击时信息窗口的内容
        marker.setAnchor(anchorU, anchorV);

        OverlayCompat.setZIndex(marker, zIndex);
        return marker;
    }

    // earth 参数未使用
    @Deprecated
    private static Marker createLatLngMarkerEarth(MapView mapView, LatLng points, Drawable drawable, MarkerInfoWindow infoWindow,
                                                  float anchorU, float anchorV, int zIndex, boolean earth) {
        if (mapView == null) {
            return null;
        }

        Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(points.latitude, points.longitude));
        marker.setIcon(drawable);
        marker.setInfoWindow(infoWindow); // 设置点击时信息窗口的内容
        marker.setAnchor(anchorU, anchorV);

        OverlayCompat.setZIndex(marker, zIndex);
        return marker;
    }


    /**
     * Builds through the LatLng path at z-index 50 and sorts on add. A null view gives a null
     * marker, which is returned as is.
     */
    @Deprecated
    public static Overlay drawMarker(MapView mapView, LatLng points, Drawable drawable, MarkerInfoWindow infoWindow,
                                     float anchorU, float anchorV) {
        Marker marker = createLatLngMarker(mapView, points, drawable, infoWindow, anchorU, anchorV);
        addOverlay(mapView, marker, true);
        return marker;
    }


    /**
     * Plain line at z-index 10 with neither the bling nor the dotted setting applied.
     */
    private static Polyline2 createPolyline(Context context, List<IGeoPoint> points, int width, int color) {
        return createSolidPolyline(context, points, width, color, 10);
    }

    /**
     * 创建支持闪烁的线，支持 earth 投影
     * @param context
     * @param points
     * @param width
     * @param color
     * @param zIndex
     * @param bling
     * @param isDottedLine
     * @param earth
     * @return
     */
    private static Polyline2 createEarthPolyline(Context context, List<IGeoPoint> points,
                                                 int width, int color, int zIndex, boolean bling, boolean isDottedLine, boolean earth) {

        // Returns null for a null context or points. Unlike createBlingPolyline, the earth
        // argument picks the projection rather than the preference.
        if (context == null || points == null) {
            return null;
        }

        Polyline2 polyline = new Polyline2(context);
        polyline.setWidth(DensityUtils.dp2px(context, width * 0.35f));
        polyline.setColor(color);
        polyline.setBling(bling);
        polyline.setPoints(convertPoint(points, earth));
        OverlayCompat.setZIndex(polyline, zIndex);
        polyline.setDottedLine(isDottedLine);
        return polyline;
    }


    /**
     * 创建支持闪烁的线
     * @param context
     * @param points
     * @param width
     * @param color
     * @param zIndex
     * @param bling
     * @param isDottedLine
     * @return
     */
    private static Polyline2 createBlingPolyline(Context context, List<IGeoPoint> points,
                                                 int width, int color, int zIndex, boolean bling, boolean isDottedLine) {

        // Uses the same settings as createEarthPolyline, but takes the projection from the
        // preference through the one-argument convertPoint.
        if (context == null || points == null) {
            return null;
        }

        Polyline2 polyline = new Polyline2(context);
        polyline.setWidth(DensityUtils.dp2px(context, width * 0.35f));
        polyline.setColor(color);
        polyline.setBling(bling);
        polyline.setPoints(convertPoint(points));
        OverlayCompat.setZIndex(polyline, zIndex);
        polyline.setDottedLine(isDottedLine);
        return polyline;
    }


    /**
     * Sets only width, colour, points and z-index. Bling and dotted stay at whatever a new
     * Polyline2 starts with.
     */
    private static Polyline2 createSolidPolyline(Context context, List<IGeoPoint> points,
                                                 int width, int color, int zIndex) {

        if (context == null || points == null) {
            return null;
        }

        Polyline2 polyline = new Polyline2(context);
        polyline.setWidth(DensityUtils.dp2px(context, width * 0.35f));
        polyline.setColor(color);
        polyline.setPoints(convertPoint(points));
        OverlayCompat.setZIndex(polyline, zIndex);
        return polyline;
    }

    @Deprecated
    private static Polyline2 createLatLngPolyline(Context context, List<LatLng> points, int width, int color) {
        // Uses z-index 10, as createPolyline does.
        return createLatLngPolylineZ(context, points, width, color, 10);
    }

    @Deprecated
    private static Polyline2 createLatLngPolylineZ(Context context, List<LatLng> points, int width, int color, int zIndex) {
        // Points pass through convertPoint1, so no projection switch is applied.
        if (context == null || points == null) {
            return null;
        }

        Polyline2 polyline = new Polyline2(context);
        polyline.setWidth(DensityUtils.dp2px(context, width * 0.35f));
        polyline.setColor(color);
        polyline.setPoints(convertPoint1(points));
        OverlayCompat.setZIndex(polyline, zIndex);
        return polyline;
    }

    /**
     * 转换经纬度点
     *
     * @param points
     * @return
     */
    public static List<GeoPoint> convertPoint(final List<IGeoPoint> points) {
        // points must be non-null. The preference is read once per call, so every point in one
        // list gets the same projection even if the setting changes during the loop.
        ArrayList<GeoPoint> convertedPoints = new ArrayList<>(points.size());

        int mapType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        for (IGeoPoint point : points) {
            // toCommon is computed for every point and then replaced when the earth branch
            // applies. The output holds new GeoPoints in input order.
            IGeoPoint geoPoint = point.toCommon();
            if (mapType > 999) { // earth
                geoPoint = point.toEarth();
            }
            convertedPoints.add(new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude()));
        }
        return convertedPoints;
    }

    /**
     * 转换经纬度点
     *
     * @param points
     * @param isEarth
     * @return
     */
    public static List<GeoPoint> convertPoint(final List<IGeoPoint> points, boolean isEarth) {
        // Same as the overload above, but the caller picks the projection and the preference is
        // not read.
        ArrayList<GeoPoint> convertedPoints = new ArrayList<>(points.size());

        for (IGeoPoint point : points) {
            IGeoPoint geoPoint = point.toCommon();
            if (isEarth) {
                geoPoint = point.toEarth();
            }
            convertedPoints.add(new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude()));
        }
        return convertedPoints;
    }
    /**
     * osm 转换
     *
     * @param points
     * @return
     */
    public static List<GeoPoint> convertPoint1(final List<LatLng> points) {
        // Copies latitude and longitude one to one, in input order; points must be non-null.
        ArrayList<GeoPoint> convertedPoints = new ArrayList<>(points.size());

        for (LatLng point : points) {
            convertedPoints.add(new GeoPoint(point.latitude, point.longitude));
        }
        return convertedPoints;
    }

    /**
     * 绕中心点旋转点
     *
     * @param centerUnScale 中心点
     * @param originUnScale 原始点
     * @param rotation      旋转角度, 单位为度
     * @return 旋转后的点
     */
    public static PointF convertRotatePoint(final PointF centerUnScale, final PointF originUnScale, float rotation) {
        // A zero rotation returns originUnScale itself, not a copy, so changing the result changes
        // the caller's point. Any other angle returns a new PointF.
        if (rotation == 0) {
            return originUnScale;
        } else {
            // Works in polar form around the centre: it takes the offset's length r and angle a,
            // then reduces the angle by rotation. Example: centre (0, 0), origin (1, 0) and
            // rotation 90 give a = 0 and ra = -π/2, so the result is (0, -1) up to float rounding.
            float x = originUnScale.x - centerUnScale.x;
            float y = originUnScale.y - centerUnScale.y;

            double r = Math.sqrt(x * x + y * y);
            double a = angleOf(x, y);
            double ra = a - (rotation * DEG2RAD);
            float rx = (float) (centerUnScale.x + r * Math.cos(ra));
            float ry = (float) (centerUnScale.y + r * Math.sin(ra));
            return new PointF(rx, ry);
        }
    }

    // 向量 (x, y) 的角度, 范围 [0, 2π)
    private static double angleOf(double x, double y) {
        // atan alone covers only (-π/2, π/2), so the signs fix the quadrant. x = -1, y = 1 gives
        // atan(-1) = -π/4 plus π, which is 3π/4; x = 1, y = -1 gives -π/4 plus 2π, which is 7π/4.
        // With x = 0 and y nonzero, the division gives ±Infinity and atan gives ±π/2, and the
        // negative one is lifted to 3π/2.
        double pR = Math.atan(y / x);
        if (x < 0)
            pR += Math.PI;
        else if (y < 0)
            pR += 2 * Math.PI;
        return pR;
    }


    /**
     * A null view is ignored. The box is built inside the posted task, so the list is read when
     * the task runs, and a null or empty list leaves the camera alone. Otherwise it centres on the
     * box and zooms to its spans, given in E6 units (millionths of a degree).
     */
    public static void boundBoxLine(final MapView mapView, final List<IGeoPoint> geoPoints, final boolean zoomOut, final boolean earth) {
        if (mapView == null) {
            return;
        }

        mapView.post(new Runnable() {
            @Override
            public void run() {
                BoundingBoxE6 boundingBox = buildBoundBox(geoPoints, earth);
                if (boundingBox != null) {
                    mapView.getController().setCenter(boundingBox.getCenter());
                    if (zoomOut) {
                        // With zoomOut each span grows by a sixth, using integer division. A
                        // latitude span of 600000 becomes 700000, while a span of 5 stays 5
                        // because 5 / 6 is 0.
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6() + boundingBox.getLatitudeSpanE6() / 6,
                                boundingBox.getLongitudeSpanE6() + boundingBox.getLongitudeSpanE6() / 6);
                    } else {
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6(), boundingBox.getLongitudeSpanE6());
                    }
                }
            }
        });
    }

    /**
     * Same as the four-argument form, except that buildBoundBox(List) takes the projection from
     * the preference.
     */
    public static void boundBoxLine(final MapView mapView, final List<IGeoPoint> geoPoints, final boolean zoomOut) {
        if (mapView == null) {
            return;
        }

        mapView.post(new Runnable() {
            @Override
            public void run() {
                BoundingBoxE6 boundingBox = buildBoundBox(geoPoints);
                if (boundingBox != null) {
                    mapView.getController().setCenter(boundingBox.getCenter());
                    if (zoomOut) {
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6() + boundingBox.getLatitudeSpanE6() / 6,
                                boundingBox.getLongitudeSpanE6() + boundingBox.getLongitudeSpanE6() / 6);
                    } else {
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6(), boundingBox.getLongitudeSpanE6());
                    }
                }
            }
        });
    }

    /**
     * LatLng version used by drawLine1; buildBoundBox1 builds its box with no projection step.
     */
    public static void boundBoxLine1(final MapView mapView, final List<LatLng> latLngs, final boolean zoomOut) {
        if (mapView == null) {
            return;
        }

        mapView.post(new Runnable() {
            @Override
            public void run() {
                BoundingBoxE6 boundingBox = buildBoundBox1(latLngs);
                if (boundingBox != null) {
                    mapView.getController().setCenter(boundingBox.getCenter());
                    if (zoomOut) {
                        // As in the IGeoPoint overloads, the margin here is one sixth of the
                        // line's box.
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6() + boundingBox.getLatitudeSpanE6() / 6,
                                boundingBox.getLongitudeSpanE6() + boundingBox.getLongitudeSpanE6() / 6);
                    } else {
                        mapView.getController().zoomToSpan(boundingBox.getLatitudeSpanE6(), boundingBox.getLongitudeSpanE6());
                    }
                }
            }
        });
    }


    /**
     * Returns null for null or empty input. Starting min and max at the first point makes the
     * else-if branches enough, since max is never below min and no value can be above one and
     * below the other.
     */
    public static BoundingBoxE6 buildBoundBox(final List<IGeoPoint> geoPoints) {
        if (geoPoints == null || geoPoints.isEmpty()) {
            return null;
        }
        // Makes the same preference test as convertPoint, so the box matches a line drawn under
        // the same setting.
        int mapType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        IGeoPoint firstCommonPoint = geoPoints.get(0).toCommon();
        if (mapType > 999) { // earth
            firstCommonPoint = geoPoints.get(0).toEarth();
        }

        int pointSize = geoPoints.size();
        double maxLat = firstCommonPoint.getLatitude();
        double maxLon = firstCommonPoint.getLongitude();
        double minLat = firstCommonPoint.getLatitude();
        double minLon = firstCommonPoint.getLongitude();

        for (int i = 1; i < pointSize; i++) {
            IGeoPoint point = geoPoints.get(i).toCommon();
            if (mapType > 999) { // earth
                point = geoPoints.get(i).toEarth();
            }
            if (point.getLatitude() > maxLat) {
                maxLat = point.getLatitude();
            } else if (point.getLatitude() < minLat) {
                minLat = point.getLatitude();
            }

            if (point.getLongitude() < minLon) {
                minLon = point.getLongitude();
            } else if (point.getLongitude() > maxLon) {
                maxLon = point.getLongitude();
            }
        }

        // osmdroid's BoundingBoxE6 takes north, east, south, west, matching maxLat, maxLon,
        // minLat, minLon here. Points (30, 120) and (31, 119) give north 31, east 120, south 30
        // and west 119.
        return new BoundingBoxE6(maxLat, maxLon, minLat, minLon);
    }

    /**
     * Scans the same way as buildBoundBox(List), but the earth argument sets the projection
     * instead of the preference.
     */
    public static BoundingBoxE6 buildBoundBox(final List<IGeoPoint> geoPoints, boolean earth) {
        if (geoPoints == null || geoPoints.isEmpty()) {
            return null;
        }
        IGeoPoint firstCommonPoint = geoPoints.get(0).toCommon();
        if (earth) {
            firstCommonPoint = geoPoints.get(0).toEarth();
        }

        int pointSize = geoPoints.size();
        double maxLat = firstCommonPoint.getLatitude();
        double maxLon = firstCommonPoint.getLongitude();
        double minLat = firstCommonPoint.getLatitude();
        double minLon = firstCommonPoint.getLongitude();

        for (int i = 1; i < pointSize; i++) {
            IGeoPoint point = geoPoints.get(i).toCommon();
            if (earth) {
                point = geoPoints.get(i).toEarth();
            }
            if (point.getLatitude() > maxLat) {
                maxLat = point.getLatitude();
            } else if (point.getLatitude() < minLat) {
                minLat = point.getLatitude();
            }

            if (point.getLongitude() < minLon) {
                minLon = point.getLongitude();
            } else if (point.getLongitude() > maxLon) {
                maxLon = point.getLongitude();
            }
        }

        return new BoundingBoxE6(maxLat, maxLon, minLat, minLon);
    }

    @Deprecated
    public static BoundingBoxE6 buildBoundBox1(final List<LatLng> latLngs) {
        // Scans raw LatLng values with no projection step; it is otherwise the same as
        // buildBoundBox.
        if (latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        LatLng firstLatLng = latLngs.get(0);
        int pointSize = latLngs.size();
        double maxLat = firstLatLng.latitude;
        double maxLon = firstLatLng.longitude;
        double minLat = firstLatLng.latitude;
        double minLon = firstLatLng.longitude;

        for (int i = 1; i < pointSize; i++) {
            LatLng point = latLngs.get(i);

            if (point.latitude > maxLat) {
                maxLat = point.latitude;
            } else if (point.latitude < minLat) {
                minLat = point.latitude;
            }

            if (point.longitude < minLon) {
                minLon = point.longitude;
            } else if (point.longitude > maxLon) {
                maxLon = point.longitude;
            }
        }

        return new BoundingBoxE6(maxLat, maxLon, minLat, minLon);
    }

    /**
     * Points OsmConfig at an "osmMap" directory path built by FileUtils2 and sets its two cache
     * figures. These are 500 * 1024 = 512000 and 400 * 1024 = 409600, computed as long because of
     * the L suffix. The base path is then logged as OsmConfig reports it.
     */
    public static void initOsmPath() {
        OsmConfig.setOsmBasePath(FileUtils2.buildExternalDirectoryPath("osmMap"));

        // 设置缓存大小及清理阈值
        OsmConfig.setCacheSizes(500 * 1024L, 400 * 1024L);

        AppLog.i(LOG_TAG, "initOsmPath: osm base: " + OsmConfig.getBasePath());
    }

}
