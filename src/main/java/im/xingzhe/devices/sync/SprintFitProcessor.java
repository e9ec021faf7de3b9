/*
 * Specialises the default FIT processing. For training workouts, each record message becomes a
 * source point directly, instead of going through the inherited record handling. The power FTP
 * from zones-target messages is copied onto the workout.
 */
package im.xingzhe.devices.sync;

import com.garmin.fit.RecordMesg;
import com.garmin.fit.ZonesTargetMesg;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.model.database.Workout;

public class SprintFitProcessor extends DefaultFitProcessor {

    private Workout workout;

    public SprintFitProcessor() {
        super(3);
    }

    @Override
    public void onStart(FitTrans fit) {
        super.onStart(fit);
        // The workout is cached at start so every record reuses it rather than fetching it again.
        workout = getWorkout();
    }

    @Override
    protected void onRecordMesg(RecordMesg record) {
        if (workout != null && workout.getSport() == Workout.TYPE_TRAINING) {
            SourcePoint point = FitHelper.createSourcePointByFitMesg(record, getSourceType());
            // Records that produce no point are dropped.
            if (point != null) {
                processSourcePoint(point);
            }
        } else {
            super.onRecordMesg(record);
        }
    }

    @Override
    protected void onZonesTargetMesg(ZonesTargetMesg zonesTargetMesg) {
        Integer ftp = zonesTargetMesg.getFunctionalThresholdPower();
        Workout workout = getWorkout();
        // Messages without an FTP, or arriving when there is no workout, are ignored; the base
        // handler is never called here.
        if (ftp != null && workout != null) {
            workout.setPowerFTP(ftp);
        }
    }
}
