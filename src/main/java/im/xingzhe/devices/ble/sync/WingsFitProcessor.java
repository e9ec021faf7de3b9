/*
 * Saves a FIT file's records as a new Workout and its Trackpoints. onStart saves a placeholder
 * workout, and session messages fill it in with source type 3. Each record becomes a trackpoint,
 * written in batches of 20, and onComplete saves the workout and the last partial batch.
 */
package im.xingzhe.devices.ble.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.App;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 将fit中的记录保存为Workout与Trackpoint
 */
public class WingsFitProcessor extends BaseFitProcessor {
    private Workout workout;
    private List<Trackpoint> cache;

    @Override
    public void onStart(long fitId) {
        workout = new Workout();
        workout.setUuid(UUID.randomUUID().toString());
        workout.setUserId(App.getContext().getUserId_2());
        workout.setStartTime(0L);
        workout.setEndTime(0L);
        workout.setDistance(0d);
        workout.setDuration(0L);
        // The sport comes from the stored preference, or 3 when none is set.
        workout.setSport(SpForWorkout.getInstance().getInt("key_sport_type", 3));
        workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
        // Saved up front so that trackpoints can be linked to this workout's id.
        workout.save();
        cache = new ArrayList<>();
    }

    @Override
    protected void onActivityMesg(ActivityMesg activityMesg) {

    }

    @Override
    protected void onSessionMesg(SessionMesg sessionMesg) {
        FitHelper.sessionMesgToWorkout(sessionMesg, workout, 3);
        workout.setLocSource(Workout.LOCATION_SOURCE_OTHER);
    }

    @Override
    protected void onRecordMesg(RecordMesg recordMesg) {
        SourcePoint sourcePoint = FitHelper.createSourcePointByFitMesg(recordMesg, 3);
        Trackpoint trackpoint = sourcePoint.toTrackpoint();
        trackpoint.setWorkoutId(workout.getId());
        save(trackpoint);
    }

    @Override
    protected void onEventMesg(EventMesg eventMesg) {

    }

    private void save(Trackpoint point) {
        cache.add(point);
        // For 45 records this writes 20, then 20 more, and onComplete writes the last 5.
        if (cache.size() >= 20) {
            Trackpoint.savePoints(cache);
            cache.clear();
        }
    }

    @Override
    public void onComplete() {
        // Saves the session data gathered since onStart.
        workout.save();
        if (!cache.isEmpty()) {
            Trackpoint.savePoints(cache);
            cache.clear();
        }
    }
}
