package im.xingzhe.calc.calculator;

import android.os.SystemClock;

import im.xingzhe.calc.data.SourcePoint;

/**
 * Tells whether the GPS signal is lost: a sample without a fix, or one whose fix hasn't changed
 * for more than 10 seconds.
 */
public class GpsLostCalc {

    private static final long LOST_INTERVAL = 10 * 1000;

    private long lastFixTime = -1;
    private long lastFixAt;

    public boolean isGpsLost(SourcePoint sourcePoint) {
        if (sourcePoint == null || !sourcePoint.hasGps()) {
            return true;
        }
        long fixTime = sourcePoint.getGpsPoint().getTimestamp();
        long now = SystemClock.elapsedRealtime();
        if (fixTime != lastFixTime) {
            lastFixTime = fixTime;
            lastFixAt = now;
            return false;
        }
        return now - lastFixAt > LOST_INTERVAL;
    }

    public void release() {
        lastFixTime = -1;
        lastFixAt = 0;
    }
}
