package im.xingzhe.devices.sync;

import com.garmin.fit.aa_2;
import com.garmin.fit.m6_2;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.model.database.Workout;

/**
 * FitImporter that turns each record into a SourcePoint itself for workouts with sport 8. All
 * other workouts get the default record handling.
 */
public class SourcePointFitProcessor extends FitImporter {

    public SourcePointFitProcessor() {
        super(3);
    }

    @Override
    protected void onRecord(m6_2 mesg) {
        Workout workout = getWorkout();
        if (workout != null && workout.getSport() == 8) {
            SourcePoint sourcePoint = FitHelper.createSourcePointByFitMesg(mesg, getSourceType());
            // Records that yield no SourcePoint are skipped.
            if (sourcePoint != null) {
                processPoint(sourcePoint);
            }
        } else {
            super.onRecord(mesg);
        }
    }

    @Override
    protected void onLap(aa_2 mesg) {
        super.onLap(mesg);
    }

}
