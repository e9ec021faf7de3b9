/*
 * Turns each source point into running display values for a ride with a cadence sensor. It copies
 * the sensor's summed duration and distance, derives current, maximum and average speed, adds
 * calorie and elevation-gain increments, and sets the grade. The display point and the
 * source-point pair come from the parent processor and persist between calls, so totals grow point
 * by point. process passes each point through the parent's check before calculating.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CalorieCalculator;

public class BiCiSimpleWorkoutProcessor extends SimpleWorkoutProcessor {

    /**
     * Package-private, so only code in this package, such as the factory, can create one.
     */
    BiCiSimpleWorkoutProcessor() {
    }

    @Override
    public void calcWorkout(SourcePoint point) {
        long duration = this.sourcePointPair.getDuration();
        // The gap between points is used only for calories; a gap outside 1 to 10 seconds counts
        // as one second, so a 15-second gap adds calories for 1.
        if (duration < 1 || duration > 10) {
            duration = 1;
        }

        this.sourcePointPair.getDistance();
        CadencePoint cadencePoint = point.getCadencePoint();
        if (cadencePoint != null) {
            this.displayPoint.setDuration((long) cadencePoint.getSumDuration());
            this.displayPoint.setDistance((double) cadencePoint.getSumDistance());
            this.displayPoint.setSpeed(point.getSpeed());
            this.displayPoint.setCadence(cadencePoint.getCadence());
            cadencePoint.getSumDistance();
        }

        double speed = 0;
        if (cadencePoint != null) {
            speed = cadencePoint.getSpeed();
        } else {
            speed = point.getSpeed();
        }

        // Zero or negative speed is shown as 0; a positive one is scaled, so 5 m/s becomes 18
        // km/h.
        if (speed > 0.0d) {
            speed *= 3.6f;// m/s => km/h
        } else {
            speed = 0.0d;
        }
        this.displayPoint.setSpeed(speed);

        if (speed > this.displayPoint.getMaxSpeed(0.0d)) {
            this.displayPoint.setMaxSpeed(speed);
        }

        // Average speed is display distance over display duration, and 0 until a duration is set.
        this.displayPoint.setAvgSpeed(this.displayPoint.getDuration(0) > 0 ?  this.displayPoint.getDistance(0.0d) / this.displayPoint.getDuration(0) : 0.0d);
        //计算卡路里
        int calorie = 0;
        if (point.hasHeartrate()) {
            calorie = CalorieCalculator.calcRealtimeCalorieWithHR(point.getHeartratePoint().getHeartrate(), (int) duration);
        } else {
            calorie = CalorieCalculator.calcRealtimeCalorieWithSpeed(point.getSpeed(), (int) duration);
        }

        // Each point's calorie increment is added to the running total kept in the display point.
        this.displayPoint.setCalorie(this.displayPoint.getCalorie(0) + calorie);

        elevationGradeCalc.calc(point);
        float grade = elevationGradeCalc.getGrade();
        AppLog.v("zdf", "grade = " + grade);
        this.displayPoint.setGrade(grade);

        float elevation = elevationGradeCalc.getElevation();
        AppLog.v("zdf", "elevation = " + elevation);
        // Only rises are added to the gain; drops leave it unchanged.
        if(elevation > 0){
            this.displayPoint.setElevationGain(this.displayPoint.getElevationGain(0f) + elevation);
        }
    }

    @Override
    public DisplayPoint process(SourcePoint point) {
        if (this.checkPoint(point)) {
            this.calcWorkout(point);
        }
        // The display point is returned even when the check rejects the point, still holding the
        // values from the last accepted one.
        return displayPoint;
    }
}
