package im.xingzhe.igps;

import im.xingzhe.model.database.Trackpoint;

/**
 * Lets a track point through only when at least Interval seconds, rounded, have passed since the
 * last accepted point.
 */
public class IgpsIntervalCalculator {

    private int Interval = 5;
    private long lastTime;

    public boolean isValid(Trackpoint location) {
        boolean isValid = false;
        if(location != null) {
            // For example, with lastTime 10000, a time of 14499 gives round(4.499) = 4 and is
            // rejected. A time of 14500 gives 5 and is accepted. Earlier times give negative gaps
            // and are rejected.
            if(Math.round((location.getTime() - lastTime) / 1000.0)  >= Interval){
                isValid = true;
            }

            // Rejected points leave lastTime unchanged, so the gap is always measured from the
            // last accepted point.
            if(isValid) lastTime = location.getTime();
        }
        return isValid;
    }

    public void reset() {
        lastTime = 0;
    }
}
