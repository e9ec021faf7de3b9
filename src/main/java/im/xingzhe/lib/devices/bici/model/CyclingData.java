/*
 * Holds one cycling sample whose setters derive values from raw timings instead of storing their
 * argument: setCrank and setWheel take the time of one revolution in milliseconds and store a
 * rate, and setDistance takes a wheel revolution count and stores metres using the fixed 1.6 m
 * circumference. The other setters store their argument unchanged.
 */
package im.xingzhe.lib.devices.bici.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class CyclingData implements Serializable {

    /**
     * 脚踏转速
     * 100 = 100转/分钟
     */

    private int crank;
    /**
     * 当前功率
     */
    private int power;
    /**
     * 车轮转速
     * 7.8 = 7.8 Km/h
     */

    private double wheel;
    /**
     * 总里程（米）
     */

    private double distance;
    /**
     * 累积车轮转动圈数
     *
     */
    private int cumulativewheel;
    /**
     * 累积脚踏曲柄转动圈数
     *
     */
    private int cumulativecrank;

    private int duration;

    public static final double WHEEL_LENGTH = 1.6; // 车轮周长
    public static final int MIN_MM = 60000; // 1分钟的毫秒数

    public int getCrank() {
        return crank;
    }

    public int getCumulativecrank() {
        return cumulativecrank;
    }

    public int getCumulativewheel() {
        return cumulativewheel;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getPower() {
        return power;
    }

    public double getWheel() {
        return wheel;
    }

    public void setCrank(int duration) {
        // A zero period would divide by zero, so it yields 0; otherwise integer division
        // truncates, e.g. 500 ms gives 120 and 700 ms gives 85.
        if (duration != 0) {
            this.crank = MIN_MM / duration;// [转/min] = 60000ms / 曲柄转动一圈的时间[ms]
        } else {
            this.crank = 0;
        }
    }

    public void setCumulativecrank(int cumulativecrank) {
        this.cumulativecrank = cumulativecrank;
    }

    public void setCumulativewheel(int cumulativewheel) {
        this.cumulativewheel = cumulativewheel;
    }

    /**
     * 里程
     *
     * @param distance 车轮转动圈数
     */
    public void setDistance(int distance) {
        // Revolutions times the 1.6 m circumference, e.g. 100 revolutions gives 160 m.
        this.distance = distance * WHEEL_LENGTH;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * 转速
     *
     * @param duration 车轮转动一圈的时间[MS毫秒]
     */
    public void setWheel(int duration) {
        // 1000 / duration gives revolutions per second, and times 1.6 m gives m/s, e.g. 720 ms:
        // 1.389 × 1.6 = 2.222 m/s, × 3.6 = 8.0 km/h. A zero period stores 0 instead, since the
        // infinite quotient cannot become a BigDecimal.
        if (duration != 0) {
            // [m/s] * 3.6 = [Km/h]
            BigDecimal decimal = new BigDecimal(1000.0 / duration * WHEEL_LENGTH * 3.60);
            // Rounds half-up to two decimals, e.g. 8.0004 becomes 8.0.
            this.wheel = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            this.wheel = 0;
        }
    }

}
