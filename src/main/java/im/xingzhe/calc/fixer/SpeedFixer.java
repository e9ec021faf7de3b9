/*
 * Filters speed spikes in place with two alternative entry points that share the last point and
 * read key_sport_type (default 3) on every call. fix rejects a point through the band table in
 * isSpeedValid and copies the previous speed. fix2 caps growth by the acceleration law, or for
 * gaps of 5 seconds or more uses a distance-based average. Both clamp the first point, or any
 * point after a zero speed, to a start limit.
 */
package im.xingzhe.calc.fixer;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GeoDistance;

/**
 * 手机定位算法会出现速度尖刺，通过以下定律来修正：
 * <p/>
 * 加速度定律：
 * 最大加速度 = (常数项1 × 速度 - 常数项2) ÷ 速度²
 * <p/>
 * 速度定律：
 * 每种运动类型有一个最大有效速度。
 * <p/>
 * 可检测两种速度尖刺
 * 1. 超过以上定律最大值。
 * 2. 当前与上一个数据之间算出的加速度（速度差 / 时间差，时间单位：秒），如果比加速度定律推算得到的加速度还大，则处理。
 * 处理方式：
 * 1. 如果时间差小于5秒，则根据加速度定律对速度进行修正。
 * 2. 如果时间差大于或等于5秒，则通过距离差 / 时间差，算出平均速度（速度单位：米/秒），如果大于最大有效速度，则判断无效；不大于，则判断有效。
 */

public class SpeedFixer {

    /**
     * fix advances this reference only on accepted points, fix2 on every point; errorTimes below
     * is used only by fix.
     */
    private SourcePoint lastSourcePoint;
    private int errorTimes;

    public SpeedFixer() {
    }

    /**
     * Returns 0 for a non-positive time gap, and the previous speed when the distance-based
     * average exceeds the sport's maximum. Otherwise it blends reported and average speed,
     * weighting the average by how far their cubes differ. With 10 and 6 m/s the weight is
     * 784/1216, about 0.64, giving about 7.4 m/s.
     */
    private double calAvgSpeed(SourcePoint preSourcePoint, SourcePoint curSourcePoint) {
        long dMillis = curSourcePoint.getTimestamp() - preSourcePoint.getTimestamp();
        if (dMillis <= 0) {
            return 0d;
        }

        double dMeter = GeoDistance.get(preSourcePoint, curSourcePoint);
        double avgSpeed = dMeter * 1000.0 / dMillis;

        if (avgSpeed > getMaxValidSpeed()) {
            return preSourcePoint.getSpeed();
        }

        double curSpeed = curSourcePoint.getSpeed();
        double curVolume = Math.pow(curSpeed, 3);
        double avgVolume = Math.pow(avgSpeed, 3);
        double per = Math.abs(curVolume - avgVolume) / (curVolume + avgVolume);
        return curSpeed * (1 - per) + avgSpeed * per;
    }

    // return m/s2
    private double getMaxAcceleratedSpeed(double curSpeed) {
        // Evaluates (C1 × speed − C2) ÷ speed²; sport 3 at 5 m/s gives about 2.23 m/s², and below
        // about 1.39 m/s the result is negative, which fix2 treats as no limit. An unlisted sport
        // type gives 0.
        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        double maxAccSpeedC1 = 0;
        double maxAccSpeedC2 = 0;
        switch (sportType) {
            case 1:
                maxAccSpeedC1 = 3.086419753;
                maxAccSpeedC2 = 1.071673525;
                break;
            case 2:
                maxAccSpeedC1 = 3.703703704;
                maxAccSpeedC2 = 1.714677641;
                break;
            case 3:
                maxAccSpeedC1 = 15.43209877;
                maxAccSpeedC2 = 21.43347051;
                break;
        }

        return (maxAccSpeedC1 * curSpeed - maxAccSpeedC2) / Math.pow(curSpeed, 2);
    }

    // return m/s
    private double getMaxValidSpeed() {
        // Limits are set in km/h and converted to m/s on return; an unlisted sport type keeps 1000
        // km/h, about 278 m/s.
        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        double maxValidSpeed = 1000; // km/h
        switch (sportType) {
            case 1:
                maxValidSpeed = 15; // km/h
                break;
            case 2:
                maxValidSpeed = 35; // km/h
                break;
            case 3:
                maxValidSpeed = 80; // km/h
                break;
        }

        return h2s(maxValidSpeed);
    }


    private boolean isSpeedValid(double lastSpeed, double curSpeed) {
        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);

