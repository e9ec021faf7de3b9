/*
 * Computes display values from bike-sensor data straight into the shared displayPoint, without
 * adding anything to the Workout. process runs calcWorkout only for points that checkPoint
 * accepts. Duration, distance and cadence come from the cadence sensor's cumulative values, speed
 * comes from the point, and calorie and elevation gain are added up on the display point.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.util.CalorieUtil;
import im.xingzhe.util.Log;

public class BiCiSimpleWorkoutProcesser extends SimpleWorkoutProcesser {

    @Override
    public void calcWorkout(SourcePoint sourcePoint) {
        // The time difference is used only for calories; a value of 0 or 15 is treated as 1
        // second.
        long addTime = sourcePointPair.getDuration();
        // 时间差异常时按1秒计算热量
        if (addTime < 1 || addTime > 10) {
            addTime = 1;
        }
        double addDistance = sourcePointPair.getDistance();

        CadencePoint cadencePoint = sourcePoint.getCadencePoint();
        if (cadencePoint != null) {
            // 更新累计时长、距离
            displayPoint.setDuration((long) cadencePoint.getSumDuration());
            displayPoint.setDistance((double) cadencePoint.getSumDistance());
            // 最后一次的踏频
            displayPoint.setCadence(cadencePoint.getCadence());

            addDistance = cadencePoint.getSumDistance();
        }

        displayPoint.setSpeed(sourcePoint.getSpeed());

        if (sourcePoint.getSpeed() > displayPoint.getMaxSpeed()) {
            displayPoint.setMaxSpeed(sourcePoint.getSpeed());
        }

        // The average is the sensor distance divided by the sensor duration, and 0 while the
        // duration is not positive.
        displayPoint.setAvgSpeed(displayPoint.getDuration() <= 0 ? 0 : displayPoint.getDistance() / displayPoint.getDuration());

        int calorie = 0;
        if (sourcePoint.hasHeartrate()) {
            calorie = CalorieUtil.calcRealtimeCalorieWithHR(
                    sourcePoint.getHeartratePoint().getHeartrate(), (int) addTime);
        } else {
            calorie = CalorieUtil.calcRealtimeCalorieWithSpeed(sourcePoint.getSpeed(), (int) addTime);
        }
        displayPoint.setCalorie(displayPoint.getCalorie() + calorie);

        // calc elevation gain
        elevationGradeCalc.calc(sourcePoint);
        float grade = elevationGradeCalc.getGrade();
        Log.v("calc", "grade = " + grade);
        displayPoint.setGrade(grade);
        float elevation = elevationGradeCalc.getElevation();
        Log.v("calc", "elevation = " + elevation);

        // Only positive elevation changes add to gain; no loss is tracked here.
        if (elevation > 0) {
            displayPoint.setElevationGain(displayPoint.getElevationGain() + elevation);
        }
    }

    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        // Points that fail the check still return the current, unchanged displayPoint.
        if (checkPoint(sourcePoint)) {
            calcWorkout(sourcePoint);
        }

        return displayPoint;
    }
}
