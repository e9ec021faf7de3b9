/*
 * Converts each kilometre pace point between a JSONObject in the workout's array (the JSON
 * constructor and toJson), a database row (parseCursor and toContentValues) and the Sugar record
 * itself. The static helpers find the workout by id or take its uuid, and fetch its points through
 * WorkoutDatabaseHelper. toJsonString then joins them into one JSON array string. JSON keys are
 * lower-case and use index for paceIndex, while columns are upper-case and use PACE_INDEX, so both
 * mappings must change together when a field is added. getPaceFormat derives the displayed pace
 * from distance and duration.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mark at the end of each kilometre of a workout (PaceCalc writes them as the workout runs):
 * where and when it was passed, the distance and time (seconds) of that kilometre and its top
 * speed. Type 1 is a whole kilometre, 2 the half and 3 the full marathon mark, 4 the rest at
 * the end. The workout keeps them as a JSON array (its segment KM), which these points are read
 * from and written to.
 */
@Table(name = "pace_point")
public class PacePoint extends SugarRecord {

    private String workoutUuid;
    /**
     * Position of the point in the workout's list, stored as index in JSON and PACE_INDEX in the
     * table, and read and written through getIndex and setIndex.
     */
    private int paceIndex;
    private int sport;
    /**
     * The JSON constructor sets 1 when the key is absent.
     */
    private int type;
    private double latitude;
    private double longitude;
    private double altitude;
    private long timestamp;
    private double distance;
    private long duration;
    private double maxSpeed;

    public PacePoint() {
    }

    /**
     * A point of the workout's segment KM JSON.
     */
    public PacePoint(JSONObject json, IWorkout workout) {
        // workout must not be null, because the uuid and sport come from it and not from the JSON.
        // A missing key gives 0 through optInt and optLong but NaN through optDouble, so absent
        // latitude, longitude, altitude, distance or max_speed become NaN.
        this.workoutUuid = workout.getUuid();
        this.sport = workout.getSport();
        this.paceIndex = json.optInt("index");
        this.type = json.optInt("type", 1);
        this.latitude = json.optDouble("latitude");
        this.longitude = json.optDouble("longitude");
        this.altitude = json.optDouble("altitude");
        this.timestamp = json.optLong("timestamp");
        this.distance = json.optDouble("distance");
        this.duration = json.optLong("duration");
        this.maxSpeed = json.optDouble("max_speed");
    }

    /**
     * Writes the same keys the JSON constructor reads, so a point survives a round trip.
     * JSONObject.put throws JSONException for a NaN or infinite double, so a point holding one
     * throws here.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("index", paceIndex);
        json.put("type", type);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("altitude", altitude);
        json.put("timestamp", timestamp);
        json.put("distance", distance);
        json.put("duration", duration);
        json.put("max_speed", maxSpeed);
        return json;
    }

    /**
     * A null list gives null and an empty list gives "[]". If any point's toJson throws, the whole
     * result is null rather than a partial array.
     */
    private static String toJsonString(@Nullable List<PacePoint> points) {
        if (points == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (PacePoint point : points) {
                array.put(point.toJson());
            }
        } catch (JSONException e) {
            return null;
        }
        return array.toString();
    }

    /**
     * All the pace points of a workout as its segment KM JSON.
     */
    public static String makeKMInfoJsonString(String workoutUuid) {
        // Gives null when the query returns null.
        return toJsonString(WorkoutDatabaseHelper.queryPacePoint(workoutUuid));
    }

    /**
     * About sampleCount of the workout's pace points (and every marathon mark) as JSON.
     */
    public static String makeSampleKMInfoJsonString(String workoutUuid, int sampleCount) {
        return toJsonString(WorkoutDatabaseHelper.querySimplePacePoint(workoutUuid, sampleCount));
    }

    /**
     * Gives 0 without counting points when no workout has this id.
     */
    public static long getCount(long workoutId) {
        Workout workout = Workout.getById(workoutId);
        return workout == null ? 0 : WorkoutDatabaseHelper.countPacePoint(workout.getUuid());
    }

    /**
     * Never returns null: a missing workout and a null query result both give a new empty list, so
     * callers can iterate at once.
     */
    public static List<PacePoint> getList(long workoutId) {
        Workout workout = Workout.getById(workoutId);
        List<PacePoint> list = workout == null ? null : WorkoutDatabaseHelper.queryPacePoint(workout.getUuid());
        return list == null ? new ArrayList<PacePoint>() : list;
    }

