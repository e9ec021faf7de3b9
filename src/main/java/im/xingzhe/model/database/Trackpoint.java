/*
 * Stores one sampled point of a workout track as a Sugar ORM record in the trackpoint table, and
 * offers static queries that read those rows for maps, charts, watermarks, zone counts and upload.
 * Most readers run raw SQL through the Sugar database handle, kept in the shared static db field,
 * and either copy columns by fixed position, matching one of the column-list strings, or look them
 * up by name through parseCursor. Sampling helpers thin long tracks to a bounded number of points,
 * and getPolyline turns a thinned track into an encoded polyline string. The same field set is
 * also moved through ContentValues, Android Parcels and JSON objects, and each of these
 * conversions must list the fields in its own fixed order.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.test.PolylineEncoder;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one row; the column-list strings below use the snake_case names of these
 * fields, such as wheel_rpm for wheelRpm.
 */
@Table(name = "trackpoint")
public class Trackpoint extends SugarRecord implements Serializable, Cloneable, Parcelable, ITrackPoint {

    public static final double BAIDU_MAX = 200;

    public static final int POINT_TYPE_NORMAL = 0;
    public static final int POINT_TYPE_FINISH = 1;
    public static final int POINT_TYPE_CRASH = 2;

    public static final int FLAG_START = 0;
    public static final int FLAG_RUNNING = 1;
    public static final int FLAG_STOP = 2;
    public static final int FLAG_PAUSE = 3;

    public static final Creator<Trackpoint> CREATOR = new Creator<Trackpoint>() {
        @Override
        public Trackpoint createFromParcel(Parcel source) {
            return new Trackpoint(source);
        }

        @Override
        public Trackpoint[] newArray(int size) {
            return new Trackpoint[size];
        }
    };

    public static String COLUMNS_FOR_POWER = "id, time, power";

    private static String COLUMNS_ALL =
            "id, workout_id, latitude, longitude, altitude, speed, accuracy, bearing, time, " +
            "cadence, heartrate, wheel_rpm, sum_cadence, sum_wheel, source, flag, " +
            "pressure, temperature, elevation, grade, power, power_ext, distance_each, duration_each, point_type, " +
            "speed_gps, speed_ca, altitude_gps, altitude_ca, distance, duration, elevation_gain, elevation_loss";

    /**
     * The column order here is the order that getByWorkoutForMap and the two sample readers rely
     * on when they read columns 0 to 6 by position, so any change here must change those reads
     * too.
     */
    private static String COLUMNS_FOR_MAP = "id, latitude, longitude, altitude, point_type,speed,time";

    /**
     * Rows selected with this list are read by column name in parseCursor, so the order here is
     * free; columns left out, such as workout_id, keep their field defaults in the parsed points.
     */
    private static String COLUMNS_FOR_CHART = "id, altitude, speed, cadence, heartrate, power,latitude,longitude,sum_wheel,distance,time,point_type";

    /**
     * getUnUploadPoint reads columns 0 to 22 by position in exactly this order, so adding or
     * moving a name shifts every read after it.
     */
    private static String COLUMNS_FOR_UPLOAD =  "accuracy, altitude, bearing, latitude, longitude, speed, time, id, workout_id, cadence, wheel_rpm, heartrate, pressure, temperature, power, power_ext, distance_each, duration_each, point_type, distance, duration, elevation_gain, elevation_loss";

    private long workoutId;
    /**
     * The starting values 90 and 180 sit on the latitude and longitude limits; the SQL filter in
     * getByWorkoutForMapSample keeps only rows with absolute values below 90 and 180, so a row
     * still holding these values is never sampled there.
     */
    private double latitude = 90.0;
    private double longitude = 180.0;
    private double altitude;  // 高度
    private double speed;  // 瞬时
    private double accuracy;  // 精度
    private double bearing;  // 方向角度
    private long time;  // 系统时间
    private int cadence;  // 瞬时踏频
    private int heartrate;  // 瞬时心率
    private int wheelRpm;
    private int sumCadence;  // 总踏频
    private int sumWheel;  // 总轮子转速
    /**
     * Starts at 1 and is only changed by setSource, parseCursor or unparcelling, so points built
     * from JSON keep 1.
     */
    private int source = 1;  // 轨迹来源
    private int flag;
    private double pressure;
    private double temperature;
    private double elevation;
    private double grade;
    private double power;
    private String powerExt;
    private double distanceEach;
    private long durationEach;
    private int pointType;


