/*
 * Finds the user's most recent workout that may be continued and checks that it has not changed
 * while continuation is in progress. candidate scans workouts newest first and reloads the first
 * one isEligible accepts; latest also requires hasLocalData. dataVersion builds a fingerprint from
 * times, distance, duration and sport, which hasLocalData and requireUnchanged compare against.
 * rememberUploadPrefix records the trackpoint time range and count once an eligible workout has
 * been uploaded.
 */
package im.xingzhe.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.orm.SugarRecord;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.util.Enums;

import java.util.Objects;

public final class WorkoutContinuation {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private WorkoutContinuation() {
    }

    /**
     * Reads only the columns isEligible needs, for the user's own workouts or those with user_id
     * 0, and skips rows without a start time. Ordering by start_time then id makes the newest row
     * win, with ties going to the higher id. The first eligible row is reloaded in full by id;
     * null if none qualifies. The cursor is closed even on the early return.
     */
    public static Workout candidate(final long userId) {
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(
                "SELECT id,loc_source,sport_editable,manufacturer,product_id,product_name," +
                        "is_fit,fit_path FROM workout WHERE (user_id=? OR user_id=0) AND " +
                        "start_time>0 ORDER BY start_time DESC,id DESC",
                new String[]{String.valueOf(userId)}
        );
        try {
            while (cursor.moveToNext()) {
                Workout candidate = Workout.parseCursor(cursor);
                if (isEligible(candidate)) {
                    return Workout.getById(candidate.getId());
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Checks only the single newest eligible workout; if it lacks local data the result is null,
     * and no older workout is tried.
     */
    public static Workout latest(final long userId) {
        Workout workout = candidate(userId);
        return workout != null && hasLocalData(workout) ? workout : null;
    }

    /**
     * Acts only once, on a stopped, uploaded, eligible, non-merged workout that has a server id
     * and no prefix yet. The prefix is 'min:max:count' over its trackpoint times: points at 1000,
     * 3000 and 5000 give '1000:5000:3'.
     */
    public static void rememberUploadPrefix(final Workout workout) {
        if (workout.getServerId() <= 0 ||
                workout.getWorkStatus() != Workout.STATUS_STOPED ||
                workout.getUploadStatus() != Enums.UploadStatus.Uploaded ||
                !isEligible(workout) ||
                AiAsteroidAnalysisHelper.isMergedWorkout(workout) ||
                workout.getContinuationUploadPrefix() != null) {
            return;
        }
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(
                "SELECT MIN(time), MAX(time), COUNT(*) FROM trackpoint WHERE workout_id=?",
                new String[]{workout.getId().toString()});
        try {
            cursor.moveToFirst();
            workout.setContinuationUploadPrefix(
                    cursor.getLong(0) + ":" + cursor.getLong(1) + ":" + cursor.getLong(2));
        } finally {
            cursor.close();
        }
    }

    /**
     * Start and end times are cut to whole seconds and distance to a whole number: start 12345,
     * end 98765, distance 1500.7, duration 86 and sport 2 give '12:98:1500:86:2'.
     */
    public static String dataVersion(final Workout workout) {
        return (workout.getStartTime() / 1000L) + ":" +
                (workout.getEndTime() / 1000L) + ":" +
                ((long) workout.getDistance()) + ":" +
                workout.getDuration() + ":" + workout.getSport();
    }

    /**
     * Needs a stopped workout with at least one trackpoint. A saved version must equal the current
     * fingerprint. Without one, the last trackpoint must reach the end time, to the second, and
     * when the workout records a point count, at least that many trackpoints must be stored.
     */
    public static boolean hasLocalData(final Workout workout) {
        if (workout.getWorkStatus() != Workout.STATUS_STOPED ||
                Trackpoint.getCountByWorkout(workout.getId()) <= 0) {
            return false;
        }
        String savedVersion = workout.getContinuationDataVersion();
        if (savedVersion != null) {
            return savedVersion.equals(dataVersion(workout));
        }
        Trackpoint last = WorkoutDatabaseHelper.queryLastTrackPoint(workout.getId());
        return last != null &&
                (last.getTime() / 1000L) >= (workout.getEndTime() / 1000L) &&
                (workout.getPointCounts() <= 0 ||
                        Trackpoint.getCountByWorkout(workout.getId()) >= workout.getPointCounts());
    }

    /**
     * Repeats the candidate lookup, not latest, so local data is not rechecked. It throws unless
     * the same workout is still newest and its identity, stopped state, upload status and
     * fingerprint match the expected copy.
     */
    public static void requireUnchanged(final Workout expected, final long userId) {
        Workout latest = candidate(userId);
        if (latest == null ||
                !latest.getId().equals(expected.getId()) ||
                latest.getServerId() != expected.getServerId() ||
                !Objects.equals(latest.getUuid(), expected.getUuid()) ||
                !Objects.equals(latest.getSportEditable(), expected.getSportEditable()) ||
                latest.getWorkStatus() != Workout.STATUS_STOPED ||
                latest.getUploadStatus() != expected.getUploadStatus() ||
                !dataVersion(latest).equals(dataVersion(expected))) {
            throw new IllegalStateException("Continuation target changed");
        }
    }

    /**
     * Throws if the newest continuable workout is a different one or has a different sport, or if
     * it has no server id while its first FIT upload is still running.
     */
    public static Workout requireLatest(final long userId, final long workoutId, final int sport) {
        Workout latest = latest(userId);
        if (latest == null ||
                latest.getId().longValue() != workoutId ||
                latest.getSport() != sport) {
            throw new IllegalStateException("Continuation target changed");
        }
        if (latest.getServerId() <= 0 && WorkoutSyncManager.isFirstFitUploadActive(workoutId)) {
            throw new IllegalStateException("First FIT upload is in progress");
        }
        return latest;
    }

    /**
     * An explicit sportEditable value always decides. Otherwise, with neither manufacturer nor
     * product id, only a phone-recorded, non-FIT workout without a FIT path qualifies. Any other
     * workout needs the one named manufacturer, matched without regard to case, and one of three
     * listed product ids.
     */
    public static boolean isEligible(final Workout workout) {
        if (workout.getSportEditable() != null) {
            return workout.getSportEditable();
        }
        if (TextUtils.isEmpty(workout.getManufacturer()) && workout.getProductId() == null) {
            return workout.getLocSource() == Workout.LOCATION_SOURCE_PHONE &&
                    !workout.isFit() &&
                    TextUtils.isEmpty(workout.getFitPath());
        }
        Integer productId = workout.getProductId();
        return "Dabuziduo".equalsIgnoreCase(workout.getManufacturer()) &&
                productId != null &&
                (productId == 102 || productId == 103 || productId == 112);
    }
}