    /**
     * Looks each column up by name on the cursor itself; the map overload saves those lookups when
     * parsing many rows.
     */
    public static PacePoint parseCursor(Cursor cursor) {
        return parseCursor(cursor, null);
    }

    /**
     * Reads the columns that the cursor holds; indexMap (upper-case names) saves the lookups.
     */
    public static PacePoint parseCursor(Cursor cursor, @Nullable Map<String, Integer> indexMap) {
        // Each field is set only when its column is found, so a projection lacking some columns
        // leaves those fields at their defaults and the id as a new record has it.
        PacePoint point = new PacePoint();
        int index = getIndex(cursor, indexMap, "ID");
        if (index >= 0) {
            point.setId(cursor.getLong(index));
        }
        index = getIndex(cursor, indexMap, "WORKOUT_UUID");
        if (index >= 0) {
            point.workoutUuid = cursor.getString(index);
        }
        index = getIndex(cursor, indexMap, "PACE_INDEX");
        if (index >= 0) {
            point.paceIndex = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "SPORT");
        if (index >= 0) {
            point.sport = cursor.getInt(index);
        }
        index = getIndex(cursor, indexMap, "TYPE");
        if (index >= 0) {
            point.type = cursor.getInt(index);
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
        index = getIndex(cursor, indexMap, "TIMESTAMP");
        if (index >= 0) {
            point.timestamp = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "DISTANCE");
        if (index >= 0) {
            point.distance = cursor.getDouble(index);
        }
        index = getIndex(cursor, indexMap, "DURATION");
        if (index >= 0) {
            point.duration = cursor.getLong(index);
        }
        index = getIndex(cursor, indexMap, "MAX_SPEED");
        if (index >= 0) {
            point.maxSpeed = cursor.getDouble(index);
        }
        return point;
    }

    /**
     * Without a map, tries the upper-case name and then its lower-case form, using Locale.ROOT so
     * that ID lowers to id under any default locale; -1 means neither exists. With a map, only the
     * exact upper-case key is looked up, with no lower-case fallback, and an absent key gives -1.
     */
    private static int getIndex(Cursor cursor, @Nullable Map<String, Integer> indexMap, String columnName) {
        if (indexMap == null) {
            int index = cursor.getColumnIndex(columnName);
            if (index < 0) {
                index = cursor.getColumnIndex(columnName.toLowerCase(Locale.ROOT));
            }
            return index;
        }
        Integer index = indexMap.get(columnName);
        return index == null ? -1 : index;
    }

    /**
     * The columns under the names that the table (and parseCursor) uses.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The keys are the names parseCursor looks up first, so values written here parse back
        // field by field.
        values.put("ID", getId());
        values.put("WORKOUT_UUID", workoutUuid);
        values.put("PACE_INDEX", paceIndex);
        values.put("SPORT", sport);
        values.put("TYPE", type);
        values.put("LATITUDE", latitude);
        values.put("LONGITUDE", longitude);
        values.put("ALTITUDE", altitude);
        values.put("TIMESTAMP", timestamp);
        values.put("DISTANCE", distance);
        values.put("DURATION", duration);
        values.put("MAX_SPEED", maxSpeed);
        return values;
    }

    /**
     * The pace of this kilometre, minutes and seconds a kilometre.
     */
    public String getPaceFormat() {
        // distance / duration is a speed per second of duration; for example 1000 over 300 gives
        // about 3.33, which formatPace turns into the shown pace. A duration of 0 or less passes
        // 0, because dividing by 0 would give an infinite or NaN speed.
        return CommonUtils.formatPace(duration > 0 ? distance / duration : 0);
    }

    public String getWorkoutUuid() {
        return workoutUuid;
    }

    public void setWorkoutUuid(String workoutUuid) {
        this.workoutUuid = workoutUuid;
    }

    /**
     * Shares its name with the private static column lookup, which takes three parameters; this
     * one returns paceIndex.
     */
    public int getIndex() {
        return paceIndex;
    }

    public void setIndex(int index) {
        this.paceIndex = index;
    }

    public int getSport() {
        return sport;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Where the mark was passed, in the coordinates it was stored in.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
