/*
 * Turns decoded FIT messages into workout data through a StaticWorkoutProcesser. Session messages
 * fill in the processer's Workout and set its location source from the source type. Record
 * messages are buffered in pairs, so a record without a position can lend its sensor values to one
 * that has a position. onStart clears the pair buffer and initialises the processer, onMesg
 * handles messages in file order, and onComplete flushes a leftover record before releasing the
 * processer.
 */
package im.xingzhe.devices.ble.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgNum;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.processer.StaticWorkoutProcesser;
import im.xingzhe.calc.processer.i.IWorkoutProcesser;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.model.database.Workout;

public class DefaultFitProcessor implements FitProcessor {

    private IWorkoutProcesser workoutProcesser;
    /**
     * recordFirst and recordSecond hold at most one unprocessed pair of records; both are null
     * again after each pair is handled.
     */
    private RecordMesg recordFirst;
    private RecordMesg recordSecond;
    /**
     * Passed to FitHelper for every conversion; the values 1 and 2 also choose the location source
     * in handleSession.
     */
    private int mSourceType;

    public DefaultFitProcessor(int sourceType) {
        workoutProcesser = new StaticWorkoutProcesser();
        mSourceType = sourceType;
    }

    @Override
    public void onStart(long fitId) {
        recordFirst = null;
        recordSecond = null;
        workoutProcesser.init();
    }

    @Override
    public void onComplete() {
        // An odd number of records leaves one record buffered, and it is processed here whether or
        // not it has a position; for example, five records give two pairs plus this one.
        if (recordFirst != null) {
            SourcePoint sourcePoint = FitHelper.createSourcePointByFitMesg(recordFirst, mSourceType);
            workoutProcesser.process(sourcePoint);
        }
        workoutProcesser.release();
    }

    @Override
    public void onMesg(Mesg mesg) {
        Workout workout = workoutProcesser.getWorkout();
        // Null messages are ignored, and any message number not matched below falls through
        // without effect.
        if (mesg != null) {
            switch (mesg.getNum()) {
                case MesgNum.ACTIVITY:
                    handleActivity(new ActivityMesg(mesg), workout);
                    break;
                case MesgNum.RECORD:
                    handleRecord(new RecordMesg(mesg));
                    break;
                case MesgNum.SESSION:
                    handleSession(new SessionMesg(mesg));
                    break;
                case MesgNum.EVENT:
                    handleEvent(new EventMesg(mesg));
                    break;
                default:
                    break;
            }
        }
    }

    private void handleEvent(EventMesg eventMesg) {

    }

    private void handleActivity(ActivityMesg activityMesg, Workout workout) {

    }

    protected void handleSession(SessionMesg sessionMesg) {
        Workout workout = workoutProcesser.getWorkout();
        FitHelper.sessionMesgToWorkout(sessionMesg, workout, mSourceType);
        // Runs after sessionMesgToWorkout, so the location source set here is the one kept; source
        // types other than 1 and 2 leave it untouched in this method.
        if (mSourceType == 2) {
            workout.setLocSource(Workout.LOCATION_SOURCE_BRYTON);
        } else if (mSourceType == 1) {
            workout.setLocSource(Workout.LOCATION_SOURCE_IGPS);
        }
    }

    protected void handleRecord(RecordMesg recordMesg) {
        // Fills the pair in arrival order, and nothing is processed until both slots are full.
        if (recordFirst == null) {
            recordFirst = recordMesg;
        } else if (recordSecond == null) {
            recordSecond = recordMesg;
        }
        if (recordFirst != null && recordSecond != null) {
            SourcePoint sourcePoint;
            RecordMesg recordGotLatlng = null;
            // When both records have positions, each one becomes its own point, first and then
            // second.
            if (recordFirst.getPositionLong() != null && recordSecond.getPositionLong() != null) {
                sourcePoint = FitHelper.createSourcePointByFitMesg(recordFirst, mSourceType);
                workoutProcesser.process(sourcePoint);
                sourcePoint = FitHelper.createSourcePointByFitMesg(recordSecond, mSourceType);
                workoutProcesser.process(sourcePoint);
            } else if (recordFirst.getPositionLong() != null) {
                // Only one record has a position: merge the other record's sensor data into it
                if (recordSecond.getCadence() != null) {
                    recordFirst.setCadence(recordSecond.getCadence());
                }
                if (recordSecond.getSpeed() != null) {
                    recordFirst.setSpeed(recordSecond.getSpeed());
                }
                if (recordSecond.getHeartRate() != null) {
                    recordFirst.setHeartRate(recordSecond.getHeartRate());
                }
                if (recordSecond.getPower() != null) {
                    recordFirst.setPower(recordSecond.getPower());
                }
                recordGotLatlng = recordFirst;
            } else if (recordSecond.getPositionLong() != null) {
                if (recordFirst.getCadence() != null) {
                    recordSecond.setCadence(recordFirst.getCadence());
                }
                if (recordFirst.getSpeed() != null) {
                    recordSecond.setSpeed(recordFirst.getSpeed());
                }
                if (recordFirst.getHeartRate() != null) {
                    recordSecond.setHeartRate(recordFirst.getHeartRate());
                }
                if (recordFirst.getPower() != null) {
                    recordSecond.setPower(recordFirst.getPower());
                }
                recordGotLatlng = recordSecond;
            }
            // Stays null when neither record has a position, so such a pair produces no point at
            // all.
            if (recordGotLatlng != null) {
                sourcePoint = FitHelper.createSourcePointByFitMesg(recordGotLatlng, mSourceType);
                workoutProcesser.process(sourcePoint);
            }
            // Emptying both slots starts a fresh pair with the next record: records A, B, C and D
            // pair as A with B and C with D, never B with C.
            recordFirst = recordSecond = null;
        }
    }

}