    /**
     * speedGps 是gps速度
     */
    private double speedGps;
    private double speedCa;
    /**
     * altitudeGps 是gps海拔
     */
    private double altitudeGps;
    /**
     * Starts at Integer.MIN_VALUE, which is -2147483648, instead of 0 until set, parsed or
     * unparcelled.
     */
    private double altitudeCa = Integer.MIN_VALUE;

    private double distance;
    private long duration;
    /** 从开始到该点的累计爬升 */
    private double elevationGain;
    /** 从开始到该点的累计下降 */
    private double elevationLoss;

    /**
     * Shared by every static reader that assigns it; each of them sets it from
     * getSugarDb().getDB() right before its query, so it holds the handle from the latest such
     * call.
     */
    private static SQLiteDatabase db;

    public Trackpoint() {}

    /**
     * The workout id is a long, so it is concatenated straight into the WHERE clause; every row
     * with that workout_id is removed.
     */
    public static void deleteByWorkout(long workout) {
        deleteAll(Trackpoint.class, " workout_id = " + workout);
    }

    public static long getCountByWorkout(long workoutId) {
        return WorkoutDatabaseHelper.countTackPoint(workoutId);
    }

    static List<ITrackPoint> getByWorkoutForMap(long workoutId) {
        // Passing 1 means no sum_wheel ordering; only a localSource of 2 changes the order.
        return getByWorkoutForMap(workoutId, 1);
    }

    /**
     * Reads only id, position, altitude and GPS altitude, without ORDER BY, so the list follows
     * SQLite's row order.
     */
    static List<ITrackPoint> getByWorkoutForWatermark(long workoutId) {
        db = getSugarDb().getDB();
        String sql = "SELECT " + "id, latitude, longitude, altitude, altitude_gps" +
                " FROM trackpoint WHERE workout_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(workoutId)});
        int cursorSize = cursor.getCount();
        // Guards the ArrayList capacity, which throws IllegalArgumentException when negative.
        if (cursorSize < 0) {
            cursorSize = 0;
        }
        List<ITrackPoint> list = new ArrayList<>(cursorSize);
        while (cursor.moveToNext()) {
            Trackpoint point = new Trackpoint();
            point.id = cursor.getLong(0);
            point.latitude = cursor.getDouble(1);
            point.longitude = cursor.getDouble(2);
            point.altitude = cursor.getDouble(3);
            point.altitudeGps = cursor.getDouble(4);
            // Rows that CommonUtils.isPointValid rejects are dropped, so the list can be shorter
            // than the cursor.
            if (CommonUtils.isPointValid(point)) {
                list.add(point);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Orders by time and then by id, so points with equal times keep their insertion order; every
     * row of the workout is returned.
     */
    static List<ITrackPoint> getTrackpointsForChart(long workoutId) {
        db = getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_CHART +
                " FROM trackpoint WHERE workout_id = ? ORDER BY time ASC, id ASC";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(workoutId) });
        int cursorSize = cursor.getCount();
        if (cursorSize < 0) {
            cursorSize = 0;
        }
        List<ITrackPoint> list = new ArrayList<>(cursorSize);
        while (cursor.moveToNext()) {
            Trackpoint point = parseCursor(cursor);
            list.add(point);
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getTrackpointsForChart but keeps only rows whose speed is above 0, so stops are left
     * out.
     */
    static List<ITrackPoint> getTrackpointsForChartAbove0Speed(long workoutId) {
        db = getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_CHART +
                " FROM trackpoint WHERE workout_id = ? and speed > 0 ORDER BY time ASC, id ASC";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(workoutId) });
        int cursorSize = cursor.getCount();
        if (cursorSize < 0) {
            cursorSize = 0;
        }
        List<ITrackPoint> list = new ArrayList<>(cursorSize);
        while (cursor.moveToNext()) {
            Trackpoint point = parseCursor(cursor);
            list.add(point);
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getTrackpointsForChart but keeps only rows whose heartrate is above 30.
     */
    static List<ITrackPoint> getTrackpointsForChartAbove30Heartrate(long workoutId) {
        db = getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_CHART +
                " FROM trackpoint WHERE workout_id = ? and heartrate > 30 ORDER BY time ASC, id ASC";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(workoutId) });
        int cursorSize = cursor.getCount();
        if (cursorSize < 0) {
            cursorSize = 0;
        }
        List<ITrackPoint> list = new ArrayList<>(cursorSize);
        while (cursor.moveToNext()) {
            Trackpoint point = parseCursor(cursor);
            list.add(point);
        }
        cursor.close();
        return list;
    }

    /**
     * Counts only rows with cadence above 0; zero readings are left out.
     */
    public static long getCadenceCountByWorkout(long workoutId) {
        return Select.from(Trackpoint.class).where("workout_id = ? and cadence > 0",
                new String[]{String.valueOf(workoutId)}).count();
    }

    /**
     * Counts only rows with heartrate above 0.
     */
    static long getHeartrateCountByWorkout(long workoutId) {
        return Select.from(Trackpoint.class).where("workout_id = ? and heartrate > 0",
                new String[]{String.valueOf(workoutId)}).count();
    }

    /**
     * Counts only rows with power above 0.
     */
    static long getPowerCountByWorkout(long workoutId) {
        return Select.from(Trackpoint.class).where("workout_id = ? and power > 0",
                new String[]{String.valueOf(workoutId)}).count();
    }

    public static long getCadenceSumByWorkout(long workoutId) {
        // Sums cadence over every row of the workout, zero readings included.
        String sql = "select sum(cadence) from trackpoint where workout_id = ?";
        SugarDb sugarDb = SugarRecord.getSugarDb();
        SQLiteDatabase db = sugarDb.getDB();
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(workoutId) });
        long sum = 0L;
        if(cursor.moveToFirst()){
            // The sum is read as an int and then widened to the long result.
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }

