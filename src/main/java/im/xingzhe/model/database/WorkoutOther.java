/*
 * Holds a workout record in the local "workout_other" table, kept apart from the main Workout
 * type, and answers chart, map, statistics and segment queries from its track points in
 * "trackpoint_other". Each query uses the record's id as the workout_id filter, so every
 * point-based method needs a saved record. Summary fields arrive through Sugar ORM, fastjson via
 * the @JSONField names, a Parcel, or the from(Workout) copy, and to() converts back to a Workout
 * through JSON. Pace points are built lazily from the segmentKM JSON text when none are stored for
 * the uuid. Some methods overwrite the in-memory summary values from a range of points, and
 * getPointCounts caches its count.
 */
package im.xingzhe.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.Enums;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sugar ORM entity stored in the "workout_other" table; it also implements IWorkout so screens can
 * handle it like the main workout type, and Parcelable and Cloneable so it can be passed between
 * components and copied.
 */
@Table(name = "workout_other")
public class WorkoutOther extends SugarRecord implements Parcelable, IWorkout, Cloneable {

    /**
     * Column list for chart queries; getTrackPointsForChart reads these columns by name, so their
     * order can change without harm but each named column must exist in trackpoint_other.
     */
    private static String COLUMNS_FOR_CHART = "id, altitude, speed, cadence, heartrate,power,latitude,longitude,distance,time";
    /**
     * Column list for map queries; the map and sample readers fetch by position (0 id, 1 latitude,
     * 2 longitude, 3 altitude, 4 time), so changing this order silently swaps the values they
     * read.
     */
    private static String COLUMNS_FOR_MAP = "id,latitude,longitude,altitude,time";

    /**
     * Parcel factory; createFromParcel hands the Parcel to the protected constructor, which reads
     * fields in the exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator<WorkoutOther> CREATOR = new Parcelable.Creator<WorkoutOther>() {
        @Override
        public WorkoutOther createFromParcel(Parcel source) {
            return new WorkoutOther(source);
        }

        @Override
        public WorkoutOther[] newArray(int size) {
            return new WorkoutOther[size];
        }
    };

    /**
     * Defaults to 1, the value getByWorkoutForMap() also passes; a value of 2 makes the map and
     * sample queries order points by sum_wheel instead of time.
     */
    @JSONField(name = "loc_source")
    private int locSource = 1;

    @JSONField(name = "category")
    private int category = 0;

    @Ignore
    private long pointCounts = -1;

    private int sport;

    @JSONField(name = "start_time")
    private long startTime;

    @JSONField(name = "end_time")
    private long endTime;

    private double distance;

    private long duration;

    @JSONField(name = "user")
    private long userId;

    @JSONField(name = "workout_id")
    private long serverId; // 服务端数据库中的id

    private String title;

    @JSONField(name = "min_grade")
    private int minGrade;

    @JSONField(name = "max_grade")
    private int maxGrade;

    @JSONField(name = "elevation_gain")
    private float elevationGain;

    @JSONField(name = "elevation_loss")
    private float elevationLoss;

    @JSONField(name = "up_distance")
    private double upDistance;

    @JSONField(name = "up_duration")
    private long upDuration;

    @JSONField(name = "down_distance")
    private double downDistance;

    @JSONField(name = "down_duration")
    private long downDuration;

    @JSONField(name = "flat_distance")
    private double flatDistance;

    @JSONField(name = "flat_duration")
    private long flatDuration;

    private String uuid;

    @JSONField(name = "avg_speed")
    private double avgSpeed;

    @JSONField(name = "max_speed")
    private double maxSpeed;

    @JSONField(name = "avg_cadence")
    private int avgCadence;

    @JSONField(name = "max_cadence")
    private int maxCadence;

    @JSONField(name = "avg_heartrate")
    private int avgHeartrate;

    @JSONField(name = "max_heartrate")
    private int maxHeartrate;

    @JSONField(name = "start_cadence")
    private int startCadence;

    @JSONField(name = "end_cadence")
    private int endCadence;

    @JSONField(name = "start_wheel")
    private int startWheel;

    @JSONField(name = "end_wheel")
    private int endWheel;

    @JSONField(name = "max_wheel_rpm")
    private int maxWheelRevolution;

    @JSONField(name = "manufacturer")
    private String manufacturer;

    /**
     * Boxed so it can be null; the Parcel code writes it with writeValue and reads it back as an
     * Integer, which keeps null intact.
     */
    @JSONField(name = "product")
    private Integer productId;

    @JSONField(name = "product_name")
    private String productName;

    @JSONField(name = "heart_source")
    private int heartSource;

    @JSONField(name = "cadence_source")
    private int cadenceSource;

    @JSONField(name = "encoding_points")
    private String encodingPoints;

    @JSONField(name = "segment_index")
    private String segmentIndex;

    @JSONField(name = "segments_km")
    private String segmentKM;

    @JSONField(name = "segments_sport")
    private String segmentSport;

    @JSONField(name = "segments_hr")
    private String segmentHr;

    @JSONField(name = "segments_ca")
    private String segmentCa;

    /**
     * Taken from the server "is_segment" flag; hasMatchedSegment treats any value above zero as a
     * match even when no segment list has been loaded.
     */
    @JSONField(name = "is_segment")
    private int matchedSegments;

    @JSONField(name = "threed_workout")
    private String threedWorkout;

    @JSONField(name = "is_export")
    private boolean isExport;

    private int cadence;

    private int heartrate;

    @JSONField(name = "calories")
    private int calorie;

    private int step;

    @JSONField(name = "credits")
    private double points;

    @JSONField(name = "max_altitude")
    private double maxAltitude;

    @JSONField(name = "like_count")
    private int likeCount;

    @JSONField(name = "comment_count")
    private int commentCount;

    @JSONField(name = "is_valid")
    private boolean isValid;

    private String poi;

    @JSONField(name = "merge_record")
    private String mergeRecord;

    @JSONField(name = "powerSource")
    private int powerSource;

