/*
 * Decides per sample whether the activity is paused. For sport type 8 it looks only at sensor
 * readings. For other types it compares speed with a sport-specific threshold: either the average
 * over a long gap since the previous sample, or the sample's own speed over a run of consecutive
 * slow samples. The previous sample and the slow-sample count persist between calls and are
 * cleared by release.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.TimeDeltaUtil;
import im.xingzhe.util.CalorieCalculator;

/**
 * 计算暂停逻辑
 * <p>
 * 主要通过计算速度来判断
 */

public class PauseCalc {
    private SourcePoint lastValidPoint;
    private int notMovingCount = 0;
    private static final int NOT_MOVING_COUNT = 3;
    private static final int NOT_TRAINING_COUNT = 2;
    private static final int NOT_RUNNING_COUNT = 7;
    private static final int NOT_WALKING_COUNT = 10;

    /**
     * Consecutive slow samples tolerated before a pause: walking 10, running 7, type 8 2, others
     * 3.
     */
    private int getNotMovingCount(int sportType) {
        switch (sportType) {
            case 2:
                return NOT_RUNNING_COUNT;
            case 1:
                return NOT_WALKING_COUNT;
            case 8:
                return NOT_TRAINING_COUNT;
            default:
                return NOT_MOVING_COUNT;
        }
    }

    private float getNotMovingSpeed(int sportType) {
        return (float) CalorieCalculator.getMovingSpeedThreshold(sportType);
    }

    public boolean isPaused(SourcePoint sourcePoint) {

        // On the first call the point is its own predecessor, so the delta is zero and the
        // per-sample speed branch runs.
        if (lastValidPoint == null) {
            lastValidPoint = sourcePoint;
        }

        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);

        if (sportType == 8) {
            int cadence = 0;
            if (sourcePoint.hasCadence()) {
                cadence = sourcePoint.getCadencePoint().getCadence();
            }
            int wheelRpm = 0;
            if (sourcePoint.hasWheelData()) {
                wheelRpm = sourcePoint.getCadencePoint().getWheelRpm();
            }
            int heartrate = 0;
            if (sourcePoint.hasHeartrate()) {
                heartrate = sourcePoint.getHeartratePoint().getHeartrate();
            }

            AppLog.verbose("zdf", "isPause, cadence = " + cadence + ", wheel = " + wheelRpm + ", heartrate = " + heartrate);

            // Paused only when cadence, wheel speed and heart rate are all zero or absent; the
            // previous point is not updated on this path.
            return !(cadence != 0 || wheelRpm != 0 || heartrate != 0);
        } else {
            long delta = TimeDeltaUtil.get(sourcePoint.getTimestamp(), lastValidPoint.getTimestamp());
            boolean paused = false;
            // Over a gap above 20, average speed is distance over the gap; otherwise the run must
            // exceed the sport's count, e.g. running pauses on the 8th slow sample.
            if (delta > 20) {
                double speed = GeoDistance.get(sourcePoint, lastValidPoint) / delta;
                paused = speed < getNotMovingSpeed(sportType);
            } else {
                if (sourcePoint.getSpeed() < getNotMovingSpeed(sportType)) {
                    ++notMovingCount;
                    paused = notMovingCount > getNotMovingCount(sportType);
                } else {
                    notMovingCount = 0;
                    paused = false;
                }
            }
            lastValidPoint = sourcePoint;
            return paused;
        }
    }

    public void release() {
        lastValidPoint = null;
        notMovingCount = 0;
    }

}