    /**
     * 获取每个踏频区间的数据量
     * @param cadenceStart 踏频区间的起始值(包括此值), 小于1时,设置为1
     * @param cadenceEnd 踏频区间的结束值(不包括此值), 小于0时,不设置最大值
     */
    public static long getCountInCadenceSection(long workoutId, int cadenceStart, int cadenceEnd) {
        // Raising the start to at least 1 means zero cadence readings are never counted; for
        // example start 0 and end 60 counts rows with 1 <= cadence < 60.
        cadenceStart = Math.max(1, cadenceStart);
        // A negative end leaves the range open above, so start 100 and end -1 counts every row
        // with cadence of 100 or more.
        if (cadenceEnd < 0) {
            return Select.from(Trackpoint.class).where("workout_id = ? and cadence >= ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(cadenceStart)}).count();
        } else {
            return Select.from(Trackpoint.class).where("workout_id = ? and cadence >= ? and cadence < ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(cadenceStart), String.valueOf(cadenceEnd)}).count();
        }

    }

    /**
     * 获取每个心率区间的数据量
     * @param heartrateStart 心率区间的起始值(包括此值),小于1时,设置为1
     * @param heartrateEnd 心率区间的结束值(不包括此值), 小于0时,不设置最大值
     */
    public static long getCountInHeartrateSection(long workoutId, int heartrateStart, int heartrateEnd) {
        // Same rule as the cadence ranges: start is raised to at least 1, and the end bound is
        // left out of the range.
        heartrateStart = Math.max(1, heartrateStart);
        if (heartrateEnd < 0) {
            return Select.from(Trackpoint.class).where("workout_id = ? and heartrate >= ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(heartrateStart)}).count();
        } else {
            return Select.from(Trackpoint.class).where("workout_id = ? and heartrate >= ? and heartrate < ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(heartrateStart), String.valueOf(heartrateEnd)}).count();
        }
    }

    /**
     * 获取每个功率区间的数据量
     * @param powerStart 功率区间的起始值(包括此值),小于1时,设置为1
     * @param powerEnd 功率区间的结束值(不包括此值), 小于0时,不设置最大值
     */
    public static long getCountInPowerSection(long workoutId, int powerStart, int powerEnd) {
        // Same rule as the cadence ranges, applied to the power column.
        powerStart = Math.max(1, powerStart);
        if (powerEnd < 0) {
            return Select.from(Trackpoint.class).where("workout_id = ? and power >= ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(powerStart)}).count();
        } else {
            return Select.from(Trackpoint.class).where("workout_id = ? and power >= ? and power < ?",
                    new String[]{String.valueOf(workoutId), String.valueOf(powerStart), String.valueOf(powerEnd)}).count();
        }
    }

    /**
     * Returns null when the workout has no map rows; otherwise it thins the track to about
     * pointLimit points and encodes them.
     */
    static String getPolyline(long workoutId, double pointLimit) {
        List<ITrackPoint> points = getByWorkoutForMap(workoutId);
        int size = points.size();
        if (size == 0) {
            return null;
        }
        // pointLimit is a double, so the division is not truncated: 2501 points with a limit of
        // 1000 gives ceil(2.501) = 3, and indices 0, 3, up to 2499 are taken, 834 points.
        int step = (int) Math.ceil(size / pointLimit);
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < size; i+=step) {
            ITrackPoint point = points.get(i);
            if (CommonUtils.isPointValid(point.getLatitude(), point.getLongitude())) {
                latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        // Step 1 already visits the last index; with a larger step the last point is added
        // separately, so 2501 points end with index 2500 for 835 in all.
        if (step > 1) {
            ITrackPoint end = points.get(size - 1);
            if (CommonUtils.isPointValid(end.getLatitude(), end.getLongitude())) {
                latLngs.add(new LatLng(end.getLatitude(), end.getLongitude()));
            }
        }
        // The coordinates pass through CoordinateTransform.earth2Common before encoding.
        return PolylineEncoder.encode(CoordinateTransform.earth2Common(latLngs));
    }

    /**
     * Columns are read by position in COLUMNS_FOR_MAP order; when localSource is 2 rows come
     * sorted by sum_wheel, otherwise in SQLite's row order.
     */
    public static List<ITrackPoint> getByWorkoutForMap(long workoutId, int localSource) {
        db = getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_MAP +
                " FROM trackpoint WHERE workout_id = ?";
        if (localSource == 2) {
            sql += " order by sum_wheel asc";
        }
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(workoutId)});
        int cursorSize = cursor.getCount();
        if (cursorSize < 0) {
            cursorSize = 0;
        }
        List<ITrackPoint> list = new ArrayList<>(cursorSize);
        while (cursor.moveToNext()) {
            Trackpoint point = new Trackpoint();
            point.id = cursor.getLong(0);
            point.latitude = cursor.getDouble(1);
            point.longitude = cursor.getDouble(2);
            point.altitude = cursor.getDouble(3);
            point.pointType = cursor.getInt(4);
            point.speed = cursor.getDouble(5);
            point.time = cursor.getLong(6);
            // Invalid points are skipped, so the returned list can be smaller than the row count.
            if (CommonUtils.isPointValid(point)) {
                list.add(point);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Picks at most sampleSize rows spread evenly from first to last, always keeping both ends
     * when two or more rows exist.
     */
    public static List<ITrackPoint> getByWorkoutForMapSample(long workoutId, int localSource, int sampleSize) {
        // The sample size is clamped to 2..10000, so a request of 0 gives 2 and a request of 50000
        // gives 10000.
        sampleSize = Math.max(2, Math.min(sampleSize, 10000));
        SQLiteDatabase sugarDb = getSugarDb().getDB();

        // Invalid positions are filtered in SQL here instead of with CommonUtils.isPointValid, so
        // each row counted by getCount is a usable point and the sample offsets stay even.
        String sql = "SELECT " + COLUMNS_FOR_MAP +
                " FROM trackpoint WHERE workout_id = ? " +
                "AND ABS(latitude) > 0.1 AND ABS(latitude) < 90 " +
                "AND ABS(longitude) > 0.1 AND ABS(longitude) < 180 " +
                "ORDER BY " + (localSource == 2 ? "sum_wheel ASC" : "time ASC") + ", id ASC";
        Cursor cursor = sugarDb.rawQuery(sql, new String[]{String.valueOf(workoutId)});
        List<ITrackPoint> trackpoints;
        try {
            final int cursorSize = cursor.getCount();
            // With no rows part is 0 and an empty list is returned; part is 1 only when the cursor
            // holds one row, since sampleSize is at least 2.
            final int part = Math.min(cursorSize, sampleSize);
            trackpoints = new ArrayList<>(part);
            for (int i = 0; i < part; ++i) {
                // evenly spread sample positions over the whole cursor
                int offset = part == 1 ? 0 : (int) (((long) i) * (cursorSize - 1) / (part - 1));
                // Stops early if the cursor cannot reach an offset, so the list may hold fewer
                // than part points.
                if (!cursor.moveToPosition(offset)) {
                    break;
                }
                Trackpoint point = new Trackpoint();
                point.id = cursor.getLong(0);
                point.latitude = cursor.getDouble(1);
                point.longitude = cursor.getDouble(2);
                point.altitude = cursor.getDouble(3);
                point.pointType = cursor.getInt(4);
                point.speed = cursor.getDouble(5);
                point.time = cursor.getLong(6);
                trackpoints.add(point);
            }
        } finally {
            cursor.close();
        }
        return trackpoints;
    }

    /**
     * Returns valid map points with times strictly between startTime and endTime, thinned to
     * roughly size points with the first and last always kept.
     */
    public static List<ITrackPoint> getByWorkoutForStartEndTimeSample(long workoutId, int localSource, long startTime, long endTime, int size) {
        // A size of 0 or less is treated as 1.
        if(size <= 0){
            size = 1;
        }
        List<ITrackPoint> list = new ArrayList<>();
        db = getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_MAP +
                " FROM trackpoint WHERE workout_id = ? AND time > ? AND time <? ORDER BY " + (localSource == 2 ? "sum_wheel ASC" : "id ASC");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(workoutId), String.valueOf(startTime), String.valueOf(endTime)});
        // When no rows match, the query runs once more with both times cast to int, and those rows
        // are used instead.
        if(cursor.getCount() == 0){
            // retry with the times truncated to int
            cursor.close();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(workoutId), String.valueOf((int)startTime), String.valueOf((int)endTime)});
            cursor.getCount();
        }
        List<ITrackPoint> pointList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Trackpoint point = new Trackpoint();
            point.id = cursor.getLong(0);
            point.latitude = cursor.getDouble(1);
            point.longitude = cursor.getDouble(2);
            point.altitude = cursor.getDouble(3);
            point.pointType = cursor.getInt(4);
            point.speed = cursor.getDouble(5);
            point.time = cursor.getLong(6);
            if (CommonUtils.isPointValid(point)) {
                pointList.add(point);
            }
        }
        cursor.close();
        final int total = pointList.size();
        // No valid points in range gives an empty list.
        if (total == 0) {
            return list;
        } else if (localSource != 2 && total > 1) {
            for (int i = 1; i < total; ++i) {
                if (pointList.get(i).getTime() < pointList.get(i - 1).getTime()) {
                    AppLog.w("Trackpoint", "Time order mismatch detected for workout " + workoutId + " (time range), will resort by time. Point " + i + " time=" + pointList.get(i).getTime() + " < previous time=" + pointList.get(i - 1).getTime());
                    pointList.sort((o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
                    break;
                }
            }
        }
        // A list no longer than size is returned whole, without thinning.
        if(total <= size ){
            list.addAll(pointList);
            return list;
        }
        // A size of 1 is raised to 2 here, so the thinned result always holds both the first and
        // the last point.
        final int adjustedPart = Math.max(2, size);
        // The step is rounded down, so the result can exceed size: 1000 points with size 10 gives
        // step 111 and 10 points, but 25 points with size 10 gives step 2 and 13 points.
        final int step = Math.max(1, (total - 1) / (adjustedPart - 1));
        list.add(pointList.get(0));
        // The loop stops before the last index so that the last point is added only once, below.
        for (int i = step; i < total - 1; i += step) {
            if (i < total) {
                list.add(pointList.get(i));
            }
        }
        if (total > 1) {
            list.add(pointList.get(total - 1));
        }
        return list;
    }

    /**
     * With no map the column is looked up on the cursor by the given name, then its lower-case
     * form, then its upper-case form; with a map only the exact key is used, so the map must be
     * keyed by the upper-case names that parseCursor passes.
     */
    private static int getIndex(Cursor cursor, @Nullable Map<String, Integer> indexMap, String columnName) {
        if (indexMap == null) {
            int index = cursor.getColumnIndex(columnName);
            if (index < 0) {
                // Locale.ROOT keeps the lower-casing independent of the device language.
                index = cursor.getColumnIndex(columnName.toLowerCase(Locale.ROOT));
            }
            if (index < 0) {
                index = cursor.getColumnIndex(columnName.toUpperCase());
            }
            return index;
        } else {
            Integer index = indexMap.get(columnName);
            if (index == null) {
                // -1 tells parseCursor the column is absent, so that field keeps its default.
                return -1;
            } else {
                return index;
            }
        }
    }

    public static Trackpoint parseCursor(Cursor cursor) {
        return parseCursor(cursor, null);
    }

    /**
     * Copies each column that the cursor or the map resolves into the matching field; any column
     * not found leaves the field default, such as latitude 90 or source 1, so partial column lists
     * like COLUMNS_FOR_CHART parse without error.
     */
    public static Trackpoint parseCursor(Cursor cursor, @Nullable Map<String, Integer> indexMap) {
        Trackpoint point = new Trackpoint();
        // Every lookup uses the upper-case column name, which is the form getIndex expects as a
        // map key.
        int index = getIndex(cursor, indexMap, "ID");
        if (index >= 0) {
            point.id = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "WORKOUT_ID");
        if (index >= 0) {
            point.workoutId = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "LATITUDE");
        if (index >= 0) {
            point.latitude = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "LONGITUDE");
        if (index >= 0) {
            point.longitude = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ALTITUDE");
        if (index >= 0) {
            point.altitude = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "SPEED");
        if (index >= 0) {
            point.speed = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ACCURACY");
        if (index >= 0) {
            point.accuracy = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "BEARING");
        if (index >= 0) {
            point.bearing = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "TIME");
        if (index >= 0) {
            point.time = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "CADENCE");
        if (index >= 0) {
            point.cadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "HEARTRATE");
        if (index >= 0) {
            point.heartrate = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "WHEEL_RPM");
        if (index >= 0) {
            point.wheelRpm = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "SUM_CADENCE");
        if (index >= 0) {
            point.sumCadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "SUM_WHEEL");
        if (index >= 0) {
            point.sumWheel = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "SOURCE");
        if (index >= 0) {
            point.source = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "FLAG");
        if (index >= 0) {
            point.flag = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "PRESSURE");
        if (index >= 0) {
            point.pressure = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "TEMPERATURE");
        if (index >= 0) {
            point.temperature = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ELEVATION");
        if (index >= 0) {
            point.elevation = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "GRADE");
        if (index >= 0) {
            point.grade = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "POWER");
        if (index >= 0) {
            point.power = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "POWER_EXT");
        if (index >= 0) {
            // Read as a string and stored unchanged; the value is not parsed here.
            point.powerExt = cursor.getString(index);
        }
        index = getIndex(cursor, indexMap, "DISTANCE_EACH");
        if (index >= 0) {
            point.distanceEach = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "DURATION_EACH");
        if (index >= 0) {
            point.durationEach = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "POINT_TYPE");
        if (index >= 0) {
            point.pointType = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "SPEED_GPS");
        if (index >= 0) {
            point.speedGps = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "SPEED_CA");
        if (index >= 0) {
            point.speedCa = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ALTITUDE_GPS");
        if (index >= 0) {
            point.altitudeGps = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ALTITUDE_CA");
        if (index >= 0) {
            // Overwrites the Integer.MIN_VALUE default only when the column is present.
            point.altitudeCa = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "DISTANCE");
        if (index >= 0) {
            point.distance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "DURATION");
        if (index >= 0) {
            point.duration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "ELEVATION_GAIN");
        if (index >= 0) {
            point.elevationGain = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "ELEVATION_LOSS");
        if (index >= 0) {
            point.elevationLoss = cursor.getDouble(index);
        }
        return point;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    @Override
    public double getBearing() {
        return bearing;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getHeartrate() {
        return heartrate;
    }

    @Override
    public int getWheelRpm() {
        return wheelRpm;
    }

    @Override
    public int getSumCadence() {
        return sumCadence;
    }

    @Override
    public int getSumWheel() {
        return sumWheel;
    }

    @Override
    public double getPressure() {
        return pressure;
    }

    @Override
    public long getWorkoutId() {
        return workoutId;
    }

    @Override
    public int getCadence() {
        return cadence;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public double getElevation() {
        return elevation;
    }

    @Override
    public double getGrade() {
        return grade;
    }

    @Override
    public double getPower() {
        return power;
    }

    @Override
    public int getPointType() {
        return pointType;
    }

    @Override
    public IGeoPoint getIGeoPoint() {
        // A new GeoPoint is built on each call from the current latitude and longitude.
        return new GeoPoint(0, latitude, longitude);
    }

    @Override
    public int getFlag() {
        return flag;
    }

    public void setAltitudeCa(double altitudeCa) {
        this.altitudeCa = altitudeCa;
    }

    public void setAltitudeGps(double altitudeGps) {
        this.altitudeGps = altitudeGps;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    @Override
    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }


    public void setGrade(double grade) {
        this.grade = grade;
    }

    @Override
    public void setPower(double power) {
        this.power = power;
    }

    public String getPowerExt() {
        return powerExt;
    }

    public void setPowerExt(String powerExt) {
        this.powerExt = powerExt;
    }

    public double getDistanceEach() {
        return distanceEach;
    }

    public void setDistanceEach(double distanceEach) {
        this.distanceEach = distanceEach;
    }

    public long getDurationEach() {
        return durationEach;
    }

    public void setDurationEach(long durationEach) {
        this.durationEach = durationEach;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public double getSpeedGps() {
        return speedGps;
    }

    public void setSpeedGps(double speedGps) {
        this.speedGps = speedGps;
    }

    public double getSpeedCa() {
        return speedCa;
    }

    public void setSpeedCa(double speedCa) {
        this.speedCa = speedCa;
    }

    @Override
    public double getAltitudeGps() {
        return altitudeGps;
    }

    public double getAltitudeCa() {
        return altitudeCa;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    /**
     * Uses the same upper-case column names as parseCursor, so the values this writes can be read
     * back by it field for field.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The record id is included, so inserting these values carries over this point's id.
        values.put("ID", this.id);
        values.put("WORKOUT_ID", this.workoutId);
        values.put("LATITUDE", this.latitude);
        values.put("LONGITUDE", this.longitude);
        values.put("ALTITUDE", this.altitude);
        values.put("SPEED", this.speed);
        values.put("ACCURACY", this.accuracy);
        values.put("BEARING", this.bearing);
        values.put("TIME", this.time);
        values.put("CADENCE", this.cadence);
        values.put("HEARTRATE", this.heartrate);
        values.put("WHEEL_RPM", this.wheelRpm);
        values.put("SUM_CADENCE", this.sumCadence);
        values.put("SUM_WHEEL", this.sumWheel);
        values.put("SOURCE", this.source);
        values.put("FLAG", this.flag);
        values.put("PRESSURE", this.pressure);
        values.put("TEMPERATURE", this.temperature);
        values.put("ELEVATION", this.elevation);
        values.put("GRADE", this.grade);
        values.put("POWER", this.power);
        // A null powerExt is left out of the values entirely instead of being put as null.
        if(this.powerExt != null){
            values.put("POWER_EXT",this.powerExt);
        }
        values.put("DISTANCE_EACH", this.distanceEach);
        values.put("DURATION_EACH", this.durationEach);
        values.put("POINT_TYPE", this.pointType);

        values.put("SPEED_GPS", this.speedGps);
        values.put("SPEED_CA", this.speedCa);
        values.put("ALTITUDE_GPS", this.altitudeGps);
        values.put("ALTITUDE_CA", this.altitudeCa);

        values.put("DISTANCE", this.distance);
        values.put("DURATION", this.duration);
        values.put("ELEVATION_GAIN", this.elevationGain);
        values.put("ELEVATION_LOSS", this.elevationLoss);
        return values;
    }

    /**
     * Loads the workout's rows starting at a row offset, every upload column read by position,
     * into a LinkedList.
     */
    public static List<Trackpoint> getUnUploadPoint(long workoutId, long offset, int localSource){
        List<Trackpoint> list = new LinkedList<>();
        String sql = "SELECT " + COLUMNS_FOR_UPLOAD +
                " FROM trackpoint WHERE workout_id = ?";

        if(localSource == 2){
            sql += " order by sum_wheel asc";
        }
        // SQLite needs a LIMIT for OFFSET to apply, so the limit is the row count minus the
        // offset: 500 rows with offset 200 gives limit 300 and offset 200, the last 300 rows.
        sql += " limit ? offset ?";
        // The count comes from getCountByWorkout, which goes through
        // WorkoutDatabaseHelper.countTackPoint.
        long wid = getCountByWorkout(workoutId);
        db = getSugarDb().getDB();
        Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(workoutId), String.valueOf(wid - offset), String.valueOf(offset)});
        while (cursor.moveToNext()) {
            Trackpoint point = new Trackpoint();
            // Indices 0 to 22 follow COLUMNS_FOR_UPLOAD exactly; sum_cadence, sum_wheel, source,
            // flag, elevation, grade and the GPS and other speed and altitude columns are not
            // selected, so they keep their defaults.
            point.accuracy = cursor.getDouble(0);
            point.altitude = cursor.getDouble(1);
            point.bearing = cursor.getDouble(2);
            point.latitude = cursor.getDouble(3);
            point.longitude = cursor.getDouble(4);
            point.speed = cursor.getDouble(5);
            point.time = cursor.getLong(6);
            point.id = cursor.getLong(7);
            point.workoutId = cursor.getLong(8);
            point.cadence = cursor.getInt(9);
            point.wheelRpm=cursor.getInt(10);
            point.heartrate=cursor.getInt(11);
            point.pressure = cursor.getDouble(12);
            point.temperature=cursor.getDouble(13);
            point.power = cursor.getDouble(14);
            point.powerExt = cursor.getString(15);
            point.distanceEach = cursor.getDouble(16);
            point.durationEach = cursor.getLong(17);
            point.pointType = cursor.getInt(18);
            point.distance = cursor.getDouble(19);
            point.duration = cursor.getLong(20);
            point.elevationGain = cursor.getDouble(21);
            point.elevationLoss = cursor.getDouble(22);
            list.add(point);
        }
        cursor.close();
        return list;
    }

    @Deprecated
    @Override
    public long save() {
        // Saves through SugarRecord and logs the returned id with the workout id.
        long id = super.save();
        AppLog.i("db", "track point [#" + id + "] saved ! workout: " + workoutId);
        return id;
    }

    @Deprecated
    public static void savePoints(final List<Trackpoint> list) {
        // All points are saved inside one Sugar transaction, and each save writes its own log
        // line.
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                for (Trackpoint point : list) {
                    point.save();
                }
            }

        });
    }

    /**
     * Only fifteen fields are read from JSON; the rest keep their defaults, for example source 1
     * and altitudeCa Integer.MIN_VALUE.
     */
    public Trackpoint(JSONObject jsonObject) throws JSONException {
        this.setAccuracy(JsonValueUtils.getDoubleValue("accuracy", jsonObject));
        this.setAltitude(JsonValueUtils.getDoubleValue("altitude", jsonObject));
        this.setLatitude(JsonValueUtils.getDoubleValue("latitude", jsonObject));
        this.setLongitude(JsonValueUtils.getDoubleValue("longitude", jsonObject));
        this.setBearing(JsonValueUtils.getDoubleValue("bearing", jsonObject));
        this.setSpeed(JsonValueUtils.getDoubleValue("speed", jsonObject));
        this.setTime(JsonValueUtils.getLongValue("time", jsonObject));
        this.setHeartrate(JsonValueUtils.getIntegerValue("heartrate", jsonObject));
        this.setWheelRpm(JsonValueUtils.getIntegerValue("wheel_rpm", jsonObject));
        this.setCadence(JsonValueUtils.getIntegerValue("cadence", jsonObject));
        this.setWorkoutId(JsonValueUtils.getLongValue("workout_id", jsonObject));
        // Pressure is read from the key atm, not from a key named pressure.
        this.setPressure(JsonValueUtils.getDoubleValue("atm", jsonObject));
        this.setTemperature(JsonValueUtils.getDoubleValue("temperature", jsonObject));
        this.setPower(JsonValueUtils.getDoubleValue("power", jsonObject));
        this.setDistance(JsonValueUtils.getDoubleValue("distance", jsonObject));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one;
     * adding a field means adding it at the same spot in both, or every later value is read into
     * the wrong field. The record id is not part of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.accuracy);
        dest.writeDouble(this.altitude);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.bearing);
        dest.writeDouble(this.speed);
        dest.writeLong(this.time);
        dest.writeLong(this.workoutId);
        dest.writeInt(this.cadence);
        dest.writeInt(this.heartrate);
        dest.writeInt(this.wheelRpm);
        dest.writeInt(this.sumCadence);
        dest.writeInt(this.sumWheel);
        dest.writeInt(this.source);
        dest.writeInt(this.flag);
        dest.writeDouble(this.pressure);
        dest.writeDouble(this.temperature);
        dest.writeDouble(this.elevation);
        dest.writeDouble(this.grade);
        dest.writeDouble(this.power);
        // Parcel.writeString accepts null, so a missing powerExt comes back as null.
        dest.writeString(this.powerExt);
        dest.writeDouble(this.distanceEach);
        dest.writeLong(this.durationEach);
        dest.writeInt(this.pointType);

        dest.writeDouble(this.speedGps);
        dest.writeDouble(this.speedCa);
        dest.writeDouble(this.altitudeGps);
        dest.writeDouble(this.altitudeCa);

        dest.writeDouble(this.distance);
        dest.writeLong(this.duration);
        dest.writeDouble(this.elevationGain);
        dest.writeDouble(this.elevationLoss);
    }

    /**
     * Reads in exactly the order writeToParcel writes; used by CREATOR.createFromParcel.
     */
    protected Trackpoint(Parcel in) {
        this.accuracy = in.readDouble();
        this.altitude = in.readDouble();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.bearing = in.readDouble();
        this.speed = in.readDouble();
        this.time = in.readLong();
        this.workoutId = in.readLong();
        this.cadence = in.readInt();
        this.heartrate = in.readInt();
        this.wheelRpm = in.readInt();
        this.sumCadence = in.readInt();
        this.sumWheel = in.readInt();
        this.source = in.readInt();
        this.flag = in.readInt();
        this.pressure = in.readDouble();
        this.temperature = in.readDouble();
        this.elevation = in.readDouble();
        this.grade = in.readDouble();
        this.power = in.readDouble();
        this.powerExt = in.readString();
        this.distanceEach = in.readDouble();
        this.durationEach = in.readLong();
        this.pointType = in.readInt();
        this.speedGps = in.readDouble();
        this.speedCa = in.readDouble();
        this.altitudeGps = in.readDouble();
        this.altitudeCa = in.readDouble();
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.elevationGain = in.readDouble();
        this.elevationLoss = in.readDouble();
    }


}
