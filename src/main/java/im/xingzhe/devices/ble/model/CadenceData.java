/*
 * A mutable holder for raw speed and cadence counters and the values derived from them. Nothing
 * here computes wheelRpm, speed, distance or cadence; the code that fills the object must apply
 * the formulas and call the setters. Equality and hashing cover the same eight fields, so
 * instances can serve as set members or map keys as long as they are not changed while stored.
 */
package im.xingzhe.devices.ble.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 速度与踏频数据
 */

public class CadenceData implements Serializable {

    /**
     * wheelRpm = sumWheel / wheelTime * 60 * 1024
     * 单位 RPM
     * 计算要求 sumWheel 与 wheelTime 在 1-65535 之间
     */
    private int wheelRpm;
    /**
     * speed = wheelCircumference * sumWheel / wheelTime * 60 * 1024
     * 单位 km/h
     */
    private double speed;
    private double distance;        // km

    /**
     * Set directly by callers; no formula in this class ties it to sumCadence or cadenceTime.
     */
    private int cadence;

    /**
     * Raw counters, stored without checks; the 1-65535 limit noted for wheelRpm is not enforced by
     * any setter.
     */
    private int sumWheel;
    private int wheelTime;
    private int sumCadence;
    private int cadenceTime;

    @Override
    public boolean equals(Object o) {

        // instanceof also rejects null, so equals(null) returns false.
        if (o instanceof  CadenceData) {
            CadenceData c = (CadenceData)o;
            // The doubles are compared with ==, so 0.0 equals -0.0; speed and distance must match
            // exactly, with no tolerance.
            return  c.getSumWheel() == sumWheel && c.getWheelTime() == wheelTime &&
                    c.getSumCadence() == sumCadence && c.getCadenceTime() == cadenceTime &&
                    c.getWheelRpm() == wheelRpm && c.getSpeed() == speed &&
                    c.getDistance() == distance && c.getCadence() == cadence;
        }
        // Any non-CadenceData argument is unequal, including subclasses of unrelated types.
        return false;
    }

    /**
     * Hashes the same eight fields that equals compares, so equal objects always produce equal
     * hashes.
     */
    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so values that equals treats as equal hash alike.
        return Objects.hash(sumWheel, sumCadence, wheelTime, cadenceTime, cadence, wheelRpm,
                speed + 0.0, distance + 0.0);
    }

    @Override
    public String toString() {
        return "CadenceData: sumWheel = " + sumWheel +
                ", sumCadence = " + sumCadence +
                ", wheelTime = " + wheelTime +
                ", cadenceTime = " + cadenceTime +
                ", wheelRpm = " + wheelRpm +
                ", speed = " + speed +
                ", distance= " + distance +
                ", cadence = " + cadence;
    }

    public int getWheelRpm() {
        return wheelRpm;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getSumWheel() {
        return sumWheel;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    public int getWheelTime() {
        return wheelTime;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    public int getSumCadence() {
        return sumCadence;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    public int getCadenceTime() {
        return cadenceTime;
    }

    public void setCadenceTime(int cadenceTime) {
        this.cadenceTime = cadenceTime;
    }
}
