/*
 * Turns raw timing and count inputs into cycling values at set time: each setter takes an int and
 * stores a converted result. Getters return the converted value, so passing a getter's result back
 * to its setter does not give the same value.
 */
package im.xingzhe.devices.ble.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 计算码表速度，踏频数据
 */

public class CyclingData implements Serializable {

    /**
     * Used for both speed and distance; changing it rescales both.
     */
    public static final double WHEEL_LENGTH = 1.6;
    public static final int MIN_MM = 60 * 1000;         // 一分钟的毫秒数

    private double wheel;               // 车轮转速 km/h
    private int crank;                  // 脚踏转速 RPM
    private double distance;            // 骑行距离

    private int duration;               // 时长（毫秒）
    private int power;                  // 功率

    private int cumulativecrank;        // 脚踏总计数
    private int cumulativewheel;        // 车轮总计数

    public int getCumulativecrank() {
        return cumulativecrank;
    }

    public void setCumulativecrank(int cumulativecrank) {
        this.cumulativecrank = cumulativecrank;
    }

    public int getCumulativewheel() {
        return cumulativewheel;
    }

    public void setCumulativewheel(int cumulativewheel) {
        this.cumulativewheel = cumulativewheel;
    }

    public int getCrank() {
        return crank;
    }

    public void setCrank(int crank) {
        if (crank != 0) {
            // Integer division: 750 gives 60000/750 = 80, and 700 gives 85, since 85.71 is
            // truncated. Zero skips the division and stores 0.
            this.crank = MIN_MM / crank;
        } else {
            this.crank = 0;
        }
    }

    public double getWheel() {
        return wheel;
    }

    public void setWheel(int wheel) {
        if (wheel != 0) {
            // Example: 500 gives 1000.0/500 = 2.0, times 1.6 = 3.2, times 3.6 ≈
            // 11.520000000000001.
            double speed = 1000.0 / wheel * WHEEL_LENGTH * 3.6;  // 计算速度
            // Half-up rounding of that exact binary value gives 11.52.
            speed = new BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();     // 只保留2位小数
            this.wheel = speed;
        } else {
            this.wheel = 0d;
        }
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        // Example: 1000 is stored as 1600.0.
        this.distance = WHEEL_LENGTH * distance;
    }
}
