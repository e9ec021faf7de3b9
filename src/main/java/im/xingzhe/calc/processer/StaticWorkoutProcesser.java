/*
 * Records points with no display output: process always returns null. Each accepted point is
 * computed into the workout and buffered, and every 20 buffered points are written together with a
 * workout save. flushPoint writes the remainder. Only a missing or invalid GPS fix rejects a
 * point.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StaticWorkoutProcesser extends BaseWorkoutProcesser {

    private static final int MIN_STORE_NUM = 20;
    private List<Trackpoint> locationList = new ArrayList<>();

    @Override
    public boolean checkPoint(SourcePoint sourcePoint) {
        // Only the GPS fix check filters here. Repeated or paused points are still accepted.
        boolean valid = true;
        if(!(sourcePoint.hasGps() && CommonUtils.isPointValid(sourcePoint.getGpsPoint().getLatitude(),
                sourcePoint.getGpsPoint().getLongitude()))) {
            valid = false;
        } else {
            sourcePointPair.update(sourcePoint);
            valid = true;
        }
        return valid;
    }

    /**
     * 1. 检查本次点是否可用
     * 2. 计算本次 KPoint
     * 3. 计算 Workout
     * 4. 存点
     */
    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        if (checkPoint(sourcePoint)) {//可用
            calcPoint(sourcePoint);
            calcWorkout(sourcePoint);
            storePoint(sourcePoint);
        }
        // Callers get null even for accepted points.
        return null;
    }


    @Override
    public void storePoint(SourcePoint sourcePoint) {
        Trackpoint trackpoint = makeTrackpoint(workout, sourcePoint);
        locationList.add(trackpoint);
        Log.d("zdf", "storeLocation, locationList.size() = " + locationList.size());
        // The twentieth buffered point triggers the write, so up to 19 points stay in memory until
        // the next batch or a flush.
        if (locationList.size() >= MIN_STORE_NUM) {
            Trackpoint.savePoints(locationList);
            locationList.clear();
            workout.save();
            Log.d("zdf", "storeLocationIfNeed, workout.save() 2");
        }
    }

    @Override
    public void flushPoint(boolean sync) {
        // The sync flag is ignored here and the work always runs on the caller's thread; the
        // workout is not saved on this path.
        if(locationList.size() > 0) {
            Trackpoint.savePoints(locationList);
            locationList.clear();
        }
    }

}
