/*
 * Keeps a short history of location points and updates two values for each new point. Elevation is
 * the change in segment-average altitude and is non-zero only on the call that closes a segment.
 * Grade is an exponentially smoothed slope in percent. Segment length depends on the sport type
 * read from preferences. calc must be called once per point, in order, and reset clears the
 * history and sums between sessions.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.LimitedLinkedList;

/**
 * 高程和坡度的算法类
 *
 */
public class ElevationGradeCalc {
    /** 有效高度差阈值 */
    private static final float ELEVATION_OFFSET = 0.2f;
    /** 最大有效坡度(%). */
    private static final int GRADE_MAX = 20;
    /** 最小坡度计算距离 -- 8.0. */
    private static final float GRADE_MIN_DISTANCE = 8.0f;
    /** 最小坡度计算点数. */
    private static final int GRADE_MIN_POINT_COUNT = 4;
    /** 无效的高度值 */
    private static final float INVALID_ALTITUDE = -50000.0f;
    /**
     * Segment lengths in metres for cycling (also the default), running and walking.
     */
    private static final float SEGMENT_DISTANCE_CYCLING = 350;
    private static final float SEGMENT_DISTANCE_RUNNING = 200;
    private static final float SEGMENT_DISTANCE_WALKING = 150;

    /** 用于坡度计算. */
    private LimitedLinkedList<SourcePoint> locQueue = new LimitedLinkedList<>( 8 );

    /**
     * Running sums for the open segment; INVALID_ALTITUDE marks min, max and last average as
     * unset, so a real altitude of exactly -50000 would read as unset.
     */
    private double segDistanceSum;
    private double segAltitudeSum;
    private double segMinAltitude = INVALID_ALTITUDE;
    private double segMaxAltitude = INVALID_ALTITUDE;
    private int segCount;
    private float lastAvgAltitude = INVALID_ALTITUDE;
    private float elevation;
    private float grade;

    /**
     * Each call keeps 80% of the previous grade and adds 20% of the new one, so 5% followed by 10%
     * gives 6%.
     */
    private final float SMOOTH_FACTOR = 0.20f;
    private final float SMOOTH_FACTOR_INV = 0.80f;

    /**
     * 计算高度累计量
     */
    private void calcElevation () {

        if ( locQueue == null || locQueue.size() < 2 ) {

            elevation = 0f;
            return;
        }

        SourcePoint point = locQueue.getLast();
        SourcePoint lastPoint = locQueue.get( locQueue.size() - 2 );

        // 计算准备好段的距离，高度和高度最大最小值，用于计算高程累计爬升
        double segDistance = GeoDistance.get( point, lastPoint );
        // Only the newest point's altitude is added; the first point of a session contributes none
        // because the size check returns early.
        double alti0 = point.getAltitude();
        segDistanceSum += segDistance;
        segAltitudeSum += alti0;
        segMinAltitude = ( segMinAltitude == INVALID_ALTITUDE ? alti0 : Math.min( segMinAltitude, alti0 ) );
        segMaxAltitude = ( segMaxAltitude == INVALID_ALTITUDE ? alti0 : Math.max( segMaxAltitude, alti0 ) );
        segCount++;

        AppLog.d( "zdf", "[ElevationGradeCalc] calcElevation, segDistanceSum = " + segDistanceSum );

        // 几百米作为一段来计算累计爬升
        if ( segDistanceSum > getSegmentDistance() ) {
            float avgAltitude = 0;
            int count = segCount;
            double sum = segAltitudeSum;
            // With more than two samples the highest and lowest are dropped: 100, 102, 104, 101,
            // 103 leave 306 over 3, an average of 102.
            if ( count > 2 ) {
                sum = sum - segMinAltitude - segMaxAltitude;
                count -= 2;
            }
            avgAltitude = (float) ( sum / count );

            // The first closed segment only sets the baseline; later ones report the difference,
            // e.g. 102 after 98 gives 4.
            elevation = ( lastAvgAltitude == INVALID_ALTITUDE ) ? 0 : ( avgAltitude - lastAvgAltitude );

            AppLog
                    .d( "zdf",
                            "[ElevationGradeCalc] #### calcElevation, " + "elevation = " + elevation +
                                    ", avgAltitude = " + avgAltitude + ", lastAvgAltitude = " + lastAvgAltitude );

            // update
            lastAvgAltitude = avgAltitude;
            segDistanceSum = 0.0;
            segAltitudeSum = 0.0;
            segMinAltitude = INVALID_ALTITUDE;
            segMaxAltitude = INVALID_ALTITUDE;
            segCount = 0;

        } else {

            // Elevation is a per-call delta, so it is 0 on every point that does not close a
            // segment.
            elevation = 0f;

            AppLog
                    .d( "zdf",
                            "[ElevationGradeCalc] calcElevation, " + "segAltitudeSum = " + segAltitudeSum +
                                    ", segCount = " + segCount );
        }

    }