    @JSONField(name = "powerMax")
    private double maxPower;

    @JSONField(name = "powerAvg")
    private double avgPower;

    @JSONField(name = "powerNP")
    private double powerNP;

    @JSONField(name = "powerIF")
    private double powerIF;

    @JSONField(name = "powerVI")
    private double powerVI;

    @JSONField(name = "powerTSS")
    private double powerTSS;

    @JSONField(name = "powerFTP")
    private double powerFTP;

    private String description;

    @JSONField(name = "is_fit")
    private boolean isFit;

    @JSONField(name = "workout_rating")
    private String workoutRating;

    @JSONField(name = "is_ai_ready")
    private boolean isAiReady;

    @JSONField(name = "is_like")
    @Ignore
    private int isLike;

    @JSONField(name = "server_user")
    @Ignore
    private ServerUser user;

    /**
     * Segment list from the server JSON, kept out of the table; hasMatchedSegment also counts a
     * non-empty list as a match.
     */
    @JSONField(name = "segments")
    @Ignore
    private List<TrackSegment> trackSegments;

    @JSONField(name = "map_hidden")
    private int mapHidden;

    @JSONField(name = "map_id")
    private int mapId;

    public WorkoutOther() {
    }

    /**
     * Builds an unsaved copy from a Workout field by field, using the matching setters so the
     * values are the same ones the getters below return.
     */
    public static WorkoutOther from(Workout workout) {
        WorkoutOther workoutOther = new WorkoutOther();
        // Copies the local id as well, so the new object refers to the same track points by
        // workout_id as the source workout.
        workoutOther.setId(workout.getId());
        workoutOther.setServerId(workout.getServerId());
        workoutOther.setSport(workout.getSport());
        workoutOther.setStartTime(workout.getStartTime());
        workoutOther.setEndTime(workout.getEndTime());
        workoutOther.setDistance(workout.getDistance());
        workoutOther.setUserId(workout.getUserId());
        workoutOther.setDuration(workout.getDuration());
        workoutOther.setTitle(workout.getTitle());
        workoutOther.setMinGrade(workout.getMinGrade());
        workoutOther.setMaxGrade(workout.getMaxGrade());
        workoutOther.setElevationGain(workout.getElevationGain());
        workoutOther.setElevationLoss(workout.getElevationLoss());
        workoutOther.setUpDistance(workout.getUpDistance());
        workoutOther.setUpDuration(workout.getUpDuration());
        workoutOther.setDownDistance(workout.getDownDistance());
        workoutOther.setDownDuration(workout.getDownDuration());
        workoutOther.setFlatDistance(workout.getFlatDistance());
        workoutOther.setFlatDuration(workout.getFlatDuration());
        workoutOther.setUuid(workout.getUuid());
        workoutOther.setAvgSpeed(workout.getAvgSpeed());
        workoutOther.setMaxSpeed(workout.getMaxSpeed());
        workoutOther.setAvgCadence(workout.getAvgCadence());
        workoutOther.setMaxCadence(workout.getMaxCadence());
        workoutOther.setAvgHeartrate(workout.getAvgHeartrate());
        workoutOther.setStartCadence(workout.getStartCadence());
        workoutOther.setEndCadence(workout.getEndCadence());
        workoutOther.setStartWheel(workout.getStartWheel());
        workoutOther.setEndWheel(workout.getEndWheel());
        workoutOther.setMaxWheelRevolution(workout.getMaxWheelRevolution());
        workoutOther.setLocSource(workout.getLocSource());
        workoutOther.setManufacturer(workout.getManufacturer());
        workoutOther.setProductId(workout.getProductId());
        workoutOther.setProductName(workout.getProductName());
        workoutOther.setHeartSource(workout.getHeartSource());
        workoutOther.setCadenceSource(workout.getCadenceSource());
        workoutOther.setEncodingPoints(workout.getEncodingPoints());

        workoutOther.setSegmentCa(workout.getSegmentCa());
        workoutOther.setSegmentHr(workout.getSegmentHr());
        workoutOther.setSegmentIndex(workout.getSegmentIndex());
        workoutOther.setSegmentKM(workout.getSegmentKM());
        workoutOther.setSegmentSport(workout.getSegmentSport());
        workoutOther.setThreedWorkout(workout.getThreedWorkout());
        workoutOther.setIsExport(workout.isExport());
        workoutOther.setCadence(workout.getCadence());

        workoutOther.setHeartrate(workout.getHeartrate());
        workoutOther.setCalorie(workout.getCalorie());
        workoutOther.setStep(workout.getStep());
        // Takes the rounded integer credits of the source, so a fractional credit value becomes a
        // whole number here; for example 12.5 becomes 13.
        workoutOther.setPoints(workout.getCreditsInt());
        workoutOther.setCommentCount(workout.getCommentCount());
        workoutOther.setLikeCount(workout.getLikeCount());
        // The Workout side exposes a boolean, which is mapped to 1 or 0 for the int field used by
        // isLike().
        workoutOther.setIsLike(workout.isLike() ? 1 : 0);
        workoutOther.setValid(workout.isValid());
        workoutOther.setPoi(workout.getPoi());
        workoutOther.setCategory(workout.getCategory());
        workoutOther.setMergeRecord(workout.getMergeRecord());

        workoutOther.setDescription(workout.getDescription());
        workoutOther.setFit(workout.isFit());
        workoutOther.setWorkoutRating(workout.getWorkoutRating());
        workoutOther.setAiReady(workout.isAiReady());
        return workoutOther;
    }

    /**
     * Looks up the record by the server_id column, the snake-case column Sugar ORM keeps for
     * serverId; the first match is returned, and null comes back when nothing matches.
     */
    public static WorkoutOther getByServerId(long serverId) {
        List<WorkoutOther> objects = SugarRecord.find(WorkoutOther.class, "server_id = ?", String.valueOf(serverId));
        if (objects.size() > 0) {
            return objects.get(0);
        }
        return null;
    }

