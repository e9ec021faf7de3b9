package im.xingzhe.ble;

import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.ble.model.SynchroniseState;
import im.xingzhe.lib.devices.bici.model.BiciPoint;
import im.xingzhe.lib.devices.bici.model.BiciWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Syncs one workout of the Bici over the older link: syncWorkout asks the device for the file,
 * FileTransCMD hands in its summary (a ".h" record) and then its points (".l" records), which are
 * stored as a Workout and its Trackpoints, as devices/sync/BiciFileSync stores the files of the
 * device library's link. Each step is broadcast as ACTION_BICI_SYNC_STATE (SynchroniseState of the
 * file asked for): 2 for each packet of points, 3 once the last point (flag 2) is stored, 4 when
 * the Bici drops (BleService), 5 when a packet holds no whole points; 3, 4 and 5 end the file's
 * sync.
 */
public class WorkoutSyncManager {

    private static WorkoutSyncManager instance;

    private final List<Trackpoint> trackpoints = new ArrayList<>();
    private long workoutId;
    private String syncingFile;

    public static synchronized WorkoutSyncManager getInstance() {
        if (instance == null) {
            instance = new WorkoutSyncManager();
        }
        return instance;
    }

    public synchronized void syncWorkout(String fileName) {
        flush();
        workoutId = 0;
        syncingFile = fileName;
        BiciCommandSender.getInstance().sendGetFile(fileName);
    }

    public synchronized void onSyncState(int state, int index) {
        if (syncingFile == null) {
            return;
        }
        Intent intent = new Intent("ACTION_BICI_SYNC_STATE");
        intent.putExtra("EXTRA_BICI_SYNC_STATE", new SynchroniseState(state, index, Integer.parseInt(syncingFile)));
        App.getContext().sendBroadcast(intent);
        if (state != 2) {
            syncingFile = null;
        }
    }

    public synchronized void addWorkout(BiciWorkout biciWorkout) {
        flush();
        Workout workout = new Workout();
        workout.setUserId(App.getContext().getUserId_2());
        workout.setSport(Workout.TYPE_CYCLING);
        workout.setUuid(UUID.randomUUID().toString());
        workout.setAvgSpeed(biciWorkout.getAvgSpeed());
        workout.setMaxSpeed(biciWorkout.getMaxSpeed());
        workout.setDuration(biciWorkout.getDuration());
        workout.setPauseDuration(biciWorkout.getPauseDuration());
        workout.setElevationGain(biciWorkout.getElevationGain());
        workout.setElevationLoss(biciWorkout.getElevationLoss());
        workout.setStartTime(biciWorkout.getStartTime());
        workout.setEndTime(biciWorkout.getEndTime());
        workout.setStartCadence(biciWorkout.getStartCadence());
        workout.setEndCadence(biciWorkout.getEndCadence());
        workout.setStartWheel(biciWorkout.getStartWheel());
        workout.setEndWheel(biciWorkout.getEndWheel());
        workout.setDistance(biciWorkout.getDistance() * 1.593f);
        workout.setLocSource(Workout.LOCATION_SOURCE_BICI);
        workout.setCadenceSource(Workout.CADENCE_SOURCE_BICI);
        workout.setSynchronise(true);
        workoutId = workout.save();
    }

    /**
     * Points before any summary have no workout to join and are dropped.
     */
    public synchronized void addPoint(BiciPoint biciPoint) {
        if (workoutId <= 0) {
            return;
        }
        Trackpoint point = new Trackpoint();
        point.setLatitude(biciPoint.getLat() / 1E6f);
        point.setLongitude(biciPoint.getLon() / 1E6f);
        point.setAltitude((double) biciPoint.getAlt() / 100);
        point.setTime(biciPoint.getTimestamp());
        if (biciPoint.getWheel() > 0) {
            point.setSpeed(1.593f * ((double) 1000 / biciPoint.getWheel()));
            point.setWheelRpm(60 * 1000 / biciPoint.getWheel());
        }
        if (biciPoint.getCrank() != 0) {
            int cadence = 60 * 1000 / biciPoint.getCrank();
            point.setCadence(cadence > 255 ? 255 : (cadence < 0 ? 0 : cadence));
        }
        point.setSumCadence(biciPoint.getCumulativecrank());
        point.setSumWheel(biciPoint.getCumulativewheel());
        point.setFlag(biciPoint.getFlag());
        point.setSource(2);
        point.setWorkoutId(workoutId);
        trackpoints.add(point);
        // flag 2 ends the workout's points
        if (trackpoints.size() >= 20 || biciPoint.getFlag() == 2) {
            flush();
        }
        if (biciPoint.getFlag() == 2) {
            onSyncState(3, 0);
        }
    }

    private void flush() {
        if (!trackpoints.isEmpty()) {
            Trackpoint.savePoints(new ArrayList<>(trackpoints));
            trackpoints.clear();
        }
    }
}
