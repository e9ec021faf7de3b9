/*
 * Turns a stream of location points into two outputs: a height change reported once per stretch of
 * travelled distance, and a smoothed slope percentage. Each call to calc appends the point to a
 * short queue, then calcElevation adds to running segment totals and calcGrade compares the newest
 * point with an older one in the queue. Both steps read the same queue, and the grade step may
 * overwrite the newest point's altitude.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.LimitedLinkedList;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GeoDistance;

public class PTElevationGradeCalc {

    /**
     * 判断爬升路段的分段长度
     */
    private static final float SEGMENT_DISTANCE_CYCLING = 70F;
    private static final float SEGMENT_DISTANCE_RUNNING = 40F;
    private static final float SEGMENT_DISTANCE_WALKING = 30F;
    private static final float ELEVATION_OFFSET = 0.1F;
    private static final int GRADE_MAX = 20;
    private static final float GRADE_MIN_DISTANCE = 8F;
    private static final int GRADE_MIN_POINT_COUNT = 4;
    private static final float INVALID_ALTITUDE = -50000F;

    /**
     * Created with a limit of 8, twice the minimum point count, so calcGrade can look back beyond
     * four points.
     */
    private LimitedLinkedList<SourcePoint> locQueue = new LimitedLinkedList<>(GRADE_MIN_POINT_COUNT * 2);

    private double segDistanceSum;
    private double segAltitudeSum;
    private int segCount;
    /**
     * Marks that no segment has closed yet, so the first closed segment reports elevation 0.
     */
    private float lastAvgAltitude = INVALID_ALTITUDE;
    private float elevation;
    private float grade;

    private final float SMOOTH_FACTOR = 0.7F;
    private final float SMOOTH_FACTOR_INV = 1 - SMOOTH_FACTOR;

    /**
     * Elevation is non-zero only on the call whose summed distance passes the sport's segment
     * length, when it becomes this segment's mean altitude minus the previous one's; example:
     * means of 102 m then 100 m give 2.
     */
    private void calcElevation() {
        if(locQueue == null || locQueue.size() < 2) {
            elevation = 0F;
            return;
        }
        SourcePoint head = locQueue.getLast();
        SourcePoint tail = locQueue.get(locQueue.size() - 2);
        segDistanceSum += GeoDistance.get(head, tail);
        segAltitudeSum += head.getAltitude();
        ++segCount;
        AppLog.debugTagged("zdf", "[ElevationGradeCalc] calcElevation, segDistanceSum = " + segDistanceSum);
        if(segDistanceSum > getSegmentDistance()) {
            float avgAltitude = (float) (segAltitudeSum / segCount);
            elevation = lastAvgAltitude == INVALID_ALTITUDE ? 0F : avgAltitude - lastAvgAltitude;
            AppLog.debugTagged("zdf", "[ElevationGradeCalc] #### calcElevation, elevation = " + elevation + ", avgAltitude = " + avgAltitude + ", lastAvgAltitude = " + lastAvgAltitude);
            lastAvgAltitude = avgAltitude;
            segDistanceSum = 0;
            segAltitudeSum = 0;
            segCount = 0;
        } else {
            elevation = 0f;
            AppLog.debugTagged("zdf", "[ElevationGradeCalc] calcElevation, segAltitudeSum = " + segAltitudeSum + ", segCount = " + segCount);
        }
    }

    private void calcGrade() {
        if (locQueue == null || locQueue.size() < 2) {
            smoothGrade(0f);
            return;
        }
        SourcePoint pRight = locQueue.getLast();
        SourcePoint pLeft = locQueue.get(locQueue.size() - 2);
        SourcePoint pRef = null;
        double distance = 0;
        int size = locQueue.size();

        // The reference is the first point over 8 m away and at least three steps back, so the
        // slope spans four or more points; example: 2 m rise over 20 m gives 10 percent.
        int i = 1;
        for (; i < size; ++i) {
            SourcePoint point = locQueue.get(size - 1 - i);
            distance = GeoDistance.get(pRight, point);
            if (distance > GRADE_MIN_DISTANCE && i + 1 >= GRADE_MIN_POINT_COUNT) {
                pRef = point;
                break;
            }
        }

        if (distance == 0 || pRef == null) {
            smoothGrade(0F);
            return;
        }

        AppLog.verbose("zdf", "[ElevationGradeCalc] calc, distance = " + distance + ", size = " + size + ", count = " + (i + 1));

        float offset = (float) (pRight.getAltitude() - pRef.getAltitude());
        AppLog.verbose("zdf", "[ElevationGradeCalc] calc, offset = " + offset);

        float curGrade = 0F;

        if (Math.abs(offset) > ELEVATION_OFFSET && distance > GRADE_MIN_DISTANCE) {
            curGrade = (float) (offset / distance * 100);
            AppLog.verbose("zdf", "[ElevationGradeCalc] calc, curGrade = " + curGrade);
            // A spike keeps the previous grade and flattens the newest altitude so later grades
            // ignore it.
            if(Math.abs(curGrade) > GRADE_MAX) {
                curGrade = grade;
                pRight.setAltitude(pLeft.getAltitude());
            }
        }
        smoothGrade(curGrade);
    }

    /**
     * Read on every call: 1 is 30 m, 2 is 40 m, 3 or any other value is 70 m.
     */
    private double getSegmentDistance() {
        switch(RemoteSharedPreference.getInstance().getInt("key_sport_type", 3)) {
            case 1:
                return SEGMENT_DISTANCE_WALKING;
            case 2:
                return SEGMENT_DISTANCE_RUNNING;
            case 3:
            default:
                return SEGMENT_DISTANCE_CYCLING;
        }
    }

    /**
     * Example: old 5, new 10 gives 8.5.
     */
    private float smooth(float lastValue, float curValue) {
        return SMOOTH_FACTOR * curValue + SMOOTH_FACTOR_INV * lastValue;
    }

    private void smoothGrade(float curGrade) {
        grade = smooth(grade, curGrade);
    }

    /**
     * Elevation runs first, so it sums the altitude before calcGrade may change it.
     */
    public void calc(SourcePoint point) {
        locQueue.add(point);
        calcElevation();
        calcGrade();
    }

    public float getElevation() {
        return elevation;
    }

    public float getGrade() {
        return grade;
    }

    public void reset() {
        locQueue.clear();
        segDistanceSum = 0;
        segAltitudeSum = 0;
        segCount = 0;
        elevation = 0F;
        grade = 0F;
    }

}
