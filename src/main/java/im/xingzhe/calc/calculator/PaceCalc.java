/*
 * Splits a workout into per-kilometre pace records stored as PacePoint rows. paceIndex counts
 * completed kilometres and lastPaceTotalDuration holds the workout duration at the start of the
 * current kilometre. On each GPS sample calcEachKMInfo derives the current segment's distance and
 * duration from them. It writes half and full marathon markers once each, adds interpolated splits
 * when one sample jumps past a boundary, and writes a split when a kilometre completes or the
 * workout stops. initEachInfo rebuilds the counters from stored data before recording resumes, and
 * reset clears them.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.App;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;

/**
 * 相对不需要过滤的配速计算功能
 */

public class PaceCalc {
    private int paceIndex = 0;
    private long lastPaceTotalDuration;
    private double eachKMMaxSpeed;
    private boolean isGoToHalfMarathon = false;
    private boolean isGoToFullMarathon = false;
    private GpsPoint lastGpsPoint;
    /**
     * Previous call's segment duration, distance and fix; the interpolation loop blends between
     * these and the current sample.
     */
    private long lastSegmentDuration = 0;
    private double lastSegmentDistance = 0;
    /**
     * Type-4 point loaded on resume; deleted on the next sample because the resumed segment
     * continues and is saved again.
     */
    private PacePoint resumedOddPoint;

    /**
     * 恢复记录后初始化数据
     */
    public void initEachInfo(Workout lastWorkout) {
        lastWorkout.checkPacePoint();

        String workoutFilePath = lastWorkout.getUuid();

        PacePoint pacePoint = WorkoutDatabaseHelper.queryLastPacePoint(workoutFilePath);
        // With no stored split the base is the full duration, so the current segment's time counts
        // only from the resume.
        if (pacePoint == null) {
            paceIndex = (int) (lastWorkout.getDistance() / 1000);
            lastPaceTotalDuration = lastWorkout.getDuration();
            eachKMMaxSpeed = 0;
        } else {
            isGoToHalfMarathon = WorkoutDatabaseHelper.hasHalfMarathonPoint(workoutFilePath);
            isGoToFullMarathon = WorkoutDatabaseHelper.hasFullMarathonPoint(workoutFilePath);

            if (App.getContext().isDebugMode()) {
                AppLog.verbose("zdf", "initEachInfo, pacePoint.getIndex() = " + pacePoint.getIndex() + ", pacePoint.getType() = " + pacePoint.getType()
                        + ", pacePoint.getDistance() = " + pacePoint.getDistance());
                AppLog.verbose("zdf", "initEachInfo, isGoToHalfMarathon = " + isGoToHalfMarathon + ", isGoToFullMarathon = " + isGoToFullMarathon);
            }

            // Type 4 is the segment saved at stop. Under 1000 m the index equals whole kilometres
            // covered; at 1000 m or more, whole kilometres already count it, so one is subtracted
            // to reopen it. Example: total 6003 m with a 1003 m point gives 5.
            if (pacePoint.getType() == 4) {
                if (pacePoint.getDistance() < 1000) {
                    paceIndex = (int) (lastWorkout.getDistance() / 1000);
                } else {
                    paceIndex = (int) (lastWorkout.getDistance() / 1000) - 1;
                }
                // Subtracting the stored segment's duration lets the resumed segment's time and
                // max speed continue from it.
                lastPaceTotalDuration = lastWorkout.getDuration() - pacePoint.getDuration();
                eachKMMaxSpeed = pacePoint.getMaxSpeed();
                resumedOddPoint = pacePoint;
            } else {
                paceIndex = (int) (lastWorkout.getDistance() / 1000);
                lastPaceTotalDuration = lastWorkout.getDuration() - pacePoint.getDuration();
                eachKMMaxSpeed = pacePoint.getMaxSpeed();
            }
        }

        if (App.getContext().isDebugMode()) {
            AppLog.verbose("zdf", "initEachInfo, paceIndex = " + paceIndex);
        }
    }