    private double getSegmentDistance() {

        int workoutType = RemoteSharedPreference.getInstance().getInt( "key_sport_type", 3 );
        double segmentDistance;
        switch ( workoutType ) {
            case 1: {
                segmentDistance = SEGMENT_DISTANCE_WALKING;
                break;
            }
            case 2: {
                segmentDistance = SEGMENT_DISTANCE_RUNNING;
                break;
            }
            default: {
                segmentDistance = SEGMENT_DISTANCE_CYCLING;
                break;
            }
        }

        return segmentDistance;
    }

    /**
     * 计算上一个点的坡度
     */
    private void calcGrade () {

        if ( locQueue == null || locQueue.size() < 2 ) {

            smoothGrade( 0f );
            return;
        }

        SourcePoint point = locQueue.getLast();

        SourcePoint lastPoint = null;
        double distance = 0;
        int count = 1;

        int size = locQueue.size();
        // Walks back from the newest point and takes the first earlier point over 8 m away and at
        // least three places back, so the grade spans at least four points.
        for ( int i = 1; i < size; i ++ ) {

            distance = GeoDistance.get( point, locQueue.get( size - i - 1 ) );
            count ++;
            // 距离超过最小距离且点数足够时选取该点
            if ( distance > GRADE_MIN_DISTANCE && count >= GRADE_MIN_POINT_COUNT ) {

                lastPoint = locQueue.get( size - i - 1 );
                break;
            }
        }

        // With no qualifying point the grade decays toward 0.
        if ( distance == 0 || lastPoint == null ) {

            smoothGrade( 0f );
            return;
        }

        AppLog.v( "zdf",
                "[ElevationGradeCalc] calc, " + "distance = " + distance + ", size = " + size + ", count = " +
                        count );

        float altiOffset = (float) ( point.getAltitude() - lastPoint.getAltitude() );

        AppLog.v( "zdf", "[ElevationGradeCalc] calc, " + "offset = " + altiOffset );

        float curGrade = 0;
        // Altitude changes of 0.2 m or less count as flat; 1 m over 10 m gives 10%.
        if ( java.lang.Math.abs( altiOffset ) > ELEVATION_OFFSET && distance > GRADE_MIN_DISTANCE ) {

            curGrade = (float) ( ( altiOffset / distance ) * 100 );

            AppLog.v( "zdf", "[ElevationGradeCalc] calc, " + "curGrade = " + curGrade );

            if ( java.lang.Math.abs( curGrade ) > GRADE_MAX ) {

                // Above 20% the previous grade is reused, so smoothing leaves the grade unchanged
                // for this point.
                curGrade = grade;
            }
        }

        smoothGrade( curGrade );

    }

    private float smooth ( float lastVal, float curVal ) {

        return SMOOTH_FACTOR_INV * lastVal + SMOOTH_FACTOR * curVal;
    }

    private void smoothGrade ( float curGrade ) {

        grade = smooth( grade, curGrade );
    }

    public void calc ( SourcePoint point ) {

        // Both calculations read the queue after this point is added, so the add must come first.
        locQueue.add( point );
        calcElevation();
        calcGrade();
    }

    public float getElevation () {

        return elevation;
    }

    public float getGrade () {

        return grade;
    }

    public void reset () {

        locQueue.clear();
        lastAvgAltitude = INVALID_ALTITUDE;
        segDistanceSum = segAltitudeSum = 0;
        segMinAltitude = segMaxAltitude = INVALID_ALTITUDE;
        segCount = 0;
        elevation = 0;
        grade = 0;
    }

}
