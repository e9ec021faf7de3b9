/*
 * Drives simulated input: points with a valid GPS position are checked for pause, calculated and
 * all stored, with track points buffered in memory and written together with the workout every 50
 * points. process always returns null, so callers get no display data. flushPoint writes whatever
 * remains in the buffer.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟器专用WorkoutProcessor
 */
class SimulatorWorkoutProcessor extends BaseWorkoutProcessor {

    /**
     * Batch size: every 50 buffered points are written together with the workout.
     */
    private final static int MIN_STORE_NUM = 50;

    private List<Trackpoint> locationList = new ArrayList<>();

    @Override
    public boolean checkPoint(SourcePoint point) {
        // 无效点, 直接返回false
        if (!(point.hasGps() && CommonUtils.isPointValid(point.getGpsPoint().getLatitude(),
                point.getGpsPoint().getLongitude()))) {
            return false;
        }

        // 分析是否静止
        sourcePointPair.update(point);

        if (isPaused(point)) {
            workout.setWorkStatus(Workout.STATUS_PAUSED);
            return false;
        }

        return true;
    }

    @Override
    public void flushPoint(boolean sync) {
        // Writes the remainder on the caller's thread whatever sync is, without saving the
        // workout.
        if (locationList.size() > 0) {
            Trackpoint.savePoints(locationList);
            locationList.clear();
        }
    }

    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        if (checkPoint(sourcePoint)) {
            calcPoint(sourcePoint);
            calcWorkout(sourcePoint);
            storePoint(sourcePoint);
        }
        return null;
    }

    @Override
    public void storePoint(SourcePoint sourcePoint) {
        // Every point that passed checkPoint is buffered, with no interval filter; the 50th
        // triggers the points and then the workout to be saved.
        Trackpoint point = makeTrackpoint(workout, sourcePoint);
        locationList.add(point);


        // 批量保存轨迹点
        if (locationList.size() >= MIN_STORE_NUM) {
            Trackpoint.savePoints(locationList);
            locationList.clear();

            workout.save();
            AppLog.d("zdf", "storeLocationIfNeed, workout.save() 2");
        }
    }
}
