/*
 * Keeps an ordered, editable list of waypoints and turns it into route data by splitting it into
 * consecutive pairs. The subclass fetches a raw response for each pair through requestLordeVio.
 * preview only extracts the returned points, while build and reBuild persist a master Dorrorix.
 * For persistence, the key points are saved first; then each segment's response is parsed into a
 * temporary sub-route, its track points are moved onto the master, and its distance and bounds are
 * merged in before the sub-route is deleted. beforeBuild and afterBuild are hooks around that
 * process, and release empties the model and drops its cache strategy.
 */
package im.xingzhe.mvp.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import im.xingzhe.App;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.dorrorix.InMemoryLordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.LordeVioCacheStrategy;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.mvp.model.i.LordeVioSourceModel;
import im.xingzhe.util.DorrorixTitleUtil;
import im.xingzhe.util.DorrorixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public abstract class AbstractLordeVioSourceModel implements LordeVioSourceModel {

    /**
     * Copied onto each Dorrorix created by build; it stays 0 when the no-argument constructor is
     * used.
     */
    protected int sourceType;

    /**
     * Ordered waypoints; getWayPoints hands out a copy, so the builds iterate a snapshot rather
     * than this list.
     */
    private final List<WayPoint> points;

    /**
     * Running total changed only by plusDistance and clearDistance; preview resets it before its
     * requests.
     */
    private double distance;

    /**
     * Starts as an in-memory strategy; release sets it to null, after which getCacheStrategy
     * returns null.
     */
    private LordeVioCacheStrategy cacheStrategy;

    public AbstractLordeVioSourceModel() {
        points = new ArrayList<>();
        cacheStrategy = new InMemoryLordeVioCacheStrategy();
    }

    public AbstractLordeVioSourceModel(int sourceType) {
        this();
        this.sourceType = sourceType;
    }

    @Override
    public WayPoint getWayPointAt(int location) {
        // An out-of-range index returns null instead of throwing; setWayPointAt silently ignores
        // one.
        if (points != null && location >= 0 && location < points.size()) {
            return points.get(location);
        } else {
            return null;
        }
    }

    @Override
    public void setWayPointAt(int location, WayPoint wayPoint) {
        if (location >= 0 && location < points.size()) {
            points.set(location, wayPoint);
        }
    }

    @Override
    public int indexOf(WayPoint point) {
        return points.indexOf(point);
    }

    @Override
    public int getWayPointSize() {
        return points != null ? points.size() : 0;
    }

    @Override
    public List<WayPoint> getWayPoints() {
        return new ArrayList<>(points);
    }

    @Override
    public void removeAllWayPoint() {
        points.clear();
    }

    @Override
    public WayPoint removeAt(int location) {
        // An out-of-range index returns null and leaves the list unchanged.
        if (location < 0 || location >= points.size()) {
            return null;
        } else {
            return points.remove(location);
        }
    }

    @Override
    public void addWayPoints(WayPoint... wayPoints) {
        if (wayPoints == null || wayPoints.length == 0) {
            return;
        } else {
            // Appends in argument order; a null or empty varargs call is a no-op.
            this.points.addAll(Arrays.asList(wayPoints));
        }
    }

    @Override
    public void addWayPointsAt(int location, WayPoint... wayPoints) {
        if (wayPoints == null || wayPoints.length == 0) {
            return;
        } else {
            // location may equal the size, which appends at the end; the bounds check is skipped
            // entirely when there is nothing to add.
            if (location < 0 || location > points.size()) {
                throw new IllegalStateException("Index out of bound");
            }
        }
        points.addAll(location, Arrays.asList(wayPoints));
    }

    @Override
    public List<IGeoPoint> preview() throws IOException, IllegalArgumentException {

        List<WayPoint> wayPoints = getWayPoints();
        // At least two points are required, because segment pairs neighbours: 3 points give 2
        // segments, 1 point would give none.
        this.ensurePointCount(wayPoints);

        List<List<WayPoint>> segments = segment(wayPoints);

        List<IGeoPoint> geoPoints = new ArrayList<>();

        clearDistance();

        for (List<WayPoint> segment : segments) {

            String response = requestLordeVio(segment);
            // A null result from extractPoints just contributes nothing for that segment.
            List<IGeoPoint> subGeoPoints = extractPoints(response);
            if (subGeoPoints != null) {
                geoPoints.addAll(subGeoPoints);
            }
        }

        return geoPoints;
    }

    /**
     * No-op hook that receives the segments after coordinate conversion but before build saves
     * anything, or before reBuild deletes old points.
     */
    protected void beforeBuild(List<List<WayPoint>> segments) {

    }

    @Override
    public Dorrorix build() throws IOException, IllegalArgumentException {

        List<WayPoint> wayPoints = getWayPoints();
        this.ensurePointCount(wayPoints);

        List<List<WayPoint>> segments = segment(wayPoints);
        // 使用bici的数据结构
        List<BiciLatlng> biciLatlngs = new ArrayList<>();
        for (WayPoint point : wayPoints) {
            // Converting with copy true means a point already in earth coordinates yields a new
            // object instead of the waypoint itself.
            IGeoPoint gp = point.toEarth(true);
            BiciLatlng latlng = new BiciLatlng(gp.getLatitude(), gp.getLongitude());
            latlng.setAddress(point.getAddress());
            latlng.setContent(point.getContent());
            latlng.setImage(point.getImage());
            // Waypoint type 4 marks a checkpoint; it is stored later as Waypoint type 1, and all
            // other types as 0.
            latlng.setIsCheckPoint(point.getWayPointType() == 4);
            latlng.setName(point.getTitle());
            biciLatlngs.add(latlng);
        }

        this.beforeBuild(segments);

        // 创建路书
        Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(UUID.randomUUID().toString());
        dorrorix.setUserId(SharedManager.getInstance().getUserId());
        dorrorix.setServerType(1);
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSport(3);
        dorrorix.setTitle(DorrorixTitleUtil.buildDorrorixDefaultTitle(App.getContext(), dorrorix));
        dorrorix.setSourceType(this.sourceType);
        // First and last waypoints supply the addresses; ensurePointCount guarantees both exist.
        dorrorix.setStartAddress(wayPoints.get(0).getAddress());
        dorrorix.setEndAddress(wayPoints.get(wayPoints.size()-1).getAddress());
        // The route must be saved before its key points, because each Waypoint needs
        // dorrorix.getId().
        dorrorix.save();

        // 关键点入库
        List<Waypoint> keyPoints = new ArrayList<>();
        for (int i = 0; i < biciLatlngs.size(); i++) {
            BiciLatlng current = biciLatlngs.get(i);
            Waypoint waypoint = new Waypoint();
            waypoint.setDorrorixId(dorrorix.getId());
            waypoint.setLatitude(current.getLatitude());
            waypoint.setLongitude(current.getLongitude());
            waypoint.setTitle(current.getName());
            waypoint.setContent(current.getContent());
            waypoint.setImage(current.getImage());
            // Checkpoints get type 1, all other key points 0.
            waypoint.setType(current.isCheckPoint() ? 1 : 0);
            keyPoints.add(waypoint);
        }
        Waypoint.savePoints(keyPoints);

        List<String> responses = new ArrayList<>();

        // 将轨迹分段存入数据库
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (List<WayPoint> segment : segments) {

            String response = requestLordeVio(segment);
            responses.add(response);

            try {

                // Parses the response into a separately stored route and returns its id, which is
                // used to fetch that route and its track points.
                long roadId = DorrorixUtil.parseDirection(response, biciLatlngs, null, 3);

                Dorrorix subRoad = Dorrorix.getById(roadId);
                subRoad.setUploadEnable(false); // 禁止上传分段轨迹

                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(roadId);

                for (DorrorixPoint point : dorrorixPoints) {
                    boundBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                    // Track points are reassigned to the master route before they are saved, so
                    // they belong to it.
                    point.setDorrorixId(dorrorix.getId()); // update dorrorix id
                }
                LatLngBounds bounds = boundBuilder.build();
                dorrorix.setNortheastLat(bounds.northeast.latitude);
                dorrorix.setNortheastLng(bounds.northeast.longitude);
                dorrorix.setSouthwestLat(bounds.southwest.latitude);
                dorrorix.setSouthwestLng(bounds.southwest.longitude);

                DorrorixPoint.savePoints(dorrorixPoints);

                // Distances accumulate across segments, e.g. 1.2 then 0.8 give 2.0, and the master
                // is saved after every segment.
                dorrorix.setDistance(dorrorix.getDistance() + subRoad.getDistance());
                dorrorix.save();
                DorrorixUtil.deleteDorrorix(subRoad);

            } catch (JSONException jsonException){
                jsonException.printStackTrace();
            }
        }

        // afterBuild receives the raw responses in segment order.
        return afterBuild(dorrorix, responses);
    }

    /**
     * 对已经创建的路线计算分段路书。注意，该方法会覆盖掉路线上的关键点，并且会保留原缓存的路书id。
     * @param dorrorix 路线
     * @return 含轨迹的路书
     * @throws IOException 请求路书数据时发生异常
     * @throws IllegalArgumentException 点数小于2
     */
    @Override
    public Dorrorix reBuild(Dorrorix dorrorix) throws IOException, IllegalArgumentException {

        // Same flow as build, but it reuses the given route's id instead of creating a new
        // Dorrorix.
        List<WayPoint> wayPoints = getWayPoints();
        this.ensurePointCount(wayPoints);

        List<List<WayPoint>> segments = segment(wayPoints);
        // 使用bici的数据结构
        List<BiciLatlng> biciLatlngs = new ArrayList<>();
        for (WayPoint point : wayPoints) {
            IGeoPoint gp = point.toEarth(true);
            BiciLatlng latlng = new BiciLatlng(gp.getLatitude(), gp.getLongitude());
            latlng.setAddress(point.getAddress());
            latlng.setContent(point.getContent());
            latlng.setImage(point.getImage());
            latlng.setIsCheckPoint(point.getWayPointType() == 4);
            latlng.setName(point.getTitle());
            biciLatlngs.add(latlng);
        }

        this.beforeBuild(segments);

        // Zeroed because the segment distances are added again below; the old key points and track
        // points are deleted by the same id.
        dorrorix.setDistance(0);

        // 清空关键点和轨迹
        // 关键点入库
        Waypoint.deleteByDorrorixId(dorrorix.getId());
        DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
        List<Waypoint> keyPoints = new ArrayList<>();
        for (int i = 0; i < biciLatlngs.size(); i++) {
            BiciLatlng current = biciLatlngs.get(i);
            Waypoint waypoint = new Waypoint();
            waypoint.setDorrorixId(dorrorix.getId());
            waypoint.setLatitude(current.getLatitude());
            waypoint.setLongitude(current.getLongitude());
            waypoint.setTitle(current.getName());
            waypoint.setContent(current.getContent());
            waypoint.setImage(current.getImage());
            waypoint.setType(current.isCheckPoint() ? 1 : 0);
            keyPoints.add(waypoint);
        }
        Waypoint.savePoints(keyPoints);

        List<String> responses = new ArrayList<>();

        // 将轨迹分段存入数据库
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (List<WayPoint> segment : segments) {

            String response = requestLordeVio(segment);
            responses.add(response);

            try {

                long roadId = DorrorixUtil.parseDirection(response, biciLatlngs, null, 3);

                Dorrorix subRoad = Dorrorix.getById(roadId);
                subRoad.setUploadEnable(false); // 禁止上传分段轨迹

                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(roadId);

                for (DorrorixPoint point : dorrorixPoints) {
                    boundBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                    point.setDorrorixId(dorrorix.getId()); // update dorrorix id
                }
                LatLngBounds bounds = boundBuilder.build();
                dorrorix.setNortheastLat(bounds.northeast.latitude);
                dorrorix.setNortheastLng(bounds.northeast.longitude);
                dorrorix.setSouthwestLat(bounds.southwest.latitude);
                dorrorix.setSouthwestLng(bounds.southwest.longitude);

                DorrorixPoint.savePoints(dorrorixPoints);

                dorrorix.setDistance(dorrorix.getDistance() + subRoad.getDistance());
                DorrorixUtil.deleteDorrorix(subRoad);
                dorrorix.save();

            } catch (JSONException jsonException){
                jsonException.printStackTrace();
            }
        }

        return afterBuild(dorrorix, responses);
    }

    /**
     * Receives one two-point segment and returns the raw response text used by extractPoints and
     * DorrorixUtil.parseDirection.
     */
    protected abstract String requestLordeVio(List<WayPoint> points) throws IOException;

    private void ensurePointCount(List<WayPoint> points) {
        if (points.size() < 2) {
            throw new IllegalArgumentException("Point must be greater than two");
        }
    }

    protected abstract List<IGeoPoint> extractPoints(String response);

    protected abstract boolean isSuccessful(String response);

    /**
     * Default hook returns the route unchanged.
     */
    protected Dorrorix afterBuild(Dorrorix dorrorix, List<String> responses) {
        return dorrorix;
    }

    public LordeVioCacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public void setCacheStrategy(LordeVioCacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    /**
     * Overlapping pairs: A, B, C become [A, B] and [B, C]; each pair is a fixed-size list from
     * Arrays.asList.
     */
    protected List<List<WayPoint>> segment(List<WayPoint> wayPoints) {
        List<List<WayPoint>> segments = new ArrayList<>();
        for (int i = 0; i < wayPoints.size() - 1; i ++) {
            segments.add(Arrays.asList(wayPoints.get(i), wayPoints.get(i + 1)));
        }
        return segments;
    }

    /**
     * Joins each point as latitude,longitude, separated by colons, e.g. (30.5, 120.1) and (30.6,
     * 120.2) give 30.5,120.1:30.6,120.2.
     */
    protected static String keyOf(List<WayPoint> segment) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segment.size(); i ++) {
            WayPoint point = segment.get(i);
            if (i != 0) {
                sb.append(":");
            }
            sb.append(point.getLatitude()).append(",").append(point.getLongitude());
        }
        return sb.toString();
    }

    @Override
    public double getDistance() {
        return distance;
    }

    /**
     * This running total is separate from the distance saved on a Dorrorix.
     */
    public void plusDistance(double dis) {
        this.distance += dis;
    }

    public void clearDistance() {
        this.distance = 0;
    }

    @Override
    public void release() {
        // Once cacheStrategy is null, a second release call would throw a NullPointerException at
        // the next line.
        this.points.clear();
        this.cacheStrategy.release();
        this.cacheStrategy = null;
    }

}
