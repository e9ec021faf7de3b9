/*
 * Stores one activity as a row of the workout table through SugarRecord, and carries its summary
 * metrics, device sources, upload state and JSON-encoded segment strings between the database,
 * server JSON and Android parcels. Static finders look rows up by id, uuid, server id, FIT path or
 * user, and every user-scoped finder also matches rows whose user_id is 0. parseCursor and
 * toContentValues convert between a cursor row and upper-case column keys, and the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Instance helpers
 * pass track point queries to Trackpoint, rebuild segments and pace points from the stored JSON
 * strings, and aggregate power values from the trackpoint table. Several raw-query methods
 * reassign one shared static SQLiteDatabase field before they use it.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.WorkoutDisplay;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CalorieCalculator;
import im.xingzhe.util.Enums;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static im.xingzhe.util.JsonValueUtils.getBooleanValue;
import static im.xingzhe.util.JsonValueUtils.getDoubleValue;
import static im.xingzhe.util.JsonValueUtils.getIntegerValue;
import static im.xingzhe.util.JsonValueUtils.getLongValue;
import static im.xingzhe.util.JsonValueUtils.getObjectValue;
import static im.xingzhe.util.JsonValueUtils.getStringValue;

/**
 * 运动跟骑行有关的类
 */
@Table(name = "workout")
public class Workout extends SugarRecord implements Serializable, Parcelable, IWorkout, Cloneable {
    /**
     * Log tag used by upDatePointPower for its skip message and its size-mismatch warning.
     */
    private static final String TAG = "Workout=======";

