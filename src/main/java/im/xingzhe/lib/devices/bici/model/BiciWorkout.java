/*
 * Holds the summary of one ride, decoded from a 60-byte big-endian record. The constructor reads
 * the fields in record order, converts the start and end date ints to timestamps through BiciDate
 * and keeps formatted strings for both. Setters change only their own field, so a timestamp and
 * its string stay matched only if both are set. toString lists the fields in an order that differs
 * from the byte layout.
 */
package im.xingzhe.lib.devices.bici.model;

import im.xingzhe.lib.devices.bici.BiciDate;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

/**
 * 自行车运动信息表
 * */
public class BiciWorkout {

    /**
     * The two status bytes and pauseTimes make up the first 4 bytes of the record.
     */
    private byte synchronize; //标记此文件是否同步
    private byte ridingStatus;//标记骑行状态
    private short pauseTimes; //标记暂停次数
    /**
     * startTime and endTime hold whatever BiciDate.biciDateToTimestamp returns; their strings are
     * formatted from them as epoch milliseconds.
     */
    private long startTime; //骑行开始时间
    private String startTimeString;
    private long endTime;   //骑行结束时间
    private String endTimeString;
    private int pauseDuration; //暂停总时长
    private int originalDuration;  //总骑行时长
    private int originalDistance;  //总骑行里程
    /**
     * Short fields are read as signed 16-bit values, so a received value above 32767 is stored as
     * negative.
     */
    private short maxSpeed;    //最大速度
    private short avgSpeed;    //平均速度

    private short elevationLoss;  //下降高度
    private short  elevationGain; //爬升高度
    private short count;    //次数
    private short calorise;   //消耗热量
    private int duration;   //时长
    private int distance;   //里程
    private int startCadence;   //开始踏频
    private int endCadence;     //结束踏频
    private int startWheel;     //开始轮圈
    private int endWheel;       //结束轮圈

    /**
     * buffer must hold at least 60 bytes: 4 for the leading bytes and short, 8 for the two dates,
     * 12 for three ints, 12 for six shorts and 24 for six ints. Otherwise ByteBuffer throws
     * BufferUnderflowException; extra bytes are ignored.
     */
    public BiciWorkout(byte[] buffer) {
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        synchronize = bb.get();
        ridingStatus = bb.get();
        pauseTimes  = bb.getShort();

        // A new formatter per constructor call is never shared between threads; it uses the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Each date int is read and converted in one step, and its string is formatted at once
        // from the converted value.
        startTime   = BiciDate.biciDateToTimestamp(bb.getInt()) ;
        startTimeString = dateFormat.format(startTime);
        endTime     = BiciDate.biciDateToTimestamp(bb.getInt());
        endTimeString = dateFormat.format(endTime);

        // Each read advances the position, so swapping two lines would shift every later field.
        pauseDuration = bb.getInt();
        originalDuration = bb.getInt();
        originalDistance = bb.getInt();
        maxSpeed = bb.getShort();
        avgSpeed = bb.getShort();

        // These four shorts sit between the speeds and the six trailing ints; calorise is the last
        // of them, although toString prints it after distance.
        elevationLoss = bb.getShort();
        elevationGain = bb.getShort();
        count = bb.getShort();
        calorise = bb.getShort();
        // The six trailing ints end at byte 60.
        duration = bb.getInt();
        distance = bb.getInt();
        startCadence = bb.getInt();
        endCadence = bb.getInt();
        startWheel = bb.getInt();
        endWheel = bb.getInt();

    }

    public short getAvgSpeed() {
        return avgSpeed;
    }

    public short getCalorise() {
        return calorise;
    }

    public short getCount() {
        return count;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public short getElevationGain() {
        return elevationGain;
    }

    public short getElevationLoss() {
        return elevationLoss;
    }

    public int getEndCadence() {
        return endCadence;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public int getEndWheel() {
        return endWheel;
    }

    public short getMaxSpeed() {
        return maxSpeed;
    }

    public int getOriginalDistance() {
        return originalDistance;
    }

    public int getOriginalDuration() {
        return originalDuration;
    }

    public int getPauseDuration() {
        return pauseDuration;
    }

    public short getPauseTimes() {
        return pauseTimes;
    }

    public byte getRidingStatus() {
        return ridingStatus;
    }

    public int getStartCadence() {
        return startCadence;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public int getStartWheel() {
        return startWheel;
    }

    public byte getSynchronize() {
        return synchronize;
    }

    public void setAvgSpeed(short avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCalorise(short calorise) {
        this.calorise = calorise;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setElevationGain(short elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setElevationLoss(short elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public void setEndCadence(int endCadence) {
        this.endCadence = endCadence;
    }

    /**
     * Leaves endTimeString as it was; the string has its own setter.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public void setEndWheel(int endWheel) {
        this.endWheel = endWheel;
    }

    public void setMaxSpeed(short maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setOriginalDistance(int originalDistance) {
        this.originalDistance = originalDistance;
    }

    public void setOriginalDuration(int originalDuration) {
        this.originalDuration = originalDuration;
    }

    public void setPauseDuration(int pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public void setPauseTimes(short pauseTimes) {
        this.pauseTimes = pauseTimes;
    }

    public void setRidingStatus(byte ridingStatus) {
        this.ridingStatus = ridingStatus;
    }

    public void setStartCadence(int startCadence) {
        this.startCadence = startCadence;
    }

    /**
     * Leaves startTimeString as it was; the string has its own setter.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public void setStartWheel(int startWheel) {
        this.startWheel = startWheel;
    }

    public void setSynchronize(byte synchronize) {
        this.synchronize = synchronize;
    }

    @Override
    public String toString() {
        // pauseTimes is printed after the two times, although it is read before them.
        return "\n synchronize = " + synchronize
            + "\n ridingStatus = " + ridingStatus
            + "\n startTime = " + startTime + " , " + startTimeString
            + "\n endTime = " + endTime + " , " + endTimeString
            + "\n pauseTimes = " + pauseTimes
            + "\n pauseDuration = " + pauseDuration
            + "\n originalDuration = " + originalDuration
            + "\n originalDistance = " + originalDistance
            + "\n maxSpeed = " + maxSpeed
            + "\n avgSpeed = " + avgSpeed
            + "\n elevationLoss = " + elevationLoss
            + "\n elevationGain = " + elevationGain
            + "\n count = " + count
            + "\n duration = " + duration
            + "\n distance = " + distance
            + "\n calorise = " + calorise
            + "\n startCadence = " + startCadence
            + "\n endCadence = " + endCadence
            + "\n startWheel = " + startWheel
            + "\n endWheel = " + endWheel;
    }
}
