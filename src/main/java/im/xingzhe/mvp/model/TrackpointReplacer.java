/*
 * Replaces all stored points of one workout inside a single SQLite transaction. The caller's
 * session check runs first, then any validation, then the delete of every row for the workout, the
 * caller's inserts, and the session check again, after which the transaction is committed. Any
 * exception from these steps ends the transaction uncommitted, so the old rows stay.
 * replaceTrackpoints adds a check that the downloaded points cover every local trackpoint inside
 * the workout's time span.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import java.util.List;

final class TrackpointReplacer {

    private TrackpointReplacer() {
    }

    static void replaceWorkoutPoints(
            SQLiteDatabase db,
            String table,
            long workoutId,
            int expectedPointCount,
            Runnable replaceInInterval,
            Runnable requireCurrentSession) {
        // Works on any table with a no-op validation, so only the argument and session checks
        // guard the delete.
        replaceRows(
                db,
                table,
                workoutId,
                expectedPointCount,
                () -> {
                },
                replaceInInterval,
                requireCurrentSession);
    }

    private static void replaceRows(
            SQLiteDatabase db,
            String table,
            long workoutId,
            int expectedPointCount,
            Runnable validateReplacement,
            Runnable replaceInInterval,
            Runnable requireCurrentSession) {
        // Checked before the transaction starts. A zero count also keeps validateLocalCoverage
        // from running on an empty list, where remoteStart would stay Long.MAX_VALUE.
        if (workoutId <= 0 || expectedPointCount <= 0) {
            throw new IllegalArgumentException("Missing workout points");
        }

        db.beginTransaction();
        try {
            requireCurrentSession.run();
            // Validation runs before the delete so it still sees the local rows it compares
            // against.
            validateReplacement.run();
            db.delete(table, "workout_id=?", new String[]{ String.valueOf(workoutId) });
            replaceInInterval.run();
            // This second check comes after the inserts, and if it throws, the delete and inserts
            // roll back together.
            requireCurrentSession.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void replaceTrackpoints(
            SQLiteDatabase db,
            Workout workout,
            List<Trackpoint> trackpoints,
            Runnable replaceInInterval,
            Runnable requireCurrentSession) {
        replaceRows(
                db,
                "trackpoint",
                workout.getId(),
                trackpoints.size(),
                () -> validateLocalCoverage(db, workout, trackpoints),
                replaceInInterval,
                requireCurrentSession);
    }

    private static void validateLocalCoverage(SQLiteDatabase db, Workout workout, List<Trackpoint> trackpoints) {
        // A workout without a valid time span skips the check, and the replacement goes ahead.
        if (workout.getStartTime() <= 0 || workout.getEndTime() <= workout.getStartTime()) {
            return;
        }

        long remoteStart = Long.MAX_VALUE;
        long remoteEnd = 0L;
        for (Trackpoint trackpoint : trackpoints) {
            // Point times are in milliseconds and are cut to whole seconds before the min and max
            // are taken.
            long seconds = trackpoint.getTime() / 1000L;
            remoteStart = Math.min(remoteStart, seconds);
            remoteEnd = Math.max(remoteEnd, seconds);
        }

        // Both spans are widened to whole seconds. A start of 10500 and an end of 20200 give 10000
        // to 20999, and downloaded times of 12300 to 19800 give 12000 to 19999.
        long localStart = workout.getStartTime() / 1000L * 1000L;
        long localEnd = workout.getEndTime() / 1000L * 1000L + 999L;
        long downloadedStart = remoteStart * 1000L;
        long downloadedEnd = remoteEnd * 1000L + 999L;
        // Looks for one local row inside the workout span but outside the downloaded span. With
        // the numbers above, a row at 11000 matches and the replacement is refused.
        try (Cursor cursor = db.rawQuery(
                "SELECT 1 FROM trackpoint WHERE workout_id=? "
                        + "AND time BETWEEN ? AND ? "
                        + "AND (time < ? OR time > ?) LIMIT 1",
                new String[]{
                        workout.getId().toString(),
                        String.valueOf(localStart),
                        String.valueOf(localEnd),
                        String.valueOf(downloadedStart),
                        String.valueOf(downloadedEnd)})) {
            if (cursor.moveToFirst()) {
                throw new IllegalArgumentException("Downloaded workout points would discard local coverage");
            }
        }
    }
}
