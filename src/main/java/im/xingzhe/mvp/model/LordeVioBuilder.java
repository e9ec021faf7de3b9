/*
 * Holds an ordered list of waypoints and turns it into a route by fetching one route per pair of
 * neighbouring points through the abstract fetchRoute. preview only joins the parsed track points
 * and keeps nothing. build saves a new Dorrorix with its waypoints and track points. reBuild
 * replaces the waypoints and track points of an existing Dorrorix while keeping its id. All three
 * work on a copy of the waypoint list, need at least two points, and call onSegmentsReady before
 * fetching and finishBuild (build and reBuild) with every raw response. After release the cache
 * strategy is null.
 */
package im.xingzhe.mvp.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import im.xingzhe.App;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.dorrorix.InMemoryLordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.LordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.util.DorrorixHelper;
import im.xingzhe.util.DorrorixTitleBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.service.api.RouteBuilder;

import org.json.JSONException;

/**
 * 路书Builder
 */
public abstract class LordeVioBuilder implements RouteBuilder {

    /**
     * Starts as an in-memory strategy. setCacheStrategy can replace it, and release releases it
     * and sets it to null, so getCacheStrategy returns null afterwards and a second release would
     * throw NullPointerException.
     */
    private LordeVioCacheStrategy cacheStrategy = new InMemoryLordeVioCacheStrategy();
    /**
     * Only preview resets this. build and reBuild never change it and sum segment distances into
     * the Dorrorix instead.
     */
    private double distance;
    /**
     * The order here is the route order: each neighbouring pair becomes one fetched segment.
     */
    private final List<WayPoint> wayPoints = new ArrayList<>();
    /**
     * Copied onto every Dorrorix created by build. It stays 0 when the no-argument constructor is
     * used.
     */
    protected int sourceType;

    public LordeVioBuilder() {
    }

    /**
     * @param sourceType 资源类型
     */
    public LordeVioBuilder(int sourceType) {
        this();
        this.sourceType = sourceType;
    }

    /**
     * 请求一个区间的路线, 并返回结果
     * @param lordeVioWayPoints 地点列表
     * @return 路线结果
     */
    protected abstract String fetchRoute(List<WayPoint> lordeVioWayPoints) throws IOException;

    /**
     * 验证返回的结果是否有效
     */
    protected abstract boolean isValidResponse(String response);

    /**
     * 加入路点
     * @param wayPoints 一个或多个路点
     */
    @Override
    public void addWayPoints(WayPoint... wayPoints) {
        // A null or empty array is ignored, but null elements inside the array are added as they
        // are.
        if (wayPoints == null || wayPoints.length == 0) {
            return;
        }

        this.wayPoints.addAll(Arrays.asList(wayPoints));
    }

    /**
     * 加入多个路点
     * @param index     索引
     * @param wayPoints 一个或多个路点
     */
    @Override
    public void addWayPointsAt(int index, WayPoint... wayPoints) {
        if (wayPoints == null || wayPoints.length == 0) {
            return;
        }

        // index may equal size(), which appends. Anything outside 0..size() throws
        // IllegalStateException rather than IndexOutOfBoundsException.
        if (index < 0 || index > this.wayPoints.size()) {
            throw new IllegalStateException("Index out of bound");
        }

        this.wayPoints.addAll(index, Arrays.asList(wayPoints));
    }

    /**
     * 全部分割完毕并就绪后调用
     * @param segments 每一个区间内的WayPoint
     */
    protected void onSegmentsReady(List<List<WayPoint>> segments){}

    /**
     * 构建完成后调用, 返回最终的路书
     * @param dorrorix 构建的路书
     * @param responses 每个区间的路线结果
     */
    protected Dorrorix finishBuild(Dorrorix dorrorix, List<String> responses) {

        return dorrorix;
    }

    public LordeVioCacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * 获得路书的总长
     * @return 路书长度
     */
    @Override
    public double getDistance() {
        return distance;
    }

