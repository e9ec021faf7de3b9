/*
 * FitImporter variant for record messages. During a training workout each record is turned
 * straight into a SourcePoint and processed; otherwise the record goes to the default import.
 */
package im.xingzhe.devices.sync;

import com.garmin.fit.RecordMesg;
import com.garmin.fit.ZonesTargetMesg;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.model.database.Workout;

public class SourcePointFitProcessor extends FitImporter {

    public SourcePointFitProcessor() {
        super(3);
    }

    @Override
    protected void onRecord(RecordMesg mesg) {
        Workout workout = getWorkout();
        if (workout != null && workout.getSport() == Workout.TYPE_TRAINING) {
            SourcePoint sourcePoint = FitHelper.createSourcePointByFitMesg(mesg, getSourceType());
            // Records that cannot be converted come back null and are dropped.
            if (sourcePoint != null) {
                processPoint(sourcePoint);
            }
        } else {
            super.onRecord(mesg);
        }
    }

    @Override
    protected void onLap(ZonesTargetMesg mesg) {
        super.onLap(mesg);
    }

}
