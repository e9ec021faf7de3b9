/*
 * A plain mutable holder: its constructor sets nothing, so every figure starts at 0.0 and keeps
 * that value until its setter is called. Callers therefore cannot tell a figure that was never
 * filled from a real zero.
 */
package im.xingzhe.model.json;

/**
 * Figures of a workout that are worked out from its track points (see
 * Workout.getWorkoutExtraInfo): top speed, lowest, highest and mean altitude, top and mean power.
 */
public class WorkoutExtraInfo {

    private double maxSpeed;
    private double minAltitude;
    private double maxAltitude;
    /**
     * Stored as given; nothing here checks that it lies between minAltitude and maxAltitude, so
     * whoever fills the object keeps that order.
     */
    private double avgAltitude;
    private double maxPower;
    private double avgPower;

    /**
     * Kept so the object can be created empty and filled field by field through the setters.
     */
    public WorkoutExtraInfo() {
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public double getAvgAltitude() {
        return avgAltitude;
    }

    public void setAvgAltitude(double avgAltitude) {
        this.avgAltitude = avgAltitude;
    }

    public double getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

    public double getAvgPower() {
        return avgPower;
    }

    public void setAvgPower(double avgPower) {
        this.avgPower = avgPower;
    }

}
