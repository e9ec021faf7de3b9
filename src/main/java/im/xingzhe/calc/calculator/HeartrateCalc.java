package im.xingzhe.calc.calculator;

import im.xingzhe.calc.data.HeartratePoint;

/**
 * Cleans a heart rate monitor's readings: a reading outside what a heart can do (below 30 or above
 * 240 beats a minute, or more than 40 away from the last good one within a second's sample) is
 * replaced by the last good reading, or 0 when there is none yet.
 */
public class HeartrateCalc {

    private static final int MIN_HEARTRATE = 30;
    private static final int MAX_HEARTRATE = 240;
    private static final int MAX_JUMP = 40;

    private int lastHeartrate;
    private long lastTime;

    public void calc(HeartratePoint point) {
        int heartrate = point.getHeartrate();
        long now = System.currentTimeMillis();
        double seconds = Math.max(1, (now - lastTime) / 1000.0);
        boolean valid = heartrate >= MIN_HEARTRATE && heartrate <= MAX_HEARTRATE
                && (lastHeartrate == 0 || Math.abs(heartrate - lastHeartrate) <= MAX_JUMP * seconds);
        if (valid) {
            lastHeartrate = heartrate;
            lastTime = now;
        } else {
            point.setHeartrate(lastHeartrate);
        }
    }

    public void release() {
        lastHeartrate = 0;
    }
}
