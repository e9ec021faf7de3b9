/*
 * Keeps copies of the previous and current points and, on each update, works out the step's
 * distance, time, speed and acceleration. It also computes a distance that counts only once the
 * rider has moved past a threshold from a fixed anchor point. release resets everything for a new
 * track.
 */
package im.xingzhe.calc.data;

import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.TimeDeltaUtil;

/**
 * 更新距离、速度、加速度的点比较容易计算的流程，采用和使用Pair相似的方法
 *
 */
public class SourcePointPair {

    /**
     * validDistance stays zero until the current point is more than 4 distance units from the
     * anchor.
     */
    private static final int MIN_DISTANCE_INTERNAL = 4;

    /**
     * The anchor that validDistance is measured from; it moves only when the threshold is passed.
     */
    private SourcePoint lastDistancePoint;

    private SourcePoint lastSourcePoint;
    private SourcePoint curSourcePoint;
    private double distance;
    private long duration;
    private double speed;
    private double acceleration;
    private double validDistance;

    public double getAcceleration() {
        return acceleration;
    }

    public SourcePoint getCurSourcePoint() {
        return curSourcePoint;
    }

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public SourcePoint getLastSourcePoint() {
        return lastSourcePoint;
    }

    public double getSpeed() {
        return speed;
    }

    public double getValidDistance() {
        return validDistance;
    }

    public void release() {
        lastDistancePoint = null;
        lastSourcePoint = null;
        curSourcePoint = null;
        distance = 0;
        duration = 0;
        speed = 0;
        acceleration = 0;
        validDistance = 0;
    }

    public void update(SourcePoint curPoint) {
        // The old current point is copied into last before current is overwritten. On the first
        // call both come from curPoint, so the step starts at the same position.
        lastSourcePoint = curSourcePoint == null ? curPoint.copy(lastSourcePoint) : curSourcePoint.copy(lastSourcePoint);
        curSourcePoint = curPoint.copy(curSourcePoint);

        double newDistance = GeoDistance.get(curSourcePoint, lastSourcePoint);
        double cadenceDistance = GeoDistance.getWithCadence(curSourcePoint, lastSourcePoint);

        boolean isIndoor = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3) == 8;

        // Sport type 8 uses the cadence-based distance; other types use the geographic distance.
        distance = isIndoor ? cadenceDistance : newDistance;

        long curDuration = TimeDeltaUtil.get(curSourcePoint.getTimestamp(), lastSourcePoint.getTimestamp());
        duration = curDuration;
        // When the time step is zero or negative, speed and acceleration keep their previous
        // values; a negative step is stored as 0.
        if (curDuration > 0) {
            speed = distance / duration;
            acceleration = (curSourcePoint.getSpeed() - lastSourcePoint.getSpeed()) / duration;
        } else if (curDuration < 0) {
            duration = 0;
        }

        if (isIndoor) {
            validDistance = distance;
        } else {
            // On the first outdoor update, or after release, only the anchor is set and
            // validDistance keeps its earlier value. Example on a straight line: steps of 3 then 3
            // give 0 first, since 3 is not above 4. The second step gives 6 and the anchor moves
            // to that point.
            if (lastDistancePoint == null) {
                lastDistancePoint = curPoint.copy(null);
            } else {
                validDistance = GeoDistance.get(curSourcePoint, lastDistancePoint);
                if (validDistance > MIN_DISTANCE_INTERNAL) {
                    lastDistancePoint = curSourcePoint.copy(lastDistancePoint);
                } else {
                    validDistance = 0;
                }
            }

        }
    }
}
