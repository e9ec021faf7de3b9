/*
 * Holds one reading of wheel and cadence counters, their times, and the derived rate, speed and
 * distance, as plain fields with getters and setters. Instances are compared by value: equals and
 * hashCode both use all eight fields, so two readings with the same numbers behave as the same key
 * in hash-based sets and maps. toString prints every field on one line.
 */
package im.xingzhe.lib.devices.bici.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 转速数据。
 *
 */
public class CadenceData implements Serializable {

    private int sumWheel;

    private int sumCadence;

    private int wheelTime;

    private int cadenceTime;

    private int cadence;

    private int wheelRpm;

    private double speed;

    private double distance;


    /**
     * Matches only when the argument is a CadenceData, or a subclass, whose eight fields are all
     * identical; a null argument fails the instanceof test and so returns false. Doubles are
     * compared with ==, so a speed of 0.0 and one of -0.0 count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CadenceData){
            CadenceData data = (CadenceData) obj;
            if(data.getSumWheel() == sumWheel &&
            data.getWheelTime() == wheelTime &&
            data.getSumCadence() == sumCadence &&
            data.getCadenceTime() == cadenceTime &&
            data.getWheelRpm() == wheelRpm &&
            data.getSpeed() == speed &&
            data.getDistance() == distance &&
            data.getCadence() == cadence){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so values that equals treats as equal hash alike.
        return Objects.hash(sumWheel, sumCadence, wheelTime, cadenceTime, cadence, wheelRpm,
                speed + 0.0, distance + 0.0);
    }

    public int getCadence() {
        return cadence;
    }

    public int getCadenceTime() {
        return cadenceTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public int getSumCadence() {
        return sumCadence;
    }

    public int getSumWheel() {
        return sumWheel;
    }

    public int getWheelRpm() {
        return wheelRpm;
    }

    public int getWheelTime() {
        return wheelTime;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCadenceTime(int cadenceTime) {
        this.cadenceTime = cadenceTime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order that differs from the declaration order: wheelRpm,
        // speed and distance come before cadence, which is printed last.
        StringBuilder sb = new StringBuilder();
        sb.append("CadenceData: ");
        sb.append("sumWheel = " + sumWheel);
        sb.append(", sumCadence = " + sumCadence);
        sb.append(", wheelTime = " + wheelTime);
        sb.append(", cadenceTime = " + cadenceTime);
        sb.append(", wheelRpm = " + wheelRpm);
        sb.append(", speed = " + speed);
        sb.append(", distance= " + distance);
        sb.append(", cadence = " + cadence);
        return sb.toString();
    }


}
