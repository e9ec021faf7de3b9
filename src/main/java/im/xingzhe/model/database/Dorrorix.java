/*
 * Stores a route record as a Sugar ORM row in the "dorrorix" table and also in parcel form, and
 * builds or refreshes such records from several route sources. The static parse and builder
 * methods fill fields from a JSON response and save the row to get an id. They then replace or
 * append the route's DorrorixPoint or Waypoint rows under that id. Static query methods read rows
 * back, either through Sugar's Select or through raw SQL whose column lists must line up with the
 * index-based cursor readers. getImageUrl, uplaodLoadImage, buildEncodingPoints and
 * downloadDorrorixImage form a chain: it encodes the stored points, fetches a static map image in
 * the background, saves the image to external storage and broadcasts that it is ready.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.json.ServerDorrorix;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.test.PolylineEncoder;
import im.xingzhe.thread.ThreadPoolManager;
import im.xingzhe.util.DorrorixTitleBuilder;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.JsonValueUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "dorrorix")
public class Dorrorix extends SugarRecord implements Serializable, Parcelable, SprintNav {

    /**
     * Of these actions, only ACTION_IMAGE_LOADED is sent from this class, after a downloaded route
     * image has been written and the record saved.
     */
    public static final String ACTION_DOWNLOAD_DORRORIX = "im.xingzhe.com.downDorrorix"; //下载路书
    public static final String ACTION_WORKOUT_CREATE_DORRORIX = "im.xingzhe.com.workout.createlushu";//活动界面生成路书
    public static final String ACTION_IMAGE_LOADED = "im.xingzhe.com.uploadedDorrorixImage";//路书截屏上传成功

    /**
     * Values for sourceType. A new record starts as TYPE_UNKNOWN, and the route parsers set
     * TYPE_COMMON or TYPE_GOOGLE. parseDorrorixByServer copies the server's "type" integer in
     * without checking it against this set.
     */
    public static final int TYPE_GOOGLE = 0;    //来源G
    public static final int TYPE_DRAW  = 1;     //来源地图绘制
    public static final int TYPE_IMPORT = 2;    //来源导入
    public static final int TYPE_COMMON = 3;    //来源普通路书
    public static final int TYPE_HUAWEI = 4;    // from huawei sport center
    public static final int TYPE_UNKNOWN = -1; //未知来源

    /**
     * Values for caTdfLevel. parseDorrorixByServer stores the server's "ca_tdf" integer as is, and
     * the parcel constructor starts from CA_TDF_NONE before reading the stored value.
     */
    public static final int CA_TDF_NONE = 0; // 非 TDF 赛道
    public static final int CA_TDF_HC = 1;
    public static final int CA_TDF_1 = 2;
    public static final int CA_TDF_2 = 3;
    public static final int CA_TDF_3 = 4;
    public static final int CA_TDF_4 = 5;

    /**
     * Values for style. parseDorrorixByServer copies the server's "style" integer without checking
     * it against these two.
     */
    public static final int STYLE_DEFAULT = 0;

    public static final int STYLE_TOUR_DE_FRANCE = 1;

    /**
     * In parseDorrorixByGoogle this is the sum of each leg's distance.value. builderDorrorix adds
     * each response's route distance to it instead of replacing it.
     */
    private double distance; //总距离

    private String title; //标题

    private long importTime; //导入时间

    /**
     * 是否为导入的文件
     */
    private boolean imported;

    /**
     * Read back at column 5 of COLUMNS_ALL and column 3 of COLUMNS_LIST, and prefix-matched by
     * getByKeyword.
     */
    private String fileName; //导入路书文件名称

    /**
     * A random UUID for routes built locally, or the server's "uuid" when one is sent.
     * downloadDorrorixImage names the cached image file after it, and getImageUrl builds server
     * image paths from it.
     */
    private String uuid; //路书id

    /**
     * The upload queries filter on server_id > 0, while getUnuploads and getUnuploadConut filter
     * on server_id = 0.
     */
    private long serverId; //线上路书id，0为未上传，其他有值时为已上传

    private String startAddress; //路书起始地址

    private String endAddress; //路书结束地址

    /**
     * Zero means no owner: getByUser, getCountByUser, getUnuploadConut and getDisplays return rows
     * with user_id 0 for whatever user id is passed in.
     */
    private long userId; //路书所属用户id

    private String imageUrl; //路书截屏url

    private String description; //路书描述

    /**
     * In getImageUrl, 1 selects the route-image path and 2 the workout-image path; the share
     * queries select only 1. parseDorrorixByServer takes "search_type" or falls back to 1, and
     * parseDorrorixByGoogle sets 1.
     */
    private int serverType; //从服务器获取的路书数据分类

    //路书用户信息
    private String username;
    /**
     * The server's "user_pic" URL. It is persisted and read back by both raw column lists, unlike
     * proName below.
     */
    private String userAvatar;
    private int level;
    @Ignore
    private String proName;
    /**
     * Medal image URLs joined with ";" by parseDorrorixByServer, for example "a.png;b.png". The
     * parsed medal list itself lives only in userAvatarMedals.
     */
    private String medalSmall;
    /**
     * Filled from "license_number" on every server parse, even when that key is absent from the
     * response.
     */
    private String plateNum;

    /**
     * Not persisted. It is set by parseDorrorixByServer and carried through the parcel with
     * writeTypedList.
     */
    @Ignore
    List<UserAvatarMedal> userAvatarMedals;

    private int commentCount; //评论个数

    private int downloadCount; //下载次数

    private boolean isCollected; //是否被收藏

    private int collectCount; //被收藏次数

    private int sport; //运动类型

    /**
     * Starts at TYPE_UNKNOWN, so a record that no parser has touched can be told apart from a
     * parsed one.
     */
    private int sourceType = TYPE_UNKNOWN; //来源

    /**
     * Held in milliseconds. It is set from System.currentTimeMillis() or from the server's seconds
     * value times 1000, and getUpdateTime divides it by 1000 when no update time is stored.
     */
    private long createTime; //创建时间

    /**
     * The no-argument constructor sets this to true. parseDorrorixByServer saves an existing
     * record only while this stays true.
     */
    private boolean isUpload; //是否上传过

    /**
     * A string copied unchanged from the server's "threed_dorrorix" key.
     */
    private String threedDorrorix; //贝塞尔曲线点

    private int similarityNum; //相似度

    private boolean isDownload; //是否被下载过

    /**
     * Not persisted. It is set from the server's "is_export" integer, where 1 means true, and
     * carried through the parcel.
     */
    @Ignore
    private boolean isExport; //是否为精品路书 （即黄金路书）

    /**
     * Not persisted. parseDorrorixByServer parses it with fastjson from the server's "segment"
     * string.
     */
    @Ignore
    private TrackSegment trackSegment; //jiandu数据

    /**
     * 路线航点，这些点会显示在地图上
     */
    private String waypointString;

    /**
     * 需要做特大显示的点例 补给点
     */
    private String notepointString;

    /**
     * 路线海拔Json数据
     */
    private String altitudeString;

    /**
     * 路线包含矩形的坐标（纠偏的坐标）
     */
    private double northeastLat;
    /**
     * parseDorrorixByBaidu sets the four bound fields from the converted points.
     * parseDorrorixByGoogle copies them from the response's own bounds object, where they are not
     * run through common2Earth.
     */
    private double northeastLng;
    private double southwestLat;
    private double southwestLng;

    /**
     * copyrights 版权(地图来源)
     */
    private String copyrights;

    /**
     * 是否显示在首页
     */
    private boolean isDisplay;

    /**
     * 压缩的路线点 写入文件后这个字段就不需要了
     */
    private String encodingPoints;

    /**
     * 最后修改时间
     */
    private long updateTime;

    /**
     * 需要更新[有新版本]
     */
    private boolean needUpdate;

    /**
     * 最小坡度和最大坡度(Grade)
     */
    private double minGrade;
    /**
     * Minimum and maximum grade come only from parseDorrorixByServer and the parcel. Only
     * avg_grade appears in the raw column lists, so records from raw-SQL queries keep the other
     * two at 0.
     */
    private double maxGrade;
    private double avgGrade;

    /**
     * 最大最小海拔
     */
    private double minAltitude;
    /**
     * save() writes both altitude fields, but neither is in COLUMNS_ALL or COLUMNS_LIST, so
     * records from the raw-SQL queries hold 0 here.
     */
    private double maxAltitude;

    /**
     * 上升和下降(米)
     */
    private double elevationGain;//爬升(脚踏车上坡)
    /**
     * getDatas and parseDetailCursor read elevationGain back. elevationLoss is in neither column
     * list and stays 0 on records those readers build.
     */
    private double elevationLoss;//下降(脚踏车下坡)


    /**
     * *****TDF 赛道相关
     */
    private boolean uploadEnable = true;

    /**
     * Holds a CA_TDF_* value.
     */
    private int caTdfLevel = 0;

    /**
     * Holds a STYLE_* value. It stays 0, which is STYLE_DEFAULT, unless the server sends "style".
     */
    private int style;

    /**
     * Copied from the server's "thumbnail" key and read back by every raw-SQL reader.
     */
    private String thumbnail;

    /**
     * Copied from the server's "slope_thumbnail" key and read back by every raw-SQL reader.
     */
    private String slopeThumbnail;


    /**
     * An in-memory point list. The route points are stored separately as DorrorixPoint rows keyed
     * by this record's id, and this list is only carried through the parcel.
     */
    @Ignore
    private List<DorrorixPoint> dorrorixPoints;

    /**
     * An in-memory list. Saved waypoints are separate Waypoint rows, and waypointString keeps the
     * raw JSON array.
     */
    @Ignore
    private List<Waypoint> wayPoints;

    @Ignore
    private String licenseNumberSkin;//车牌皮肤
    @Ignore
    private String licenseNumberColor;//车牌号字体颜色


    /**
     * Used by Sugar when loading rows through Select and by every builder in this class. isUpload
     * starts as true, so a fresh record passes the isUpload check in parseDorrorixByServer until
     * something sets it to false.
     */
    public Dorrorix() {
        isUpload = true;
    }

    /**
     * Shared by all raw-SQL queries, getImageUrl and updateOldVersion. Each of them assigns it
     * from SugarRecord.getSugarDb().getDB() just before use.
     */
    private static SQLiteDatabase db;

    /**
     * The column order is a contract with parseCursor and parseDetailCursor, which read positions
     * 0 to 26. The last two columns, elevation_gain and avg_grade, are read only by
     * parseDetailCursor's name lookup. Adding a column anywhere but at the end shifts every later
     * index.
     */
    private static String COLUMNS_LIST = "id, distance, title, file_name, uuid, server_id, user_id, " +
            "image_url, server_type, user_avatar, comment_count, download_count, sport, source_type, create_time, is_upload, " +
            "threed_dorrorix, similarity_num, is_display, update_time, need_update, is_download, upload_enable, ca_tdf_level, style, thumbnail,slope_thumbnail,elevation_gain,avg_grade";

    /**
     * The order must match getDatas index by index, from 0 for id to 43 for avg_grade. For
     * example, waypoint_string is read at 28 and update_time at 31. Add a new column only together
     * with its matching cursor read.
     */
    private static String COLUMNS_ALL = "id, distance, title, import_time, imported, file_name, uuid, " +
            "server_id, start_address, end_address, user_id, image_url, description, server_type, " +
            "username, user_avatar, comment_count, download_count, is_collected,collect_count, sport, " +
            "source_type, create_time, is_upload, threed_dorrorix, similarity_num, is_display, encoding_points," +
            " waypoint_string, notepoint_string, altitude_string, update_time, need_update," +
            "level,medal_small,plate_num,is_download,upload_enable,ca_tdf_level, style, thumbnail,slope_thumbnail,elevation_gain,avg_grade";

    /**
     * 根据接口返回的路线数据构建路书，并保存路线点
     */
    public static Dorrorix builderDorrorix(JSONObject node, Dorrorix old) throws JSONException {
        if (old == null) {
            old = new Dorrorix();
            old.setImported(false);
            old.setCreateTime(System.currentTimeMillis());
            old.setSourceType(TYPE_COMMON);
            old.setTitle("");
            old.setUuid(UUID.randomUUID().toString());
        }
        old.setCopyrights(node.getJSONObject("info").getJSONObject("copyright").getString("text"));
        JSONObject route = node.getJSONObject("result").getJSONArray("routes").getJSONObject(0);
        // Only the first route is used. Its distance is added to the current one, so a 3000 m
        // record extended by a 1500 m response ends at 4500 m.
        old.setDistance(old.getDistance() + route.getDouble("distance"));
        JSONArray steps = route.getJSONArray("steps");
        // Saved before the points so that dorrorixId is a real row id. Points are appended to
        // whatever this id already has, and distance is added to the previous value, so passing
        // the same old record again extends the route.
        long dorrorixId = old.save();
        // Each step's "path" is a ";"-separated list of points, saved as one batch per step in
        // response order. A JSONException on a later step propagates after the record and the
        // earlier steps have already been saved.
        for (int i = 0; i < steps.length(); i++) {
            parsePoint(steps.getJSONObject(i).getString("path").split(";"), dorrorixId);
        }
        return old;
    }

    /**
     * 解析 "经度,纬度" 形式的路线点并保存
     */
    private static void parsePoint(String[] response, long dorrorixId) {

        // Each entry is "longitude,latitude", so "116.40,39.90" becomes LatLng(39.90, 116.40)
        // before common2Earth converts it. Points are stored in that converted frame, which
        // downloadDorrorixImage reverses with earth2Common. An entry with no comma throws
        // ArrayIndexOutOfBoundsException at pointStr[1], and a non-numeric part throws
        // NumberFormatException; neither is caught here.
        List<DorrorixPoint> points = new ArrayList<>();
        for (int x = 0; x < response.length; x++) {
            String point = response[x];
            String[] pointStr = point.split(",");
            DorrorixPoint dorrorixPoint = new DorrorixPoint();
            dorrorixPoint.setLatlng(CoordinateTransform.common2Earth(new LatLng(Double.parseDouble(pointStr[1]), Double.parseDouble(pointStr[0]))));
            dorrorixPoint.setDorrorixId(dorrorixId);
            points.add(dorrorixPoint);
        }

        // All points of one step go to DorrorixPoint.savePoints in a single call.
        DorrorixPoint.savePoints(points);
    }

    /**
     * 从百度获取的路书 保存路书
     */
    public static Dorrorix parseDorrorixByBaidu(JSONObject routeObject, Dorrorix dorrorix) {

        // The record is used without a null check, so the caller must pass one. It is marked as a
        // non-imported TYPE_COMMON route.
        dorrorix.setImported(false);
        dorrorix.setSourceType(TYPE_COMMON);

        List<LatLng> latLngs = new ArrayList<>();
        //解析路线数据
        try {
            double distance = JsonValueUtils.getDoubleValue("distance", routeObject);
            dorrorix.setDistance(distance);
            JSONArray steps = JsonValueUtils.getArrayValue("steps", routeObject);
            if (steps != null) {
                // Each step adds its origin, then its decoded path, then its destination. The end
                // of one step and the start of the next can therefore appear as neighbouring
                // duplicate points.
                for (int i = 0; i < steps.length(); i++) {
                    JSONObject lo = steps.getJSONObject(i).getJSONObject("stepOriginLocation");
                    LatLng latLng = new LatLng(Double.valueOf(lo.getString("lat")), Double.valueOf(lo.getString("lng")));

                    JSONObject ld = steps.getJSONObject(i).getJSONObject("stepDestinationLocation");
                    LatLng latLng1 = new LatLng(Double.valueOf(ld.getString("lat")), Double.valueOf(ld.getString("lng")));

                    String path = steps.getJSONObject(i).getString("path");
                    List<LatLng> latLngList = CommonUtils.parseBaiduPoints(path);
                    latLngs.add(latLng);
                    latLngs.addAll(latLngList);
                    latLngs.add(latLng1);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // This first save gives a new record its id, which the points below are keyed on.
        dorrorix.save();

        List<DorrorixPoint> dorrorixPoints = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Old points are deleted only when new ones were parsed. An empty or failed response
        // therefore leaves the previous route points in place.
        if (latLngs.size() > 0) {
            DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
            for (LatLng lt : latLngs) {
                // The bounds are built from the converted coordinates, so they match the stored
                // points.
                LatLng latLng = CoordinateTransform.common2Earth(lt);
                builder.include(latLng);

                DorrorixPoint dorrorixPoint = new DorrorixPoint();
                dorrorixPoint.setDorrorixId(dorrorix.getId());
                dorrorixPoint.setLatlng(latLng);

                dorrorixPoints.add(dorrorixPoint);
            }
        }
        DorrorixPoint.savePoints(dorrorixPoints);

        // The bounds are left unchanged when no points were parsed. The second save persists them
        // along with any earlier field changes.
        if (latLngs.size() > 0) {
            LatLngBounds bounds = builder.build();
            LatLng ne = bounds.northeast;
            LatLng sw = bounds.southwest;

            dorrorix.setNortheastLat(ne.latitude);
            dorrorix.setNortheastLng(ne.longitude);
            dorrorix.setSouthwestLat(sw.latitude);
            dorrorix.setSouthwestLng(sw.longitude);
        }

        dorrorix.save();

        return dorrorix;
    }

    /**
     * 从Google获取的路书 保存路书
     */
    public static Dorrorix parseDorrorixByGoogle(JSONObject routeObject) {
        //创建路书
        Dorrorix dorrorix = new Dorrorix();
        // Builds a new local record owned by the signed-in user, with serverType 1 and sport 3,
        // then passes it to the two-argument overload. The title is generated here, before any
        // route data is parsed, so the title builder sees only the fields set above.
        dorrorix.setUuid(UUID.randomUUID().toString());
        dorrorix.setUserId(AppPreferences.getInstance().getUserId());
        dorrorix.setServerType(1);
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSport(3);


        dorrorix.setTitle(DorrorixTitleBuilder.buildDorrorixDefaultTitle(App.getContext(), dorrorix));

        return parseDorrorixByGoogle(routeObject, dorrorix);
    }

    /**
     * 从Google获取的路书 保存路书
     */
    public static Dorrorix parseDorrorixByGoogle(JSONObject routeObject, Dorrorix dorrorix) {

        dorrorix.setImported(false);
        dorrorix.setSourceType(TYPE_GOOGLE);

        if (routeObject.has("bounds")) {
            JSONObject bounds = JsonValueUtils.getObjectValue("bounds", routeObject);
            if (bounds != null && bounds.has("northeast")) {
                JSONObject ne = JsonValueUtils.getObjectValue("northeast", bounds);
                dorrorix.setNortheastLat(JsonValueUtils.getDoubleValue("lat", ne));
                dorrorix.setNortheastLng(JsonValueUtils.getDoubleValue("lng", ne));
            }
            if (bounds != null && bounds.has("southwest")) {
                JSONObject sw = JsonValueUtils.getObjectValue("southwest", bounds);
                dorrorix.setSouthwestLat(JsonValueUtils.getDoubleValue("lat", sw));
                dorrorix.setSouthwestLng(JsonValueUtils.getDoubleValue("lng", sw));
            }
        }

        if (routeObject.has("copyrights")) {
            dorrorix.setCopyrights(JsonValueUtils.getStringValue("copyrights", routeObject));
        }

        List<LatLng> latLngs = new ArrayList<>();
        double distance = 0d;
        //解析路线数据
        JSONArray legs = JsonValueUtils.getArrayValue("legs", routeObject);
        if (legs != null) {
            for (int i = 0; i < legs.length(); i++) {
                // The try covers one leg. A JSONException drops the rest of that leg, including
                // its distance and addresses, but later legs are still parsed.
                try {
                    JSONObject leg = legs.getJSONObject(i);
                    JSONArray steps = JsonValueUtils.getArrayValue("steps", leg);
                    if (steps != null) {
                        for (int j = 0; j < steps.length(); j++) {
                            List<LatLng> latLngs1 = CommonUtils.decodePoints(steps.getJSONObject(j).getJSONObject("polyline").getString("points"));
                            latLngs.addAll(latLngs1);
                        }
                        if (leg.has("distance")) {
                            distance += leg.getJSONObject("distance").getDouble("value");
                        }
                    }
                    // The start address comes only from the first leg and the end address only
                    // from the last, each shortened by simplifyAddress.
                    if (leg.has("start_address") && i == 0) {
                        dorrorix.setStartAddress(simplifyAddress(JsonValueUtils.getStringValue("start_address", leg)));
                    }
                    if (leg.has("end_address") && i == legs.length() - 1) {
                        dorrorix.setEndAddress(simplifyAddress(JsonValueUtils.getStringValue("end_address", leg)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A total of 0, for example when no leg had a distance, keeps whatever distance the record
        // already had.
        if (distance > 0) {
            dorrorix.setDistance(distance);
        }

        // Saved before the points so that getId() is set for the DorrorixPoint rows below.
        dorrorix.save();

        List<DorrorixPoint> dorrorixPoints = new ArrayList<>();
        if (latLngs.size() > 0) {

            // Old DorrorixPoint rows are deleted only when the response yielded points, so a
            // response without usable legs keeps the previous route.
            DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
            for (LatLng lt : latLngs) {

                // Every decoded point is converted with common2Earth before it is stored, as in
                // the other parsers.
                LatLng latLng = CoordinateTransform.common2Earth(lt);

                DorrorixPoint dorrorixPoint = new DorrorixPoint();
                dorrorixPoint.setDorrorixId(dorrorix.getId());
                dorrorixPoint.setLatlng(latLng);

                dorrorixPoints.add(dorrorixPoint);
            }
        }
        DorrorixPoint.savePoints(dorrorixPoints);

        return dorrorix;
    }

    /**
     * 解析从服务端获取的官方路书
     */
    public static Dorrorix parseDorrorixByServer(JSONObject routeObject, boolean update) {

        // Looks up an existing local record by server id, and also by server type when
        // "search_type" is present; otherwise it takes the newest local row with that server id.
        // With no match, a new unsaved record is used that carries only the server id.
        long serverId = JsonValueUtils.getLongValue("id", routeObject);

        Dorrorix dorrorix;
        if(routeObject.has("search_type")){
            dorrorix = getByServerIdAndServerType(serverId,JsonValueUtils.getIntegerValue("search_type",routeObject));
        }else {
            dorrorix = getByServerId(serverId);
        }
        //新添数据
        if (dorrorix == null) {
            dorrorix = new Dorrorix();
            dorrorix.setServerId(serverId);
        }

        // Each field below is overwritten only when its key is present, so keys the response
        // leaves out keep their local values.
        if (routeObject.has("uuid")){
            dorrorix.setUuid(JsonValueUtils.getStringValue("uuid", routeObject));
        }

        if (routeObject.has("user_id")) {
            dorrorix.setUserId(JsonValueUtils.getLongValue("user_id", routeObject));
        }
        if (routeObject.has("user_name")) {
            String userName = JsonValueUtils.getStringValue("user_name", routeObject);
            dorrorix.setUsername(userName);
        }
        if (routeObject.has("user_pic")) {
            String userPic = JsonValueUtils.getStringValue("user_pic", routeObject);
            dorrorix.setUserAvatar(userPic);
        }
        if (routeObject.has("ulevel")) {
            dorrorix.setLevel(JsonValueUtils.getIntegerValue("ulevel", routeObject));
        }
        if (routeObject.has("pro_name")) {
            dorrorix.setProName(JsonValueUtils.getStringValue("pro_name", routeObject));
        }
        // Unlike the fields around it, plateNum is set without a has() check.
        dorrorix.setPlateNum(JsonValueUtils.getStringValue("license_number", routeObject));

        // Medal URLs are joined with ";" and no trailing separator, so URLs a and b give "a;b"; a
        // null medal list stores null. When getArrayValue returns null, both medal fields keep
        // their previous values.
        if (routeObject.has("medal_small")) {
            JSONArray jsonArray = JsonValueUtils.getArrayValue("medal_small", routeObject);
            if(jsonArray != null){
                List<UserAvatarMedal> userAvatarMedals = AvatarMedals.getUserAvatorMedalInfo(jsonArray);
                if (userAvatarMedals != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < userAvatarMedals.size(); i++) {
                        if (i == userAvatarMedals.size() - 1) {
                            builder.append(userAvatarMedals.get(i).getUrl());
                        } else {
                            builder.append(userAvatarMedals.get(i).getUrl() + ";");
                        }
                    }
                    dorrorix.setMedalSmall(builder.toString());
                } else {
                    dorrorix.setMedalSmall(null);
                }
                dorrorix.setUserAvatarMedals(userAvatarMedals);
            }

        }

        if (routeObject.has("title")) {
            dorrorix.setTitle(JsonValueUtils.getStringValue("title", routeObject));
        }

        if (routeObject.has("desc")) {
            dorrorix.setDescription(JsonValueUtils.getStringValue("desc", routeObject));
        }

        if (routeObject.has("distance")) {
            dorrorix.setDistance(JsonValueUtils.getDoubleValue("distance", routeObject));
        }

        if (routeObject.has("image")) {
            dorrorix.setImageUrl(JsonValueUtils.getStringValue("image", routeObject));
        }

        if (routeObject.has("type")) {
            dorrorix.setSourceType(JsonValueUtils.getIntegerValue("type", routeObject));
        }

        if(routeObject.has("sport")){
            dorrorix.setSport(JsonValueUtils.getIntegerValue("sport", routeObject));
        }

        if (routeObject.has("comment_num")) {
            dorrorix.setCommentCount(JsonValueUtils.getIntegerValue("comment_num", routeObject));
        }

        if (routeObject.has("download_time")) {
            dorrorix.setDownloadCount(JsonValueUtils.getIntegerValue("download_time", routeObject));
        }

        if (routeObject.has("is_collect")) {
            dorrorix.setIsCollected(JsonValueUtils.getBooleanValue("is_collect", routeObject));
        }

        if (routeObject.has("collect_num")) {
            dorrorix.setCollectCount(JsonValueUtils.getIntegerValue("collect_num", routeObject));
        }

        // The server sends seconds. Multiplying by 1000 stores milliseconds, the same unit as
        // locally created records.
        if (routeObject.has("create_time")) {
            dorrorix.setCreateTime(1000 * JsonValueUtils.getLongValue("create_time", routeObject));
        }

        if (routeObject.has("threed_dorrorix")) {
            dorrorix.setThreedDorrorix(JsonValueUtils.getStringValue("threed_dorrorix", routeObject));
        }
        //modify time
        if (routeObject.has("modify_time")) {
            // getUpdateTime is read before the new value is set, so it returns the stored time or,
            // if there is none, createTime / 1000. For example, a stored 0 with createTime
            // 1,500,000,000,000 ms gives 1,500,000,000, and a modify_time of 1,500,000,100 then
            // sets needUpdate to true. Only saved records are flagged, and this branch never sets
            // the flag back to false.
            long oldUpdateTime = dorrorix.getUpdateTime();
            long newUpdateTime = JsonValueUtils.getLongValue("modify_time", routeObject);
            dorrorix.setUpdateTime(newUpdateTime);

            //是否需要更新
            Long id = dorrorix.getId();
            if (!dorrorix.isNeedUpdate() && id != null) {
                dorrorix.setNeedUpdate(newUpdateTime > oldUpdateTime);
            }
        }

        // Both flags arrive as integers: 1 means true and any other value means false.
        if(routeObject.has("is_download")){
            dorrorix.setIsDownload(JsonValueUtils.getIntegerValue("is_download", routeObject) == 1);
        }

        if(routeObject.has("is_export")){
            dorrorix.setIsExport(JsonValueUtils.getIntegerValue("is_export", routeObject) == 1);
        }


        // The raw "point" array is kept as waypointString whenever it is present, even when it is
        // empty.
        JSONArray points = JsonValueUtils.getArrayValue("point", routeObject);

        if (points != null) {
            dorrorix.waypointString = points.toString();
        }

        // A missing "search_type" means serverType 1, which pairs with the getByServerId lookup
        // path above.
        if(routeObject.has("search_type")){
            dorrorix.setServerType(JsonValueUtils.getIntegerValue("search_type", routeObject));

        }else {
            dorrorix.setServerType(1);
        }

        if(routeObject.has("similarity_num")){
            dorrorix.setSimilarityNum(JsonValueUtils.getIntegerValue("similarity_num",routeObject));
        }

        // TrackSegment is parsed with fastjson from the string value and kept only in memory.
        if(routeObject.has("segment")){
            String segment = JsonValueUtils.getStringValue("segment",routeObject);

            dorrorix.setTrackSegment(JSON.parseObject(segment, TrackSegment.class));

        }
        if(routeObject.has("min_altitude")){
            dorrorix.setMinAltitude(JsonValueUtils.getDoubleValue("min_altitude",routeObject));
        }
        if(routeObject.has("max_altitude")){
            dorrorix.setMaxAltitude(JsonValueUtils.getDoubleValue("max_altitude",routeObject));
        }
        if(routeObject.has("min_grade")){
            dorrorix.setMinGrade(JsonValueUtils.getDoubleValue("min_grade",routeObject));
        }
        if(routeObject.has("max_grade")){
            dorrorix.setMaxGrade(JsonValueUtils.getDoubleValue("max_grade",routeObject));
        }
        if(routeObject.has("avg_grade")){
            dorrorix.setAvgGrade(JsonValueUtils.getDoubleValue("avg_grade",routeObject));
        }

        if(routeObject.has("elevation_gain")){
            dorrorix.setElevationGain(JsonValueUtils.getDoubleValue("elevation_gain", routeObject));
        }
        if(routeObject.has("elevation_loss")){
            dorrorix.setElevationLoss(JsonValueUtils.getDoubleValue("elevation_loss", routeObject));
        }
        if(routeObject.has("ca_tdf")){
            dorrorix.setCaTdfLevel(JsonValueUtils.getIntegerValue("ca_tdf", routeObject));
        }
        if(routeObject.has("thumbnail")){
            dorrorix.setThumbnail(JsonValueUtils.getStringValue("thumbnail", routeObject));
        }
        if(routeObject.has("slope_thumbnail")){
            dorrorix.setSlopeThumbnail(JsonValueUtils.getStringValue("slope_thumbnail", routeObject));
        }
        if(routeObject.has("style")){
            dorrorix.setStyle(JsonValueUtils.getIntegerValue("style", routeObject));
        }
        if(routeObject.has("license_number_skin")){
            dorrorix.setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", routeObject));
        }
        if(routeObject.has("license_number_color")){
            dorrorix.setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", routeObject));
        }
        //若已存在、已上传且需要更新，则保存并重建航点
        if (dorrorix.getId() != null && dorrorix.isUpload && update) {
            dorrorix.save();

            //解析waypoint
            if (points != null && points.length() > 0) {

                Waypoint.deleteByDorrorixId(dorrorix.getId());
                for (int i = 0; i < points.length(); i++) {
                    try {
                        JSONObject point = points.getJSONObject(i);

                        Waypoint waypoint = new Waypoint(point);
                        waypoint.setDorrorixId(dorrorix.getId());
                        waypoint.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return dorrorix;
    }

    /**
     * 去掉地址中“邮政编码”及其后的内容，并去掉“中国”
     */
    private static String simplifyAddress(String leg) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(leg)) {
            return "";
        }
        // The cut happens only when the first escaped marker is found after index 0, so a marker
        // at the very start keeps the whole string. Every occurrence of the second escaped text is
        // then removed, and the result is trimmed.
        int index = leg.indexOf("\u90ae\u653f\u7f16\u7801");
        if (index > 0) {
            leg = leg.substring(0, index);
        }
        return leg.replaceAll("\u4e2d\u56fd", "").trim();
    }

    /**
     * 获取所有路书
     *
     * @return
     */
    public static List<Dorrorix> getAll() {

        // Returns all columns of every record, displayed ones first, then by descending id, that
        // is, most recently inserted first.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_ALL + " FROM dorrorix order by is_display DESC, id DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return getDatas(cursor);
    }

    /**
     * 获取所有路书
     *
     * @return
     */
    public static List<Dorrorix> getAllList() {

        // A lighter listing over COLUMNS_LIST. parseCursor leaves elevationGain and avgGrade at 0;
        // getList avoids this by using parseDetailCursor on the same query.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_LIST + " FROM dorrorix order by is_display DESC, id DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return parseCursor(cursor);
    }

    /**
     * 获取所有上传的路书
     *
     * @return
     */
    public static List<Dorrorix> getAllUploaded() {

        // Returns full rows for records that have a server id, displayed ones first, then newest
        // by creation time.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_ALL + " FROM dorrorix where server_id > 0 order by is_display DESC, create_time DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return getDatas(cursor);
    }

    /**
     * Returns null when no row has this id.
     */
    public static Dorrorix getById(long id) {
        List<Dorrorix> list = Select.from(Dorrorix.class)
                .where(" id = ?", new String[]{String.valueOf(id)})
                .list();
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * The keyword is used as a LIKE pattern. It must be a prefix of server_id or file_name, or
     * appear anywhere in title, so "12" matches server id 1234 and the title "Loop 12". The
     * characters % and _ in the keyword act as wildcards, and results run oldest first.
     */
    public static List<Dorrorix> getByKeyword(String keyword) {

        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_ALL + " FROM dorrorix where server_id like ? or title like ? or file_name like ? order by create_time ASC";

        Cursor cursor = db.rawQuery(query, new String[]{keyword + "%", "%" + keyword + "%", keyword + "%"});

        return getDatas(cursor);
    }

    /**
     * Matches on the server object's trail id and type. There is no ORDER BY, so when several rows
     * match, SQLite decides which comes first. Returns null when none match.
     */
    public static Dorrorix getByServer(ServerDorrorix serverDorrorix) {
        List<Dorrorix> lushus = Select.from(Dorrorix.class)
                .where("server_id = ? and server_type = ?", new String[]{String.valueOf(serverDorrorix.getTrailid()), String.valueOf(serverDorrorix.getType())})
                .list();

        if (lushus.size() > 0) {
            return lushus.get(0);
        }

        return null;
    }

    /**
     * When several local rows share the server id, the newest by create_time is returned; null
     * when none match.
     */
    public static Dorrorix getByServerId(long serverId) {
        List<Dorrorix> lushus = Select.from(Dorrorix.class)
                .where("server_id = ? order by create_time DESC", new String[]{String.valueOf(serverId)})
                .list();

        if (lushus.size() > 0) {
            return lushus.get(0);
        }

        return null;
    }

    /**
     * Works like getByServerId but also requires server_type to equal searchType.
     */
    public static Dorrorix getByServerIdAndServerType(long serverId,int searchType) {
        List<Dorrorix> lushus = Select.from(Dorrorix.class)
                .where("server_id = ? and server_type = ? order by create_time DESC",
                        new String[]{String.valueOf(serverId),String.valueOf(searchType)})
                .list();

        if (lushus.size() > 0) {
            return lushus.get(0);
        }

        return null;
    }

    /**
     * Includes ownerless rows (user_id 0), sorted oldest first.
     */
    public static List<Dorrorix> getByUser(long userId) {
        List<Dorrorix> lushus = Select.from(Dorrorix.class)
                .where(" user_id = ? or user_id = 0", new String[]{String.valueOf(userId)})
                .orderBy("create_time ASC")
                .list();

        return lushus;
    }

    /**
     * Counts the same rows that getByUser returns.
     */
    public static long getCountByUser(long userId) {
        return Select.from(Dorrorix.class)
                .where(" user_id = ? or user_id = 0", new String[]{String.valueOf(userId)})
                .count();
    }

    /**
     * Reads COLUMNS_ALL rows by position and closes the cursor at the end. The method is
     * synchronized on the class, so two raw queries decode one at a time. Flags are stored as
     * integers: 1 means true for most of them, and any non-zero value means true for needUpdate
     * and uploadEnable. An empty cursor gives an empty LinkedList.
     */
    private synchronized static List<Dorrorix> getDatas(Cursor cursor) {
        List<Dorrorix> lushus = new LinkedList<>();

        while (cursor.moveToNext()) {
            Dorrorix dorrorix = new Dorrorix();

            dorrorix.setId(cursor.getLong(0));
            dorrorix.setDistance(cursor.getDouble(1));
            dorrorix.setTitle(cursor.getString(2));
            dorrorix.setImportTime(cursor.getLong(3));
            dorrorix.setImported(cursor.getInt(4) == 1);
            dorrorix.setFileName(cursor.getString(5));
            dorrorix.setUuid(cursor.getString(6));
            dorrorix.setServerId(cursor.getLong(7));
            dorrorix.setStartAddress(cursor.getString(8));
            dorrorix.setEndAddress(cursor.getString(9));
            dorrorix.setUserId(cursor.getLong(10));
            dorrorix.setImageUrl(cursor.getString(11));
            dorrorix.setDescription(cursor.getString(12));
            dorrorix.setServerType(cursor.getInt(13));
            dorrorix.setUsername(cursor.getString(14));
            dorrorix.setUserAvatar(cursor.getString(15));
            dorrorix.setCommentCount(cursor.getInt(16));
            dorrorix.setDownloadCount(cursor.getInt(17));
            dorrorix.setIsCollected(cursor.getInt(18) == 1);
            dorrorix.setCollectCount(cursor.getInt(19));
            dorrorix.setSport(cursor.getInt(20));
            dorrorix.setSourceType(cursor.getInt(21));
            dorrorix.setCreateTime(cursor.getLong(22));
            dorrorix.setIsUpload(cursor.getInt(23) == 1);
            dorrorix.setThreedDorrorix(cursor.getString(24));
            dorrorix.setSimilarityNum(cursor.getInt(25));
            dorrorix.setDisplay(cursor.getInt(26) == 1);
            dorrorix.setEncodingPoints(cursor.getString(27));
            dorrorix.waypointString = cursor.getString(28);
            dorrorix.notepointString = cursor.getString(29);
            dorrorix.setAltitudeString(cursor.getString(30));
            dorrorix.setUpdateTime(cursor.getInt(31));
            dorrorix.setNeedUpdate(cursor.getInt(32) != 0);
            dorrorix.setLevel(cursor.getInt(33));
            dorrorix.setMedalSmall(cursor.getString(34));
            dorrorix.setPlateNum(cursor.getString(35));
            dorrorix.setIsDownload(cursor.getInt(36) == 1);
            dorrorix.setUploadEnable(cursor.getInt(37) != 0);
            dorrorix.setCaTdfLevel(cursor.getInt(38));
            dorrorix.setStyle(cursor.getInt(39));
            dorrorix.setThumbnail(cursor.getString(40));
            dorrorix.setSlopeThumbnail(cursor.getString(41));
            dorrorix.setElevationGain(cursor.getDouble(42));
            dorrorix.setAvgGrade(cursor.getDouble(43));

            lushus.add(dorrorix);
        }

        cursor.close();

        return lushus;
    }

    /**
     * Reads the first 27 COLUMNS_LIST columns by position. An empty result returns
     * Collections.emptyList(), which is immutable, so callers cannot add to it.
     */
    private static List<Dorrorix> parseCursor(Cursor cursor) {

        int count = cursor.getCount();

        if (count <= 0) {
            cursor.close();
            return Collections.emptyList();
        }

        List<Dorrorix> lushus = new ArrayList<>(count);

        while (cursor.moveToNext()) {

            Dorrorix dorrorix = new Dorrorix();

            dorrorix.setId(cursor.getLong(0));
            dorrorix.setDistance(cursor.getDouble(1));
            dorrorix.setTitle(cursor.getString(2));
            dorrorix.setFileName(cursor.getString(3));
            dorrorix.setUuid(cursor.getString(4));
            dorrorix.setServerId(cursor.getLong(5));
            dorrorix.setUserId(cursor.getLong(6));
            dorrorix.setImageUrl(cursor.getString(7));
            dorrorix.setServerType(cursor.getInt(8));
            dorrorix.setUserAvatar(cursor.getString(9));
            dorrorix.setCommentCount(cursor.getInt(10));
            dorrorix.setDownloadCount(cursor.getInt(11));
            dorrorix.setSport(cursor.getInt(12));
            dorrorix.setSourceType(cursor.getInt(13));
            dorrorix.setCreateTime(cursor.getLong(14));
            dorrorix.setIsUpload(cursor.getInt(15) != 0);
            dorrorix.setThreedDorrorix(cursor.getString(16));
            dorrorix.setSimilarityNum(cursor.getInt(17));
            dorrorix.setDisplay(cursor.getInt(18) != 0);
            dorrorix.setUpdateTime(cursor.getLong(19));
            dorrorix.setNeedUpdate(cursor.getInt(20) != 0);
            dorrorix.setIsDownload(cursor.getInt(21) != 0);
            dorrorix.setUploadEnable(cursor.getInt(22) != 0);
            dorrorix.setCaTdfLevel(cursor.getInt(23));
            dorrorix.setStyle(cursor.getInt(24));
            dorrorix.setThumbnail(cursor.getString(25));
            dorrorix.setSlopeThumbnail(cursor.getString(26));

            lushus.add(dorrorix);
        }

        cursor.close();

        return lushus;
    }

    /**
     * Reads the same positions as parseCursor, plus elevation gain and average grade found by
     * column name. getColumnIndex returns -1 when a name is absent, and the field then stays 0.
     */
    private static List<Dorrorix> parseDetailCursor(Cursor cursor) {

        int count = cursor.getCount();

        if (count <= 0) {
            cursor.close();
            return Collections.emptyList();
        }

        List<Dorrorix> lushus = new ArrayList<>(count);

        while (cursor.moveToNext()) {

            Dorrorix dorrorix = new Dorrorix();

            dorrorix.setId(cursor.getLong(0));
            dorrorix.setDistance(cursor.getDouble(1));
            dorrorix.setTitle(cursor.getString(2));
            dorrorix.setFileName(cursor.getString(3));
            dorrorix.setUuid(cursor.getString(4));
            dorrorix.setServerId(cursor.getLong(5));
            dorrorix.setUserId(cursor.getLong(6));
            dorrorix.setImageUrl(cursor.getString(7));
            dorrorix.setServerType(cursor.getInt(8));
            dorrorix.setUserAvatar(cursor.getString(9));
            dorrorix.setCommentCount(cursor.getInt(10));
            dorrorix.setDownloadCount(cursor.getInt(11));
            dorrorix.setSport(cursor.getInt(12));
            dorrorix.setSourceType(cursor.getInt(13));
            dorrorix.setCreateTime(cursor.getLong(14));
            dorrorix.setIsUpload(cursor.getInt(15) != 0);
            dorrorix.setThreedDorrorix(cursor.getString(16));
            dorrorix.setSimilarityNum(cursor.getInt(17));
            dorrorix.setDisplay(cursor.getInt(18) != 0);
            dorrorix.setUpdateTime(cursor.getLong(19));
            dorrorix.setNeedUpdate(cursor.getInt(20) != 0);
            dorrorix.setIsDownload(cursor.getInt(21) != 0);
            dorrorix.setUploadEnable(cursor.getInt(22) != 0);
            dorrorix.setCaTdfLevel(cursor.getInt(23));
            dorrorix.setStyle(cursor.getInt(24));
            dorrorix.setThumbnail(cursor.getString(25));
            dorrorix.setSlopeThumbnail(cursor.getString(26));
            int columnIndex = cursor.getColumnIndex("ELEVATION_GAIN");
            if(columnIndex >= 0) {
                dorrorix.setElevationGain(cursor.getDouble(columnIndex));
            }

            int avgGradeIndex = cursor.getColumnIndex("AVG_GRADE");
            if(avgGradeIndex >= 0){
                dorrorix.setAvgGrade(cursor.getDouble(avgGradeIndex));
            }

            lushus.add(dorrorix);
        }

        cursor.close();

        return lushus;
    }

    /**
     * 获取没有上传过的路书
     *
     * @return
     */
    public static List<Dorrorix> getUnuploads() {
        // Returns every local record not yet uploaded, across all users, with no ORDER BY.
        return Select.from(Dorrorix.class)
                .where("server_id = 0")
                .list();
    }

    /**
     * Counts rows not yet uploaded that belong to this user or to no owner.
     */
    public static long getUnuploadConut(long userId) {
        return Select.from(Dorrorix.class)
                .where(" ( user_id = ? or user_id = 0 ) and server_id = 0",
                        new String[]{String.valueOf(userId)})
                .count();
    }

    /**
     * 获取当前用户显示的路书
     *
     * @param userId
     * @return
     */
    public static List<Dorrorix> getDisplays(long userId) {
        // Returns displayed rows for this user or with no owner, oldest first.
        List<Dorrorix> lushus = Select.from(Dorrorix.class)
                .where("( user_id = ? or user_id = 0 ) and is_display = 1", new String[]{String.valueOf(userId)})
                .orderBy("create_time ASC")
                .list();

        return lushus;
    }

    /**
     * 获取所有显示路书id
     *
     * @return
     */
    public static List<Long> getDisplayDorrorixIds() {
        // Returns only the ids of every displayed record, whatever its owner, oldest first.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT id FROM dorrorix where is_display = 1 order by create_time ASC";

        Cursor cursor = db.rawQuery(query, new String[]{});
        List<Long> longs = new LinkedList<>();

        while (cursor.moveToNext()) {
            longs.add(cursor.getLong(0));
        }

        cursor.close();

        return longs;
    }

    /**
     * 获取所有显示路书信息
     *
     * @return
     */
    public static List<Dorrorix> getDisplaylushus() {
        // Returns full rows for every displayed record, newest first.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_ALL + " FROM dorrorix where is_display = 1 order by create_time DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return getDatas(cursor);
    }

    /**
     * 获取上传到服务器上的路书
     *
     * @return
     */
    public static List<Dorrorix> getShareLushus() {
        // Returns uploaded records with serverType 1 only, with all columns, displayed ones first
        // and then newest.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_ALL + " FROM dorrorix where server_id > 0 and server_type = 1" +
                " order by is_display DESC, create_time DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return getDatas(cursor);
    }

    /**
     * 获取上传到了服务器上的用户路书
     *
     * @return
     */
    public static List<Dorrorix> getShareDorrorixList() {

        // Uses the same filter and order as getShareLushus, read through the lighter COLUMNS_LIST.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT " + COLUMNS_LIST + " FROM dorrorix where server_id > 0 and server_type = 1" +
                " order by is_display DESC, create_time DESC";

        Cursor cursor = db.rawQuery(query, new String[]{});

        return parseCursor(cursor);

    }

    /**
     * 获取路书列表（含爬升和平均坡度）
     */
    public static List<Dorrorix> getList(){

        // Runs the same query as getAllList but decodes it with parseDetailCursor, so elevation
        // gain and average grade are filled in.
        db = SugarRecord.getSugarDb().getDB();

        String query = "SELECT "+COLUMNS_LIST+" FROM dorrorix order by is_display DESC, id DESC";

        Cursor c = db.rawQuery(query, new String[]{});

        return parseDetailCursor(c);
    }

    /**
     * Returns null when nothing is stored or the stored text is not a valid JSON array. Parse
     * errors are only printed.
     */
    public JSONArray getWaypointJsonArray(){
        if(waypointString != null){
            try {
                return new JSONArray(waypointString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null array is ignored, so this setter cannot clear the stored string. It changes memory
     * only, and persisting needs save().
     */
    public void setWaypointJsonArray(JSONArray jsonArray){
        if(jsonArray != null){
            this.waypointString = jsonArray.toString();
        }
    }

    public List<Waypoint> getWayPoints(){
        return wayPoints;
    }

    public void setWayPoints(List<Waypoint> wayPoints) {
        this.wayPoints = wayPoints;
    }

    /**
     * Behaves like getWaypointJsonArray for null and malformed input.
     */
    public JSONArray getNotepointJsonArray(){
        if(notepointString != null){
            try {
                return new JSONArray(notepointString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setNotepointJsonArray(JSONArray jsonArray){
        if(jsonArray != null){
            this.notepointString = jsonArray.toString();
        }
    }

    /**
     * 获取特殊点
     * @return  特殊点列表
     */
    public List<Notepoint> getNotepointList(){
        // Never returns null: with no stored note points the list is empty. Each element is cast
        // to JSONObject, and an element whose Notepoint construction throws JSONException is
        // skipped.
        List<Notepoint> pointList = new ArrayList<>();

        JSONArray array = getNotepointJsonArray();
        if(array != null){
            for(int i = 0; i < array.length(); i++){
                try {
                    JSONObject ptJson = (JSONObject) array.get(i);
                    Notepoint waypoint = new Notepoint(ptJson);
                    pointList.add(waypoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pointList;
    }

    /**
     * Returns null when the string is absent or malformed, like the other JSON getters.
     */
    public JSONArray getAltitudeJsonArray(){
        if(altitudeString != null){
            try {
                return new JSONArray(altitudeString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null array is ignored, so the stored altitude string cannot be cleared through this
     * setter.
     */
    public void setAltitudeJsonArray(JSONArray jsonArray){
        if(jsonArray != null){
            this.altitudeString = jsonArray.toString();
        }
    }

    /**
     * 向服务器请求路书图片
     * 这个方法需要在分线程中调用
     */
    private void downloadDorrorixImage() {

        // Builds the static-map points from the record's waypoint positions if it has any;
        // otherwise it uses only the first and last route point. All are converted back with
        // earth2Common because stored points are in the converted frame. Without an id the list
        // stays empty.
        List<LatLng> points = new ArrayList<>();
        if(id != null){
            List<Waypoint> waypointList = Waypoint.getByDorrorixId(id);
            if(waypointList != null && waypointList.size() > 0){
                for(Waypoint wp : waypointList) {
                    points.add(CoordinateTransform.earth2Common(wp.getLatLng()));
                }
            }else {
                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(id);
                if(dorrorixPoints != null && dorrorixPoints.size() > 0) {
                    points.add(CoordinateTransform.earth2Common(dorrorixPoints.get(0).getLatLng()));
                    points.add(CoordinateTransform.earth2Common(dorrorixPoints.get(dorrorixPoints.size() - 1).getLatLng()));
                }
            }

        }

        // The request receives both the encoded polyline and these points. A failure is only
        // printed, and imageUrl keeps its previous value.
        GoogleClient.requestStaticMap(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {

                    // Saved as dorrorix/image/<uuid>.png next to a .nomedia file. If no external
                    // directory is available the download is dropped.
                    InputStream is = response.body().byteStream();
                    String savePath = FileUtils2.buildExternalDirectoryPath("dorrorix/image/");
                    if (savePath == null) {
                        return;
                    }
                    final File downloadFile = new File(savePath);
                    // The directory is created on first use, and the .nomedia file keeps the saved
                    // image out of media scans.
                    if (!downloadFile.exists()) {
                        downloadFile.mkdirs();
                    }
                    FileUtils2.createNomediaFile(downloadFile);
                    // The file is named after the UUID, so a later download for the same record
                    // overwrites the previous image.
                    final String backdrop = savePath + uuid + ".png";
                    FileOutputStream fos = new FileOutputStream(new File(backdrop));

                    // Copies the response body in 1 KB chunks until read returns -1 at the end of
                    // the stream.
                    byte[] dataBuffer = new byte[1024];
                    int size;
                    while ((size = is.read(dataBuffer)) != -1) {
                        fos.write(dataBuffer, 0, size);
                    }
                    fos.close();
                    imageUrl = "file://" + FileUtils2.buildExternalDirectoryPath("dorrorix/image/") + uuid + ".png";
                    save();

                    //update the dorrorix overview
                    Intent intent = new Intent(ACTION_IMAGE_LOADED);
                    intent.setPackage(App.getContext().getPackageName());
                    App.getContext().sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, encodingPoints, points);
    }

    /**
     * Does nothing unless encoded points exist. The request runs on the thread pool because
     * downloadDorrorixImage blocks.
     */
    public void uplaodLoadImage() {
        // buildEncodingPoints returns false for an unsaved record or when encoding produced
        // nothing, and no request is made in either case.
        if(!buildEncodingPoints()){
            return;
        }
        // The task shares this record instance, and it later sets imageUrl on it and saves it.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                downloadDorrorixImage();
            }
        });
    }



    public long getImportTime() {
        return importTime;
    }

    public void setImportTime(long importTime) {
        this.importTime = importTime;
    }

    public String getAltitudeString() {
        return altitudeString;
    }

    public void setAltitudeString(String altitudeString) {
        this.altitudeString = altitudeString;
    }

    /**
     * Most list queries sort on is_display DESC, so displayed records come first.
     */
    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public String getCopyrights() {
        return copyrights;
    }

    public void setCopyrights(String copyrights) {
        this.copyrights = copyrights;
    }

    public String getEncodingPoints() {
        return encodingPoints;
    }

    public void setEncodingPoints(String encodingPoints) {
        this.encodingPoints = encodingPoints;
    }

    /**
     * The fallback puts createTime on a seconds scale, so an unset updateTime with createTime
     * 1,500,000,000,000 returns 1,500,000,000. A stored value of 0 or below counts as unset.
     */
    public long getUpdateTime() {
        if (updateTime > 0) {
            return updateTime;
        } else {
            return createTime / 1000;
        }
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Set by parseDorrorixByServer when a newer modify_time arrives. In this class only
     * setNeedUpdate clears it.
     */
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public double getMinGrade() {
        return minGrade;
    }

    public void setMinGrade(double minGrade) {
        this.minGrade = minGrade;
    }

    public double getMaxGrade() {
        return maxGrade;
    }

    public void setMaxGrade(double maxGrade) {
        this.maxGrade = maxGrade;
    }

    public double getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public double getNortheastLat() {
        return northeastLat;
    }

    public void setNortheastLat(double northeastLat) {
        this.northeastLat = northeastLat;
    }

    public double getNortheastLng() {
        return northeastLng;
    }

    public void setNortheastLng(double northeastLng) {
        this.northeastLng = northeastLng;
    }

    public double getSouthwestLat() {
        return southwestLat;
    }

    public void setSouthwestLat(double southwestLat) {
        this.southwestLat = southwestLat;
    }

    public double getSouthwestLng() {
        return southwestLng;
    }

    public void setSouthwestLng(double southwestLng) {
        this.southwestLng = southwestLng;
    }

    public double getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public double getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(double elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public boolean isDownload() {
        return isDownload;
    }
    public void setIsDownload(boolean downloaded) {
        isDownload = downloaded;
    }

    public boolean isExport() {
        return isExport;
    }

    public void setIsExport(boolean export) {
        isExport = export;
    }

    /**
     * Gives SprintNav the local Sugar id, which is null for an unsaved record.
     */
    @Override
    public Long getNavId() {
        return getId();
    }

    /**
     * Boxes the primitive server id, which is 0 for a record not yet uploaded.
     */
    @Override
    public Long getNavServerId() {
        return getServerId();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAvgGrade() {
        return avgGrade;
    }

    public void setAvgGrade(double avgGrade) {
        this.avgGrade = avgGrade;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Has side effects when no image URL is stored. For an uploaded record it builds a server
     * image path for serverType 1 or 2, and any other type yields null. For a record that is not
     * uploaded (serverId 0) it starts background image generation and returns null for now. A
     * non-null URL, stored or built, gets "?t=" plus getUpdateTime() appended on every call, for
     * example ".../a.png?t=1500000000", without changing the stored value.
     */
    public String getImageUrl() {
        // Works on a local copy, so the "?t=" suffix never reaches the stored field.
        String url = imageUrl;
        if (url == null) {
            if (serverId > 0) {
                if (serverType == 1) {
                    // Server image paths are built from the UUID, not from the server id. A record
                    // with a server id and any serverType other than 1 or 2 leaves url null.
                    url = BitmapUtil2.buildDorrorixImagePath(uuid);
                } else if (serverType == 2) {
                    url = BitmapUtil2.buildWorkoutImagePath(uuid);
                }
            } else {
                // A record not yet uploaded schedules image generation. The result arrives later
                // through downloadDorrorixImage, which stores the file path and sends
                // ACTION_IMAGE_LOADED.
                uplaodLoadImage();
            }
            // Writes only the image_url column, possibly as null, directly through SQLite instead
            // of save(). The imageUrl field itself is not assigned, so the next call on this
            // object takes the same branch again.
            if (id != null) {
                db = SugarRecord.getSugarDb().getDB();
                String[] whereArgs = {String.valueOf(id)};
                ContentValues values = new ContentValues();
                values.put("image_url", url);
                db.update("dorrorix", values, "id=?", whereArgs);
            }
        }
        if (url != null) {
            url = url + "?t=" + getUpdateTime();
        }
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean collected) {
        isCollected = collected;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getSport() {
        return sport;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean upload) {
        isUpload = upload;
    }

    public String getThreedDorrorix() {
        return threedDorrorix;
    }

    public void setThreedDorrorix(String threedDorrorix) {
        this.threedDorrorix = threedDorrorix;
    }

    public int getSimilarityNum() {
        return similarityNum;
    }

    public void setSimilarityNum(int similarityNum) {
        this.similarityNum = similarityNum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getMedalSmall() {
        return medalSmall;
    }

    public void setMedalSmall(String medalSmall) {
        this.medalSmall = medalSmall;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public TrackSegment getTrackSegment() {
        return trackSegment;
    }

    public void setTrackSegment(TrackSegment trackSegment) {
        this.trackSegment = trackSegment;
    }

    public List<DorrorixPoint> getDorrorixPoints() {
        return dorrorixPoints;
    }

    public void setDorrorixPoints(List<DorrorixPoint> dorrorixPoints) {
        this.dorrorixPoints = dorrorixPoints;
    }

    /**
     * Defaults to true in the field initializer and in the parcel constructor. getDatas and
     * parseCursor treat any non-zero stored value as true.
     */
    public boolean isUploadEnable() {
        return uploadEnable;
    }

    public void setUploadEnable(boolean uploadEnable) {
        this.uploadEnable = uploadEnable;
    }

    public int getCaTdfLevel() {
        return caTdfLevel;
    }

    public void setCaTdfLevel(int caTdfLevel) {
        this.caTdfLevel = caTdfLevel;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    public String getSlopeThumbnail() {
        return slopeThumbnail;
    }

    public void setSlopeThumbnail(String slopeThumbnail) {
        this.slopeThumbnail = slopeThumbnail;
    }

    /**
     * Writes source_type and is_upload directly to the row without changing the in-memory fields
     * or any other column. Returns false for an unsaved record or when no row matched.
     */
    public boolean updateOldVersion(int sourceType, boolean isUpload) {
        if (id == null) {
            return false;
        }
        db = SugarRecord.getSugarDb().getDB();
        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("source_type", sourceType);
        values.put("is_upload", isUpload);
        int update = db.update("dorrorix", values, whereClause, whereArgs);
        return update > 0;
    }
    /**
     * Prepares encodingPoints for the static-map request. Returns false without an id, and true at
     * once when the points are already encoded.
     */
    private boolean buildEncodingPoints(){
        if(id == null){
            return false;
        }

        if (!TextUtils.isEmpty(encodingPoints)){
            return true;
        }

        // Encodes the points that DorrorixPoint selects for the static map, then saves the record
        // so the encoding is reused next time. The save happens even when the result is empty, and
        // false is returned in that case.
        List<LatLng> points = DorrorixPoint.getLatLngForGoogleStaticMap(id);
        encodingPoints = PolylineEncoder.encode(points);

        this.save();

        return !TextUtils.isEmpty(encodingPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in Dorrorix(Parcel) field for field. The Sugar id is not
     * written, so a copy read from a parcel carries no id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 or 0. The typed lists and trackSegment use their
        // own Parcelable writers, so a null list or segment survives the round trip.
        dest.writeDouble(this.distance);
        dest.writeString(this.title);
        dest.writeLong(this.importTime);
        dest.writeByte(this.imported ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileName);
        dest.writeString(this.uuid);
        dest.writeLong(this.serverId);
        dest.writeString(this.startAddress);
        dest.writeString(this.endAddress);
        dest.writeLong(this.userId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        dest.writeInt(this.serverType);
        dest.writeString(this.username);
        dest.writeString(this.userAvatar);
        dest.writeInt(this.level);
        dest.writeString(this.medalSmall);
        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
        dest.writeTypedList(this.userAvatarMedals);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.downloadCount);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.sport);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.createTime);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.threedDorrorix);
        dest.writeInt(this.similarityNum);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExport ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.trackSegment, flags);
        dest.writeString(this.waypointString);
        dest.writeString(this.notepointString);
        dest.writeString(this.altitudeString);
        dest.writeDouble(this.northeastLat);
        dest.writeDouble(this.northeastLng);
        dest.writeDouble(this.southwestLat);
        dest.writeDouble(this.southwestLng);
        dest.writeString(this.copyrights);
        dest.writeByte(this.isDisplay ? (byte) 1 : (byte) 0);
        dest.writeString(this.encodingPoints);
        dest.writeLong(this.updateTime);
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.minGrade);
        dest.writeDouble(this.maxGrade);
        dest.writeDouble(this.avgGrade);
        dest.writeDouble(this.minAltitude);
        dest.writeDouble(this.maxAltitude);
        dest.writeDouble(this.elevationGain);
        dest.writeDouble(this.elevationLoss);
        dest.writeByte(this.uploadEnable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.dorrorixPoints);
        dest.writeTypedList(this.wayPoints);
        dest.writeInt(this.caTdfLevel);
        dest.writeInt(this.style);
        dest.writeString(this.thumbnail);
        dest.writeString(this.slopeThumbnail);
        dest.writeString(this.licenseNumberColor);
        dest.writeString(this.licenseNumberSkin);
    }

    /**
     * This constructor does not call the no-argument constructor, and the two defaults set first
     * are overwritten by the parcel values below. The reads must follow writeToParcel exactly, so
     * a field added on one side must be added at the same position on the other.
     */
    protected Dorrorix(Parcel in) {
        this.uploadEnable = true;
        this.caTdfLevel = CA_TDF_NONE;
        this.distance = in.readDouble();
        this.title = in.readString();
        this.importTime = in.readLong();
        this.imported = in.readByte() != 0;
        this.fileName = in.readString();
        this.uuid = in.readString();
        this.serverId = in.readLong();
        this.startAddress = in.readString();
        this.endAddress = in.readString();
        this.userId = in.readLong();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.serverType = in.readInt();
        this.username = in.readString();
        this.userAvatar = in.readString();
        this.level = in.readInt();
        this.medalSmall = in.readString();
        this.plateNum = in.readString();
        this.proName = in.readString();
        // createTypedArrayList returns null when a null list was written, so the medal, point and
        // waypoint lists may come back null.
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.commentCount = in.readInt();
        this.downloadCount = in.readInt();
        this.isCollected = in.readByte() != 0;
        this.collectCount = in.readInt();
        this.sport = in.readInt();
        this.sourceType = in.readInt();
        this.createTime = in.readLong();
        this.isUpload = in.readByte() != 0;
        this.threedDorrorix = in.readString();
        this.similarityNum = in.readInt();
        this.isDownload = in.readByte() != 0;
        this.isExport = in.readByte() != 0;
        this.trackSegment = in.readParcelable(TrackSegment.class.getClassLoader());
        this.waypointString = in.readString();
        this.notepointString = in.readString();
        this.altitudeString = in.readString();
        this.northeastLat = in.readDouble();
        this.northeastLng = in.readDouble();
        this.southwestLat = in.readDouble();
        this.southwestLng = in.readDouble();
        this.copyrights = in.readString();
        this.isDisplay = in.readByte() != 0;
        this.encodingPoints = in.readString();
        this.updateTime = in.readLong();
        this.needUpdate = in.readByte() != 0;
        this.minGrade = in.readDouble();
        this.maxGrade = in.readDouble();
        this.avgGrade = in.readDouble();
        this.minAltitude = in.readDouble();
        this.maxAltitude = in.readDouble();
        this.elevationGain = in.readDouble();
        this.elevationLoss = in.readDouble();
        this.uploadEnable = in.readByte() != 0;
        this.dorrorixPoints = in.createTypedArrayList(DorrorixPoint.CREATOR);
        this.wayPoints = in.createTypedArrayList(Waypoint.CREATOR);
        this.caTdfLevel = in.readInt();
        this.style = in.readInt();
        this.thumbnail = in.readString();
        this.slopeThumbnail = in.readString();
        this.licenseNumberColor = in.readString();
        this.licenseNumberSkin = in.readString();
    }

    /**
     * The Parcelable factory, which rebuilds a record through the protected parcel constructor.
     */
    public static final Creator<Dorrorix> CREATOR = new Creator<Dorrorix>() {
        @Override
        public Dorrorix createFromParcel(Parcel source) {
            return new Dorrorix(source);
        }

        @Override
        public Dorrorix[] newArray(int size) {
            return new Dorrorix[size];
        }
    };

}