    /**
     * Builds pace points only once: it does nothing if the helper already counts pace points for
     * this uuid or if segmentKM is empty, and a malformed segmentKM only prints a stack trace.
     */
    @Override
    public void checkPacePoint() {
        if (WorkoutDatabaseHelper.countPacePoint(uuid) <= 0
                && !TextUtils.isEmpty(segmentKM)) {
            try {
                savePacePoint();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getAvgCadence() {
        return avgCadence;
    }

    @Override
    public int getAvgHeartrate() {
        return avgHeartrate;
    }

    @Override
    public double getAvgPower() {
        return avgPower;
    }

    @Override
    public double getAvgSpeed() {
        return avgSpeed;
    }


    @Override
    public List<ITrackPoint> getByWorkout() {
        // Loads full TrackPointOther rows for this workout in ascending time order, then copies
        // them into a list typed by the interface the callers expect.
        List<TrackPointOther> all = SugarRecord.find(TrackPointOther.class, "workout_id=? order by time asc", id.toString());
        List<ITrackPoint> result = new ArrayList<>(all.size());
        result.addAll(all);
        return result;
    }

    @Override
    public List<ITrackPoint> getByWorkoutForMap() {
        // Map points with locSource 1, which orders them by time.
        return getByWorkoutForMap(1);
    }

    /**
     * 返回固定时间点数的track point数据
     * 算法：循环取track points
     * 循环的间隔根据总的point数和目标point数计算出来
     */
    @Override
    public List<ITrackPoint> getByWorkoutForStartEndTimeSample(long startTime, long endTime, int locSource, int sample) {
        // Comes back with at most about `sample` points that pass the coordinate check; the result
        // is a LinkedList, so callers should walk it in order rather than index into it.
        int total;

        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();

        List<ITrackPoint> result = new LinkedList<>();
        String timeKey = "time";

        // For locSource 2 the rows are ordered by sum_wheel, but the window filter below still
        // uses the time column.
        if (locSource == 2) {
            timeKey = "sum_wheel";
        }

        // The window is strict on both ends, so points whose time equals startTime or endTime are
        // left out.
        String nomalSql = "SELECT " + COLUMNS_FOR_MAP + " FROM trackpoint_other WHERE workout_id = ? AND time > ? AND time < ? order by " + timeKey + " asc";

        Cursor cursor = db
                .rawQuery(
                        nomalSql,
                        new String[]{String.valueOf(id), String.valueOf(startTime), String.valueOf(endTime)});


        TrackPointOther point;
        // This first count decides both whether to retry with truncated times and whether to thin
        // the points out below.
        total = cursor.getCount();
        // 没有结果时，按截断为int的时间再查一次
        if (total == 0){
            cursor.close();
            // Both bounds are cast to int and back to long, which keeps only their low 32 bits,
            // before the same query runs again.
            startTime = (int) startTime;
            endTime = (int) endTime;
            cursor = db
                    .rawQuery(
                            nomalSql,
                            new String[]{String.valueOf(id), String.valueOf(startTime), String.valueOf(endTime)});
            total = cursor.getCount();

        }

        // Thinning happens only when the window holds more rows than asked for; otherwise the
        // current cursor is read as it stands.
        if (total > sample) {
            // 跳点
            int interval = (total - 1) / sample + 1;
            // Keeps rows whose id is divisible by the interval, so the spacing follows row ids
            // rather than position in the window; with interval 4 roughly a quarter of the rows
            // remain when ids are consecutive.
            String sql = "SELECT " + COLUMNS_FOR_MAP + " FROM trackpoint_other WHERE workout_id = ? AND time > ? AND time < ? AND id % ? = 0 order by " + timeKey + " asc";
            cursor.close();

            cursor = db.rawQuery(
                    sql,
                    new String[]{String.valueOf(id), String.valueOf(startTime), String.valueOf(endTime), String.valueOf(interval)});
        }

        // Reads columns by position in COLUMNS_FOR_MAP order, including time at index 4, which the
        // plain map query does not read.
        while (cursor.moveToNext()) {
            point = new TrackPointOther();
            point.setId(cursor.getLong(0));
            point.setLatitude(cursor.getDouble(1));
            point.setLongitude(cursor.getDouble(2));
            point.setAltitude(cursor.getDouble(3));
            point.setTime(cursor.getLong(4));

            // Drops points that CommonUtils.isPointValid rejects, so the list can be shorter than
            // the cursor and shorter than `sample`.
            if (CommonUtils.isPointValid(point.getLatitude(), point.getLongitude())) {
                result.add(point);
            }
        }

        cursor.close();
        return result;
    }


    @Override
    public List<ITrackPoint> getByWorkoutForWatermark() {
        // Watermark images use the same time-ordered map points as getByWorkoutForMap().
        return getByWorkoutForMap(1);
    }

    @Override
    public int getCadence() {
        return cadence;
    }


    @Override
    public long getCadenceCountByWorkout() {
        // Counts only points with a positive cadence, so zero readings are not counted.
        return Select.from(TrackPointOther.class)
                .where("workout_id = ? and cadence > 0", String.valueOf(id))
                .count();
    }

    @Override
    public int getCadenceSource() {
        return cadenceSource;
    }

    /**
     * Sums cadence over every point of this workout with a raw query.
     */
    @Override
    public long getCadenceSumByWorkout() {
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        long result;

        Cursor cursor = db.rawQuery("select sum(cadence) from trackpoint_other where workout_id = ?", new String[]{String.valueOf(id)});
        // SUM yields one row even with no points, and the value is read with getInt before being
        // widened to long; a workout with no rows gives a NULL sum here.
        result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();

        return result;
    }

    @Override
    public int getCalorie() {
        return calorie;
    }

    @Override
    public int getCategory() {
        return category;
    }

    /**
     * 获得评论的数量
     */
    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public long getCountByWorkout() {
        // Counts every point of this workout; getPointCounts caches this value.
        return Select.from(TrackPointOther.class).where("workout_id = ? ", String.valueOf(id)).count();
    }


    /**
     * Counts points whose cadence is in [from, to); a negative `to` leaves the range open at the
     * top.
     */
    @Override
    public long getCountInCadenceSection(int from, int to) {
        long result;

        // Raising `from` to at least 1 keeps zero readings out of every band; for from 0 and to 60
        // the query counts cadence 1 through 59.
        from = Math.max(1, from);

        // A negative upper bound picks the open-ended query, used for the highest band.
        if (to < 0) {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and cadence >= ?", String.valueOf(id), String.valueOf(from)).count();
        } else {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and cadence >= ? and cadence < ?", String.valueOf(id), String.valueOf(from), String.valueOf(to)).count();
        }

        return result;
    }

    /**
     * Same band rule as the cadence version: [from, to) with `from` raised to at least 1, and a
     * negative `to` meaning no upper limit.
     */
    @Override
    public long getCountInHeartrateSection(int from, int to) {
        long result;

        // Keeps heart rate zero, which means no reading, out of the lowest band.
        from = Math.max(1, from);

        if (to < 0) {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and heartrate >= ?", String.valueOf(id), String.valueOf(from)).count();
        } else {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and heartrate >= ? and heartrate < ?", String.valueOf(id), String.valueOf(from), String.valueOf(to)).count();
        }

        return result;
    }

    /**
     * Same band rule applied to the power column of the track points.
     */
    @Override
    public long getCountInPowerSection(int from, int to) {
        long result;

        // Raising `from` to 1 keeps zero-power points out of every band.
        from = Math.max(1, from);

        if (to < 0) {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and power >= ?", String.valueOf(id), String.valueOf(from)).count();
        } else {
            result = Select.from(TrackPointOther.class).where("workout_id = ? and power >= ? and power < ?", String.valueOf(id), String.valueOf(from), String.valueOf(to)).count();
        }

        return result;
    }

    @Override
    public int getCreditsInt() {
        // Rounds the stored double credits to the nearest int; 7.4 gives 7 and 7.5 gives 8.
        return (int) Math.round(points);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public double getDownDistance() {
        return downDistance;
    }

    @Override
    public long getDownDuration() {
        return downDuration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public float getElevationGain() {
        return elevationGain;
    }

    @Override
    public float getElevationLoss() {
        return elevationLoss;
    }

    @Override
    public String getEncodingPoints() {
        return encodingPoints;
    }

    @Override
    public int getEndCadence() {
        return endCadence;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getEndWheel() {
        return endWheel;
    }

    @Override
    public double getFlatDistance() {
        return flatDistance;
    }

    @Override
    public long getFlatDuration() {
        return flatDuration;
    }

    @Override
    public int getHeartSource() {
        return heartSource;
    }

    @Override
    public int getHeartrate() {
        return heartrate;
    }

    @Override
    public long getHeartrateCountByWorkout() {
        return Select.from(TrackPointOther.class)
                .where("workout_id = ? and heartrate > 0", String.valueOf(id))
                .count();
    }

    /**
     * 获得喜欢的数量
     */
    @Override
    public int getLikeCount() {
        return likeCount;
    }

    @Override
    public int getLocSource() {
        return locSource;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public int getMapHidden() {
        return mapHidden;
    }


    @Override
    public int getMapId() {
        return mapId;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    @Override
    public int getMaxCadence() {
        return maxCadence;
    }

    @Override
    public int getMaxGrade() {
        return maxGrade;
    }

    @Override
    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    @Override
    public double getMaxPower() {
        return maxPower;
    }

    @Override
    public double getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public int getMaxWheelRevolution() {
        return maxWheelRevolution;
    }

    @Override
    public String getMergeRecord() {
        return mergeRecord;
    }

    @Override
    public int getMinGrade() {
        return minGrade;
    }

    @Override
    public String getPoi() {
        return poi;
    }


    /**
     * Counts the points lazily once and returns the cached value afterwards; a value set through
     * setPointCounts or read from a Parcel is used as is without querying.
     */
    @Override
    public long getPointCounts() {
        // The sentinel is -1, so a real count of 0 is also cached and does not trigger another
        // query.
        if (pointCounts < 0) {
            pointCounts = this.getCountByWorkout();
        }
        return pointCounts;
    }

    /**
     * Returns the raw credits value; getCreditsInt gives the rounded form.
     */
    public double getPoints() {
        return points;
    }

    @Override
    public long getPowerCountByWorkout() {
        // Counts only points with positive power.
        return Select.from(TrackPointOther.class)
                .where("workout_id = ? and power > 0", String.valueOf(id))
                .count();
    }

    @Override
    public double getPowerFTP() {
        return powerFTP;
    }

    @Override
    public double getPowerIF() {
        return powerIF;
    }

    @Override
    public double getPowerNP() {
        return powerNP;
    }

    @Override
    public int getPowerSource() {
        return powerSource;
    }

    @Override
    public double getPowerTSS() {
        return powerTSS;
    }

    @Override
    public double getPowerVI() {
        return powerVI;
    }


    @Override
    public Integer getProductId() {
        return productId;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public String getSegmentCa() {
        return segmentCa;
    }

    /**
     * Finds the track point at a segment's end and returns it with id, latitude, longitude and
     * altitude; it returns null for a null segment or when the offset lies past the last point.
     */
    public ITrackPoint getSegmentDestination(TrackSegment segment) {
        TrackPointOther point = null;
        if (segment == null) {
            return null;
        } else {
            // The segment end is not used directly as a row offset; the query below turns it into
            // (end - 1) / 2.
            int index = segment.getEnd();
            //查询trackpoint
            SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
            // Points are ordered by time, and LIMIT offset,1 picks a single row at that position.
            String normalSql = "SELECT " + COLUMNS_FOR_MAP + " FROM trackpoint_other WHERE workout_id = ? order by time asc limit?,1";
            // With end 11 the offset is (11 - 1) / 2 = 5, which selects the sixth point in time
            // order.
            Cursor cursor = db
                    .rawQuery(
                            normalSql,
                            new String[]{String.valueOf(id), String.valueOf((index - 1) / 2)});
            if (cursor.moveToFirst()) {
                point = new TrackPointOther();
                point.setId(cursor.getLong(0));
                point.setLatitude(cursor.getDouble(1));
                point.setLongitude(cursor.getDouble(2));
                point.setAltitude(cursor.getDouble(3));
            }

            cursor.close();
            return point;
        }
    }

    @Override
    public String getSegmentHr() {
        return segmentHr;
    }

    @Override
    public String getSegmentIndex() {
        return segmentIndex;
    }

    @Override
    public String getSegmentKM() {
        return segmentKM;
    }


    @Override
    public String getSegmentSport() {
        return segmentSport;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    /**
     * No data backs this value for this record type, so an empty string is returned.
     */
    @Override
    public String getSlopeGradeMax() {
        return "";
    }

    @Override
    public int getSport() {
        return sport;
    }

    @Override
    public int getStartCadence() {
        return startCadence;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int getStartWheel() {
        return startWheel;
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public String getThreedWorkout() {
        return threedWorkout;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Get the {@link TrackPointOther}s to draw the charts
     */
    @Override
    public List<ITrackPoint> getTrackPointsForChart() {
        // Chart points with no extra filter.
        return getTrackPointsForChart("");
    }

    /**
     * Get the {@link TrackPointOther}s with speed above 0 to draw the charts
     */
    @Override
    public List<ITrackPoint> getTrackPointsForChartAbove0Speed() {
        return getTrackPointsForChart(" and speed > 0");
    }

    /**
     * Get the {@link TrackPointOther}s with heartrate above 30 to draw the charts
     */
    @Override
    public List<ITrackPoint> getTrackPointsForChartAbove30Heartrate() {
        return getTrackPointsForChart(" and heartrate > 30");
    }

    @Override
    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }

    @Override
    public double getUpDistance() {
        return upDistance;
    }

    @Override
    public long getUpDuration() {
        return upDuration;
    }

    /**
     * Reports Uploaded for every instance without checking anything.
     */
    @Override
    public Enums.UploadStatus getUploadStatus() {
        return Enums.UploadStatus.Uploaded;
    }

    public ServerUser getUser() {
        return user;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * Works out speed and altitude extremes from all points of this workout, while the power
     * values it returns come from this record's summary fields.
     */
    @Override
    public WorkoutExtraInfo getWorkoutExtraInfo() {
        WorkoutExtraInfo workoutExtraInfo = null;
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();

        // An aggregate query returns one row even when the workout has no points; the aggregates
        // are NULL in that case.
        Cursor cursor = db.rawQuery(
                "select MAX(speed) as max_speed, MIN(altitude) as min_altitude, MAX(altitude) as max_altitude, MAX(power) as max_power, AVG(power) as avg_power from trackpoint_other where workout_id = ?",
                new String[]{String.valueOf(id)});
        // Because of the single aggregate row, a non-null object comes back whenever the query
        // runs.
        if (cursor.moveToFirst()) {
            workoutExtraInfo = new WorkoutExtraInfo();
            workoutExtraInfo.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex("max_speed")));
            workoutExtraInfo.setMaxAltitude(cursor.getDouble(cursor.getColumnIndex("max_altitude")));
            workoutExtraInfo.setMinAltitude(cursor.getDouble(cursor.getColumnIndex("min_altitude")));
            workoutExtraInfo.setMaxPower(cursor.getDouble(cursor.getColumnIndex("max_power")));
            workoutExtraInfo.setAvgPower(cursor.getDouble(cursor.getColumnIndex("avg_power")));
            // These two calls replace the power values just read from the points with the stored
            // maxPower and avgPower fields.
            workoutExtraInfo.setMaxPower(this.maxPower);
            workoutExtraInfo.setAvgPower(this.avgPower);
        }
        cursor.close();

        return workoutExtraInfo;
    }

    @Override
    public String getWorkoutRating() {
        return workoutRating;
    }

    /**
     * 本次运动是否关联过路线
     */
    @Override
    public boolean hasMatchedSegment() {
        // A match counts if the server flag is positive or a non-empty segment list has been
        // loaded; either one is enough.
        if (matchedSegments > 0) {
            return true;
        } else if (null != trackSegments
                && trackSegments.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAiReady() {
        return isAiReady;
    }

    @Override
    public boolean isExport() {
        return isExport;
    }

    @Override
    public boolean isFit() {
        return isFit;
    }

    /**
     * 是否喜欢
     *
     * @return 是喜欢返回true, 否则返回false
     */
    @Override
    public boolean isLike() {
        // Any positive stored value counts as liked; the boolean setter stores 1 or 0.
        return isLike > 0;
    }

    @Override
    public boolean isThreedWorkout() {
        // A workout counts as 3D when the threedWorkout string is neither null nor empty.
        return !TextUtils.isEmpty(threedWorkout);
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * 计算指定trackpoint范围内的踏频、心率的最大值和平均值
     */
    public void resetLimitValues(int start, int end) {
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        // The range is inclusive: LIMIT start, end - start + 1, so start 10 and end 19 covers 10
        // rows beginning at offset 10.
        Cursor cursor = db.rawQuery("select MAX(cadence) as max_cadence, AVG(cadence) as avg_cadence, MAX(heartrate) as max_heartrate, AVG(heartrate) as avg_heartrate from (select * from trackpoint_other where workout_id = ? limit ?,?)",
                new String[]{String.valueOf(id), String.valueOf(start), String.valueOf(end - start + 1)});
        // The aggregate row exists even for an empty range, so the fields are always reassigned
        // when the query runs.
        if (cursor.moveToFirst()) {
            maxCadence = cursor.getInt(cursor.getColumnIndex("max_cadence"));
            // The averages are read with getInt, so fractional averages are cut to whole numbers.
            avgCadence = cursor.getInt(cursor.getColumnIndex("avg_cadence"));
            maxHeartrate = cursor.getInt(cursor.getColumnIndex("max_heartrate"));
            avgHeartrate = cursor.getInt(cursor.getColumnIndex("avg_heartrate"));
        }
        cursor.close();
    }

    /**
     * 解析公里配速并保存
     */
    public void savePacePoint() throws JSONException {
        // Does nothing for null or empty text; otherwise the text must be a JSON array of objects,
        // or a JSONException reaches the caller.
        if (!TextUtils.isEmpty(segmentKM)) {
            JSONArray kmArray = new JSONArray(segmentKM);
            ArrayList<PacePoint> points = new ArrayList<>(kmArray.length());
            for (int i = 0; i < kmArray.length(); i++) {
                JSONObject item = kmArray.getJSONObject(i);
                // Each pace point is built from one array element together with this workout, so
                // the workout's fields must be set before this runs.
                PacePoint pacePoint = new PacePoint(item, this);
                points.add(pacePoint);
            }

            // All pace points are saved in one call, after the whole array has been parsed.
            WorkoutDatabaseHelper.savePacePoints(points);
        }
    }

    @Override
    public void setAiReady(boolean aiReady) {
        isAiReady = aiReady;
    }

    public void setAvgCadence(int avgCadence) {
        this.avgCadence = avgCadence;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    @Override
    public void setAvgPower(double avgPower) {
        this.avgPower = avgPower;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    @Override
    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCadenceSource(int cadenceSource) {
        this.cadenceSource = cadenceSource;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 设置评论的数量
     */
    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDownDistance(double downDistance) {
        this.downDistance = downDistance;
    }

    public void setDownDuration(long downDuration) {
        this.downDuration = downDuration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setElevationLoss(float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public void setEncodingPoints(String encodingPoints) {
        this.encodingPoints = encodingPoints;
    }

    public void setEndCadence(int endCadence) {
        this.endCadence = endCadence;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndWheel(int endWheel) {
        this.endWheel = endWheel;
    }

    @Override
    public void setFit(boolean fit) {
        isFit = fit;
    }

    public void setFlatDistance(double flatDistance) {
        this.flatDistance = flatDistance;
    }

    public void setFlatDuration(long flatDuration) {
        this.flatDuration = flatDuration;
    }

    public void setHeartSource(int heartSource) {
        this.heartSource = heartSource;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
    }

    /**
     * Turns the boolean into 1 or 0 for the int field that JSON and Parcels carry.
     */
    @Override
    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1 : 0;
    }

    /**
     * 设置喜欢的数量
     */
    @Override
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLocSource(int locSource) {
        this.locSource = locSource;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMapHidden(int mapHidden) {
        this.mapHidden = mapHidden;
    }

    @Override
    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMatchedSegments(int matchedSegments) {
        this.matchedSegments = matchedSegments;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }

    public void setMaxGrade(int maxGrade) {
        this.maxGrade = maxGrade;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    @Override
    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

    @Override
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxWheelRevolution(int maxWheelRevolution) {
        this.maxWheelRevolution = maxWheelRevolution;
    }


    public void setMergeRecord(String mergeRecord) {
        this.mergeRecord = mergeRecord;
    }

    public void setMinGrade(int minGrade) {
        this.minGrade = minGrade;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    /**
     * Presets the cached count so getPointCounts can skip its query; a negative value makes it
     * count again on the next call.
     */
    public void setPointCounts(long counts) {
        pointCounts = counts;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    @Override
    public void setPowerFTP(double powerFTP) {
        this.powerFTP = powerFTP;
    }

    @Override
    public void setPowerIF(double powerIF) {
        this.powerIF = powerIF;
    }

    @Override
    public void setPowerNP(double powerNP) {
        this.powerNP = powerNP;
    }

    @Override
    public void setPowerSource(int powerSource) {
        this.powerSource = powerSource;
    }

    @Override
    public void setPowerTSS(double powerTSS) {
        this.powerTSS = powerTSS;
    }

    @Override
    public void setPowerVI(double powerVI) {
        this.powerVI = powerVI;
    }

    @Override
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public void setSegmentCa(String segmentCa) {
        this.segmentCa = segmentCa;
    }

    @Override
    public void setSegmentHr(String segmentHr) {
        this.segmentHr = segmentHr;
    }

    public void setSegmentIndex(String segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSegmentKM(String segmentKM) {
        this.segmentKM = segmentKM;
    }

    public void setSegmentSport(String segmentSport) {
        this.segmentSport = segmentSport;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public void setStartCadence(int startCadence) {
        this.startCadence = startCadence;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartWheel(int startWheel) {
        this.startWheel = startWheel;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void setThreedWorkout(String threedWorkout) {
        this.threedWorkout = threedWorkout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackSegments(List<TrackSegment> trackSegments) {
        this.trackSegments = trackSegments;
    }

    public void setUpDistance(double upDistance) {
        this.upDistance = upDistance;
    }

    public void setUpDuration(long upDuration) {
        this.upDuration = upDuration;
    }

    public void setUser(ServerUser user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public void setWorkoutRating(String workoutRating) {
        this.workoutRating = workoutRating;
    }

    /**
     * 通过JSON转换为Workout
     */
    public Workout to() {
        // The @Ignore fields such as user, trackSegments and isLike are Sugar ORM annotations
        // only, so they still appear in this JSON.
        String strOther = JSON.toJSONString(this);
        // Only fields that Workout maps to the same JSON names carry over; names it does not know
        // are dropped by the parse.
        Workout workout = JSON.parseObject(strOther, Workout.class);

        return workout;
    }

    /**
     * 更新某次运动的功率、距离
     */
    @Override
    public boolean upDatePointPower(List<Float> powers, List<Float> distances) {
        // The query has no ORDER BY, so the pairing with the lists follows the order in which the
        // database returns rows.
        List points = Select.from(TrackPointOther.class).where("workout_id = ?", String.valueOf(id)).list();
        if (points.size() > 0) {
            // The loop runs over the stored points, not over the lists, so extra list entries are
            // ignored.
            for (int i = 0; i < points.size(); i++) {
                // A failure on one point, such as a list shorter than the point count, is printed
                // and the loop moves on to the next point.
                try {
                    ((TrackPointOther) points.get(i)).setPower(powers.get(i).floatValue());
                    ((TrackPointOther) points.get(i)).setDistance(distances.get(i).floatValue());
                    ((TrackPointOther) points.get(i)).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns true whenever the workout has points, even if some updates failed; false
            // only when there are none.
            return true;
        } else return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a contract with the Parcel constructor; adding or moving a field
        // needs the same change there or every later value is read wrongly.
        dest.writeInt(this.sport);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeDouble(this.distance);
        dest.writeLong(this.duration);
        dest.writeLong(this.userId);
        dest.writeLong(this.serverId);
        dest.writeString(this.title);
        dest.writeInt(this.minGrade);
        dest.writeInt(this.maxGrade);
        dest.writeFloat(this.elevationGain);
        dest.writeFloat(this.elevationLoss);
        dest.writeDouble(this.upDistance);
        dest.writeLong(this.upDuration);
        dest.writeDouble(this.downDistance);
        dest.writeLong(this.downDuration);
        dest.writeDouble(this.flatDistance);
        dest.writeLong(this.flatDuration);
        dest.writeString(this.uuid);
        dest.writeDouble(this.avgSpeed);
        dest.writeDouble(this.maxSpeed);
        dest.writeInt(this.avgCadence);
        dest.writeInt(this.maxCadence);
        dest.writeInt(this.avgHeartrate);
        dest.writeInt(this.maxHeartrate);
        dest.writeInt(this.startCadence);
        dest.writeInt(this.endCadence);
        dest.writeInt(this.startWheel);
        dest.writeInt(this.endWheel);
        dest.writeInt(this.maxWheelRevolution);
        dest.writeInt(this.locSource);
        dest.writeString(this.manufacturer);
        // writeValue writes a type marker with the value, which lets a null productId survive the
        // trip.
        dest.writeValue(this.productId);
        dest.writeString(this.productName);
        dest.writeInt(this.heartSource);
        dest.writeInt(this.cadenceSource);
        dest.writeString(this.encodingPoints);
        dest.writeString(this.segmentIndex);
        dest.writeString(this.segmentKM);
        dest.writeString(this.segmentSport);
        dest.writeString(this.segmentHr);
        dest.writeString(this.segmentCa);
        dest.writeInt(this.matchedSegments);
        dest.writeString(this.threedWorkout);
        // Booleans are written as one byte, 1 or 0, and read back as "not zero".
        dest.writeByte(this.isExport ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cadence);
        dest.writeInt(this.heartrate);
        dest.writeInt(this.calorie);
        dest.writeInt(this.step);
        dest.writeDouble(this.points);
        dest.writeDouble(this.maxAltitude);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.poi);
        dest.writeInt(this.category);
        dest.writeString(this.mergeRecord);
        dest.writeInt(this.powerSource);
        dest.writeDouble(this.maxPower);
        dest.writeDouble(this.avgPower);
        dest.writeDouble(this.powerNP);
        dest.writeDouble(this.powerIF);
        dest.writeDouble(this.powerVI);
        dest.writeDouble(this.powerTSS);
        dest.writeDouble(this.powerFTP);
        dest.writeString(this.description);
        dest.writeByte(this.isFit ? (byte) 1 : (byte) 0);
        dest.writeString(this.workoutRating);
        dest.writeByte(this.isAiReady ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isLike);
        // The user is nested as a Parcelable and read back with ServerUser's class loader.
        dest.writeParcelable(this.user, flags);
        // The segment list is written as a typed list, which the constructor reads with
        // TrackSegment.CREATOR.
        dest.writeTypedList(this.trackSegments);
        // The cached point count travels too, so the receiver does not have to count again unless
        // it was still -1.
        dest.writeLong(this.pointCounts);
        dest.writeInt(this.mapHidden);
        dest.writeInt(this.mapId);
    }

    /**
     * Makes a copy with super.clone(); nested objects such as user and trackSegments are held by
     * reference in the copy.
     */
    @Override
    public WorkoutOther clone() {
        WorkoutOther other = null;
        try {
            other = (WorkoutOther) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails the error is printed and null is returned.
            e.printStackTrace();
        }

        return other;
    }

    /**
     * Loads map points for this workout with no sampling; locSource 2 orders them by sum_wheel and
     * any other value orders them by time.
     */
    @Override
    public List<ITrackPoint> getByWorkoutForMap(int locSource) {
        List<ITrackPoint> result = null;
        TrackPointOther point;

        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();

        result = new LinkedList<ITrackPoint>();
        String timeKey = "time";

        if (locSource == 2) {
            timeKey = "sum_wheel";
        }

        // Unlike the sample method there is no time window, so every point of the workout is read.
        String sql = "SELECT " + COLUMNS_FOR_MAP + " FROM trackpoint_other WHERE workout_id = ? order by " + timeKey + " asc";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{String.valueOf(id)});

        // Only id, latitude, longitude and altitude are read here; time stays unset on these
        // points.
        while (cursor.moveToNext()) {
            point = new TrackPointOther();
            point.setId(cursor.getLong(0));
            point.setLatitude(cursor.getDouble(1));
            point.setLongitude(cursor.getDouble(2));
            point.setAltitude(cursor.getDouble(3));

            // Points rejected by CommonUtils.isPointValid are skipped, so the list can be shorter
            // than the row count.
            if (CommonUtils.isPointValid(point.getLatitude(), point.getLongitude())) {
                result.add(point);
            }
        }

        cursor.close();
        return result;
    }

    /**
     * The condition is pasted straight into the SQL after the workout filter, so it must start
     * with " and", as the three wrappers above do, or be empty.
     */
    public List<ITrackPoint> getTrackPointsForChart(String condition) {
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        List<ITrackPoint> points = new LinkedList<>();

        // Sorting by id after time keeps points that share a timestamp in a fixed order for the
        // charts.
        Cursor cursor = db.rawQuery(
                "SELECT " + COLUMNS_FOR_CHART + " FROM trackpoint_other WHERE workout_id = ?"
                        + condition + " ORDER BY time ASC, id ASC",
                new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            TrackPointOther point = new TrackPointOther();

            // Columns are looked up by name and getColumnIndexOrThrow fails fast if one is
            // missing, unlike the position-based map readers.
            point.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            point.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("altitude")));
            point.setSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("speed")));
            point.setCadence(cursor.getInt(cursor.getColumnIndexOrThrow("cadence")));
            point.setHeartrate(cursor.getInt(cursor.getColumnIndexOrThrow("heartrate")));
            point.setPower(cursor.getDouble(cursor.getColumnIndexOrThrow("power")));
            point.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
            point.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
            point.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance")));
            point.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));

            points.add(point);
        }
        cursor.close();
        return points;

    }

    /**
     * Int form used by from(Workout), storing the given value as is; isLike() treats any positive
     * value as liked.
     */
    public void setIsLike(int like) {
        isLike = like;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two methods must be changed
     * together.
     */
    protected WorkoutOther(Parcel in) {
        this.sport = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.userId = in.readLong();
        this.serverId = in.readLong();
        this.title = in.readString();
        this.minGrade = in.readInt();
        this.maxGrade = in.readInt();
        this.elevationGain = in.readFloat();
        this.elevationLoss = in.readFloat();
        this.upDistance = in.readDouble();
        this.upDuration = in.readLong();
        this.downDistance = in.readDouble();
        this.downDuration = in.readLong();
        this.flatDistance = in.readDouble();
        this.flatDuration = in.readLong();
        this.uuid = in.readString();
        this.avgSpeed = in.readDouble();
        this.maxSpeed = in.readDouble();
        this.avgCadence = in.readInt();
        this.maxCadence = in.readInt();
        this.avgHeartrate = in.readInt();
        this.maxHeartrate = in.readInt();
        this.startCadence = in.readInt();
        this.endCadence = in.readInt();
        this.startWheel = in.readInt();
        this.endWheel = in.readInt();
        this.maxWheelRevolution = in.readInt();
        this.locSource = in.readInt();
        this.manufacturer = in.readString();
        // readValue returns either null or a boxed Integer, matching the writeValue call on the
        // writing side.
        this.productId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productName = in.readString();
        this.heartSource = in.readInt();
        this.cadenceSource = in.readInt();
        this.encodingPoints = in.readString();
        this.segmentIndex = in.readString();
        this.segmentKM = in.readString();
        this.segmentSport = in.readString();
        this.segmentHr = in.readString();
        this.segmentCa = in.readString();
        this.matchedSegments = in.readInt();
        this.threedWorkout = in.readString();
        this.isExport = in.readByte() != 0;
        this.cadence = in.readInt();
        this.heartrate = in.readInt();
        this.calorie = in.readInt();
        this.step = in.readInt();
        this.points = in.readDouble();
        this.maxAltitude = in.readDouble();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.isValid = in.readByte() != 0;
        this.poi = in.readString();
        this.category = in.readInt();
        this.mergeRecord = in.readString();
        this.powerSource = in.readInt();
        this.maxPower = in.readDouble();
        this.avgPower = in.readDouble();
        this.powerNP = in.readDouble();
        this.powerIF = in.readDouble();
        this.powerVI = in.readDouble();
        this.powerTSS = in.readDouble();
        this.powerFTP = in.readDouble();
        this.description = in.readString();
        this.isFit = in.readByte() != 0;
        this.workoutRating = in.readString();
        this.isAiReady = in.readByte() != 0;
        this.isLike = in.readInt();
        this.user = in.readParcelable(ServerUser.class.getClassLoader());
        // Rebuilds the list with TrackSegment.CREATOR.
        this.trackSegments = in.createTypedArrayList(TrackSegment.CREATOR);
        // Restores the cached count, so -1 still means not yet counted.
        this.pointCounts = in.readLong();
        this.mapHidden = in.readInt();
        this.mapId = in.readInt();
    }

    /**
     * Same aggregates as the no-argument version but over the inclusive point range [start, end]
     * in time order, and here the power values come from the points themselves.
     */
    public WorkoutExtraInfo getWorkoutExtraInfo(int start, int end) {
        WorkoutExtraInfo workoutExtraInfo = null;
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();

        // The inner query orders by time and then takes end - start + 1 rows from offset start;
        // start 0 and end 99 covers the first 100 points.
        Cursor cursor = db.rawQuery(
                "select MAX(speed) as max_speed, MIN(altitude) as min_altitude, MAX(altitude) as max_altitude, MAX(power) as max_power, AVG(power) as avg_power from (select * from trackpoint_other where workout_id = ? order by time asc limit ?,?)",
                new String[]{String.valueOf(id), String.valueOf(start), String.valueOf(end - start + 1)});
        // The aggregate row is present even for an empty range, so a non-null object is returned,
        // with NULL aggregates behind it.
        if (cursor.moveToFirst()) {
            workoutExtraInfo = new WorkoutExtraInfo();
            workoutExtraInfo.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex("max_speed")));
            workoutExtraInfo.setMaxAltitude(cursor.getDouble(cursor.getColumnIndex("max_altitude")));
            workoutExtraInfo.setMinAltitude(cursor.getDouble(cursor.getColumnIndex("min_altitude")));
            workoutExtraInfo.setMaxPower(cursor.getDouble(cursor.getColumnIndex("max_power")));
            workoutExtraInfo.setAvgPower(cursor.getDouble(cursor.getColumnIndex("avg_power")));
        }
        cursor.close();

        return workoutExtraInfo;
    }

}
