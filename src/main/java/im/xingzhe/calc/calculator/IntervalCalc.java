package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.SourcePoint;

/**
 * Decides which samples become track points: one a second at most, by the samples' time.
 */
public class IntervalCalc {

    private static final long STORE_INTERVAL = 1000;

    private long lastStoreTime = -1;

    public boolean isNeedStore(SourcePoint sourcePoint) {
        long timestamp = sourcePoint.getTimestamp();
        if (lastStoreTime < 0 || timestamp - lastStoreTime >= STORE_INTERVAL || timestamp < lastStoreTime) {
            lastStoreTime = timestamp;
            return true;
        }
        return false;
    }

    public void reset() {
        lastStoreTime = -1;
    }
}
