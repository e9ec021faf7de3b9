/*
 * Splits a workout's recorded trackpoints into consecutive stored segments. Each segment covers an
 * index range and a time range, holds its share of distance and duration, and carries an upload
 * flag. createSegment adds a segment for the trackpoints not yet covered by the last stored one,
 * deriving the new share from the cumulative totals kept on that segment. Static queries fetch a
 * workout's segments, find pending uploads and count the points already uploaded. toJson and the
 * JSON constructor convert segments to and from the server form.
 */
package im.xingzhe.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "segment")
public class Segment extends SugarRecord {
    private long workoutId;
    private double distance;
    private long duration;
    private long startIndex;
    private long endIndex;
    private long startTime;
    private long endTime;
    private boolean upload;
    private double distanceCount; //距离累积值
    private long durationCount; //时间累积值

    /**
     * Shared handle, reassigned from the Sugar database at the start of each raw query.
     */
    private static SQLiteDatabase db;

    /**
     * 创建一个Segment赋予Workout
     */
    public static Segment createSegment(Workout workout){
        if(workout == null){
            return null;
        }
        // Point indices are zero-based, so the last index covered is totalTrackpoints - 1.
        long workoutId = workout.getId();
        long totalTrackpoints = Trackpoint.getCountByWorkout(workoutId);
        Segment lastSegment = Segment.getLastByWorkoutId(workoutId);

        Segment segment = new Segment(workoutId);

        if(lastSegment == null){ //第一个Segment
            segment.setDistance(workout.getDistance());
            segment.setDuration(workout.getDuration());
            segment.setStartIndex(0);
            segment.setStartTime(workout.getStartTime());
        }else if(lastSegment.getEndIndex() < (totalTrackpoints-1)){ //最后一个Segment没有包括所有点
            segment.setDistance(workout.getDistance()-lastSegment.getDistanceCount());
            segment.setDuration(workout.getDuration()-lastSegment.getDurationCount());
            segment.setStartIndex(lastSegment.endIndex+1);
            segment.setStartTime(lastSegment.endTime);
        }else{ //已有Segment完整包括所有点，不需要再创建新的segment
            return null;
        }
        // The counts record the workout totals at this moment; the next call subtracts them to get
        // its own share.
        segment.setDistanceCount(workout.getDistance());
        segment.setDurationCount(workout.getDuration());
        segment.setEndIndex(totalTrackpoints-1);
        segment.setEndTime(workout.getEndTime());
        segment.setUpload(false);
        segment.save();;
        return segment;
    }

    public static void deleteByWorkout(long workoutId){
        // Removes every segment of the given workout.
        deleteAll(Segment.class, " workout_id = "+workoutId);
    }

    public static List<Segment> getByWorkoutId(long workoutId){
        return Select.from(Segment.class)
                .where(" workout_id = ? ", new String[]{String.valueOf(workoutId)})
                .list();
    }

    /**
     * 返回最后一个Segment
     */
    public static Segment getLastByWorkoutId(long workoutId){
        // Takes the last element of the list returned for the workout, or null when the workout
        // has none.
        List<Segment> segments = getByWorkoutId(workoutId);
        if(segments.size()>0){
            return segments.get(segments.size()-1);
        }
        return null;
    }

    public static long getLastTime(long workoutId) {
        long lastTime = 0;
        db = SugarRecord.getSugarDb().getDB();
        // The table name comes from the class name in lower case, segment, which matches the Table
        // annotation.
        Cursor cursor = db.rawQuery("SELECT max(end_time) FROM " + Segment.class.getSimpleName().toLowerCase() + " WHERE workout_id = ?", new String[]{
                String.valueOf(workoutId)
        });
        if (cursor.moveToNext()) {
            lastTime = cursor.getLong(0);
        }
        cursor.close();
        return lastTime;
    }

    public static List<Segment> getUnupload(long workoutId){
        // upload is stored as 0 or 1, so upload = 0 selects segments not yet sent.
        return Select.from(Segment.class)
                .where("workout_id = ? and upload = 0", new String[]{String.valueOf(workoutId)})
                .list();
    }

    public static long getUploadedCount(long workoutId) {
        long uploadedCount = 0;
        db = SugarRecord.getSugarDb().getDB();
        Cursor cursor = db.rawQuery("SELECT max(end_index) FROM " + Segment.class.getSimpleName().toLowerCase() + " WHERE workout_id = ? and upload = 1", new String[]{
                String.valueOf(workoutId)
        });
        if (cursor.moveToNext()) {
            // Converts the highest uploaded end index into a count of points, e.g. 79 gives 80.
            // With no uploaded segment the aggregate is NULL and the count is 0.
            uploadedCount = cursor.isNull(0) ? 0 : cursor.getLong(0) + 1;
        }
        cursor.close();
        return uploadedCount;
    }

    /**
     * Writes only the range, time and share fields; the cumulative counts, workout id and upload
     * flag stay local.
     */
    public static JSONObject toJson(Segment segment) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start_index", segment.getStartIndex());
        jsonObject.put("end_index", segment.getEndIndex());
        jsonObject.put("start_time", segment.getStartTime());
        jsonObject.put("end_time", segment.getEndTime());
        jsonObject.put("distance", segment.getDistance());
        jsonObject.put("duration", segment.getDuration());
        return jsonObject;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceCount() { return distanceCount; }

    public long getDuration() {
        return duration;
    }

    public long getDurationCount() { return durationCount; }

    public long getEndIndex() {
        return endIndex;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceCount(double distanceCount) {
        this.distanceCount = distanceCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationCount(long durationCount) { this.durationCount = durationCount; }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public Segment() {
    }

    public Segment(long workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Rebuilds a segment received from the server and marks it uploaded. Its cumulative counts
     * come from the workout's current totals, not from the JSON.
     */
    public Segment(JSONObject jsonObject, Workout workout) {
        setStartTime(JsonUtils.getLongValue("start_time", jsonObject));
        setDuration(JsonUtils.getLongValue("duration", jsonObject));
        setDistance(JsonUtils.getDoubleValue("distance", jsonObject));
        setEndIndex(JsonUtils.getLongValue("end_index", jsonObject));
        setStartIndex(JsonUtils.getLongValue("start_index", jsonObject));
        setEndTime(JsonUtils.getLongValue("end_time", jsonObject));
        setUpload(true);
        setWorkoutId(workout.getId());
        setDistanceCount(workout.getDistance());
        setDurationCount(workout.getDuration());
    }


}
