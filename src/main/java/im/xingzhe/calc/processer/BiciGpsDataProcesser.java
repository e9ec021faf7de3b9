/*
 * Accumulates ride statistics from trackpoints fed in time order: maximum cadence, distance from
 * wheel-revolution counts, elevation gain and loss, and the steepest up and down grades. The first
 * point only sets a baseline of wheel count and time. Each later point measures its distance
 * against the previous one and, if valid, passes through the elevation and grade calculator. All
 * totals live in fields that carry over between calls until reset clears them along with the
 * calculator and fixers, so one instance serves one workout at a time.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.calculator.ElevationGradeCalc;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.fixer.AltitudeFixer;
import im.xingzhe.calc.fixer.SpeedFixer;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.Enums;

public class BiciGpsDataProcesser {

    private ElevationGradeCalc elevationGradeCalc = new ElevationGradeCalc();
    private AltitudeFixer altitudeFixer = new AltitudeFixer();
    private SpeedFixer speedFixer = new SpeedFixer();

    private long mLastWheelNum = 0;
    private long mLastTimestamp = 0;
    private long mTotalDistance = 0; //当前记录总的行驶里程
    private double mTotalDistanceExact = 0;
    private double mElevationGainExact = 0;
    private double mElevationLossExact = 0;
    private int mMaxCadence = 0; //最大踏频
    private int mUpDistance = 0; //上坡距离
    private int mFlatDistance = 0; //平地距离
    private int mDownDistance = 0; //下坡距离
    private int mUpDuration = 0; //上坡持续时间
    private int mFlatDuration = 0; //平地持续时间
    private int mDownDuration = 0; //下坡持续时间
    private int mElevationGain = 0; //累计爬升
    private int mElevationLoss = 0; //累计下坡
    private int mMaxGrade = 0;
    private int mMinGrade = 0;

    /**
     * Grades above 1 count as up and below -1 as down; anything from -1 to 1, including exactly 1
     * or -1, counts as flat.
     */
    private Enums.RoadType getRoadType(int grade){
        Enums.RoadType roadType = Enums.RoadType.Flat;
        if(grade > 1){
            roadType = Enums.RoadType.Up;
        }else if(grade < -1){
            roadType = Enums.RoadType.Down;
        }
        return roadType;
    }

    /**
     * Reads stored sums for the workout rather than this instance's fields and uses integer
     * division, so a sum of 250 over 3 points gives 83; with no cadence points it returns 0.
     */
    public int getAvgCadence(long workoutId){
        long sumCadence = Trackpoint.getCadenceSumByWorkout(workoutId);
        long cadenceCount = Trackpoint.getCadenceCountByWorkout(workoutId);
        if(cadenceCount > 0){
            return (int)(sumCadence / cadenceCount);
        }
        return 0;
    }

    public int getDownDistance() {
        return mDownDistance;
    }

    public int getDownDuration() {
        return mDownDuration;
    }

    public int getElevationGain() {
        return mElevationGain;
    }

    public int getElevationLoss() {
        return mElevationLoss;
    }

    public int getFlatDistance() {
        return mFlatDistance;
    }

    public int getFlatDuration() {
        return mFlatDuration;
    }

    public int getMaxCadence() {
        return mMaxCadence;
    }

    public int getMaxGrade() {
        return mMaxGrade;
    }

    public int getMinGrade() {
        return mMinGrade;
    }

    public int getUpDistance() {
        return mUpDistance;
    }

    public int getUpDuration() {
        return mUpDuration;
    }

    public void process(Trackpoint trackpoint){
        // Maximum cadence is updated for every point, including the baseline point and invalid
        // ones.
        final int cadence = trackpoint.getCadence();
        if(cadence > mMaxCadence){
            mMaxCadence = cadence;
        }

        // A zero wheel count or time is taken to mean no baseline yet, so after a point reporting
        // zero wheel revolutions the next point also lands in the baseline branch.
        if(mLastWheelNum != 0 && mLastTimestamp != 0){
            final long wheelNum = trackpoint.getSumWheel();
            final long timestamp = trackpoint.getTime();
            // Each revolution counts as 1.593 metres, so 10 revolutions since the last point give
            // 15.93.
            final double wheelDistance = (wheelNum - mLastWheelNum) * 1.593f;// 车轮转数转换为距离
            // The gap in milliseconds is rounded to whole seconds, so 1500 gives 2.
            long duration = Math.round((timestamp - mLastTimestamp) / 1000.0d);
            if(duration >= 1){
                int durationStatus = 1;
                if (duration < 10) {
                    durationStatus = -1;
                } else if (duration == 10) {
                    durationStatus = 0;
                }else{
                    durationStatus = 1;
                }
            }

            // The baseline moves on before the validity check, so distance up to an invalid point
            // is dropped rather than carried to the next point.
            mLastWheelNum = wheelNum;
            mLastTimestamp = timestamp;

            if(CommonUtils.isPointValid(trackpoint)){
                // The exact total keeps fractions; the cast only truncates the stored whole value.
                mTotalDistanceExact += wheelDistance;
                mTotalDistance = (long)mTotalDistanceExact;

                // The workout only names the sources of the sub-points, which the calculator does not read.
                elevationGradeCalc.calc(new SourcePoint(trackpoint, new Workout()));
                float elevation = elevationGradeCalc.getElevation();
                float grade = elevationGradeCalc.getGrade();
                // Within the first 50 metres, elevation and grade are zeroed. The calculator has
                // already taken the point, so its state keeps advancing.
                if (mTotalDistance <= 50) {//前50米不计爬升和坡度
                    elevation = 0;
                    grade = 0;
                }

                if (elevation > 0) {
                    // Fractions are kept in the exact sums and truncated only when stored. The loss total
                    // sums negative values, so it stays at or below 0.
                    mElevationGainExact += elevation;
                    mElevationGain = (int)mElevationGainExact;
                }else if(elevation < 0){
                    mElevationLossExact += elevation;
                    mElevationLoss = (int)mElevationLossExact;
                }

                // Grades are truncated toward zero when stored, so 3.7 gives a maximum of 3. Both
                // extremes start at 0, so a ride that only climbs keeps a minimum of 0.
                if(grade > mMaxGrade){
                    mMaxGrade = (int)grade;
                }else if(grade < mMinGrade){
                    mMinGrade = (int)grade;
                }
            }
        }else{
            mLastWheelNum = trackpoint.getSumWheel();
            mLastTimestamp = trackpoint.getTime();
        }
    }

    /**
     * Call between workouts; zeroing the baseline makes the next point start a fresh one.
     */
    public void reset(){
        mLastWheelNum = 0;
        mLastTimestamp = 0;
        mTotalDistance = 0; //当前记录总的行驶里程
        mTotalDistanceExact = 0;
        mElevationGainExact = 0;
        mElevationLossExact = 0;
        mMaxCadence = 0; //最大踏频
        mUpDistance = 0; //上坡距离
        mFlatDistance = 0; //平地距离
        mDownDistance = 0; //下坡距离
        mUpDuration = 0; //上坡持续时间
        mFlatDuration = 0; //平地持续时间
        mDownDuration = 0; //下坡持续时间
        mElevationGain = 0; //累计爬升
        mElevationLoss = 0; //累计下坡
        mMaxGrade = 0;
        mMinGrade = 0;
        elevationGradeCalc.reset();
        altitudeFixer.reset();
        speedFixer.reset();
    }
}
