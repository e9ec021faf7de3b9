/*
 * A ride summary decoded from a 60-byte big-endian record. Start and end dates are converted
 * through BiciDate and formatted once into matching strings. The constructor's read order is the
 * wire order and differs from the field declaration order, so that sequence of reads must be kept
 * when the format changes. After construction every value, including the two formatted strings, is
 * set on its own through plain setters.
 */
package im.xingzhe.devices.ble.model;

import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.util.DateUtil;

import java.nio.ByteBuffer;

/**
 * 骑行概要
 */

public class BiciWorkout {

    private byte synchronize;
    private byte ridingStatus;          // 骑行状态 0 - 停止，2 - 骑行，4 - 暂停
    private long startTime;             // 开始时间，秒+1970年
    private String startTimeString;
    private long endTime;               // 结束时间，秒+1970年
    private String endTimeString;
    private short pauseTimes;           // 暂停次数

    private int pauseDuration;          // 暂停时长
    private int originalDuration;       // 原始时长
    private int originalDistance;       // 原始距离

    private short maxSpeed;         // 最大速度
    private short avgSpeed;         // 平均速度

    private short elevationLoss;    // 总下降
    private short elevationGain;    // 总上升

    private short count;            // 记录数，每记录一次gps为一次count

    private short calorise;         // 消耗热量

    private int duration;           // 骑行总时长，单位毫秒
    private int distance;           // 骑行总距离，单位米

    private int startCadence;       // 开始时间周期
    private int endCadence;         // 结束时间周期

    private int startWheel;         // 开始时间左侧轮圈数
    private int endWheel;           // 结束时间左侧轮圈数


    /**
     * Layout is sync 0, status 1, pause count 2-3, start 4-7, end 8-11, pause duration 12-15,
     * original duration 16-19, original distance 20-23, then eight shorts 24-39, then distance
     * 40-43 and four ints 44-59. Shorter input throws BufferUnderflowException.
     */
    public BiciWorkout(byte[] datas) {
        ByteBuffer buffer = ByteBuffer.wrap(datas);
        synchronize = buffer.get();
        ridingStatus = buffer.get();
        // Read third, before both times, although the field is declared after them; this follows
        // the bytes, not the field list.
        pauseTimes = buffer.getShort();
        // Each raw date is converted before formatting, and the string is built only from that
        // converted value.
        startTime = BiciDate.biciDateToTimestamp(buffer.getInt());
        startTimeString = DateUtil.format(startTime);
        endTime = BiciDate.biciDateToTimestamp(buffer.getInt());
        endTimeString = DateUtil.format(endTime);

        // Three consecutive ints at offsets 12, 16 and 20.
        pauseDuration = buffer.getInt();
        originalDuration = buffer.getInt();
        originalDistance = buffer.getInt();

        // Speeds, elevations, count and calories are signed shorts, so a value above 32767 on the
        // wire reads as negative.
        maxSpeed = buffer.getShort();
        avgSpeed = buffer.getShort();

        // Loss comes before gain in the bytes, at offsets 28 and 30.
        elevationLoss = buffer.getShort();
        elevationGain = buffer.getShort();

        count = buffer.getShort();

        // Calories sit at 34-35, just before duration, even though the field is declared after
        // count and before duration.
        calorise = buffer.getShort();

        duration = buffer.getInt();
        distance = buffer.getInt();

        // Start/end cadence at 44 and 48, then start/end wheel at 52 and 56; each pair is read
        // start first.
        startCadence = buffer.getInt();
        endCadence = buffer.getInt();

        startWheel = buffer.getInt();
        endWheel = buffer.getInt();
    }

    @Override
    public String toString() {
        return "\n synchronize = " + synchronize +
                "\n ridingStatus = " + ridingStatus +
                "\n startTime = " + startTime + " , " + startTimeString +
                "\n endTime = " + endTime + " , " + endTimeString +
                "\n pauseTimes = " + pauseTimes +
                "\n pauseDuration = " + pauseDuration +
                "\n originalDuration = " + originalDuration +
                "\n originalDistance = " + originalDistance +
                "\n maxSpeed = " + maxSpeed +
                "\n avgSpeed = " + avgSpeed +
                "\n elevationLoss = " + elevationLoss +
                "\n elevationGain = " + elevationGain +
                "\n count = " + count +
                "\n duration = " + duration +
                "\n distance = " + distance +
                "\n calorise = " + calorise +
                "\n startCadence = " + startCadence +
                "\n endCadence = " + endCadence +
                "\n startWheel = " + startWheel +
                "\n endWheel = " + endWheel;
    }

    public byte getSynchronize() {
        return synchronize;
    }

    public void setSynchronize(byte synchronize) {
        this.synchronize = synchronize;
    }

    public byte getRidingStatus() {
        return ridingStatus;
    }

    public void setRidingStatus(byte ridingStatus) {
        this.ridingStatus = ridingStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Does not touch startTimeString; a caller changing the time must also call setStartTimeString
     * to keep toString consistent.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    /**
     * Stored as given, with no check against startTime.
     */
    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Like setStartTime, this leaves endTimeString unchanged.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public short getPauseTimes() {
        return pauseTimes;
    }

    public void setPauseTimes(short pauseTimes) {
        this.pauseTimes = pauseTimes;
    }

    public int getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(int pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public int getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(int originalDuration) {
        this.originalDuration = originalDuration;
    }

    public int getOriginalDistance() {
        return originalDistance;
    }

    public void setOriginalDistance(int originalDistance) {
        this.originalDistance = originalDistance;
    }

    public short getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(short maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public short getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(short avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public short getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(short elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public short getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(short elevationGain) {
        this.elevationGain = elevationGain;
    }

    public short getCount() {
        return count;
    }

    /**
     * A short, so it holds at most 32767.
     */
    public void setCount(short count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Independent of originalDuration and pauseDuration; nothing here keeps these values
     * consistent with each other.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public short getCalorise() {
        return calorise;
    }

    public void setCalorise(short calorise) {
        this.calorise = calorise;
    }

    public int getStartCadence() {
        return startCadence;
    }

    public void setStartCadence(int startCadence) {
        this.startCadence = startCadence;
    }

    public int getEndCadence() {
        return endCadence;
    }

    public void setEndCadence(int endCadence) {
        this.endCadence = endCadence;
    }

    public int getStartWheel() {
        return startWheel;
    }

    public void setStartWheel(int startWheel) {
        this.startWheel = startWheel;
    }

    public int getEndWheel() {
        return endWheel;
    }

    public void setEndWheel(int endWheel) {
        this.endWheel = endWheel;
    }
}
