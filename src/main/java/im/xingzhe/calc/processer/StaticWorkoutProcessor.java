/*
 * Processes points for a workout that stays in one place. process accepts a point only if
 * checkPoint passes, then runs calcPoint, calcWorkout and storePoint in that order. calcWorkout
 * sets the start and end times, the source, the steps and the sensor data on the shared workout,
 * then copies its running totals back onto the point. Track points are buffered and written in
 * batches, and flushPoint writes whatever remains. Power is not calculated, FTP is 0, and process
 * always returns null.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 静止运动
 */
public class StaticWorkoutProcessor extends BaseWorkoutProcessor {

    /**
     * Batch size: when 500 points are buffered they are saved together with the workout, and the
     * buffer is cleared.
     */
    private static final int MIN_STORE_NUM = 500;
    private List<Trackpoint> locationList = new ArrayList<>();

    StaticWorkoutProcessor() {
    }

    @Override
    public boolean checkPoint(SourcePoint sourcePoint) {
        // Training mode accepts every point, even one with no GPS; otherwise the point needs a GPS
        // fix whose coordinates pass CommonUtils.isPointValid.
        boolean valid = isTrainingMode() || (sourcePoint.hasGps() && CommonUtils.isPointValid(sourcePoint.getGpsPoint().getLatitude(),
                sourcePoint.getGpsPoint().getLongitude()));

        if (valid) {
            sourcePointPair.update(sourcePoint);
        }

        return valid;
    }

    @Override
    protected void finalizeWorkoutTime(SourcePoint sourcePoint) {
        // do nothing
    }

    @Override
    public void calcWorkout(SourcePoint point) {
        long timestamp = point.getTimestamp();
        // A start time of 0 means unset, so the first accepted point fixes it; the end time moves
        // forward with each point.
        if (workout.getStartTime() == 0) {
            workout.setStartTime(timestamp);
        }
        workout.setEndTime(timestamp);

        setWorkoutSource(workout, point);
        workout.setStep(point.getSteps());
        processBleData(workout, point);

        // The point carries the workout's cumulative totals, not per-point deltas.
        point.setDistance(workout.getDistance());
        point.setDuration(workout.getDuration());
        point.setElevationGain(workout.getElevationGain());
        point.setElevationLoss(workout.getElevationLoss());
    }

    @Override
    public void storePoint(SourcePoint point) {
        Trackpoint trackpoint = makeTrackpoint(workout, point);
        locationList.add(trackpoint);

        AppLog.d("zdf", "storeLocation, locationList.size() = " + locationList.size());

        if (locationList.size() >= MIN_STORE_NUM) {
            WorkoutDatabaseHelper.saveTrackPoints(locationList);
            locationList.clear();
            WorkoutDatabaseHelper.save(workout);
            AppLog.d("zdf", "storeLocationIfNeed, workout.save() 2");
        }
    }

    @Override
    public void flushPoint(boolean sync) {
        // The sync flag is ignored, and unlike the batch write in storePoint, the workout itself
        // is not saved here.
        if (locationList.size() > 0) {
            WorkoutDatabaseHelper.saveTrackPoints(locationList);
            locationList.clear();
        }
    }

    @Override
    protected void calcPower(Workout workout) {
        // do nothing
    }

    @Override
    protected float getFtpVal() {
        return 0;
    }

    @Override
    public DisplayPoint process(SourcePoint point) {
        if (checkPoint(point)) {
            calcPoint(point);
            calcWorkout(point);
            storePoint(point);
        }
        return null;
    }
}