    /**
     * Fixed Java serialization version. If this value changes, Workout objects serialized under
     * the old value no longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Converts the enum to the small integer kept in the upload_status column: NotUpload 0,
     * Uploading 1, Uploaded 2. Any other value, including null, falls through every equality test
     * and yields -1. getUploadStatus maps the stored number back, and its switch handles only 1
     * and 2, so a stored -1 reads back as NotUpload.
     */
    public static short ParseUploadStatus(Enums.UploadStatus status) {
        if (status == Enums.UploadStatus.NotUpload) {
            return 0;
        } else if (status == Enums.UploadStatus.Uploading) {
            return 1;
        } else if (status == Enums.UploadStatus.Uploaded) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Binds the id as text in a Sugar find and returns the first matching record, or null when the
     * table has no row with that id.
     */
    public static Workout getById(long id) {
        List<Workout> workouts = find(Workout.class, "id = ?", String.valueOf(id));
        if (workouts.size() > 0) {
            return workouts.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds lightweight Workout objects for a history search. Only the columns in
     * COLUMNS_FOR_HISTORY_LIST are selected, so every field outside that list keeps its
     * constructor default. Rows belong to the given user or to user 0, and the results come newest
     * first by start_time.
     */
    public static List<Workout> getByKeyword(String keyword, long userId) {
        List<Workout> result = new LinkedList<>();
        // Reassigns the shared static db field. getTrackPointForPower and queryPowerAvgAndMax
        // assign the same field before they query.
        db = SugarRecord.getSugarDb().getDB();
        String sql = "SELECT " + COLUMNS_FOR_HISTORY_LIST + " FROM workout where ( user_id = ? or user_id = 0 ) " +
                "and (server_id like ? or title like ?) order by start_time DESC";
        // The keyword matches server_id as a prefix and title as a substring. For example, keyword
        // "12" binds "12%" and "%12%", so it matches a server id of 1234 and a title such as "Ride
        // 12km". A keyword containing % or _ acts as a LIKE wildcard.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), keyword + "%", "%" + keyword + "%"});
        // The getters below read by position, 0 to 25, in the order the columns appear in
        // COLUMNS_FOR_HISTORY_LIST. Reordering that constant without changing these indexes would
        // put values into the wrong fields.
        while (cursor.moveToNext()) {
            Workout workout = new Workout();
            workout.setId(cursor.getLong(0));
            workout.setSport(cursor.getInt(1));
            workout.setStartTime(cursor.getLong(2));
            workout.setDistance(cursor.getDouble(3));
            workout.setDuration(cursor.getLong(4));
            // Assigned straight to the field because both setters take an enum or a short, while
            // the cursor gives the raw int.
            workout.uploadStatus = cursor.getInt(5);
            workout.setUuid(cursor.getString(6));
            workout.setServerId(cursor.getLong(7));
            workout.setTitle(cursor.getString(8));
            // Boolean columns are stored as integers, so only the exact value 1 counts as true in
            // this method.
            workout.setSynchronise(cursor.getInt(9) == 1);
            workout.setLocSource(cursor.getInt(10));
            workout.setCalorie(cursor.getInt(11));
            workout.setElevationGain(cursor.getFloat(12));
            workout.setHidden(cursor.getInt(13));
            workout.setCadenceSource(cursor.getInt(14));
            workout.setHeartSource(cursor.getInt(15));
            workout.setIsValid(cursor.getInt(16) == 1);

            workout.setCredits(cursor.getDouble(17));
            workout.setMatchedSegments(cursor.getInt(18));
            workout.setThreedWorkout(cursor.getString(19));


            workout.setLikeCount(cursor.getInt(20));
            workout.setCommentCount(cursor.getInt(21));
            workout.setIsExport(cursor.getInt(22) == 1);
            workout.setManufacturer(cursor.getString(23));
            // Tests isNull before reading, so a NULL product_id stays null instead of becoming a
            // number.
            workout.setProductId(cursor.isNull(24)?null:cursor.getInt(24));
            workout.setProductName(cursor.getString(25));
            result.add(workout);
        }
        // Closed only after the whole loop. No row from this cursor is read later, because every
        // value has already been copied into its Workout.
        cursor.close();
        return result;
    }

    /**
     * String.valueOf(null) gives the text "null", so a null path searches for that literal text
     * and normally returns null. Otherwise it returns the first row whose fit_path matches
     * exactly.
     */
    public static Workout getByPath(String fitPath) {
        List<Workout> workouts = find(Workout.class, "fit_path = ?", String.valueOf(fitPath));
        if (workouts.size() > 0) {
            return workouts.get(0);
        } else {
            return null;
        }
    }

    /**
     * A row whose server_id was never assigned holds 0, the field default that toContentValues
     * writes, so a lookup with 0 returns whichever such row Sugar finds first.
     */
    public static Workout getByServerId(long id) {
        List<Workout> workouts = find(Workout.class, "server_id = ?", String.valueOf(id));
        if (workouts.size() > 0) {
            return workouts.get(0);
        } else {
            return null;
        }
    }

    /**
     * The uuid is bound as-is. The first match is returned, or null when no row matches.
     */
    public static Workout getByUuid(String uuid) {
        List<Workout> workouts = find(Workout.class, "uuid = ?", uuid);
        if (workouts.size() > 0) {
            return workouts.get(0);
        } else {
            return null;
        }
    }

    /**
     * Counts the same row set that getWorkoutsByUser lists, including rows recorded under user 0,
     * so the two stay consistent.
     */
    public static long getCountByUser(long userId) {
        return Select.from(Workout.class)
                .where("user_id = ? or user_id = 0", new String[]{String.valueOf(userId)})
                .count();
    }

    /**
     * All workouts of the user, newest first. Rows with user_id 0 (recorded signed out) are
     * included.
     */
    public static List<Workout> getWorkoutsByUser(long userId) {
        return Select.from(Workout.class)
                .where(" user_id = ? or user_id = 0 ", new String[]{String.valueOf(userId)})
                .orderBy("start_time desc").list();
    }

    /**
     * Only workouts that are both not uploaded and stopped are returned, newest first.
     * getUnUploadWorkouts drops the stopped condition and the ordering, so it can also return a
     * workout that is still recording.
     */
    public static List<Workout> getFinishedUnUploadWorkouts(long userId) {
        short uploadStatus = Workout.ParseUploadStatus(Enums.UploadStatus.NotUpload);
        List<Workout> workouts = Select.from(Workout.class)
                .where(" ( user_id = ? or user_id = 0 ) and upload_status = ? and work_status = ?",
                        new String[]{String.valueOf(userId), String.valueOf(uploadStatus), String.valueOf(Workout.STATUS_STOPED)})
                .orderBy("start_time desc").list();
        return workouts;
    }

    /**
     * Without a cache, it tries the name as given, then its Locale.ROOT lower-case form, then its
     * upper-case form, and stops at the first index that is zero or more. With a cache, only an
     * exact key lookup is done and there is no fallback. A missing key returns -1, so parseCursor
     * leaves that field at its default.
     */
    private static int getIndex(Cursor cursor, @Nullable Map<String, Integer> cache, String columnName) {
        if (cache == null) {
            int index = cursor.getColumnIndex(columnName);
            if (index < 0) {
                index = cursor.getColumnIndex(columnName.toLowerCase(Locale.ROOT));
            }
            return index >= 0 ? index : cursor.getColumnIndex(columnName.toUpperCase());
        } else {
            // The caller must key the map by exactly the upper-case names parseCursor passes, such
            // as "START_TIME". Keys in any other case are simply not found.
            Integer result = cache.get(columnName);
            return result == null ? -1 : result;
        }
    }

    /**
     * Only rows with loc_source 1 (LOCATION_SOURCE_PHONE) are considered. first() returns the one
     * with the latest start_time, or null when there is none.
     */
    public static Workout getLastByUser(long userId) {
        return Select.from(Workout.class)
                .where(" (user_id = ? or user_id = 0) and loc_source = 1 ", new String[]{String.valueOf(userId)})
                .orderBy("start_time desc").first();
    }

    /**
     * 这里其他的状态都是已结束并没有异常的，这里定为异常的情况就是工作状态不是停止状态
     */
    public static Workout getLastExceptionWorkout(long userId) {
        // Only the newest phone-recorded workout is checked. If an older workout was left
        // unfinished but a newer one stopped normally, this returns null.
        Workout workout = getLastByUser(userId);
        if (workout != null && workout.getWorkStatus() != Workout.STATUS_STOPED) {
            return workout;
        }
        return null;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns workouts that started after local midnight of the current day, in no particular
     * order, for the user and for user 0.
     */
    public static List<Workout> getTodaysWorkouts(long userId) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Keeps today's year, month and day and sets hour, minute and second to zero in the
        // default time zone. The resulting epoch milliseconds are compared against start_time.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long todayZeroTime = cal.getTime().getTime();

        // The comparison is strict, so a workout whose start_time equals the computed boundary is
        // not counted as today.
        List<Workout> todaysWorkouts = Select.from(Workout.class)
                .where(" ( user_id = ? or user_id = 0 ) and start_time > ?", new String[]{String.valueOf(userId), String.valueOf(todayZeroTime)}).list();

        return todaysWorkouts;
    }

    /**
     * All rows not yet uploaded for the user or user 0, whatever their work status, in the order
     * the database returns them.
     */
    public static List<Workout> getUnUploadWorkouts(long userId) {
        short uploadStatus = Workout.ParseUploadStatus(Enums.UploadStatus.NotUpload);
        List<Workout> workouts = Select.from(Workout.class)
                .where(" ( user_id = ? or user_id = 0 ) and upload_status = ?", new String[]{String.valueOf(userId), String.valueOf(uploadStatus)}).list();
        return workouts;
    }

    /**
     * 获取未上传的数量，不含 Bici 来源的运动数
     */
    public static long getUnuploadCountByUser(long userId) {
        // Rows recorded under user 0 are counted as well. Because loc_source 2 is excluded here
        // but not in getUnUploadWorkouts, this count can be smaller than the size of that list.
        short uploadStatus = Workout.ParseUploadStatus(Enums.UploadStatus.NotUpload);
        return Select.from(Workout.class)
                .where(" ( user_id = ? or user_id = 0 ) and upload_status = ? and loc_source != 2", new String[]{String.valueOf(userId), String.valueOf(uploadStatus)}).count();
    }

    /**
     * Runs one aggregate query over the workout's trackpoint rows and copies max speed, min, max
     * and average altitude, and max and average power into a new WorkoutExtraInfo.
     */
    public static WorkoutExtraInfo getWorkoutExtraInfo(long workoutId) {
        WorkoutExtraInfo res = null;
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        String sql = "select MAX(speed) as max_speed, MIN(altitude) as min_altitude, MAX(altitude) as max_altitude, AVG(altitude) as avg_altitude, MAX(power) as max_power, AVG(power) as avg_power from trackpoint where workout_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(workoutId)});
        // An aggregate query without GROUP BY returns one row even when the workout has no track
        // points, so this branch is entered and res is created whenever the query runs.
        if (cursor.moveToFirst()) {
            res = new WorkoutExtraInfo();
            res.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex("max_speed")));
            res.setMaxAltitude(cursor.getDouble(cursor.getColumnIndex("max_altitude")));
            res.setMinAltitude(cursor.getDouble(cursor.getColumnIndex("min_altitude")));
            res.setAvgAltitude(cursor.getDouble(cursor.getColumnIndex("avg_altitude")));
            res.setMaxPower(cursor.getDouble(cursor.getColumnIndex("max_power")));
            res.setAvgPower(cursor.getDouble(cursor.getColumnIndex("avg_power")));
        }
        cursor.close();
        return res;
    }

    /**
     * Convenience form without an index cache. Each column index is then resolved through the
     * three-spelling lookup in getIndex.
     */
    public static Workout parseCursor(Cursor cursor) {
        return parseCursor(cursor, null);
    }

    /**
     * 从游标读取运动，缺少的列保持默认值
     */
    public static Workout parseCursor(Cursor cursor, @Nullable Map<String, Integer> indexCache) {
        // Starts from the no-argument constructor, so fields with no matching column keep its
        // defaults, such as locSource LOCATION_SOURCE_PHONE and the -1.0F pedal values. Column
        // names are passed upper-case to match toContentValues, which lets a row written from that
        // map be read back here. Each column that is present overwrites its field in turn.
        Workout workout = new Workout();
        int index = getIndex(cursor, indexCache, "ID");
        if (index >= 0) {
            // Writes the inherited SugarRecord id directly. Without this column, id stays null.
            workout.id = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "SPORT");
        if (index >= 0) {
            workout.sport = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "START_TIME");
        if (index >= 0) {
            workout.startTime = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "END_TIME");
        if (index >= 0) {
            workout.endTime = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "DISTANCE");
        if (index >= 0) {
            workout.distance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "DURATION");
        if (index >= 0) {
            workout.duration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "USER_ID");
        if (index >= 0) {
            workout.userId = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "UPLOAD_STATUS");
        if (index >= 0) {
            // Copied raw. Values other than 1 and 2 later read as NotUpload through
            // getUploadStatus.
            workout.uploadStatus = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "LAST_UPLOAD");
        if (index >= 0) {
            workout.lastUpload = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "SERVER_ID");
        if (index >= 0) {
            workout.serverId = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "TITLE");
        if (index >= 0) {
            workout.title = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "MIN_GRADE");
        if (index >= 0) {
            workout.minGrade = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "MAX_GRADE");
        if (index >= 0) {
            workout.maxGrade = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "ELEVATION_GAIN");
        if (index >= 0) {
            workout.elevationGain = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "ELEVATION_LOSS");
        if (index >= 0) {
            workout.elevationLoss = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "UP_DISTANCE");
        if (index >= 0) {
            workout.upDistance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "UP_DURATION");
        if (index >= 0) {
            workout.upDuration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "DOWN_DISTANCE");
        if (index >= 0) {
            workout.downDistance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "DOWN_DURATION");
        if (index >= 0) {
            workout.downDuration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "FLAT_DISTANCE");
        if (index >= 0) {
            workout.flatDistance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "FLAT_DURATION");
        if (index >= 0) {
            workout.flatDuration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "UUID");
        if (index >= 0) {
            workout.uuid = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "HIDDEN");
        if (index >= 0) {
            workout.hidden = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "AVG_SPEED");
        if (index >= 0) {
            workout.avgSpeed = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "MAX_SPEED");
        if (index >= 0) {
            workout.maxSpeed = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "REALTIME_SPEED");
        if (index >= 0) {
            workout.realtimeSpeed = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "PAUSE_DURATION");
        if (index >= 0) {
            workout.pauseDuration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "AVG_CADENCE");
        if (index >= 0) {
            workout.avgCadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "MAX_CADENCE");
        if (index >= 0) {
            workout.maxCadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "AVG_HEARTRATE");
        if (index >= 0) {
            workout.avgHeartrate = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "MAX_HEARTRATE");
        if (index >= 0) {
            workout.maxHeartrate = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "START_CADENCE");
        if (index >= 0) {
            workout.startCadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "START_WHEEL");
        if (index >= 0) {
            workout.startWheel = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "END_CADENCE");
        if (index >= 0) {
            workout.endCadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "END_WHEEL");
        if (index >= 0) {
            workout.endWheel = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "MAX_WHEEL_REVOLUTION");
        if (index >= 0) {
            workout.maxWheelRevolution = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "LOC_SOURCE");
        if (index >= 0) {
            workout.locSource = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "SPORT_EDITABLE");
        // sportEditable is a tri-state Boolean, so a NULL column must stay null, meaning not
        // assigned. It must not become false.
        if (index >= 0 && !cursor.isNull(index)) {
            workout.sportEditable = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "CONTINUATION_DATA_VERSION");
        if (index >= 0) {
            workout.continuationDataVersion = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "CONTINUATION_UPLOAD_PREFIX");
        if (index >= 0) {
            workout.continuationUploadPrefix = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "MANUFACTURER");
        if (index >= 0) {
            workout.manufacturer = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "PRODUCT_ID");
        // Read only when not NULL, so a missing product id stays null, matching how getByKeyword
        // and the JSON constructor handle it.
        if (index >= 0 && !cursor.isNull(index)) {
            workout.productId = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "PRODUCT_NAME");
        if (index >= 0) {
            workout.productName = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "HEART_SOURCE");
        if (index >= 0) {
            workout.heartSource = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "CADENCE_SOURCE");
        if (index >= 0) {
            workout.cadenceSource = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "ENCODING_POINTS");
        if (index >= 0) {
            workout.encodingPoints = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "POINT_COUNTS");
        if (index >= 0) {
            workout.pointCounts = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "MATCHED_SEGMENTS");
        if (index >= 0) {
            workout.matchedSegments = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "SEGMENT_INDEX");
        if (index >= 0) {
            workout.segmentIndex = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "SEGMENT_KM");
        if (index >= 0) {
            workout.segmentKM = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "SEGMENT_SPORT");
        if (index >= 0) {
            workout.segmentSport = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "SEGMENT_HR");
        if (index >= 0) {
            workout.segmentHr = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "SEGMENT_CA");
        if (index >= 0) {
            workout.segmentCa = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "CADENCE");
        if (index >= 0) {
            workout.cadence = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "HEARTRATE");
        if (index >= 0) {
            workout.heartrate = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "CALORIE");
        if (index >= 0) {
            workout.calorie = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "STEP");
        if (index >= 0) {
            workout.step = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "CREDITS");
        if (index >= 0) {
            workout.credits = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "CREDITS_DVALUE");
        if (index >= 0) {
            workout.creditsDvalue = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "AVG_HEAT_KM_RATE");
        if (index >= 0) {
            workout.avgHeatKmRate = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "AVG_HEAT_KM");
        if (index >= 0) {
            workout.avgHeatKm = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "LIKE_COUNT");
        if (index >= 0) {
            workout.likeCount = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "COMMENT_COUNT");
        if (index >= 0) {
            workout.commentCount = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "IS_LIKE");
        if (index >= 0) {
            // Boolean columns are stored as 1 or 0 by toContentValues, so any non-zero value reads
            // as true.
            workout.isLike = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "THREED_WORKOUT");
        if (index >= 0) {
            workout.threedWorkout = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "IS_EXPORT");
        if (index >= 0) {
            workout.isExport = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "IS_VALID");
        if (index >= 0) {
            workout.isValid = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "POI");
        if (index >= 0) {
            workout.poi = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "SYNCHRONISE");
        if (index >= 0) {
            workout.synchronise = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "MAP_URL");
        if (index >= 0) {
            workout.mapUrl = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "THUMBNAIL");
        if (index >= 0) {
            workout.thumbnail = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "DESCRIPTION");
        if (index >= 0) {
            workout.description = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "FULL_DATA");
        if (index >= 0) {
            workout.fullData = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "UPLOAD_TIME");
        if (index >= 0) {
            workout.uploadTime = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "MODIFY_TIME");
        if (index >= 0) {
            workout.modifyTime = cursor.getLong(index);
        }
        index = getIndex(cursor, indexCache, "WORK_STATUS");
        if (index >= 0) {
            workout.workStatus = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "POWER_SOURCE");
        if (index >= 0) {
            workout.powerSource = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "LIST_HAS_POWER");
        // Nullable like sportEditable: a NULL column leaves listHasPower null, and toContentValues
        // writes the column only when the field is non-null.
        if (index >= 0 && !cursor.isNull(index)) {
            workout.listHasPower = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "MAX_POWER");
        if (index >= 0) {
            workout.maxPower = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "RIGHT_PEDAL_BALANCE");
        // The pedal metrics test isNull so that a NULL column keeps the constructor's -1.0F
        // instead of whatever the cursor getter returns for NULL.
        if (index >= 0 && !cursor.isNull(index)) {
            workout.rightPedalBalance = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_LEFT_TORQUE_EFFECTIVENESS");
        if (index >= 0 && !cursor.isNull(index)) {
            workout.avgLeftTorqueEffectiveness = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_RIGHT_TORQUE_EFFECTIVENESS");
        if (index >= 0 && !cursor.isNull(index)) {
            workout.avgRightTorqueEffectiveness = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_LEFT_PEDAL_SMOOTHNESS");
        if (index >= 0 && !cursor.isNull(index)) {
            workout.avgLeftPedalSmoothness = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_RIGHT_PEDAL_SMOOTHNESS");
        if (index >= 0 && !cursor.isNull(index)) {
            workout.avgRightPedalSmoothness = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_COMBINED_PEDAL_SMOOTHNESS");
        if (index >= 0 && !cursor.isNull(index)) {
            workout.avgCombinedPedalSmoothness = cursor.getFloat(index);
        }
        index = getIndex(cursor, indexCache, "AVG_POWER");
        if (index >= 0) {
            workout.avgPower = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "POWER_NP");
        if (index >= 0) {
            workout.powerNP = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "POWER_IF");
        if (index >= 0) {
            workout.powerIF = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "POWER_VI");
        if (index >= 0) {
            workout.powerVI = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "POWER_TSS");
        if (index >= 0) {
            workout.powerTSS = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "POWER_FTP");
        if (index >= 0) {
            workout.powerFTP = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexCache, "TYPE_CHANGE_COUNT");
        if (index >= 0) {
            workout.typeChangeCount = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "CATEGORY");
        if (index >= 0) {
            workout.category = cursor.getInt(index);
        }
        index = getIndex(cursor, indexCache, "MERGE_RECORD");
        if (index >= 0) {
            workout.mergeRecord = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "FIT_PATH");
        if (index >= 0) {
            workout.fitPath = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "EQUIPMENT_INFO");
        if (index >= 0) {
            workout.equipmentInfo = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "IS_FIT");
        if (index >= 0) {
            workout.isFit = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "WORKOUT_RATING");
        if (index >= 0) {
            workout.workoutRating = cursor.getString(index);
        }
        index = getIndex(cursor, indexCache, "IS_AI_READY");
        if (index >= 0) {
            workout.isAiReady = cursor.getInt(index) != 0;
        }
        index = getIndex(cursor, indexCache, "SLOPE_GRADE_MAX");
        if (index >= 0) {
            workout.slopeGradeMax = cursor.getString(index);
        }
        // The @Ignore fields (elevation, serverUser, trackSegments, grade, trackPoints) have no
        // column here and come back at their defaults.
        return workout;
    }

    /**
     * 保存指定运动的 分段和 坐标串信息
     */
    public static void saveSegmentAndPoints(Workout workout) throws JSONException {
        // A null workout is ignored. Otherwise the workout must already have an id, because the
        // segment, trackpoint and polyline lookups below all query by getId().
        if (workout == null) {
            return;
        }
        //生成分段
        Segment.createSegment(workout);
        //保存分段、坐标序列到workout
        List<Segment> segments = Segment.getByWorkoutId(workout.getId());

        // Each Segment is turned into a JSON object with Segment.toJson. saveSegment later parses
        // this same array format from segmentIndex to recreate Segment rows.
        JSONArray segmentIndexes = new JSONArray();
        for (Segment segment : segments) {
            segmentIndexes.put(Segment.toJson(segment));
        }
        workout.setSegmentIndex(segmentIndexes.toString());
        // The point count and the encoded polyline both come from the trackpoint table, so they
        // reflect the points saved at this moment. The call passes 100 to Trackpoint.getPolyline.
        workout.setPointCounts(Trackpoint.getCountByWorkout(workout.getId()));
        workout.setEncodingPoints(Trackpoint.getPolyline(workout.getId(), 100));

        AppLog.d("bici_bike", "segments : " + workout.getSegmentIndex() + " \n points : " + workout.getEncodingPoints());
        // Persists segmentIndex, pointCounts and encodingPoints through the logging save override.
        // Without this call, the strings built above exist only in memory.
        workout.save();
    }
    // helper db object
    private static SQLiteDatabase db;

    /**
     * Column list for history rows. The order is fixed because getByKeyword reads its 26 values by
     * index 0 to 25.
     */
    private static final String COLUMNS_FOR_HISTORY_LIST = "id, sport, start_time, distance, duration, upload_status, uuid, server_id, title, synchronise, loc_source, calorie, elevation_gain, hidden, cadence_source, heart_source, is_valid, credits, matched_segments, threed_workout, like_count, comment_count, is_export, manufacturer, product_id, product_name";

    /**
     * Sport type values kept in the sport field. The values are not contiguous: nothing here is
     * defined for 9 or 10, and indoor cycling and virtual activity use 11 and 12.
     */
    public static final int TYPE_OTHER = 0;

    public static final int TYPE_WALKING = 1;

    public static final int TYPE_RUNNING = 2;

    public static final int TYPE_CYCLING = 3;

    public static final int TYPE_HIKING = 4;

    public static final int TYPE_SWIMMING = 5;
    /** 雪地上移动 */
    public static final int TYPE_SKIING = 6;
    /** 坐上 飞机，汽车，高铁等 */
    public static final int TYPE_TRAVEL = 7;
    /** 室内训练 */
    public static final int TYPE_TRAINING = 8;

    public static final int TYPE_INDOOR_CYCLING = 11;

    /** 虚拟活动 */
    public static final int TYPE_VIRTUAL_ACTIVITY = 12;



    /**
     * 3600 * 1000 = 3,600,000 milliseconds, which is one hour and fits easily in an int.
     */
    public static final int LEGAL_BREAK_TIME_INTERVAL = 3600 * 1000;
    /**
     * Work status values kept in workStatus. Searching, working and paused are 0x0010, 0x0011 and
     * 0x0012, and stopped is 0x0020. getCalorie treats only STATUS_STOPED and STATUS_UNSTART as
     * not running.
     */
    public static final int STATUS_UNSTART = 0;
    public static final int STATUS_GPS_SEARCHING = 0x0010;       // 骑行GPS 搜索状态
    public static final int STATUS_WORKING = 0x0011;
    public static final int STATUS_PAUSED = 0x0012;
    /**
     * Used by getFinishedUnUploadWorkouts as a query filter and by getLastExceptionWorkout, where
     * any other status marks the workout as unfinished.
     */
    public static final int STATUS_STOPED = 0x0020;

    /**
     * Values kept in cadenceSource. NONE is 0, the named sources run from 1 to 9, and OTHER is -1.
     */
    public static final int CADENCE_SOURCE_NONE = 0;
    public static final int CADENCE_SOURCE_BICI = 1;
    public static final int CADENCE_SOURCE_BLE = 2;
    public static final int CADENCE_SOURCE_IGPS = 3;
    public static final int CADENCE_SOURCE_QI = 4;
    public static final int CADENCE_SOURCE_BRYTON = 5;
    public static final int CADENCE_SOURCE_MAGENE = 6;
    public static final int CADENCE_SOURCE_GARMIN = 7;
    public static final int CADENCE_SOURCE_THINKRIDER = 8;
    public static final int CADENCE_SOURCE_SPRINT = 9;
    public static final int CADENCE_SOURCE_OTHER = -1;

    /**
     * Values kept in heartSource. They are numbered separately from the CADENCE_SOURCE_ list, so
     * the same integer can name a different source in each list. Compare heartSource only against
     * HEARTRATE_SOURCE_ values.
     */
    public static final int HEARTRATE_SOURCE_NONE = 0;
    public static final int HEARTRATE_SOURCE_BICI = 1;
    public static final int HEARTRATE_SOURCE_BLE = 2;
    public static final int HEARTRATE_SOURCE_IGPS = 3;
    public static final int HEARTRATE_SOURCE_BRYTON = 4;
    public static final int HEARTRATE_SOURCE_GARMIN = 5;
    public static final int HEARTRATE_SOURCE_THINKRIDER = 6;
    public static final int HEARTRATE_SOURCE_SPRINT = 7;
    public static final int HEARTRATE_SOURCE_XOSS_X2P = 8;
    public static final int HEARTRATE_SOURCE_XOSS_X2PLX = 9;
    public static final int HEARTRATE_SOURCE_OTHER = -1;

    /**
     * Values kept in locSource. They are not contiguous: 19 and 24 are unassigned, and some values
     * are spread out to 40, 51, 60, 100 and 101. Queries in this class filter on 1 (getLastByUser)
     * and 2 (getUnuploadCountByUser), and canChangeType checks 100.
     */
    public static final int LOCATION_SOURCE_NONE = 0;
    /** 手机提供的点 */
    public static final int LOCATION_SOURCE_PHONE = 1;
    public static final int LOCATION_SOURCE_BICI = 2;
    public static final int LOCATION_SOURCE_IGPS = 3;
    public static final int LOCATION_SOURCE_BRYTON = 4;
    public static final int LOCATION_SOURCE_MAGENE = 5;
    public static final int LOCATION_SOURCE_GARMIN = 6;
    public static final int LOCATION_SOURCE_THINKRIDER = 7;
    public static final int LOCATION_SOURCE_TIC_WATCH = 8;
    public static final int LOCATION_SOURCE_ANDROID_WEAR = 9;
    public static final int LOCATION_SOURCE_SPRINT = 10;
    public static final int LOCATION_SOURCE_DISCOVERY = 11;
    public static final int LOCATION_SOURCE_XPLOVA = 12;
    public static final int LOCATION_SOURCE_SUUNTO = 13;
    public static final int LOCATION_SOURCE_XOSS_G = 14;
    public static final int LOCATION_SOURCE_XOSS_G_2_N5 = 15;
    public static final int LOCATION_SOURCE_XOSS_G_2_N6 = 16;
    public static final int LOCATION_SOURCE_XOSS_G_2_N7 = 17;
    public static final int LOCATION_SOURCE_XOSS_G_2_N8 = 18;
    public static final int LOCATION_SOURCE_X_LAB = 23;
    public static final int LOCATION_SOURCE_XOSS_X2P = 100;
    public static final int LOCATION_SOURCE_XOSS_X2P_PLX = 101;
    public static final int LOCATION_SOURCE_XOSS_NAV = 20;
    public static final int LOCATION_SOURCE_XOSS_NAV_PLUS = 21;
    public static final int LOCATION_SOURCE_XOSS_NAV_A3 = 22;
    public static final int LOCATION_SOURCE_XOSS_NAV_PRO = 31;
    public static final int LOCATION_SOURCE_XOSS_G_N11 = 27;
    public static final int LOCATION_SOURCE_XOSS_G_N12 = 28;
    public static final int LOCATION_SOURCE_XOSS_G_N13 = 29;
    public static final int LOCATION_SOURCE_XOSS_G_N14 = 30;
    public static final int LOCATION_SOURCE_XDS = 25;
    public static final int LOCATION_SOURCE_MENCETH_600 = 51;
    public static final int LOCATION_SOURCE_CYCPLUS_M1 = 40;
    public static final int LOCATION_SOURCE_CYCPLUS_M2 = 41;
    public static final int LOCATION_SOURCE_ROCK_BROS_R1 = 60;
    public static final int LOCATION_SOURCE_BATCH_ROAD = 26;
    public static final int LOCATION_SOURCE_OTHER = -1;



    /**
     * Values kept in powerSource. OTHER is 100, not -1 as in the cadence, heart-rate and location
     * lists.
     */
    public static final int POWER_SOURCE_NONE = 0;
    public static final int POWER_SOURCE_QI = 1;
    public static final int POWER_SOURCE_EST = 2;
    public static final int POWER_SOURCE_OTHER = 100;

    /**
     * One of the TYPE_ values. CalorieCalculator receives it when getCalorie has to estimate
     * calories.
     */
    private int sport;

    /**
     * Epoch milliseconds: getTodaysWorkouts compares start_time with Date.getTime(), and the
     * history queries sort by it.
     */
    private long startTime;

    private long endTime;

    private double distance;

    private long duration;

    /**
     * 0 for rows saved without a user. Every user-scoped query also matches user_id 0, so those
     * rows appear for any user.
     */
    private long userId;

    // 0 for NotUpload, 1 for Uploading, 2 for Uploaded
    private int uploadStatus;
    private long lastUpload;
    /**
     * 0 until set, either from the server JSON ("workout_id" or "id") or by flushUploadState
     * rereading the column.
     */
    private long serverId;

    private String title;

    private int minGrade;

    private int maxGrade;

    private float elevationGain;

    private float elevationLoss;

    /** 上坡距离 */
    private double upDistance;
    /** 上坡时长 */
    private long upDuration;

    /** 下坡距离 */
    private double downDistance;
    /** 下坡时长 */
    private long downDuration;

    /** 平路距离 */
    private double flatDistance;
    /** 平路时长 */
    private long flatDuration;


    /**
     * Kept in memory only. It is not read from a cursor or parcel, and equals and hashCode ignore
     * it.
     */
    @Ignore
    private int elevation;

    /**
     * Besides getByUuid, the uuid is the key for pace points: checkPacePoint counts them by uuid
     * and getSegmentKMSample samples them by uuid.
     */
    private String uuid;

    /**
     * Stored as an int. The JSON constructor turns the boolean "hidden" into 1 or 0.
     */
    private int hidden;

    private double avgSpeed;

    private double maxSpeed;
    /** 实时速度 */
    private double realtimeSpeed;

    /** 停留时长 */
    private long pauseDuration;

    private int avgCadence;

    private int maxCadence;

    private int avgHeartrate;

    private int maxHeartrate;

    private int startCadence;

    private int startWheel;

    private int endCadence;

    private int endWheel;

    private int maxWheelRevolution;

    /** 位置数据来源，见 LOCATION_SOURCE_* */
    private int locSource = LOCATION_SOURCE_PHONE;

    /**
     * Tri-state: null means unassigned. The cursor, JSON and parcel paths each preserve the null
     * case (parcel uses byte -1).
     */
    private Boolean sportEditable;

    private String continuationDataVersion;

    private String continuationUploadPrefix;

    private String manufacturer;
    /**
     * Boxed so that "no product" stays null through parseCursor, getByKeyword, the JSON
     * constructor and the parcel's writeValue and readValue.
     */
    private Integer productId;

    private String productName;


    private int heartSource;

    private int cadenceSource;

    // 编码后的轨迹坐标串
    private String encodingPoints;

    /**
     * saveSegmentAndPoints sets this from the trackpoint count when it builds the polyline.
     */
    private long pointCounts;

    /**
     * hasMatchedSegment is true for any value above 0. The JSON constructor sets it to 1 when the
     * "segments" array is not empty.
     */
    private int matchedSegments;

    // 分段索引
    private String segmentIndex;

    /**
     * JSON array of pace point objects. savePacePoint turns each entry into a PacePoint, and
     * checkPacePoint triggers that only when the string is non-empty.
     */
    private String segmentKM;

    /**
     * Strings taken from the JSON keys "segments_sport", "segments_hr" and "segments_ca".
     * toContentValues writes each one only when it is non-null.
     */
    private String segmentSport;
    private String segmentHr;
    private String segmentCa;
    // 踏频
    private int cadence;
    // 心率
    private int heartrate;
    // 卡路里
    private  int calorie;
    // 步数
    private  int step;


    /**
     * Kept as a double. getCreditsInt rounds it for display.
     */
    private double credits;
    private double creditsDvalue;

    /* 热量消耗 */
    private  double avgHeatKm;
    private String avgHeatKmRate;


    /** 点赞 */
    private int likeCount;
    /** 评论数 */
    private int commentCount;
     /** 我是否点赞了 */
    private boolean isLike;
    /**
     * A non-empty value makes isThreedWorkout() return true. Null and "" both count as absent.
     */
    private String threedWorkout;

    private boolean isExport;

    private boolean isValid;

    private String poi;

    private boolean synchronise;

    /** 对应{@link  im.xingzhe.model.json.ServerUser} */
    @Ignore
    private ServerUser serverUser;

    private String mapUrl;

    private String thumbnail;

    private String description;

    private boolean fullData;

    private long uploadTime;

    private long modifyTime;

    /** 运动的工作状态，见 STATUS_* */
    private int workStatus;
    /** 功率设备来源 0-没功率来源,1-奇迹功率来源,2-预估功率来源 */
    private int powerSource;
    /** 是否有功率 */
    private Boolean listHasPower;
    /** 最大功率 */
    private double maxPower;
    /** 左右脚踏板踏板平衡 */
    private float rightPedalBalance;
    /** 有效蹬踏角度（左） */
    private float avgLeftTorqueEffectiveness;
    /** 有效蹬踏角度（右） */
    private float avgRightTorqueEffectiveness;
    /** 踏板平滑度（左） */
    private float avgLeftPedalSmoothness;
    /** 踏板平滑度（右） */
    private float avgRightPedalSmoothness;
    /** (Combined)两脚平滑度 */
    private float avgCombinedPedalSmoothness;
    /** 平均功率 */
    private double avgPower;
    /** 标准功率 */
    private double powerNP;
    /** 标准强度 */
    private double powerIF;
    /** 功率波动变量比率 */
    private double powerVI;
    /** 训练压力分数 */
    private double powerTSS;
    /** 功能阈值功率 */
    private double powerFTP;
    /** 修改运动类型次数 */
    private int typeChangeCount;
    /** 运动类型的分类 */
    private int category;
    /** 合并记录 */
    private String mergeRecord;
    /** FIT文件路径 */
    private String fitPath;
    /** 装备信息 */
    private String equipmentInfo;
    /** 是否为原始fit文件 */
    private boolean isFit;
    /** 运动评分 */
    private String workoutRating;
    /** 是否为AI文件 */
    private boolean isAiReady;
    /**
     * Only the JSON constructor fills this, using fastjson on the "segments" string. Database
     * reads leave it null.
     */
    @Ignore
    private List<TrackSegment> trackSegments;
    /**
     * Not stored in the table, but written to and read from the parcel and included in equals and
     * hashCode.
     */
    @Ignore
    private float grade;

    /**
     * Filled from the JSON keys "map_hidden" and "map_id" and carried through the parcel. Neither
     * is read by parseCursor or written by toContentValues.
     */
    private int mapHidden;
    private int mapId;
    private  String slopeGradeMax;


    // 这个在 getBy 和列表获取的时候不附带
    @Ignore
    private List<Trackpoint> trackPoints;

    /**
     * Sets the defaults that every other load path starts from. parseCursor creates its objects
     * through this constructor, and the JSON constructor repeats the same assignments because it
     * does not call this().
     */
    public Workout() {
        locSource = LOCATION_SOURCE_PHONE;
        synchronise = false;
        fullData = true;
        // The six pedal metrics start at -1.0F instead of 0, and parseCursor's isNull checks keep
        // -1.0F when a column is NULL.
        rightPedalBalance = -1.0F;
        avgLeftTorqueEffectiveness = -1.0F;
        avgRightTorqueEffectiveness = -1.0F;
        avgLeftPedalSmoothness = -1.0F;
        avgRightPedalSmoothness = -1.0F;
        avgCombinedPedalSmoothness = -1.0F;
        category = 0;
        mapHidden = 0;
    }

    /**
     * The add methods accumulate onto the current value with no bounds check, so a negative delta
     * reduces the total.
     */
    public void addCalorie(int calorie) {
        this.calorie += calorie;
    }

    public void addDistance(double delta) {
        this.distance += delta;
    }

    public void addDownDistance(double checkDownDistance) {
        this.downDistance += checkDownDistance;
    }

    public void addDownDuration(long checkDownDuration) {
        this.downDuration += checkDownDuration;
    }

    public void addDuration(long toAdd) {
        this.duration += toAdd;
    }

    public void addElevationGain(float elevationGain) {
        this.elevationGain += elevationGain;
    }
    public void addElevationLoss(float elevationLoss) {
        this.elevationLoss += elevationLoss;
    }
    /** 添加平路距离长度 */
    public void addFlatDistance(double flatDistance) {
        this.flatDistance += flatDistance;
    }

    public void addFlatDuration(long flatDuration) {
        this.flatDuration += flatDuration;
    }

    public void addPauseDuration(long pauseDuration) {
        this.pauseDuration += pauseDuration;
    }
    /** 添加上坡距离长度 */
    public void addUpDistance(double upDistance) {
        this.upDistance += upDistance;
    }
    /** 添加上坡时长 */
    public void addUpDuration(long upDuration) {
        this.upDuration += upDuration;
    }

    /**
     * A type change is allowed only while typeChangeCount is still 0 and locSource is not the
     * source valued 100. After one change, or for that source, it returns false.
     */
    public boolean canChangeType() {
        return typeChangeCount == 0 && locSource != LOCATION_SOURCE_XOSS_X2P;
    }

    /**
     * Rebuilds pace points from segmentKM only when none exist yet for this uuid, so calling it
     * again adds no duplicates. A malformed segmentKM prints the JSONException and leaves the
     * table unchanged.
     */
    public void checkPacePoint() {
        long count = WorkoutDatabaseHelper.countPacePoint(uuid);
        if (count <= 0 && !TextUtils.isEmpty(segmentKM)) {
            try {
                savePacePoint();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No file descriptors are written to the parcel, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Workout workout = (Workout) o;

        if (sport != workout.sport) return false;
        if (startTime != workout.startTime) return false;
        if (endTime != workout.endTime) return false;
        if (Double.compare(workout.distance, distance) != 0) return false;
        if (duration != workout.duration) return false;
        if (userId != workout.userId) return false;
        if (uploadStatus != workout.uploadStatus) return false;
        if (lastUpload != workout.lastUpload) return false;
        if (serverId != workout.serverId) return false;
        if (minGrade != workout.minGrade) return false;
        if (maxGrade != workout.maxGrade) return false;
        if (Float.compare(workout.elevationGain, elevationGain) != 0)
            return false;
        if (Float.compare(workout.elevationLoss, elevationLoss) != 0)
            return false;
        if (Double.compare(workout.upDistance, upDistance) != 0) return false;
        if (upDuration != workout.upDuration) return false;
        if (Double.compare(workout.downDistance, downDistance) != 0)
            return false;
        if (downDuration != workout.downDuration) return false;
        if (Double.compare(workout.flatDistance, flatDistance) != 0)
            return false;
        if (flatDuration != workout.flatDuration) return false;
        if (hidden != workout.hidden) return false;
        if (Double.compare(workout.avgSpeed, avgSpeed) != 0) return false;
        if (Double.compare(workout.maxSpeed, maxSpeed) != 0) return false;
        if (Double.compare(workout.realtimeSpeed, realtimeSpeed) != 0) return false;
        if (pauseDuration != workout.pauseDuration) return false;
        if (avgCadence != workout.avgCadence) return false;
        if (maxCadence != workout.maxCadence) return false;
        if (avgHeartrate != workout.avgHeartrate) return false;
        if (maxHeartrate != workout.maxHeartrate) return false;
        if (startCadence != workout.startCadence) return false;
        if (startWheel != workout.startWheel) return false;
        if (endCadence != workout.endCadence) return false;
        if (endWheel != workout.endWheel) return false;
        if (maxWheelRevolution != workout.maxWheelRevolution) return false;
        if (locSource != workout.locSource) return false;
        // The boxed and nullable fields use Objects.equals, so two null values count as equal.
        if (!Objects.equals(sportEditable, workout.sportEditable))
            return false;
        if (!Objects.equals(continuationDataVersion, workout.continuationDataVersion))
            return false;
        if (!Objects.equals(continuationUploadPrefix, workout.continuationUploadPrefix))
            return false;
        if (!Objects.equals(manufacturer, workout.manufacturer))
            return false;
        if (!Objects.equals(productId, workout.productId)) return false;
        if (!Objects.equals(productName, workout.productName)) return false;
        if (heartSource != workout.heartSource) return false;
        if (cadenceSource != workout.cadenceSource) return false;
        if (pointCounts != workout.pointCounts) return false;
        if (matchedSegments != workout.matchedSegments) return false;
        if (cadence != workout.cadence) return false;
        if (heartrate != workout.heartrate) return false;
        if (calorie != workout.calorie) return false;
        if (step != workout.step) return false;
        if (Double.compare(workout.credits, credits) != 0) return false;
        if (Double.compare(workout.creditsDvalue, creditsDvalue) != 0)
            return false;
        if (Double.compare(workout.avgHeatKm, avgHeatKm) != 0) return false;
        if (avgHeatKmRate != null ? !avgHeatKmRate.equals(workout.avgHeatKmRate) : workout.avgHeatKmRate != null)
            return false;
        if (likeCount != workout.likeCount) return false;
        if (commentCount != workout.commentCount) return false;
        if (isLike != workout.isLike) return false;
        if (isExport != workout.isExport) return false;
        if (isFit != workout.isFit) return false;
        if (isAiReady != workout.isAiReady) return false;
        if (isValid != workout.isValid) return false;
        if (synchronise != workout.synchronise) return false;
        if (fullData != workout.fullData) return false;
        if (uploadTime != workout.uploadTime) return false;
        if (modifyTime != workout.modifyTime) return false;
        if (workStatus != workout.workStatus) return false;
        if (powerSource != workout.powerSource) return false;
        if (!Objects.equals(listHasPower, workout.listHasPower))
            return false;if (Double.compare(workout.maxPower, maxPower) != 0)
            return false;
        if (Double.compare(workout.avgPower, avgPower) != 0)
            return false;
        if (Double.compare(workout.powerNP, powerNP) != 0)
            return false; if (Double.compare(workout.powerIF, powerIF) != 0)
            return false; if (Double.compare(workout.powerVI, powerVI) != 0)
            return false; if (Double.compare(workout.powerTSS, powerTSS) != 0)
            return false;
        if (Double.compare(workout.powerFTP, powerFTP) != 0)
            return false;
        if (typeChangeCount != workout.typeChangeCount) return false;
        if (category != workout.category) return false;
        if (Float.compare(workout.grade, grade) != 0) return false;
        if (title != null ? !title.equals(workout.title) : workout.title != null)
            return false;
        if (uuid != null ? !uuid.equals(workout.uuid) : workout.uuid != null)
            return false;
        if (encodingPoints != null ? !encodingPoints.equals(workout.encodingPoints) : workout.encodingPoints != null)
            return false;
        if (segmentIndex != null ? !segmentIndex.equals(workout.segmentIndex) : workout.segmentIndex != null)
            return false;
        if (segmentKM != null ? !segmentKM.equals(workout.segmentKM) : workout.segmentKM != null)
            return false;
        if (segmentSport != null ? !segmentSport.equals(workout.segmentSport) : workout.segmentSport != null)
            return false;
        if (segmentHr != null ? !segmentHr.equals(workout.segmentHr) : workout.segmentHr != null)
            return false;
        if (segmentCa != null ? !segmentCa.equals(workout.segmentCa) : workout.segmentCa != null)
            return false;
        if (threedWorkout != null ? !threedWorkout.equals(workout.threedWorkout) : workout.threedWorkout != null)
            return false;
        if (poi != null ? !poi.equals(workout.poi) : workout.poi != null)
            return false;
        // Depends on ServerUser.equals, and on list equality for trackSegments and trackPoints
        // below, so these compare by content only as far as those classes define it.
        if (serverUser != null ? !serverUser.equals(workout.serverUser) : workout.serverUser != null)
            return false;
        if (mapUrl != null ? !mapUrl.equals(workout.mapUrl) : workout.mapUrl != null)
            return false;
        if (thumbnail != null ? !thumbnail.equals(workout.thumbnail) : workout.thumbnail != null)
            return false;
        if (description != null ? !description.equals(workout.description) : workout.description != null)
            return false;
        if (mergeRecord != null ? !mergeRecord.equals(workout.mergeRecord) : workout.mergeRecord != null)
            return false;
        if (fitPath != null ? !fitPath.equals(workout.fitPath) : workout.fitPath != null)
            return false;
        if (equipmentInfo != null ? !equipmentInfo.equals(workout.equipmentInfo) : workout.equipmentInfo != null)
            return false;
        if (workoutRating != null ? !workoutRating.equals(workout.workoutRating) : workout.workoutRating != null)
            return false;
        if (trackSegments != null ? !trackSegments.equals(workout.trackSegments) : workout.trackSegments != null)
            return false;
        if (slopeGradeMax != null ? !slopeGradeMax.equals(workout.slopeGradeMax) : workout.slopeGradeMax != null)
            return false;
        return trackPoints != null ? trackPoints.equals(workout.trackPoints) : workout.trackPoints == null;

    }

    /**
     * 从数据库刷新服务器id、上传状态和积分
     */
    public void flushUploadState() {
        // Rereads server_id, upload_status and credits for this id, so the in-memory copy picks up
        // what another writer stored after an upload. If the row is gone, the fields stay
        // unchanged.
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        Long id = getId();
        String sql = "SELECT server_id, upload_status, credits FROM workout WHERE id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            long serverId = cursor.getLong(0);
            // Read as a short so that the setUploadStatus(short) overload stores it unchanged,
            // without going through the enum mapping.
            short uploadStatus = cursor.getShort(1);
            double credits = cursor.getDouble(2);
            setServerId(serverId);
            setUploadStatus(uploadStatus);
            setCredits(credits);

        }
        cursor.close();
    }

    /**
     * 平均踏频
     */
    public int getAvgCadence() {
        return avgCadence;
    }

    public float getAvgCombinedPedalSmoothness() {
        return avgCombinedPedalSmoothness;
    }

    public int getAvgHeartrate() {
        return avgHeartrate;
    }

    public double getAvgHeatKm() {
        return avgHeatKm;
    }

    public String getAvgHeatKmRate() {
        return avgHeatKmRate;
    }

    public float getAvgLeftPedalSmoothness() {
        return avgLeftPedalSmoothness;
    }

    public float getAvgLeftTorqueEffectiveness() {
        return avgLeftTorqueEffectiveness;
    }

    /** 平均功率 */
    @Override
    public double getAvgPower() {
        return avgPower;
    }

    public float getAvgRightPedalSmoothness() {
        return avgRightPedalSmoothness;
    }

    public float getAvgRightTorqueEffectiveness() {
        return avgRightTorqueEffectiveness;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }


    /**
     * Copies the Trackpoint list into a new ITrackPoint list so that the return type matches the
     * interface. The caller gets a separate list it can change.
     */
    public List<ITrackPoint> getByWorkout() {
        List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPoint(getId());
        ArrayList<ITrackPoint> result = new ArrayList<>(trackpoints.size());
        result.addAll(trackpoints);
        return result;
    }

    @Override
    public List<ITrackPoint> getByWorkoutForMap() {
        return Trackpoint.getByWorkoutForMap(getId());
    }

    @Override
    public List<ITrackPoint> getByWorkoutForStartEndTimeSample(long startTime, long endTime, int localSource, int maxSampleCount) {
        // Passes the arguments in Trackpoint's order, with localSource before the time range,
        // which differs from this method's own parameter order.
        return Trackpoint.getByWorkoutForStartEndTimeSample(id, localSource, startTime, endTime, maxSampleCount);
    }

    @Override
    public List<ITrackPoint> getByWorkoutForWatermark() {
        return Trackpoint.getByWorkoutForWatermark(id);
    }

    public int getCadence() {
        return cadence;
    }

    public long getCadenceCountByWorkout() {
        return Trackpoint.getCadenceCountByWorkout(id);
    }

    /**
     * 踏频信号来源
     */
    public int getCadenceSource() {
        return cadenceSource;
    }

    public long getCadenceSumByWorkout() {
        return Trackpoint.getCadenceSumByWorkout(id);
    }

    /**
     * While the workout is recording, paused or searching for GPS, it returns the stored value
     * even if that is 0. Otherwise a stored value of 0 or less, together with a positive distance
     * or duration, triggers an estimate.
     */
    public int getCalorie() {
        // 运动已停止或未开始时，若没有热量则按距离和时长估算
        int status = getWorkStatus();
        boolean isNotRunning = (status == Workout.STATUS_STOPED) || (status == STATUS_UNSTART);

        if (calorie <= 0 && isNotRunning && (distance > 0 || duration > 0)) {
            // The estimate is stored in the field, so later calls return it without recalculating,
            // and a following toContentValues or save writes it to the CALORIE column.
            calorie = CalorieCalculator.calcFallbackCalorie(sport, distance, duration);
        }
        return calorie;
    }

    public int getCategory() {
        return category;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContinuationDataVersion() {
        return continuationDataVersion;
    }

    public String getContinuationUploadPrefix() {
        return continuationUploadPrefix;
    }

    public long getCountByWorkout() {
        return Trackpoint.getCountByWorkout(id);
    }

    public long getCountInCadenceSection(int start, int end) {
        return Trackpoint.getCountInCadenceSection(id, start, end);
    }

    public long getCountInHeartrateSection(int start, int end) {
        return Trackpoint.getCountInHeartrateSection(id, start, end);
    }

    public long getCountInPowerSection(int start, int end) {
        return Trackpoint.getCountInPowerSection(id, start, end);
    }

    /** 骑行积分 */
    public double getCredits() {
        return credits;
    }

    public double getCreditsDvalue() {
        return creditsDvalue;
    }

    /**
     * Math.round rounds halves up: 2.5 becomes 3, 2.4 becomes 2, and -2.5 becomes -2.
     */
    public int getCreditsDvalueInt() {
        return (int) Math.round(creditsDvalue);
    }

    /** 骑行积分. */
    public int getCreditsInt() {
        // Same rounding as getCreditsDvalueInt. For example, credits of 17.5 display as 18.
        return (int) Math.round(credits);
    }

    /**
     * Never returns null: a missing description comes back as "", so callers can use it without a
     * null check.
     */
    public String getDescription() {
        if (description == null) {
            return "";
        } else {
            return description;
        }
    }

    /**
     * 距离
     */
    public double getDistance() {
        return distance;
    }
    /** 下坡距离 */
    public double getDownDistance() {
        return downDistance;
    }
    /** 下坡时长 */
    public long getDownDuration() {
        return downDuration;
    }

    /**
     * 运动时长
     */
    public long getDuration() {
        return duration;
    }

    public int getElevation() {
        return elevation;
    }

    public float getElevationGain() {
        return elevationGain;
    }
    public float getElevationLoss() {
        return elevationLoss;
    }

    public String getEncodingPoints() {
        return encodingPoints;
    }

    public int getEndCadence() {
        return endCadence;
    }

    /**
     * 结束时间
     */
    public long getEndTime() {
        return endTime;
    }


    public int getEndWheel() {
        return endWheel;
    }

    public String getEquipmentInfo() {
        return equipmentInfo;
    }

    /**
     * FIT文件路径
     */
    public String getFitPath() {
        return fitPath;
    }

    public double getFlatDistance() {
        return flatDistance;
    }

    public long getFlatDuration() {
        return flatDuration;
    }

    public float getGrade() {
        return grade;
    }

    /**
     * 心率信号来源
     */
    public int getHeartSource() {
        return heartSource;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public long getHeartrateCountByWorkout() {
        return Trackpoint.getHeartrateCountByWorkout(id);
    }

    public int getHidden() {
        return hidden;
    }

    /**
     * Last upload time
     */
    public long getLastUpload() {
        return lastUpload;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * 是否有功率
     */
    public Boolean getListHasPower() {
        return listHasPower;
    }

    public int getLocSource() {
        return locSource;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getMapHidden() {
        return mapHidden;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    /**
     * 匹配的路段数
     */
    public int getMatchedSegments() {
        return matchedSegments;
    }

    public int getMaxCadence() {
        return maxCadence;
    }

    public int getMaxGrade() {
        return maxGrade;
    }

    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    /**
     * 最大功率
     */
    public double getMaxPower() {
        return maxPower;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getMaxWheelRevolution() {
        return maxWheelRevolution;
    }

    /**
     * 合并记录
     */
    public String getMergeRecord() {
        return mergeRecord;
    }

    public int getMinGrade() {
        return minGrade;
    }

    public long getModifyTime() {
        return modifyTime;
    }


    /**
     * 停留时长
     */
    public long getPauseDuration() {
        return pauseDuration;
    }

    public String getPoi() {
        return poi;
    }


    /**
     * 轨迹坐标点的数量
     */
    public long getPointCounts() {
        return pointCounts;
    }

    public long getPowerCountByWorkout() {
        return Trackpoint.getPowerCountByWorkout(id);
    }

    /**
     * 功能阈值功率
     */
    public double getPowerFTP() {
        return powerFTP;
    }

    /**
     * 标准强度
     */
    public double getPowerIF() {
        return powerIF;
    }

    /**
     * 标准功率
     */
    public double getPowerNP() {
        return powerNP;
    }

    /**
     * 功率设备来源 0-没功率来源,1-奇迹功率来源,2-预估功率来源
     */
    public int getPowerSource() {
        return powerSource;
    }

    /**
     * 训练压力分数
     */
    public double getPowerTSS() {
        return powerTSS;
    }

    /**
     * 功率波动变量比率
     */
    public double getPowerVI() {
        return powerVI;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 实时速度
     */
    public double getRealtimeSpeed() {
        return realtimeSpeed;
    }


    /**
     * 左右脚踏板踏板平衡
     */
    public float getRightPedalBalance() {
        return rightPedalBalance;
    }

    public String getSegmentCa() {
        return segmentCa;
    }

    public String getSegmentHr() {
        return segmentHr;
    }

    public String getSegmentIndex() {
        return segmentIndex;
    }

    public String getSegmentKM() {
        return segmentKM;
    }

    /**
     * Samples pace points by uuid through PacePoint. The sample count is passed through unchanged,
     * and a null result is replaced with "" before returning.
     */
    public String getSegmentKMSample(int sampleCount) {
        String strSegmentKMSample = PacePoint.makeSampleKMInfoJsonString(this.uuid, sampleCount);
        AppLog.v("sample_km","getSegmentKMSample, sample = " + sampleCount + ", strSegmentKMSample = " + strSegmentKMSample);
        if (strSegmentKMSample == null) {
            strSegmentKMSample = "";
        }
        return strSegmentKMSample;
    }

    public String getSegmentSport() {
        return segmentSport;
    }

    public long getServerId() {
        return serverId;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public String getSlopeGradeMax() {
        return slopeGradeMax;
    }

    public int getSport() {
        return sport;
    }



    /**
     * 运动类型是否可以被用户更改
     * @return 返回Null表示未赋值。返回true表示可以更改。
     */
    public Boolean getSportEditable() {
        return sportEditable;
    }

    public int getStartCadence() {
        return startCadence;
    }


    /**
     * 开始时间
     */
    public long getStartTime() {
        return startTime;
    }


    public int getStartWheel() {
        return startWheel;
    }

    public int getStep() {
        return step;
    }

    public String getThreedWorkout() {
        return threedWorkout;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Loads only the columns in Trackpoint.COLUMNS_FOR_POWER for this workout, with no ORDER BY,
     * and fills new Trackpoint objects with id, time and power only.
     */
    public List<ITrackPoint> getTrackPointForPower() {
        db = SugarRecord.getSugarDb().getDB();
        String sql = "SELECT "+Trackpoint.COLUMNS_FOR_POWER+" FROM trackpoint where workout_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        // getCount() is used as the initial capacity. A negative count is clamped to 0 so the
        // ArrayList constructor does not throw.
        List<ITrackPoint> result = new ArrayList(count>=0?count:0);
        while (cursor.moveToNext()) {
            Trackpoint point = new Trackpoint();
            // Reads by position, so COLUMNS_FOR_POWER must list id, time and power in that order.
            point.setId(cursor.getLong(0));
            point.setTime(cursor.getLong(1));
            point.setPower(cursor.getDouble(2));
            result.add(point);
        }
        cursor.close();
        return result;
    }

    public List<Trackpoint> getTrackPoints() {
        return trackPoints;
    }
    @Override
    public List<ITrackPoint> getTrackPointsForChart() {
        return Trackpoint.getTrackpointsForChart(id);
    }

    @Override
    public List<ITrackPoint> getTrackPointsForChartAbove0Speed() {
        return Trackpoint.getTrackpointsForChartAbove0Speed(id);
    }

    @Override
    public List<ITrackPoint> getTrackPointsForChartAbove30Heartrate() {
        return Trackpoint.getTrackpointsForChartAbove30Heartrate(id);
    }

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }

    public int getTypeChangeCount() {
        return typeChangeCount;
    }

    /**
     * 上坡距离
     */
    public double getUpDistance() {
        return upDistance;
    }
    /**
     * 上坡时长
     */
    public long getUpDuration() {
        return upDuration;
    }

    /**
     * Any stored value other than 1 or 2, including 0 and the -1 that ParseUploadStatus produces
     * for an unknown enum, is reported as NotUpload.
     */
    public Enums.UploadStatus getUploadStatus() {
        Enums.UploadStatus status = Enums.UploadStatus.NotUpload;
        switch (uploadStatus) {
            case 1:
                status = Enums.UploadStatus.Uploading;
                break;

            case 2:
                status = Enums.UploadStatus.Uploaded;
                break;
        }
        return status;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public long getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    /**
     * 运动评分
     */
    public String getWorkoutRating() {
        return workoutRating;
    }

    public boolean hasMatchedSegment() {
        return matchedSegments > 0;
    }

    /**
     * Hashes the same set of fields that equals compares, combining them with the usual 31 *
     * result step, so objects that are equal get equal hashes. Long fields are folded into an int
     * with value ^ (value >>> 32).
     */
    @Override
    public int hashCode() {
        int result = sport;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        long temp;
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + uploadStatus;
        result = 31 * result + (int) (lastUpload ^ (lastUpload >>> 32));
        result = 31 * result + (int) (serverId ^ (serverId >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + minGrade;
        result = 31 * result + maxGrade;
        // Both +0.0f and -0.0f compare equal to +0.0f, so both hash to 0 here.
        result = 31 * result
                + (elevationGain != +0.0f ? Float.floatToIntBits(elevationGain) : 0);
        result = 31
                * result
                + (elevationLoss != +0.0f ? Float.floatToIntBits(elevationLoss) : 0);
        temp = Double.doubleToLongBits(upDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (upDuration ^ (upDuration >>> 32));
        temp = Double.doubleToLongBits(downDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (downDuration ^ (downDuration >>> 32));
        temp = Double.doubleToLongBits(flatDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (flatDuration ^ (flatDuration >>> 32));
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + hidden;
        temp = Double.doubleToLongBits(avgSpeed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxSpeed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(realtimeSpeed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (pauseDuration ^ (pauseDuration >>> 32));
        result = 31 * result + avgCadence;
        result = 31 * result + maxCadence;
        result = 31 * result + avgHeartrate;
        result = 31 * result + maxHeartrate;
        result = 31 * result + startCadence;
        result = 31 * result + startWheel;
        result = 31 * result + endCadence;
        result = 31 * result + endWheel;
        result = 31 * result + maxWheelRevolution;
        result = 31 * result + locSource;
        result = 31 * result + (java.util.Objects.hashCode(sportEditable));
        result = 31 * result + (java.util.Objects.hashCode(continuationDataVersion));
        result = 31 * result + (java.util.Objects.hashCode(continuationUploadPrefix));
        result = 31 * result + (java.util.Objects.hashCode(manufacturer));
        result = 31 * result + (java.util.Objects.hashCode(productId));
        result = 31 * result + (java.util.Objects.hashCode(productName));
        result = 31 * result + heartSource;
        result = 31 * result + cadenceSource;
        result = 31 * result
                + (encodingPoints != null ? encodingPoints.hashCode() : 0);
        result = 31 * result + (int) (pointCounts ^ (pointCounts >>> 32));
        result = 31 * result + matchedSegments;
        result = 31 * result
                + (segmentIndex != null ? segmentIndex.hashCode() : 0);
        result = 31 * result
                + (segmentKM != null ? segmentKM.hashCode() : 0);
        result = 31 * result
                + (segmentSport != null ? segmentSport.hashCode() : 0);
        result = 31 * result + (segmentHr != null ? segmentHr.hashCode() : 0);
        result = 31 * result + (segmentCa != null ? segmentCa.hashCode() : 0);
        result = 31 * result + cadence;
        result = 31 * result + heartrate;
        result = 31 * result + calorie;
        result = 31 * result + step;
        temp = Double.doubleToLongBits(credits);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(creditsDvalue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(avgHeatKm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result
                + (avgHeatKmRate != null ? avgHeatKmRate.hashCode() : 0);
        result = 31 * result + likeCount;
        result = 31 * result + commentCount;
        result = 31 * result + (isLike ? 1 : 0);
        result = 31 * result
                + (threedWorkout != null ? threedWorkout.hashCode() : 0);
        result = 31 * result + (isExport ? 1 : 0);
        result = 31 * result + (isFit ? 1 : 0);
        result = 31 * result
                + (workoutRating != null ? workoutRating.hashCode() : 0);
        result = 31 * result + (isAiReady ? 1 : 0);
        result = 31 * result + (isValid ? 1 : 0);
        result = 31 * result + (poi != null ? poi.hashCode() : 0);
        result = 31 * result + (synchronise ? 1 : 0);
        result = 31 * result + (serverUser != null ? serverUser.hashCode() : 0);
        result = 31 * result + (mapUrl != null ? mapUrl.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result
                + (description != null ? description.hashCode() : 0);
        result = 31 * result + (fullData ? 1 : 0);
        result = 31 * result + (int) (uploadTime ^ (uploadTime >>> 32));
        result = 31 * result + (int) (modifyTime ^ (modifyTime >>> 32));
        result = 31 * result + workStatus;
        result = 31 * result + powerSource;
        result = 31 * result + (java.util.Objects.hashCode(listHasPower));
        temp = Double.doubleToLongBits(maxPower);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(avgPower);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(powerNP);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(powerIF);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(powerVI);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(powerTSS);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(powerFTP);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + typeChangeCount;
        result = 31 * result + category;
        result = 31 * result
                + (mergeRecord != null ? mergeRecord.hashCode() : 0);
        result = 31 * result + (fitPath != null ? fitPath.hashCode() : 0);
        result = 31 * result
                + (equipmentInfo != null ? equipmentInfo.hashCode() : 0);
        result = 31 * result + (trackSegments != null ? trackSegments.hashCode() : 0);
        result = 31 * result
                + (grade != +0.0f ? Float.floatToIntBits(grade) : 0);
        result = 31 * result
                + (trackPoints != null ? trackPoints.hashCode() : 0);
        result = 31 * result + (slopeGradeMax != null ? slopeGradeMax.hashCode() : 0);
        return result;
    }

    public boolean isAiReady() {
        return isAiReady;
    }

    public boolean isExport() {
        return isExport;
    }

    public boolean isFit() {
        return isFit;
    }

    public boolean isFullData() {
        return fullData;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isSynchronise() {
        return synchronise;
    }

    /**
     * True for any non-empty threedWorkout string. Null and "" both give false.
     */
    public boolean isThreedWorkout() {
        return !TextUtils.isEmpty(threedWorkout);
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Overwrites avgPower and maxPower with the average and maximum over this workout's trackpoint
     * rows. It does not save the workout, so call save afterwards to persist them.
     */
    public void queryPowerAvgAndMax() {
        db = SugarRecord.getSugarDb().getDB();
        String sql = "select AVG(power) as avg_power, MAX(power) as max_power from trackpoint where workout_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            avgPower = cursor.getDouble(cursor.getColumnIndex("avg_power"));
            maxPower = cursor.getDouble(cursor.getColumnIndex("max_power"));
        }
        cursor.close();
    }

    /**
     * Delegates to SugarRecord.save and logs the row id it returns together with the title. Insert
     * or update is decided by the superclass.
     */
    @Override
    @Deprecated
    public long save() {
        long ret = super.save();
        AppLog.i("db", "workout [#" + ret + "] saved ! title: " + title);
        return ret;
    }


    /**
     * Saves the segments that segmentIndex lists (the JSON array saveSegmentAndPoints writes with
     * Segment.toJson) for a workout that came from the server, through Segment's own JSON
     * constructor, which marks them uploaded. An empty string saves nothing.
     */
    public void saveSegment() throws JSONException {
        if (TextUtils.isEmpty(segmentIndex)) {
            return;
        }
        JSONArray array = new JSONArray(segmentIndex);
        for (int i = 0; i < array.length(); i++) {
            new Segment(array.getJSONObject(i), this).save();
        }
    }

    /**
     * Parses segmentKM into PacePoint objects tied to this workout and hands them to
     * WorkoutDatabaseHelper in a single call. An empty or null string saves nothing, and malformed
     * JSON throws before anything is saved.
     */
    public void savePacePoint() throws JSONException {
        if (TextUtils.isEmpty(segmentKM)) {
            return;
        }
        JSONArray array = new JSONArray(segmentKM);
        int size = array.length();
        ArrayList<PacePoint> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject pointJsonObject = array.getJSONObject(i);
            // The pace point receives this workout, so it can take values such as uuid from it.
            // checkPacePoint later counts the saved pace points by that uuid.
            PacePoint p = new PacePoint(pointJsonObject, this);
            list.add(p);
        }
        WorkoutDatabaseHelper.savePacePoints(list);
    }

    @Override
    public void setAiReady(boolean aiReady) {
        isAiReady = aiReady;
    }

    /**
     * 平均踏频
     */
    public void setAvgCadence(int avgCadence) {
        this.avgCadence = avgCadence;
    }

    public void setAvgCombinedPedalSmoothness(float avgCombinedPedalSmoothness) {
        this.avgCombinedPedalSmoothness = avgCombinedPedalSmoothness;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public void setAvgHeatKm(double avgHeatKm) {
        this.avgHeatKm = avgHeatKm;
    }

    public void setAvgHeatKmRate(String avgHeatKmRate) {
        this.avgHeatKmRate = avgHeatKmRate;
    }

    public void setAvgLeftPedalSmoothness(float avgLeftPedalSmoothness) {
        this.avgLeftPedalSmoothness = avgLeftPedalSmoothness;
    }

    public void setAvgLeftTorqueEffectiveness(float avgLeftTorqueEffectiveness) {
        this.avgLeftTorqueEffectiveness = avgLeftTorqueEffectiveness;
    }

    public void setAvgPower(double avgPower) {
        this.avgPower = avgPower;
    }

    public void setAvgRightPedalSmoothness(float avgRightPedalSmoothness) {
        this.avgRightPedalSmoothness = avgRightPedalSmoothness;
    }

    public void setAvgRightTorqueEffectiveness(
            float avgRightTorqueEffectiveness) {
        this.avgRightTorqueEffectiveness = avgRightTorqueEffectiveness;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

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

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContinuationDataVersion(String continuationDataVersion) {
        this.continuationDataVersion = continuationDataVersion;
    }

    public void setContinuationUploadPrefix(String continuationUploadPrefix) {
        this.continuationUploadPrefix = continuationUploadPrefix;
    }

    /** 骑行积分 */
    public void setCredits(double credits) {
        this.credits = credits;
    }
    public void setCreditsDvalue(double creditsDvalue) {
        this.creditsDvalue = creditsDvalue;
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

    public void setElevation(int elevation) {
        this.elevation = elevation;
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

    public void setEquipmentInfo(String equipmentInfo) {
        this.equipmentInfo = equipmentInfo;
    }

    /**
     * Uses |= so the flag can only turn on: once isFit is true, setFit(false) leaves it true.
     */
    @Override
    public void setFit(boolean fit) {
        isFit |= fit;
    }

    public void setFitPath(String fitPath) {
        this.fitPath = fitPath;
    }

    public void setFlatDistance(double flatDistance) {
        this.flatDistance = flatDistance;
    }

    public void setFlatDuration(long flatDuration) {
        this.flatDuration = flatDuration;
    }

    public void setFullData(boolean fullData) {
        this.fullData = fullData;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public void setHeartSource(int heartSource) {
        this.heartSource = heartSource;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setLastUpload(long lastUpload) {
        this.lastUpload = lastUpload;
    }

    @Override
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setListHasPower(Boolean listHasPower) {
        this.listHasPower = listHasPower;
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

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setMatchedSegments(int matchedSegments) {
        this.matchedSegments = matchedSegments;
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

    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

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

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setPointCounts(long pointCounts) {
        this.pointCounts = pointCounts;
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

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRealtimeSpeed(double realtimeSpeed) {
        this.realtimeSpeed = realtimeSpeed;
    }

    /**
     * Takes the live values that WorkoutDisplay.setDatas copied from the recording workout, so a
     * screen fed by the record broadcast shows them; a workout id of 0 leaves the id unset.
     */
    public void setDatas(WorkoutDisplay display) {
        this.realtimeSpeed = display.getRealtimeSpeed();
        this.distance = display.getDistance();
        this.duration = display.getDuration();
        this.avgSpeed = display.getAvgSpeed();
        this.maxSpeed = display.getMaxSpeed();
        this.elevationGain = display.getElevationGain();
        setWorkStatus(display.getWorkStatus());
        this.calorie = display.getCalorie();
        this.locSource = display.getLocSource();
        this.uuid = display.getUuid();
        if (display.getWorkoutId() != 0) {
            setId(display.getWorkoutId());
        }
        this.sport = display.getSport();
        this.startTime = display.getStartTime();
        this.cadence = display.getCadence();
        this.heartrate = display.getHeartrate();
        this.cadenceSource = display.getCadenceSource();
        this.avgCadence = display.getAvgCadence();
    }

    public void setRightPedalBalance(float rightPedalBalance) {
        this.rightPedalBalance = rightPedalBalance;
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

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    public void setSlopeGradeMax(String slopeGradeMax) {
        this.slopeGradeMax = slopeGradeMax;
    }

    /**
     * 运动类型，见 TYPE_*
     */
    public void setSport(int sport) {
        this.sport = sport;
    }
    public void setSportEditable(Boolean sportEditable) {
        this.sportEditable = sportEditable;
    }
    public void setStartCadence(int startCadence) {
        this.startCadence = startCadence;
    }

    /**
     * 开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartWheel(int startWheel) {
        this.startWheel = startWheel;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSynchronise(boolean synchronise) {
        this.synchronise = synchronise;
    }

    @Override
    public void setThreedWorkout(String threedWorkout) {
        this.threedWorkout = threedWorkout;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackPoints(List<Trackpoint> trackPoints) {
        this.trackPoints = trackPoints;
    }

    public void setTrackSegments(List<TrackSegment> trackSegments) {
        this.trackSegments = trackSegments;
    }

    /**
     * 多少次改变类型。如果大于0。就不再准许更改了
     */
    public void setTypeChangeCount(int typeChangeCount) {
        this.typeChangeCount = typeChangeCount;
    }

    public void setUpDistance(double upDistance) {
        this.upDistance = upDistance;
    }

    public void setUpDuration(long upDuration) {
        this.upDuration = upDuration;
    }

    /**
     * 同步状态. 0为未同步服务器. 1为正在同步. 2为已同步服务器.
     */
    public void setUploadStatus(Enums.UploadStatus uploadStatus) {
        // Stores the number from ParseUploadStatus, so a null or unrecognised enum value stores
        // -1.
        this.uploadStatus = Workout.ParseUploadStatus(uploadStatus);
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkStatus(int status) {
        this.workStatus = status;
    }

    @Override
    public void setWorkoutRating(String workoutRating) {
        this.workoutRating = workoutRating;
    }

    /**
     * Builds the column map with the same upper-case keys that parseCursor reads. Booleans are
     * stored as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues map = new ContentValues();
        // ID is added only after the row has an id, so a new record's map carries no ID key.
        if (id != null) {
            map.put("ID", id);
        }

        map.put("SPORT", this.sport);
        map.put("START_TIME", this.startTime);
        map.put("END_TIME", this.endTime);
        map.put("DISTANCE", this.distance);
        map.put("DURATION", this.duration);
        map.put("USER_ID", this.userId);
        map.put("UPLOAD_STATUS", this.uploadStatus);
        map.put("LAST_UPLOAD", this.lastUpload);
        map.put("SERVER_ID", this.serverId);

        // Title, uuid, the continuation fields, encodingPoints and the segment strings are added
        // only when non-null. Updating a row with this map therefore leaves those columns
        // unchanged when the field is null.
        if (title != null) {
            map.put("TITLE", this.title);
        }

        map.put("MIN_GRADE", this.minGrade);
        map.put("MAX_GRADE", this.maxGrade);
        map.put("ELEVATION_GAIN", this.elevationGain);
        map.put("ELEVATION_LOSS", this.elevationLoss);
        map.put("UP_DISTANCE", this.upDistance);
        map.put("UP_DURATION", this.upDuration);
        map.put("DOWN_DISTANCE", this.downDistance);
        map.put("DOWN_DURATION", this.downDuration);
        map.put("FLAT_DISTANCE", this.flatDistance);
        map.put("FLAT_DURATION", this.flatDuration);

        if (uuid != null) {
            map.put("UUID", this.uuid);
        }

        map.put("HIDDEN", this.hidden);
        map.put("AVG_SPEED", this.avgSpeed);
        map.put("MAX_SPEED", this.maxSpeed);
        map.put("REALTIME_SPEED", this.realtimeSpeed);
        map.put("PAUSE_DURATION", this.pauseDuration);
        map.put("AVG_CADENCE", this.avgCadence);
        map.put("MAX_CADENCE", this.maxCadence);
        map.put("AVG_HEARTRATE", this.avgHeartrate);
        map.put("MAX_HEARTRATE", this.maxHeartrate);
        map.put("START_CADENCE", this.startCadence);
        map.put("START_WHEEL", this.startWheel);
        map.put("END_CADENCE", this.endCadence);
        map.put("END_WHEEL", this.endWheel);
        map.put("MAX_WHEEL_REVOLUTION", this.maxWheelRevolution);
        map.put("LOC_SOURCE", this.locSource);
        // A null sportEditable adds no key, which preserves the tri-state: a NULL column means
        // unassigned.
        if (sportEditable != null) {
            map.put("SPORT_EDITABLE", sportEditable ? 1 : 0);
        }
        if (continuationDataVersion != null) {
            map.put("CONTINUATION_DATA_VERSION", this.continuationDataVersion);
        }
        if (continuationUploadPrefix != null) {
            map.put("CONTINUATION_UPLOAD_PREFIX", this.continuationUploadPrefix);
        }
        // These nullable fields are put even when null, so they write NULL and clear the column.
        map.put("MANUFACTURER", this.manufacturer);
        map.put("PRODUCT_ID", this.productId);
        map.put("PRODUCT_NAME", this.productName);
        map.put("HEART_SOURCE", this.heartSource);
        map.put("CADENCE_SOURCE", this.cadenceSource);

        if (encodingPoints != null) {
            map.put("ENCODING_POINTS", this.encodingPoints);
        }

        map.put("POINT_COUNTS", this.pointCounts);
        map.put("MATCHED_SEGMENTS", this.matchedSegments);

        if (segmentIndex != null) {
            map.put("SEGMENT_INDEX", this.segmentIndex);
        }

        if (segmentKM != null) {
            map.put("SEGMENT_KM", this.segmentKM);
        }

        if (segmentSport != null) {
            map.put("SEGMENT_SPORT", this.segmentSport);
        }

        if (segmentHr != null) {
            map.put("SEGMENT_HR", this.segmentHr);
        }

        if (segmentCa != null) {
            map.put("SEGMENT_CA", this.segmentCa);
        }

        map.put("CADENCE", this.cadence);
        map.put("HEARTRATE", this.heartrate);
        map.put("CALORIE", this.calorie);
        map.put("STEP", this.step);
        map.put("CREDITS", this.credits);
        map.put("CREDITS_DVALUE", this.creditsDvalue);
        map.put("AVG_HEAT_KM_RATE", this.avgHeatKmRate);
        map.put("AVG_HEAT_KM", this.avgHeatKm);
        map.put("LIKE_COUNT", this.likeCount);
        map.put("COMMENT_COUNT", this.commentCount);
        map.put("IS_LIKE", this.isLike ? 1 : 0);
        map.put("THREED_WORKOUT", this.threedWorkout);
        map.put("IS_EXPORT", this.isExport ? 1 : 0);
        map.put("IS_VALID", this.isValid ? 1 : 0);
        map.put("POI", this.poi);
        map.put("SYNCHRONISE", this.synchronise ? 1 : 0);
        map.put("MAP_URL", this.mapUrl);
        map.put("THUMBNAIL", this.thumbnail);
        map.put("DESCRIPTION", this.description);
        map.put("FULL_DATA", this.fullData ? 1 : 0);


        map.put("UPLOAD_TIME", this.uploadTime);
        map.put("MODIFY_TIME", this.modifyTime);
        map.put("WORK_STATUS", this.workStatus);
        map.put("POWER_SOURCE", this.powerSource);
        if (listHasPower != null) {
            map.put("LIST_HAS_POWER", this.listHasPower ? 1 : 0);
        }
        map.put("MAX_POWER", this.maxPower);
        map.put("RIGHT_PEDAL_BALANCE", this.rightPedalBalance);
        map.put("AVG_LEFT_TORQUE_EFFECTIVENESS", this.avgLeftTorqueEffectiveness);
        map.put("AVG_RIGHT_TORQUE_EFFECTIVENESS", this.avgRightTorqueEffectiveness);
        map.put("AVG_LEFT_PEDAL_SMOOTHNESS", this.avgLeftPedalSmoothness);
        map.put("AVG_RIGHT_PEDAL_SMOOTHNESS", this.avgRightPedalSmoothness);
        map.put("AVG_COMBINED_PEDAL_SMOOTHNESS", this.avgCombinedPedalSmoothness);
        map.put("AVG_POWER", this.avgPower);
        map.put("POWER_NP", this.powerNP);
        map.put("POWER_IF", this.powerIF);
        map.put("POWER_VI", this.powerVI);
        map.put("POWER_TSS", this.powerTSS);
        map.put("POWER_FTP", this.powerFTP);
        map.put("TYPE_CHANGE_COUNT", this.typeChangeCount);
        map.put("CATEGORY", this.category);
        map.put("MERGE_RECORD", this.mergeRecord);
        map.put("FIT_PATH", this.fitPath);
        map.put("EQUIPMENT_INFO", this.equipmentInfo);
        map.put("IS_FIT", this.isFit ? 1 : 0);
        map.put("WORKOUT_RATING", this.workoutRating);
        map.put("IS_AI_READY", this.isAiReady ? 1 : 0);
        // The @Ignore fields have no key in this map.
        map.put("SLOPE_GRADE_MAX", this.slopeGradeMax);
        return map;
    }

    /**
     * Writes a new power value into each stored track point of this workout, in time order, and
     * saves them one at a time. The distance list is used only in the size check. It returns false
     * when power is null or the workout has no points, and true otherwise.
     */
    @Override
    public boolean upDatePointPower(List<Float> power, List<Float> distance) {
        if (power == null) {
            AppLog.e(TAG, "upDatePointPower skipped: power is null");
            return false;
        }
        // Sorted by ascending time so that power index i matches the i-th recorded point.
        List<Trackpoint> trackPoints = Select.from(Trackpoint.class)
                .where("workout_id = ?", new String[]{String.valueOf(getId())}).orderBy("time ASC")
                .list();
        if (trackPoints.size() > 0) {
            // Updates only as many points as both lists cover. For example, 120 points and 100
            // power values update the first 100 points, log a warning and leave the last 20
            // unchanged.
            int actualSize = Math.min(trackPoints.size(), power.size());
            if (actualSize < trackPoints.size() || (distance != null && power.size() != distance.size())) {
                AppLog.w(TAG, "upDatePointPower size mismatch, trackPoints=" + trackPoints.size() + ", power=" + power.size() + ", distance=" + (distance == null ? 0 : distance.size()) + ", updateCount=" + actualSize + ", workoutId=" + id);
            }
            for (int i = 0; i < actualSize; i++) {
                try {
                    // Each point is handled in its own try, so a failing save or a null element
                    // (which throws when unboxed) is printed and skipped, and the loop continues.
                    trackPoints.get(i).setPower((float) power.get(i));

                    trackPoints.get(i).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns true as soon as the workout has points, even if every save in the loop
            // failed.
            return true;
        }
        return false;
    }

    /**
     * Field order here defines the parcel layout, and the Parcel constructor reads in the same
     * sequence. A field added in one place must be added at the same position in the other, or
     * every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1, and the reader turns any negative value back into null.
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeInt(this.sport);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeDouble(this.distance);
        dest.writeLong(this.duration);
        dest.writeLong(this.userId);
        dest.writeInt(this.uploadStatus);
        dest.writeLong(this.lastUpload);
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
        dest.writeInt(this.hidden);
        dest.writeDouble(this.avgSpeed);
        dest.writeDouble(this.maxSpeed);
        dest.writeDouble(this.realtimeSpeed);
        dest.writeLong(this.pauseDuration);
        dest.writeInt(this.avgCadence);
        dest.writeInt(this.maxCadence);
        dest.writeInt(this.avgHeartrate);
        dest.writeInt(this.maxHeartrate);
        dest.writeInt(this.startCadence);
        dest.writeInt(this.startWheel);
        dest.writeInt(this.endCadence);
        dest.writeInt(this.endWheel);
        dest.writeInt(this.maxWheelRevolution);
        dest.writeInt(this.locSource);
        dest.writeString(this.manufacturer);
        // writeValue keeps a null productId as null, which writeInt cannot do. The reader uses
        // readValue with Integer's class loader to match.
        dest.writeValue(this.productId);
        dest.writeString(this.productName);
        dest.writeInt(this.heartSource);
        dest.writeInt(this.cadenceSource);
        dest.writeString(this.encodingPoints);
        dest.writeLong(this.pointCounts);
        dest.writeInt(this.matchedSegments);
        dest.writeString(this.segmentIndex);
        dest.writeString(this.segmentSport);
        dest.writeString(this.segmentHr);
        dest.writeString(this.segmentCa);
        dest.writeInt(this.cadence);
        dest.writeInt(this.heartrate);
        dest.writeInt(this.calorie);
        dest.writeInt(this.step);
        dest.writeDouble(this.credits);
        dest.writeDouble(this.creditsDvalue);
        dest.writeDouble(this.avgHeatKm);
        dest.writeString(this.avgHeatKmRate);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.threedWorkout);
        dest.writeByte(this.isExport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.poi);
        dest.writeByte(this.synchronise ? (byte) 1 : (byte) 0);
        // Written as a nested Parcelable. On the reading side it is restored with ServerUser's
        // class loader.
        dest.writeParcelable(this.serverUser, flags);
        dest.writeString(this.mapUrl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeByte(this.fullData ? (byte) 1 : (byte) 0);
        dest.writeLong(this.uploadTime);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.workStatus);
        dest.writeInt(this.powerSource);
        dest.writeDouble(this.maxPower);
        dest.writeFloat(this.rightPedalBalance);
        dest.writeFloat(this.avgLeftTorqueEffectiveness);
        dest.writeFloat(this.avgRightTorqueEffectiveness);
        dest.writeFloat(this.avgLeftPedalSmoothness);
        dest.writeFloat(this.avgRightPedalSmoothness);
        dest.writeFloat(this.avgCombinedPedalSmoothness);
        dest.writeDouble(this.avgPower);
        dest.writeDouble(this.powerNP);
        dest.writeDouble(this.powerIF);
        dest.writeDouble(this.powerVI);
        dest.writeDouble(this.powerTSS);
        dest.writeDouble(this.powerFTP);
        dest.writeInt(this.typeChangeCount);
        dest.writeInt(this.category);
        dest.writeString(this.mergeRecord);
        dest.writeString(this.fitPath);
        dest.writeString(this.equipmentInfo);
        dest.writeByte(this.isFit ? (byte) 1 : (byte) 0);
        dest.writeString(this.workoutRating);
        dest.writeByte(this.isAiReady ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.grade);
        dest.writeInt(this.mapHidden);
        dest.writeInt(this.mapId);
        dest.writeString(this.slopeGradeMax);
        // Tri-state flag as a byte: -1 for null, 1 for true, 0 for false.
        dest.writeByte((byte) (sportEditable == null ? -1 : sportEditable ? 1 : 0));
        dest.writeString(this.continuationDataVersion);
        dest.writeString(this.continuationUploadPrefix);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The no-argument constructor is
     * not run, so fields absent from the parcel keep Java defaults such as 0, false or null.
     */
    protected Workout(Parcel in) {
        this.id = in.readLong();
        // Undoes the -1 marker that writeToParcel writes for an unsaved record.
        if (this.id < 0) {
            this.id = null;
        }
        this.sport = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.userId = in.readLong();
        this.uploadStatus = in.readInt();
        this.lastUpload = in.readLong();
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
        this.hidden = in.readInt();
        this.avgSpeed = in.readDouble();
        this.maxSpeed = in.readDouble();
        this.realtimeSpeed = in.readDouble();
        this.pauseDuration = in.readLong();
        this.avgCadence = in.readInt();
        this.maxCadence = in.readInt();
        this.avgHeartrate = in.readInt();
        this.maxHeartrate = in.readInt();
        this.startCadence = in.readInt();
        this.startWheel = in.readInt();
        this.endCadence = in.readInt();
        this.endWheel = in.readInt();
        this.maxWheelRevolution = in.readInt();
        this.locSource = in.readInt();
        this.manufacturer = in.readString();
        this.productId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productName = in.readString();
        this.heartSource = in.readInt();
        this.cadenceSource = in.readInt();
        this.encodingPoints = in.readString();
        this.pointCounts = in.readLong();
        this.matchedSegments = in.readInt();
        this.segmentIndex = in.readString();
        this.segmentSport = in.readString();
        this.segmentHr = in.readString();
        this.segmentCa = in.readString();
        this.cadence = in.readInt();
        this.heartrate = in.readInt();
        this.calorie = in.readInt();
        this.step = in.readInt();
        this.credits = in.readDouble();
        this.creditsDvalue = in.readDouble();
        this.avgHeatKm = in.readDouble();
        this.avgHeatKmRate = in.readString();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.isLike = in.readByte() != 0;
        this.threedWorkout = in.readString();
        this.isExport = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
        this.poi = in.readString();
        this.synchronise = in.readByte() != 0;
        this.serverUser = in.readParcelable(ServerUser.class.getClassLoader());
        this.mapUrl = in.readString();
        this.thumbnail = in.readString();
        this.description = in.readString();
        this.fullData = in.readByte() != 0;
        this.uploadTime = in.readLong();
        this.modifyTime = in.readLong();
        this.workStatus = in.readInt();
        this.powerSource = in.readInt();
        this.maxPower = in.readDouble();
        this.rightPedalBalance = in.readFloat();
        this.avgLeftTorqueEffectiveness = in.readFloat();
        this.avgRightTorqueEffectiveness = in.readFloat();
        this.avgLeftPedalSmoothness = in.readFloat();
        this.avgRightPedalSmoothness = in.readFloat();
        this.avgCombinedPedalSmoothness = in.readFloat();
        this.avgPower = in.readDouble();
        this.powerNP = in.readDouble();
        this.powerIF = in.readDouble();
        this.powerVI = in.readDouble();
        this.powerTSS = in.readDouble();
        this.powerFTP = in.readDouble();
        this.typeChangeCount = in.readInt();
        this.category = in.readInt();
        this.mergeRecord = in.readString();
        this.fitPath = in.readString();
        this.equipmentInfo = in.readString();
        this.isFit = in.readByte() != 0;
        this.workoutRating = in.readString();
        this.isAiReady = in.readByte() != 0;
        this.grade = in.readFloat();
        this.mapHidden = in.readInt();
        this.mapId = in.readInt();
        this.slopeGradeMax = in.readString();
        byte tmpSportEditable = in.readByte();
        // Any negative byte restores null, 0 restores false, and any other value restores true.
        this.sportEditable = tmpSportEditable < 0 ? null: tmpSportEditable == 0 ? false : true;
        this.continuationDataVersion = in.readString();
        this.continuationUploadPrefix = in.readString();
    }

    /**
     * Object.clone makes a shallow copy: the clone shares serverUser, trackSegments and
     * trackPoints with the original, and the id is copied too.
     */
    @Override
    public Workout clone() {
        try {
            return (Workout) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if super.clone throws, in which case callers receive null instead of a
        // copy.
        return null;
    }

    @Override
    public List<ITrackPoint> getByWorkoutForMap(int localSource) {
        // Delegates to Trackpoint's sampling query with this id and the given source, passing
        // 10000 as the sample limit.
        return Trackpoint.getByWorkoutForMapSample(id, localSource, 10000);
    }

    /**
     * Stores the raw value with no mapping or range check. flushUploadState uses this overload to
     * copy the column value unchanged.
     */
    public void setUploadStatus(short uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Instance form of the aggregate query, run for this workout's id.
     */
    public  WorkoutExtraInfo getWorkoutExtraInfo() {
        return getWorkoutExtraInfo(id);
    }

    /**
     * Android Parcelable factory. createFromParcel runs the protected Parcel constructor, and
     * newArray allocates a typed array.
     */
    public static  final Creator<Workout> CREATOR = new Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel source) {
            return new Workout(source);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    /**
     * Builds a workout from server JSON and marks it as Uploaded. addBySelf chooses between two
     * key layouts for the ids: workout_id, user and segments_km, or id, user_id and a nested user
     * object. Missing values are supplied by the JsonValueUtils getters. The same defaults as the
     * no-argument constructor are set first, because this constructor does not call this().
     */
    public Workout(JSONObject jnode, boolean addBySelf) throws JSONException {
        locSource = LOCATION_SOURCE_PHONE;
        synchronise = false;
        fullData = true;
        rightPedalBalance = -1.0F;
        avgLeftTorqueEffectiveness = -1.0F;
        avgRightTorqueEffectiveness = -1.0F;
        avgLeftPedalSmoothness = -1.0F;
        avgRightPedalSmoothness = -1.0F;
        avgCombinedPedalSmoothness = -1.0F;
        category = 0;
        mapHidden = 0;

        // 各种id
        if (addBySelf) {
            // In this layout, "user" is read as a numeric user id and segmentKM is taken from
            // "segments_km". No ServerUser is built.
            setServerId(getLongValue("workout_id", jnode));
            setUserId(getLongValue("user", jnode));
            setSegmentKM(getStringValue("segments_km", jnode));
        } else {
            // In this layout, "user" is an object that becomes serverUser, and segmentKM is not
            // set.
            setServerId(getLongValue("id", jnode));
            setUserId(getLongValue("user_id", jnode));
            JSONObject userNode = getObjectValue("user", jnode);
            if (userNode != null) {
                setServerUser(new ServerUser(userNode));
            }
        }

        setSport(getIntegerValue("sport", jnode));
        setStartTime(getLongValue("start_time", jnode));
        setEndTime(getLongValue("end_time", jnode));
        setDistance(getDoubleValue("distance", jnode));
        setDuration(getLongValue("duration", jnode));
        // A workout read from the server is always marked as already uploaded, whatever the JSON
        // contains.
        setUploadStatus(Enums.UploadStatus.Uploaded);
        setTitle(getStringValue("title", jnode));
        setMinGrade(getIntegerValue("min_grade", jnode));
        setMaxGrade(getIntegerValue("max_grade", jnode));
        // The elevation gain and loss are read as integers and widened to float, so any fractional
        // part in the JSON is not kept.
        setElevationGain(getIntegerValue("elevation_gain", jnode));
        setElevationLoss(getIntegerValue("elevation_loss", jnode));
        //#region 各种距离信息
        setUpDistance(getDoubleValue("up_distance", jnode));
        setUpDuration(getLongValue("up_duration", jnode));
        setDownDistance(getDoubleValue("down_distance", jnode));
        setDownDuration(getLongValue("down_duration", jnode));
        setFlatDistance(getDoubleValue("flat_distance", jnode));
        setFlatDuration(getLongValue("flat_duration", jnode));
        //#endregion
        setUuid(getStringValue("uuid", jnode));
        // The JSON boolean becomes the int flag: true is 1 and false is 0.
        setHidden(getBooleanValue("hidden", jnode) ? 1 : 0);
        setAvgSpeed(getDoubleValue("avg_speed", jnode));
        setMaxSpeed(getDoubleValue("max_speed", jnode));
        setDescription(getStringValue("desc", jnode));

        setMaxCadence(getIntegerValue("max_cadence", jnode));
        setAvgCadence(getIntegerValue("avg_cadence", jnode));
        setStartCadence(getIntegerValue("start_cadence", jnode));
        setEndCadence(getIntegerValue("end_cadence", jnode));
        setMaxHeartrate(getIntegerValue("max_heartrate", jnode));
        setAvgHeartrate(getIntegerValue("avg_heartrate", jnode));
        setStartWheel(getIntegerValue("start_wheel", jnode));
        setEndWheel(getIntegerValue("end_wheel", jnode));
        setMaxWheelRevolution(getIntegerValue("max_wheel_rpm", jnode));
        setLocSource(getIntegerValue("loc_source", jnode));
        // Accepts a JSON boolean, or a value whose string form is "1" or "0". Anything else,
        // including a missing key (which opt returns as null and String.valueOf turns into
        // "null"), leaves sportEditable null.
        Object sportEditable = jnode.opt("sport_editable");
        if (sportEditable instanceof Boolean) {
            setSportEditable((Boolean) sportEditable);
        } else {
            String strSportEditable = String.valueOf(sportEditable);
            if ("1".equals(strSportEditable)) {
                setSportEditable(true);
            } else if ("0".equals(strSportEditable)) {
                setSportEditable(false);
            }
        }
        // Runs only when either key is present, so a payload without device info keeps the
        // existing null values. A key that is missing or JSON null in org.json gives isNull true
        // and stores null.
        if (jnode.has("manufacturer") || jnode.has("product")) {
            String manufacturerName = jnode.isNull("manufacturer")?null:jnode.optString("manufacturer", null);
            setManufacturer(manufacturerName);
            // optInt is reached only when "product" is present and not null. A non-numeric value
            // then gives optInt's default of 0.
            Integer productId = jnode.isNull("product")?null:jnode.optInt("product");
            setProductId(productId);
            String productName = jnode.isNull("product_name")?null:jnode.optString("product_name", null);
            setProductName(productName);
        }
        setHeartSource(getIntegerValue("heart_source", jnode));
        setCadenceSource(getIntegerValue("cadence_source", jnode));
        setEncodingPoints(getStringValue("encoding_points", jnode));

        setSegmentIndex(getStringValue("segment_index", jnode));
        setSegmentSport(getStringValue("segments_sport", jnode));
        setSegmentHr(getStringValue("segments_hr", jnode));
        setSegmentCa(getStringValue("segments_ca", jnode));
        setCalorie(getIntegerValue("calories", jnode));

        setCredits(getDoubleValue("credits", jnode));
        setCreditsDvalue(getDoubleValue("credits_dvalue", jnode));
        setAvgHeatKmRate(getStringValue("avg_heat_km_rate", jnode));
        setAvgHeatKm(getDoubleValue("avg_heat_km", jnode));
        setStep(getIntegerValue("step", jnode));

        setIsValid(getIntegerValue("is_valid", jnode) != 0);
        setPoi(getStringValue("poi", jnode));

        // "is_segment" sets the count first. A non-empty "segments" array below then overrides it
        // with 1.
        setMatchedSegments(getIntegerValue("is_segment", jnode));
        setIsLike(getIntegerValue("is_like", jnode) != 0);
        setLikeCount(getIntegerValue("like_count", jnode));
        setCommentCount(getIntegerValue("comment_count", jnode));

        setThreedWorkout(getStringValue("threed_workout", jnode));
        setIsExport(getIntegerValue("is_export", jnode) != 0);

        setThumbnail(getStringValue("thumbnail", jnode));
        setModifyTime(getLongValue("modify_time", jnode));
        // The "segments" value is a JSON string that fastjson parses into TrackSegment objects. An
        // empty or missing string leaves trackSegments null.
        String strSegments = getStringValue("segments", jnode);
        if (!TextUtils.isEmpty(strSegments)) {
            this.trackSegments = JSON.parseArray(strSegments, TrackSegment.class);
            if (trackSegments != null && !trackSegments.isEmpty()) {
                setMatchedSegments(1);
            }
        }

        // The power values use camel-case keys such as powerMax and powerAvg, unlike the
        // snake_case keys above.
        setPowerSource(getIntegerValue("powerSource", jnode));
        setMaxPower(getDoubleValue("powerMax", jnode));
        setAvgPower(getDoubleValue("powerAvg", jnode));
        setPowerNP(getDoubleValue("powerNP", jnode));
        setPowerIF(getDoubleValue("powerIF", jnode));
        setPowerVI(getDoubleValue("powerVI", jnode));
        setPowerTSS(getDoubleValue("powerTSS", jnode));
        // Set only when the key is present, so a payload without it leaves powerFTP at 0.
        if (jnode.has("powerFTP")) {
            setPowerFTP(getDoubleValue("powerFTP", jnode));
        }
        // typeChangeCount is still 0 at this point, so this stores the server count clamped to 0
        // or more. For example, -1 becomes 0 and 2 stays 2.
        setTypeChangeCount(Math.max(typeChangeCount,getIntegerValue("sport_change_count", jnode)));
        setCategory(getIntegerValue("category", jnode));
        setMergeRecord(getStringValue("merge_record", jnode));
        setMapHidden(getIntegerValue("map_hidden", jnode));
        setMapId(getIntegerValue("map_id", jnode));
        setSlopeGradeMax(getStringValue("slope_grade_max", jnode));
        // setFit ORs the value into a field that starts false, so the result equals the JSON flag.
        setFit(getBooleanValue("is_fit", jnode));
        setWorkoutRating(getStringValue("workout_rating", jnode));
        setAiReady(getBooleanValue("is_ai_ready",jnode));
    }


}
