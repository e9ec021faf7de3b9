/*
 * Estimates the current road grade as a whole-number percentage limited to ±20, using successive
 * GPS points and their altitudes. Each getGrade call appends the new point to a queue of recent
 * points. If the pressure sensor reports it works, the grade comes from one earlier point 30 to
 * 150 away. Otherwise it averages the grades against queued points 30 to 100 away, or falls back
 * to the last two points. The queue persists between calls, so reset is needed before starting an
 * unrelated sequence.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.util.AverageBuffer;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.LimitedLinkedList;

public class RealTimeGradeCalc {

    private AverageBuffer gradeBuffer;
    /**
     * Recent points, built with a limit of ten; the newest is at the end.
     */
    private LimitedLinkedList<GpsPoint> locQueue;

    public RealTimeGradeCalc() {
        gradeBuffer = new AverageBuffer(10);
        locQueue = new LimitedLinkedList<>(10);
    }

    /**
     * Scans from newest to oldest and returns the first point whose distance is strictly between
     * minDis and maxDis, or null if none is. The point just added is at distance 0 from itself, so
     * it never matches.
     */
    private GpsPoint find(GpsPoint point, int minDis, int maxDis) {
        for (int i = locQueue.size() - 1; i >= 0; i--) {
            GpsPoint tmp = locQueue.get(i);
            double distance = DistanceUtil.get(point.getLocation(), tmp.getLocation());
            if (distance > minDis && distance < maxDis) {
                return tmp;
            }
        }

        return null;
    }


    public int getGrade(SourcePoint source) {
        if (source == null || source.getGpsPoint() == null) {
            return 0;
        }

        GpsPoint point = source.getGpsPoint();
        try {
            locQueue.add(point);
            //使用气压计获取
            if (SystemSensorManager.getInstance().isPressureWork()) {
                // Example: a point 5 lower and 50 away gives (5 / 50) * 100 = 10, while a raw 30
                // is clamped to 20.
                GpsPoint perPoint = find(point, 30, 150);
                if (perPoint == null) {
                    return 0;
                }
                double distance = DistanceUtil.get(point, perPoint);
                float diff = (float) (point.getAltitude() - perPoint.getAltitude());
                int tmpGrade = 0;
                if (distance > 0) {
                    tmpGrade = (int) ((diff / distance) * 100);
                }
                if (tmpGrade > 20) {
                    tmpGrade = 20;
                }
                if (tmpGrade < -20) {
                    tmpGrade = -20;
                }

                return tmpGrade;
            }

            // Without the pressure sensor, the result stays 0 until ten points have been queued.
            if (locQueue.size() < 10) {
                return 0;
            }

            boolean hasGrade = false;
            gradeBuffer.reset();
            int tmpGrade;

            for (GpsPoint perPoint : locQueue) {
                double distance = DistanceUtil.get(point.getLocation(), perPoint.getLocation());
                float diff = (float) (point.getAltitude() - perPoint.getAltitude());
                tmpGrade = 0;
                if (distance >= 30 && distance <= 100) {
                    hasGrade = true;
                    if (distance > 0) {
                        tmpGrade = (int) ((diff / distance) * 100);
                    }
                    // Here out-of-range grades are dropped rather than clamped, but hasGrade stays
                    // true, so the two-point fallback below is skipped.
                    if (tmpGrade > 20 || tmpGrade < -20) {
                        continue;
                    }
                    gradeBuffer.setNext(tmpGrade);
                }
            }

            //　某些情况下, 按照距离从前边取可能取不到合适的距离(例如距离太远)
            //　这种情况取后连续的两个点计算坡度
            if (!hasGrade && locQueue.size() >= 2) {
                GpsPoint perPoint = locQueue.get(locQueue.size() - 2);
                GpsPoint lastPoint = locQueue.get(locQueue.size() - 1);
                // Timestamps are divided by 1000, so the gap is in seconds; the pair is used only
                // if the gap is above 0 and at most 60.
                double duration = (lastPoint.getTimestamp() - perPoint.getTimestamp()) / 1000.0;
                if (duration <= 60 && duration > 0) {
                    double distance = DistanceUtil.get(lastPoint.getLocation(), perPoint.getLocation());
                    float diff = (float) (lastPoint.getAltitude() - perPoint.getAltitude());
                    tmpGrade = 0;
                    if (distance > 0) {
                        tmpGrade = (int) ((diff / distance) * 100);
                    }
                    if (tmpGrade > 20) {
                        tmpGrade = 20;
                    }
                    if (tmpGrade < -20) {
                        tmpGrade = -20;
                    }

                    return tmpGrade;
                }
            }


            // A fractional average is truncated toward zero by the int cast, so 4.7 becomes 4.
            return (int) gradeBuffer.getAverage();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, which is printed and reported as a grade of 0.
        return 0;
    }

    public void reset() {
        gradeBuffer.reset();
        locQueue.clear();
    }

}
