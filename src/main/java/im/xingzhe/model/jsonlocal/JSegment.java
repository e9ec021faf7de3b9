/*
 * Maps a database Segment to a flat record that fastjson writes under the snake_case @JSONField
 * keys. create copies all six values, namely the start and end point indexes, the start and end
 * times, the distance and the duration, into a new instance. The setters and the implicit
 * no-argument constructor let fastjson fill an instance when a package is read back.
 */
package im.xingzhe.model.jsonlocal;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.database.Segment;

/**
 * A segment (a stretch between pauses) of a workout in the JSON upload package, under the keys of
 * Segment.toJson.
 */
public class JSegment {

    /**
     * The indexes are longs and the JSON keys are "start_index" and "end_index"; a field rename
     * must keep these annotations.
     */
    @JSONField(name = "start_index")
    private long startIndex;
    @JSONField(name = "end_index")
    private long endIndex;
    @JSONField(name = "start_time")
    private long startTime;
    @JSONField(name = "end_time")
    private long endTime;
    /**
     * distance and duration have no annotation, so their keys are the field names as written.
     */
    private double distance;
    private long duration;

    /**
     * Duration is copied as stored, not recomputed from endTime minus startTime, so the two may
     * differ if the Segment's values do.
     */
    public static JSegment create(Segment segment) {
        JSegment jSegment = new JSegment();
        jSegment.startIndex = segment.getStartIndex();
        jSegment.endIndex = segment.getEndIndex();
        jSegment.startTime = segment.getStartTime();
        jSegment.endTime = segment.getEndTime();
        jSegment.distance = segment.getDistance();
        jSegment.duration = segment.getDuration();
        return jSegment;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
}