    /**
     * 根据索引获得路点
     * @param index 索引
     * @return 路点
     */
    @Override
    public WayPoint getWayPointAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (this.wayPoints != null && index >= 0 && index < wayPoints.size()) {
            return wayPoints.get(index);
        }
        return null;
    }

    /**
     * 获得路书包含的路点个数
     * @return 路点个数
     */
    @Override
    public int getWayPointSize() {
        return wayPoints != null ? wayPoints.size() : 0;
    }

    /**
     * 获得路点列表
     * @return 路点集合
     */
    @Override
    public List<WayPoint> getWayPoints() {
        // A new list each time, so callers and the build methods can't change the builder's order,
        // though the WayPoint objects themselves are shared.
        return new ArrayList<>(wayPoints);
    }

    /**
     * n points give n-1 overlapping two-point segments, for example [A,B,C] gives [A,B] and [B,C].
     * With fewer than two points the result is empty. Each segment comes from Arrays.asList and is
     * fixed-size.
     */
    protected List<List<WayPoint>> splitSegments(List<WayPoint> wayPoints) {
        int length = wayPoints.size();
        List<List<WayPoint>> segments = new ArrayList<>();
        for (int i = 0; i < length - 1; i++) {
            segments.add(Arrays.asList(wayPoints.get(i), wayPoints.get(i+1)));
        }
        return segments;
    }

    /**
     * 某个路点在构建器中的索引
     * @param wayPoint 查询的路点
     * @return -1：不在当前构建器中
     */
    @Override
    public int indexOf(WayPoint wayPoint) {
        // Matches with WayPoint.equals and returns the first index found.
        return wayPoints.indexOf(wayPoint);
    }

    /**
     * 增加距离
     * @param distance 距离
     */
    public void plusDistance(double distance) {
        // No method of this class calls it, so getDistance reports only what callers add after the
        // last clearDistance.
        this.distance += distance;
    }

    @Override
    public List<IGeoPoint> preview() throws IOException, IllegalArgumentException {
        List<WayPoint> lordeVioWayPoints = getWayPoints();

        // Throws IllegalArgumentException for fewer than two points, before any network call.
        validatePoints(lordeVioWayPoints);

        List<List<WayPoint>> segments = splitSegments(lordeVioWayPoints);

        List<IGeoPoint> fullTrack = new ArrayList<>();

        // Reset before fetching so a previous preview's total does not carry over.
        clearDistance();

        for (List<WayPoint> wayPoints : segments) {

            // Segments are fetched one after another in route order. An IOException from any of
            // them aborts the whole preview with no partial track.
            String routeContent = fetchRoute(wayPoints);
            // A null parse result drops that segment silently, and the remaining segments are
            // still joined.
            List<IGeoPoint> routePoints = parseRoutePoints(routeContent);
            if (null != routePoints) {
                fullTrack.addAll(routePoints);
            }

        }

        return fullTrack;
    }

    /**
     * Saves a new Dorrorix and its waypoints first, so dorrorix.getId() exists for the waypoint and
     * track point rows. Then it fetches each segment and moves the parsed points onto it.
     */
    @Override
    public Dorrorix build() throws IOException, IllegalArgumentException {

        List<WayPoint> lordeVioWayPoints = getWayPoints();

        validatePoints(lordeVioWayPoints);

        List<List<WayPoint>> segments = splitSegments(lordeVioWayPoints);

        List<BiciLatlng> latlngs = new ArrayList<>();

        // Every waypoint becomes an earth-coordinate BiciLatlng. Waypoint type 4 is carried as
        // isCheckPoint and later saved as Waypoint type 1.
        for (WayPoint wayPoint : lordeVioWayPoints) {
            IGeoPoint earthPoint = wayPoint.toEarth(true);
            BiciLatlng latLng = new BiciLatlng(earthPoint.getLatitude(), earthPoint.getLongitude());
            latLng.setAddress(wayPoint.getAddress());
            latLng.setContent(wayPoint.getContent());
            latLng.setImage(wayPoint.getImage());
            latLng.setIsCheckPoint(wayPoint.getWayPointType() == 4);
            latLng.setName(wayPoint.getTitle());
            latlngs.add(latLng);
        }

        // Runs after splitting and before anything is written to the database.
        onSegmentsReady(segments);

        Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(UUID.randomUUID().toString());
        dorrorix.setUserId(AppPreferences.getInstance().getUserId());
        dorrorix.setServerType(1);
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSport(3);
        dorrorix.setTitle(DorrorixTitleBuilder.buildDorrorixDefaultTitle(App.getContext(), dorrorix));
        dorrorix.setSourceType(sourceType);
        // Safe because validatePoints guarantees at least two points: the first and last give the
        // start and end addresses.
        dorrorix.setStartAddress(lordeVioWayPoints.get(0).getAddress());
        dorrorix.setEndAddress(lordeVioWayPoints.get(lordeVioWayPoints.size()-1).getAddress());
        // Saved before the waypoints so that getId() is available as their dorrorixId.
        dorrorix.save();
        List<Waypoint> dorrorixPoints = new ArrayList<>();
        for (int i = 0; i < latlngs.size(); i++) {
            BiciLatlng bp = latlngs.get(i);
            Waypoint point = new Waypoint();
            point.setDorrorixId(dorrorix.getId());
            point.setLatitude(bp.getLatitude());
            point.setLongitude(bp.getLongitude());
            point.setTitle(bp.getName());
            point.setContent(bp.getContent());
            point.setImage(bp.getImage());
            point.setType(bp.isCheckPoint() ? 1 : 0);
            dorrorixPoints.add(point);
        }
        // All waypoint rows are written before any segment is fetched.
        Waypoint.savePoints(dorrorixPoints);

        List<String> responses = new ArrayList<>();
        // One builder is shared by all segments, so after each segment the saved bounds cover
        // every track point parsed so far.
        LatLngBounds.Builder dorrorixBoundsBuilder = new LatLngBounds.Builder();

        for (List<WayPoint> wayPoints : segments) {

            // An IOException here leaves build with the Dorrorix and its waypoints already saved.
            String routeContent = fetchRoute(wayPoints);

            // Added before parsing, so responses holds one entry per fetched segment even when
            // parsing that segment fails.
            responses.add(routeContent);

            try {
                // parseDirection stores the segment as a separate Dorrorix and returns its id. Its
                // points are reassigned to the built dorrorix, and that separate Dorrorix is then
                // deleted.
                long segmentId = DorrorixHelper.parseDirection(routeContent, latlngs, null, 3);
                Dorrorix subDorrorix = Dorrorix.getById(segmentId);
                // This flag is set only on the temporary segment record, which is deleted below.
                subDorrorix.setUploadEnable(false);
                List<DorrorixPoint> dorrorixPointList = DorrorixPoint.getByDorrorixId(segmentId);
                for (DorrorixPoint point : dorrorixPointList) {
                    dorrorixBoundsBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                    point.setDorrorixId(dorrorix.getId());
                }
                LatLngBounds dorrorixBounds = dorrorixBoundsBuilder.build();
                dorrorix.setNortheastLat(dorrorixBounds.northeast.latitude);
                dorrorix.setNortheastLng(dorrorixBounds.northeast.longitude);
                dorrorix.setSouthwestLat(dorrorixBounds.southwest.latitude);
                dorrorix.setSouthwestLng(dorrorixBounds.southwest.longitude);
                // Saving with the rewritten dorrorixId moves the segment's points onto the built
                // dorrorix before deleteDorrorix removes the segment's Dorrorix.
                DorrorixPoint.savePoints(dorrorixPointList);
                // Distances add up across segments: segments of 1200 and 800 leave the dorrorix at
                // its starting distance plus 2000.
                double subDistance = subDorrorix.getDistance();
                dorrorix.setDistance(dorrorix.getDistance() + subDistance);
                // Saved after every segment, so if a later fetch throws, the stored dorrorix keeps
                // the bounds and distance of the segments done so far.
                dorrorix.save();

                DorrorixHelper.deleteDorrorix(subDorrorix);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Subclasses receive the saved dorrorix and the raw responses in segment order.
        return finishBuild(dorrorix, responses);
    }

    /**
     * Reuses an existing Dorrorix. It resets the distance, deletes the old waypoints and track
     * points, and rebuilds them the same way build does, keeping the same id.
     */
    @Override
    public Dorrorix reBuild(Dorrorix dorrorix) throws IOException, IllegalArgumentException {
        List<WayPoint> lordeVioWayPoints = getWayPoints();

        validatePoints(lordeVioWayPoints);

        List<List<WayPoint>> segments = splitSegments(lordeVioWayPoints);

        List<BiciLatlng> latlngs = new ArrayList<>();

        for (WayPoint wayPoint : lordeVioWayPoints) {
            IGeoPoint earthPoint = wayPoint.toEarth(true);
            BiciLatlng latLng = new BiciLatlng(earthPoint.getLatitude(), earthPoint.getLongitude());
            latLng.setAddress(wayPoint.getAddress());
            latLng.setContent(wayPoint.getContent());
            latLng.setImage(wayPoint.getImage());
            latLng.setIsCheckPoint(wayPoint.getWayPointType() == 4);
            latLng.setName(wayPoint.getTitle());
            latlngs.add(latLng);
        }

        onSegmentsReady(segments);

        // Zeroed so the per-segment sums below start from 0 and don't add onto the old total.
        dorrorix.setDistance(0);
        // Old rows are deleted before any fetch. If a fetch then throws, the old track is gone and
        // only the segments finished so far remain.
        Waypoint.deleteByDorrorixId(dorrorix.getId());
        DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
        List<Waypoint> dorrorixPoints = new ArrayList<>();
        for (int i = 0; i < latlngs.size(); i++) {
            BiciLatlng bp = latlngs.get(i);
            Waypoint point = new Waypoint();
            point.setDorrorixId(dorrorix.getId());
            point.setLatitude(bp.getLatitude());
            point.setLongitude(bp.getLongitude());
            point.setTitle(bp.getName());
            point.setContent(bp.getContent());
            point.setImage(bp.getImage());
            point.setType(bp.isCheckPoint() ? 1 : 0);
            dorrorixPoints.add(point);
        }
        Waypoint.savePoints(dorrorixPoints);

        List<String> responses = new ArrayList<>();
        LatLngBounds.Builder dorrorixBoundsBuilder = new LatLngBounds.Builder();

        for (List<WayPoint> wayPoints : segments) {

            String routeContent = fetchRoute(wayPoints);

            responses.add(routeContent);

            try {
                long segmentId = DorrorixHelper.parseDirection(routeContent, latlngs, null, 3);
                Dorrorix subDorrorix = Dorrorix.getById(segmentId);
                subDorrorix.setUploadEnable(false);
                List<DorrorixPoint> dorrorixPointList = DorrorixPoint.getByDorrorixId(segmentId);
                for (DorrorixPoint point : dorrorixPointList) {
                    dorrorixBoundsBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                    point.setDorrorixId(dorrorix.getId());
                }
                LatLngBounds dorrorixBounds = dorrorixBoundsBuilder.build();
                dorrorix.setNortheastLat(dorrorixBounds.northeast.latitude);
                dorrorix.setNortheastLng(dorrorixBounds.northeast.longitude);
                dorrorix.setSouthwestLat(dorrorixBounds.southwest.latitude);
                dorrorix.setSouthwestLng(dorrorixBounds.southwest.longitude);
                DorrorixPoint.savePoints(dorrorixPointList);
                double subDistance = subDorrorix.getDistance();
                dorrorix.setDistance(dorrorix.getDistance() + subDistance);
                // Here the temporary segment record is deleted before the parent is saved, while
                // build saves first. The points were already moved by savePoints above.
                DorrorixHelper.deleteDorrorix(subDorrorix);
                dorrorix.save();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Same result contract as build: the same dorrorix id, with one response per fetched
        // segment.
        return finishBuild(dorrorix, responses);
    }

    @Override
    public void release() {
        // Afterwards the builder has no waypoints and no cache strategy.
        wayPoints.clear();
        cacheStrategy.release();
        cacheStrategy = null;
    }

    @Override
    public void removeAllWayPoint() {
        wayPoints.clear();
    }

    @Override
    public WayPoint removeAt(int index) {
        // Out-of-range indexes return null and leave the list unchanged.
        if (index >= 0 && index < wayPoints.size()) {
            return wayPoints.remove(index);
        }
        return null;
    }

    public void setCacheStrategy(LordeVioCacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    @Override
    public void setWayPointAt(int index, WayPoint wayPoint) {
        // Out-of-range indexes are silently ignored, unlike addWayPointsAt, which throws.
        if (index >= 0 && index < wayPoints.size()) {
            wayPoints.set(index, wayPoint);
        }
    }

    public void clearDistance() {
        distance = 0;
    }

    private void validatePoints(List<WayPoint> lordeVioWayPoints) {
        if (lordeVioWayPoints.size() < 2) {
            throw new IllegalArgumentException("Point must be greater than two");
        }
    }

    /**
     * Builds "lat,lng" pairs joined by ":", so points (30.1,120.2) and (30.3,120.4) give
     * "30.1,120.2:30.3,120.4". It uses each WayPoint's own coordinates, not the toEarth conversion
     * that build stores.
     */
    protected static String toCoordinateString(List<WayPoint> lordeVioWayPoints) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lordeVioWayPoints.size(); i++) {
            WayPoint point = lordeVioWayPoints.get(i);
            if (i != 0) {
                builder.append(":");
            }
            builder.append(point.getLatitude());
            builder.append(",");
            builder.append(point.getLongitude());
        }

        return builder.toString();
    }

    /**
     * May return null: preview skips a null result rather than failing.
     */
    protected abstract List<IGeoPoint> parseRoutePoints(String response);


}