        // The second argument is checked against a ceiling chosen by the band the previous speed
        // falls in. In the default table a previous 15 km/h falls in the 10–20 band, so anything
        // above 11 km/h is rejected. A previous speed of 0 or less matches no band and passes.
        switch (sportType) {
            case 1:
                if (lastSpeed > 0 && lastSpeed <= h2s(4) && curSpeed > h2s(5)
                        || lastSpeed > h2s(4) && lastSpeed <= h2s(8) && curSpeed > h2s(3)
                        || lastSpeed > h2s(8) && lastSpeed <= h2s(10) && curSpeed > h2s(2)
                        || lastSpeed > h2s(10) && curSpeed > h2s(1)) {
                    return false;
                }
                break;
            case 2:
                if (lastSpeed > 0 && lastSpeed <= h2s(6) && curSpeed > h2s(8)
                        || lastSpeed > h2s(6) && lastSpeed <= h2s(12) && curSpeed > h2s(5)
                        || lastSpeed > h2s(12) && lastSpeed <= h2s(16) && curSpeed > h2s(3)
                        || lastSpeed > h2s(16) && curSpeed > h2s(2)) {
                    return false;
                }
                break;
            default:
                if (lastSpeed > 0 && lastSpeed <= h2s(10) && curSpeed > h2s(15)
                        || lastSpeed > h2s(10) && lastSpeed <= h2s(20) && curSpeed > h2s(11)
                        || lastSpeed > h2s(20) && lastSpeed <= h2s(30) && curSpeed > h2s(8)
                        || lastSpeed > h2s(30) && lastSpeed <= h2s(40) && curSpeed > h2s(6)
                        || lastSpeed > h2s(40) && lastSpeed <= h2s(50) && curSpeed > h2s(4)
                        || lastSpeed > h2s(50) && curSpeed > h2s(3)) {
                    return false;
                }
                break;
        }

        return true;
    }

    private double h2s(double x /* km/h value */) { // km/h to m/s
        return x/ 3.6f;
    }

    private double s2h(double x /* m/s value */) { // m/s to km/h
        return x * 3.6f;
    }

    public void fix(SourcePoint sourcePoint) {
        if (lastSourcePoint != null && lastSourcePoint.getSpeed() != 0) {
            double dSeconds = (sourcePoint.getTimestamp() - lastSourcePoint.getTimestamp()) / (double) 1000;
            double lastSpeed = lastSourcePoint.getSpeed();
            double curSpeed = sourcePoint.getSpeed();
            double accSpeed = dSeconds == 0 ? 0 : (curSpeed - lastSpeed) / dSeconds;

            // errorTimes grows only on rejected points: nine rejections in a row copy the previous
            // speed without moving the reference, and the tenth is accepted and resets the count.
            if (!isSpeedValid(lastSpeed, accSpeed) && ++errorTimes < 10) {
                sourcePoint.setSpeed(lastSourcePoint.getSpeed());
            } else {
                errorTimes = 0;
                lastSourcePoint = sourcePoint;
            }
        } else {
            // Without a moving reference the point is capped at 14.4 km/h, about 4 m/s, and
            // becomes the reference.
            if (sourcePoint.getSpeed() > h2s(14.4)) {
                sourcePoint.setSpeed(h2s(14.4));
            }
            lastSourcePoint = sourcePoint;
        }
    }

    /**
     * 根据加速度定律修正速度突变
     */
    public void fix2(SourcePoint sourcePoint) {
        if (lastSourcePoint == null || lastSourcePoint.getSpeed() == 0) {
            if (sourcePoint.getSpeed() > h2s(10.0)) {
                sourcePoint.setSpeed(h2s(10.0));
            }
            lastSourcePoint = sourcePoint;
            return;
        }

        double seconds = (sourcePoint.getTimestamp() - lastSourcePoint.getTimestamp()) / (double) 1000;
        double lastSpeed = lastSourcePoint.getSpeed();
        double curSpeed2 = sourcePoint.getSpeed();
        double accSpeed = seconds == 0 ? 0 : (curSpeed2 - lastSpeed) / seconds;

        AppLog.v("zdf", "lastSpeed = " + lastSpeed + ", thisSpeed = " + curSpeed2 + ", seconds = " + seconds + ", accSpeed = " + accSpeed);

        if (accSpeed > 0) {
            double maxAccSpeed = getMaxAcceleratedSpeed(lastSpeed);
            // With sport 3, a previous speed of 5 m/s and a 2 second gap, a new speed of 12 m/s
            // means 3.5 m/s², above the 2.23 limit, so the speed is set to 5 + 2 × 2.23 ≈ 9.46
            // m/s.
            if (maxAccSpeed > 0 && accSpeed > maxAccSpeed) {
                if (seconds < 5) {
                    double fixedSpeed = lastSpeed + seconds * maxAccSpeed;
                    AppLog.v("zdf", "maxAccSpeed = " + maxAccSpeed + " fixedSpeed = " + fixedSpeed);
                    sourcePoint.setSpeed(fixedSpeed);
                } else {
                    double avgSpeed = calAvgSpeed(lastSourcePoint, sourcePoint);
                    // A zero result from calAvgSpeed leaves the reported speed untouched.
                    if (avgSpeed > 0) {
                        sourcePoint.setSpeed(avgSpeed);
                    }
                }
            }
        }
        lastSourcePoint = sourcePoint;
    }

    public void reset() {
        this.lastSourcePoint = null;
        this.errorTimes = 0;
    }


}
