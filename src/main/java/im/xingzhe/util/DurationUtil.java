/*
 * Computes the time between two timestamps in milliseconds, curTime minus lastTime, as a whole
 * number of seconds rounded to the nearest second.
 */
package im.xingzhe.util;

import im.xingzhe.calc.data.SourcePoint;

public class DurationUtil {

    public static long get(SourcePoint curPoint, SourcePoint lastPoint){

        return calcDuration(curPoint.getTimestamp(), lastPoint.getTimestamp());
    }

    public static long get(long curTime, long lastTime){
        return calcDuration(curTime, lastTime);
    }

    /**
     *
     * @param curTime 时间1
     * @param lastTime 时间2
     * @return 时间差，秒
     */
    private static long calcDuration(long curTime, long lastTime){
        double time = (curTime - lastTime) / 1000.0;
        // Math.round rounds half up: 1,500 ms gives 2, while -1,500 ms gives -1.
        return Math.round(time);
    }
}