    /**
     * Synchronized so calls on one instance run one at a time; samples without a GPS fix are
     * skipped.
     */
    public synchronized void calcEachKMInfo(Workout workout, SourcePoint sourcePoint) {
        if (sourcePoint == null || sourcePoint.getGpsPoint() == null) return;

        if (resumedOddPoint != null) {
            WorkoutDatabaseHelper.delete(resumedOddPoint);
            resumedOddPoint = null;
        }

        GpsPoint gpsPoint = sourcePoint.getGpsPoint();

        //当前公里数
        double segmentDistance = workout.getDistance() - paceIndex * 1000;
        // Example: duration 1500, base 1200 gives 300.
        long segmentDuration = workout.getDuration() - lastPaceTotalDuration;
        // Max speed covers the current kilometre only; it is zeroed after each split.
        eachKMMaxSpeed = Math.max(eachKMMaxSpeed, sourcePoint.getSpeed());

        // 21097.5 and 42195.0 m are the half and full marathon distances. If one sample passes
        // both, the half marker is written now and the full one next call. Markers record the
        // segment so far but do not close it.
        if ((!isGoToHalfMarathon && workout.getDistance() >= 21097.5)
                || (!isGoToFullMarathon && workout.getDistance() >= 42195.0)) {

            if (App.getContext().isDebugMode()) {
                AppLog.verbose("zdf", "calcEachKMInfo, paceIndex = " + paceIndex + ", isGoToHalfMarathon = " + isGoToHalfMarathon
                        + ", isGoToFullMarathon = " + isGoToFullMarathon + ", workout.getDistance() = " + workout.getDistance()
                        + ", segmentDistance = " + segmentDistance + ", eachKMMaxSpeed = " + eachKMMaxSpeed);
            }

            PacePoint pacePoint = new PacePoint();
            pacePoint.setWorkoutUuid(workout.getUuid());
            pacePoint.setIndex(paceIndex);
            pacePoint.setSport(workout.getSport());

            if (!isGoToHalfMarathon && workout.getDistance() >= 21097.5) {
                isGoToHalfMarathon = true;
                pacePoint.setType(2);
            } else if (!isGoToFullMarathon && workout.getDistance() >= 42195.0) {
                isGoToFullMarathon = true;
                pacePoint.setType(3);
            }
            pacePoint.setLatitude(gpsPoint.getLatitude());
            pacePoint.setLongitude(gpsPoint.getLongitude());
            pacePoint.setAltitude(gpsPoint.getAltitude());
            pacePoint.setTimestamp(gpsPoint.getTimestamp());

            pacePoint.setDistance(segmentDistance);
            pacePoint.setDuration(segmentDuration);
            pacePoint.setMaxSpeed(eachKMMaxSpeed);

            WorkoutDatabaseHelper.save(pacePoint);
        }

        // Runs when one step advances the segment by over 1000 m, placing a boundary point between
        // the previous and current fix. Example: previous 600, now 1900 gives a weight of 400 /
        // 1300.
        while (lastGpsPoint != null && segmentDistance - lastSegmentDistance > 1000) {
            //计算出这一段距离的百分比,给newPoint补上坐标数据
            double segmentPercent = (1000 - lastSegmentDistance) / (segmentDistance - lastSegmentDistance);

            GpsPoint newPoint = new GpsPoint();
            newPoint.setSource(gpsPoint.getSource());
            newPoint.setBearing(gpsPoint.getBearing());
            newPoint.setAccuracy(gpsPoint.getAccuracy());
            newPoint.setLatitude(gpsPoint.getLatitude() * segmentPercent + lastGpsPoint.getLatitude() * (1 - segmentPercent));
            newPoint.setLongitude(gpsPoint.getLongitude() * segmentPercent + lastGpsPoint.getLongitude() * (1 - segmentPercent));
            newPoint.setAltitude(gpsPoint.getAltitude() * segmentPercent + lastGpsPoint.getAltitude() * (1 - segmentPercent));
            newPoint.setTimestamp((long) (gpsPoint.getTimestamp() * segmentPercent + lastGpsPoint.getTimestamp() * (1 - segmentPercent)));

            PacePoint pacePoint = new PacePoint();
            pacePoint.setWorkoutUuid(workout.getUuid());
            pacePoint.setIndex(paceIndex);
            pacePoint.setSport(workout.getSport());
            pacePoint.setType(1);
            pacePoint.setLatitude(newPoint.getLatitude());
            pacePoint.setLongitude(newPoint.getLongitude());
            pacePoint.setAltitude(newPoint.getAltitude());
            pacePoint.setTimestamp(newPoint.getTimestamp());

            // Interpolated splits are exactly 1000 m; duration uses the same weight, e.g. 200 and
            // 500 at 0.3 gives 290, and max speed is distance over that duration.
            pacePoint.setDistance(1000.0);
            pacePoint.setDuration(lastSegmentDuration + (long) ((segmentDuration - lastSegmentDuration) * segmentPercent));
            pacePoint.setMaxSpeed(pacePoint.getDistance() / pacePoint.getDuration());

            pacePoint.save();

            // The remainder becomes the new segment with the interpolated point as previous fix,
            // so the loop repeats only while over 1000 m remain; 1900 leaves 900 and stops.
            lastPaceTotalDuration += pacePoint.getDuration();
            segmentDistance -= 1000;
            segmentDuration -= pacePoint.getDuration();

            lastGpsPoint = newPoint;
            lastSegmentDistance = 0;
            lastSegmentDuration = 0;

            paceIndex++;
        }

        //1公里或者有可能主动结束了
        if (segmentDistance >= 1000 || workout.getWorkStatus() == Workout.STATUS_STOPED) {
            if (App.getContext().isDebugMode()) {
                AppLog.verbose("zdf", "calcEachKMInfo, paceIndex = " + paceIndex + ", segmentDistance = " + segmentDistance
                        + ", eachKMMaxSpeed = " + eachKMMaxSpeed + ", workout.getWorkStatus() = " + workout.getWorkStatus());
            }

            PacePoint pacePoint = new PacePoint();
            pacePoint.setWorkoutUuid(workout.getUuid());
            pacePoint.setIndex(paceIndex);
            pacePoint.setSport(workout.getSport());

            // Type 4 marks a segment cut short by stopping; initEachInfo looks for this type to
            // resume it.
            if (workout.getWorkStatus() == Workout.STATUS_STOPED) {
                pacePoint.setType(4);
            } else {
                pacePoint.setType(1);
            }
            pacePoint.setLatitude(gpsPoint.getLatitude());
            pacePoint.setLongitude(gpsPoint.getLongitude());
            pacePoint.setAltitude(gpsPoint.getAltitude());
            pacePoint.setTimestamp(gpsPoint.getTimestamp());

            // The actual segment distance is stored, so a normal split can slightly exceed 1000 m.
            pacePoint.setDistance(segmentDistance);
            pacePoint.setDuration(segmentDuration);
            pacePoint.setMaxSpeed(eachKMMaxSpeed);
            WorkoutDatabaseHelper.save(pacePoint);

            // The next kilometre starts from the current duration.
            lastPaceTotalDuration = workout.getDuration();
            eachKMMaxSpeed = 0;
            paceIndex++;
        }

        // Kept for the next call's interpolation.
        lastGpsPoint = gpsPoint;
        lastSegmentDistance = segmentDistance;
        lastSegmentDuration = segmentDuration;
    }

    /**
     * 清理数据
     */
    public void reset() {
        paceIndex = 0;
        lastPaceTotalDuration = 0;
        eachKMMaxSpeed = 0;
        isGoToHalfMarathon = false;
        isGoToFullMarathon = false;
        resumedOddPoint = null;
    }
}
