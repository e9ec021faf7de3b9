package im.xingzhe.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays of a workout, a dorrorix and single marks on the Baidu map, as the older map screens
 * draw them. Stored points are GPS and are converted to bd09ll here; the drawing is MapUtil's.
 */
public class MapOverlayUtil {

    /**
     * A workout's whole track with start and end marks, fitted into view.
     */
    public static List<Overlay> drawWorkout(BaiduMap map, Workout workout) {
        return MapUtil.drawStaticWorkout(map, workoutPoints(workout));
    }

    /**
     * The track recorded so far during sport: start mark only, and the camera is left alone.
     */
    public static List<Overlay> drawWorkoutTrack(BaiduMap map, Workout workout) {
        return MapUtil.drawSportWorkout(map, workoutPoints(workout));
    }

    /**
     * A stored dorrorix with its line, start and end, checkpoints and notes, read from the database.
     */
    public static List<Overlay> drawDorrorix(BaiduMap map, Dorrorix dorrorix, int color, boolean getBound) {
        if (dorrorix == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        for (DorrorixPoint point : DorrorixPoint.getByDorrorixId(dorrorix.getId())) {
            points.add(CoordinateUtil.gpsToBaidu(new LatLng(point.getLatitude(), point.getLongitude())));
        }
        List<Waypoint> waypoints = Waypoint.getByDorrorixId(dorrorix.getId());
        dorrorix.setWayPoints(waypoints);
        List<LatLng> wayPoints = new ArrayList<>();
        for (Waypoint waypoint : waypoints) {
            wayPoints.add(CoordinateUtil.gpsToBaidu(new LatLng(waypoint.getLatitude(), waypoint.getLongitude())));
        }
        List<LatLng> notePoints = new ArrayList<>();
        List<Notepoint> notepoints = dorrorix.getNotepointList();
        if (notepoints != null) {
            for (Notepoint notepoint : notepoints) {
                notePoints.add(CoordinateUtil.gpsToBaidu(new LatLng(notepoint.getLatitude(), notepoint.getLongitude())));
            }
        }
        return MapUtil.drawSportDorrorix(map, dorrorix, points, wayPoints, notePoints, color, getBound);
    }

    public static Overlay drawPolyline(BaiduMap map, List<LatLng> points, int width, int color, boolean getBound) {
        return MapUtil.drawLine(map, points, width, color, getBound);
    }

    public static Marker addMarker(BaiduMap map, LatLng latLng, int drawableRes) {
        return MapUtil.addMark(map, latLng, drawableRes);
    }

    public static Marker addMarker(BaiduMap map, LatLng latLng, int drawableRes, float anchorX, float anchorY) {
        return MapUtil.addMark(map, latLng, drawableRes, anchorX, anchorY);
    }

    public static Marker addStartPoint(BaiduMap map, LatLng latLng) {
        return MapUtil.addStartMark(map, latLng);
    }

    public static Marker addEndPoint(BaiduMap map, LatLng latLng) {
        return MapUtil.addStopMark(map, latLng);
    }

    public static void updateMapStatus(BaiduMap map, MapStatusUpdate update) {
        MapUtil.setMapStatus(map, update);
    }

    /**
     * The tile layer shown over the normal map at the given transparency. The Baidu map stand-in
     * draws no tiles and has no tile layer, so none is added and null is returned (callers check).
     */
    public static Overlay addTileOverlay(BaiduMap map, float transparency) {
        return null;
    }

    private static List<LatLng> workoutPoints(Workout workout) {
        List<LatLng> points = new ArrayList<>();
        if (workout != null) {
            for (ITrackPoint point : workout.getByWorkoutForMap()) {
                points.add(CoordinateUtil.gpsToBaidu(new LatLng(point.getLatitude(), point.getLongitude())));
            }
        }
        return points;
    }
}
