/*
 * Cleans altitudes in place, one point per fix call, against the last accepted point. Out-of-range
 * readings copy the previous altitude, and jumps steeper than 200 per unit of the time gap are
 * held at the previous altitude. Everything left is blended 80/20 with the previous altitude, so
 * 100 followed by 110 gives 102.
 */
package im.xingzhe.calc.fixer;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.util.TimeDeltaUtil;

/**
 * 海拔修正器（过滤突变及噪点，会带来小幅度延迟）
 * 过滤突变：
 * 1. 当坡度差大于200时过滤
 * 2. 当出现连续15个或以上过滤数据，解除过滤效果
 *
 * 过滤噪点
 * 1. 当海拔小于-300米或大于6000米时过滤
 */

public class AltitudeFixer {

    private final float SMOOTH_FACTOR = 0.2f;
    private final float SMOOTH_FACTOR_INV = 1 - SMOOTH_FACTOR;

    private SourcePoint lastSourcePoint;
    private int errorTimes;

    public AltitudeFixer() {
    }

    private void fixAltitude(SourcePoint sourcePoint) {
        double dSeconds = TimeDeltaUtil.get(sourcePoint, lastSourcePoint);
        double slope = 0d;
        // A zero time gap leaves the slope at 0, so such a point is never treated as a jump.
        if (dSeconds != 0) {
            double altDiff = sourcePoint.getAltitude() - lastSourcePoint.getAltitude();
            slope = altDiff / dSeconds;
        }

        // errorTimes counts consecutive jumps: 14 are replaced, the 15th is kept and the count
        // resets, so a real level change gets through after that many points.
        if (Math.abs(slope) > 200) {
            ++errorTimes;
            if (errorTimes < 15) {   //连续15个突变值，放弃过滤
                sourcePoint.setAltitude(lastSourcePoint.getAltitude());
                return;
            }
        }
        errorTimes = 0;
    }

    //低于-300米或高于6000米都算做噪音
    private boolean isAltitudeValid(SourcePoint point) {
        return point != null
                && point.getAltitude() > -300 && point.getAltitude() < 6000;
    }

    private double smooth(double lastValue, double thisValue) {
        return lastValue * SMOOTH_FACTOR_INV + thisValue * SMOOTH_FACTOR;
    }

    private void smoothAltitude(SourcePoint sourcePoint) {
        sourcePoint.setAltitude(smooth(lastSourcePoint.getAltitude(), sourcePoint.getAltitude()));
    }

    public void fix(SourcePoint sourcePoint) {
        // Invalid leading points are not taken as the reference and are left unchanged.
        if (lastSourcePoint == null) {
            if (isAltitudeValid(sourcePoint)) {
                lastSourcePoint = sourcePoint;
            }
            return;
        }

        if (!isAltitudeValid(sourcePoint)) {
            // The reference is not advanced, so the next point is still compared with the last
            // valid one.
            sourcePoint.setAltitude(lastSourcePoint.getAltitude());
            return;
        }

        fixAltitude(sourcePoint); //修正突变的海拔

        smoothAltitude(sourcePoint); //平滑处理

        lastSourcePoint = sourcePoint;
    }

    public void reset() {
        errorTimes = 0;
        lastSourcePoint = null;
    }

}
