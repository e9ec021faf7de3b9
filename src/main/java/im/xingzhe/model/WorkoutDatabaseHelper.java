/*
 * Static helpers that read and write workouts, track points and pace points through the content
 * resolver, using the three URIs exposed by WorkoutContentProvider. Queries build a selection and
 * its arguments and may add limit, offset or group_by as URI query parameters for the provider to
 * interpret. Results come back either as the raw Cursor or as model objects built by the
 * parseCursor methods, using a column-index map built once per cursor. Save methods insert when an
 * object has no id and update by id otherwise, writing any new row id back into the object. The
 * resolver is reached through App.getContext(), so that context must be available before these
 * helpers are called.
 */
package im.xingzhe.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutDatabaseHelper {

    /**
     * Maps each column name of the cursor, upper-cased, to its index, so parsers can resolve
     * columns once per cursor instead of once per row. Lookups in the map must use upper-case
     * keys. If two names differ only in case, the later one overwrites the earlier.
     */
    private static Map<String, Integer> cacheColumnIndex(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        Map<String, Integer> map = new HashMap<>();
        for (String name : columnNames) {
            int index = cursor.getColumnIndex(name);
            map.put(name.toUpperCase(), index);
        }
        return map;
    }

    /**
     * Counts rows of any provider table by projecting COUNT(ID) and reading the first column of
     * the first row, so the table must have an ID column. Returns 0 when the resolver gives no
     * cursor or the cursor has no row.
     */
    public static long count(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        long count = 0;
        String[] projection = new String[]{"COUNT(ID) AS _COUNT"};
        Cursor cursor = App.getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Pace points are linked to their workout by UUID, while track points use the numeric workout
     * id.
     */
    public static long countPacePoint(@NonNull String workoutUuid) {
        Uri uri = WorkoutContentProvider.PACE_POINT_URI;
        String selection = "workout_uuid = ?";
        String[] selectionArgs = new String[]{workoutUuid};
        return count(uri, selection, selectionArgs);
    }

    /**
     * Same count as countPacePoint, but track points are matched on the numeric workout_id.
     */
    public static long countTackPoint(long workoutId) {
        Uri uri = WorkoutContentProvider.TRACK_POINT_URI;
        String selection = "workout_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(workoutId)};
        return count(uri, selection, selectionArgs);
    }

    /**
     * Deletes the row addressed by the workout's id appended to WORKOUT_URI and returns the number
     * of rows the provider reports deleted. An unsaved workout with a null id yields 0 without
     * touching the resolver.
     */
    public static int delete(@NonNull Workout workout) {
        if (workout.getId() == null) return 0;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri deleteUri = ContentUris.withAppendedId(WorkoutContentProvider.WORKOUT_URI,
                workout.getId());
        return contentResolver.delete(deleteUri, null, null);
    }

    /**
     * Same id-based delete as for a workout, against the track-point table; a null id returns 0.
     */
    public static int delete(@NonNull Trackpoint trackPoint) {
        if (trackPoint.getId() == null) return 0;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri deleteUri = ContentUris.withAppendedId(WorkoutContentProvider.TRACK_POINT_URI,
                trackPoint.getId());
        return contentResolver.delete(deleteUri, null, null);
    }

    /**
     * Same id-based delete against the pace-point table; a null id returns 0.
     */
    public static int delete(@NonNull PacePoint pacePoint) {
        if (pacePoint.getId() == null) return 0;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri deleteUri = ContentUris.withAppendedId(WorkoutContentProvider.PACE_POINT_URI,
                pacePoint.getId());
        return contentResolver.delete(deleteUri, null, null);
    }

    /**
     * Bulk delete of pace points matching a caller-supplied selection, which goes straight to the
     * provider, so its placeholders must line up with selectionArgs.
     */
    public static int deletePacePoint(@NonNull String selection, String[] selectionArgs) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.PACE_POINT_URI;
        return contentResolver.delete(uri, selection, selectionArgs);
    }

    /**
     * Bulk delete of track points with the same caller-supplied selection rules as
     * deletePacePoint.
     */
    public static int deleteTrackPoint(@NonNull String selection, String[] selectionArgs) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.TRACK_POINT_URI;
        return contentResolver.delete(uri, selection, selectionArgs);
    }

    /**
     * Finds the local copy of a workout by its server-side id and parses only the first matching
     * row. Returns null when no cursor is returned or no row matches. No sort order is given, so
     * if several rows share a server id, the provider's default order decides which one is
     * returned.
     */
    @Nullable
    public static Workout getWorkoutByServerId(long serverWorkoutId) {
        ContentResolver resolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.WORKOUT_URI;
        String where = "server_id = ?";
        String args[] = new String[]{String.valueOf(serverWorkoutId)};

        Cursor cursor = resolver.query(uri, null, where, args, null);
        if (cursor != null) {
            Workout workout = null;
            if (cursor.moveToFirst()) {
                workout = Workout.parseCursor(cursor);
            }
            cursor.close();
            return workout;
        }
        return null;
    }

    /**
     * Type 3 is the same value querySimplePacePoint keeps as a full-marathon point; returns true
     * as soon as one such row exists for the workout.
     */
    public static boolean hasFullMarathonPoint(@NonNull String workoutUUID) {
        Uri uri = WorkoutContentProvider.PACE_POINT_URI;
        String selection = "workout_uuid = ? and type = ?";
        String[] selectionArgs = new String[]{
                workoutUUID,
                String.valueOf(3)
        };

        return count(uri, selection, selectionArgs) > 0;
    }

    /**
     * Same check as hasFullMarathonPoint, with type 2, the half-marathon value.
     */
    public static boolean hasHalfMarathonPoint(@NonNull String workoutUUID) {
        Uri uri = WorkoutContentProvider.PACE_POINT_URI;
        String selection = "workout_uuid = ? and type = ?";
        String[] selectionArgs = new String[]{
                workoutUUID,
                String.valueOf(2)
        };

        return count(uri, selection, selectionArgs) > 0;
    }

    /**
     * Averages altitude_gps in SQL over the workout's track points, leaving out rows whose
     * altitude_ca equals -2147483648 (Integer.MIN_VALUE). The result is read through the alias
     * avg_altitude, so the alias in the projection and in getColumnIndex must stay the same.
     * Returns 0 when there is no cursor or no row.
     */
    public static double queryAvgGpsAltitude(long workoutId) {
        double avgAltitude = 0;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.TRACK_POINT_URI;
        String[] projection = new String[]{"AVG(altitude_gps) as avg_altitude"};
        String selection = "workout_id = ? and altitude_ca <> -2147483648";
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                avgAltitude = cursor.getDouble(cursor.getColumnIndex("avg_altitude"));
            }
            cursor.close();
        }
        return avgAltitude;
    }

    /**
     * Same query as queryAvgGpsAltitude, but averaging altitude_ca, with the same exclusion filter
     * and the same 0 fallback.
     */
    public static double queryAvgPTAltitude(long workoutId) {
        double avgAltitude = 0;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.TRACK_POINT_URI;
        String[] projection = new String[]{"AVG(altitude_ca) as avg_altitude"};
        String selection = "workout_id = ? and altitude_ca <> -2147483648";
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                avgAltitude = cursor.getDouble(cursor.getColumnIndex("avg_altitude"));
            }
            cursor.close();
        }

        return avgAltitude;
    }

    /**
     * 获取最近一次未上传的轨迹异常运动
     * @param userId 用户ID
     * @return Workout对象
     */
    @Nullable
    public static Workout queryLastExceptionWorkout(long userId) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.WORKOUT_URI;
        // Matches workouts of this user or of user 0, with loc_source 1, WORK_STATUS other than
        // 32, and any upload status except the value Workout.ParseUploadStatus gives for Uploaded.
        // That status value is concatenated into the SQL, while the user id is bound as the single
        // argument.
        String selection = "(user_id = ? or user_id = 0) and loc_source = 1 and WORK_STATUS <> 32 and UPLOAD_STATUS <> "
                + Workout.ParseUploadStatus(Enums.UploadStatus.Uploaded);
        String[] selectionArgs = new String[]{String.valueOf(userId)};
        // Newest start_time first, so the first row parsed below is the most recent match.
        String sortOrder = "start_time desc";
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            Workout workout = null;
            if (cursor.moveToFirst()) {
                workout = Workout.parseCursor(cursor);
            }
            cursor.close();
            return workout;
        }
        return null;
    }

    /**
     * Returns the pace point with the highest ID for the workout. The sort is ID DESC, the URI
     * carries limit=1 for the provider, and only the first row is parsed in any case. Returns null
     * when there is no cursor or no pace point.
     */
    @Nullable
    public static PacePoint queryLastPacePoint(@NonNull String workoutUUID) {
        Uri uri = WorkoutContentProvider.PACE_POINT_URI;
        String selection = "workout_uuid = ?";
        String[] selectionArgs = new String[]{workoutUUID};
        String sortOrder = "ID DESC";
        Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("limit", "1");
        Cursor cursor = App.getContext().getContentResolver().query(uriBuilder.build(), null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            PacePoint pacePoint = null;
            if (cursor.moveToFirst()) {
                pacePoint = PacePoint.parseCursor(cursor);
            }
            cursor.close();
            return pacePoint;
        }
        return null;
    }

    /**
     * Calls the raw cursor overload with limit 0, so no limit parameter is sent and every point of
     * the workout is fetched in TIME DESC order. Only the first row, the one with the latest time,
     * is parsed.
     */
    @Nullable
    public static Trackpoint queryLastTrackPoint(long workoutId) {
        Cursor cursor = queryTrackPoint(null, "WORKOUT_ID = ?", new String[]{String.valueOf(workoutId)}, "TIME DESC", null, 0, 0);
        if (cursor != null) {
            Trackpoint trackpoint = null;
            if (cursor.moveToFirst()) {
                trackpoint = Trackpoint.parseCursor(cursor);
            }
            cursor.close();
            return trackpoint;
        }
        return null;
    }

    /**
     * General pace-point query. A positive limit is sent as a limit parameter, and offset is sent
     * only together with a positive limit, so an offset on its own is ignored. A limit of 0 or
     * less returns all matching rows. Returns null only when the resolver gives no cursor, and an
     * empty list when nothing matches.
     */
    @Nullable
    public static List<PacePoint> queryPacePoint(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, int limit, int offset) {
        Uri queryUri;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        if (limit > 0) {
            Uri.Builder uriBuilder = WorkoutContentProvider.PACE_POINT_URI.buildUpon().appendQueryParameter("limit", String.valueOf(limit));
            if (offset > 0) {
                uriBuilder.appendQueryParameter("offset", String.valueOf(offset));
            }
            queryUri = uriBuilder.build();

        } else {
            queryUri = WorkoutContentProvider.PACE_POINT_URI;
        }
        Cursor cursor = contentResolver.query(queryUri, null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            List<PacePoint> pacePoints = new ArrayList<>(cursor.getCount());
            // Column indexes are resolved once here and reused for every row of the loop.
            Map<String, Integer> columns = cacheColumnIndex(cursor);
            while (cursor.moveToNext()) {
                pacePoints.add(PacePoint.parseCursor(cursor, columns));
            }
            cursor.close();
            return pacePoints;
        }
        return null;
    }

    @Nullable
    public static List<PacePoint> queryPacePoint(@NonNull String workoutUUID) {
        String selection = "workout_uuid = ?";
        String[] selectionArgs = new String[]{workoutUUID};
        return queryPacePoint(selection, selectionArgs, null, 0, 0);
    }

    @Nullable
    public static List<PacePoint> querySimplePacePoint(@NonNull String workoutUUID, int sample) {
        String selection = " workout_uuid = ? ";
        String[] selectionArgs = new String[]{workoutUUID};
        long count = count(WorkoutContentProvider.PACE_POINT_URI, selection, selectionArgs);
        // Ceiling of count / sample. With count 250 and sample 100, 249 / 100 + 1 = 3, so ids
        // divisible by 3 are kept. With count 0, -1 / 100 truncates to 0, and step becomes 1.
        int step = (int) ((count - 1) / sample + 1);
        AppLog.v("WorkoutDb", "getSampleList, count = " + count + ", step = " + step + ", sample = " + sample);
        // keep every step-th point plus all half (2) and full (3) marathon points
        selection = " workout_uuid = ? and (id % ? = 0 or type = ? or type = ?)";
        selectionArgs = new String[]{
                workoutUUID,
                String.valueOf(step),
                String.valueOf(2),
                String.valueOf(3)
        };
        // The stride is applied to id values, not to row positions, so how many rows come back
        // depends on how this workout's ids are spread across the shared table.
        return queryPacePoint(selection, selectionArgs, null, 0, 0);
    }

    /**
     * Lowest-level track-point query; it returns the open Cursor, which the caller owns and must
     * close. group_by, limit and offset travel as URI query parameters for the provider, and
     * offset is added only when limit is positive.
     */
    public static Cursor queryTrackPoint(@Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable String groupBy, long limit, long offset) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.TRACK_POINT_URI;
        Uri.Builder uriBuilder = uri.buildUpon();
        if (groupBy != null) {
            uriBuilder.appendQueryParameter("group_by", groupBy);
        }
        if (limit > 0) {
            uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
            if (offset > 0) {
                uriBuilder.appendQueryParameter("offset", String.valueOf(offset));
            }
        }
        return contentResolver.query(uriBuilder.build(), projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    public static List<Trackpoint> queryTrackPoint(@Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, long limit, long offset) {
        Cursor cursor = queryTrackPoint(projection, selection, selectionArgs, sortOrder, null, limit, offset);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        List<Trackpoint> trackpoints;
        try {
            trackpoints = new ArrayList<>(cursor.getCount());
            Map<String, Integer> columns = cacheColumnIndex(cursor);
            while (cursor.moveToNext()) {
                trackpoints.add(Trackpoint.parseCursor(cursor, columns));
            }
        } catch (Throwable e) {
            try {
                cursor.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        cursor.close();
        return trackpoints;
    }

    @Nullable
    public static List<Trackpoint> queryTrackPoint(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, long limit, long offset) {
        return queryTrackPoint(null, selection, selectionArgs, sortOrder, limit, offset);
    }

    /**
     * Track points of one workout with a chosen projection and paging, in the provider's default
     * order.
     */
    public static List<Trackpoint> queryTrackPoint(long workoutId, String[] projection, long limit, long offset) {
        String selection = "WORKOUT_ID = ?";
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        return queryTrackPoint(projection, selection, selectionArgs, null, limit, offset);
    }

    @Nullable
    public static List<Trackpoint> queryTrackPoint(long workoutId, long limit, long offset) {
        String selection = "WORKOUT_ID = ?";
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        return queryTrackPoint(selection, selectionArgs, null, limit, offset);
    }

    @Nullable
    public static List<Trackpoint> queryTrackPoint(long workoutId) {
        String selection = "WORKOUT_ID = ?";
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        return queryTrackPoint(selection, selectionArgs, null, 0, 0);
    }

    /**
     * Reads only the five columns a map needs and fills each Trackpoint by column position.
     * Returns an empty list, never null, when no cursor is obtained. Points whose coordinates
     * CommonUtils.isPointValid rejects are dropped.
     */
    public static List<Trackpoint> queryTrackPointForMap(long workoutId, int localSource) {
        String[] projection = new String[]{
                "id",
                "latitude",
                "longitude",
                "altitude",
                "point_type"
        };
        String sortOrder = null;
        // For localSource 2, points are ordered by sum_wheel ascending; any other source keeps the
        // provider's default order.
        if (localSource == 2){
            sortOrder = "sum_wheel asc";
        }
        String where = " workout_id = ?";
        String[] args = new String[]{String.valueOf(workoutId)};

        Cursor cursor = queryTrackPoint(projection, where, args, sortOrder, null, 0L, 0L);
        if (cursor == null) return new ArrayList<>();
        // Negative counts are clamped to 0, because the ArrayList constructor rejects a negative
        // capacity.
        List<Trackpoint> result = new ArrayList<>(cursor.getCount() < 0 ? 0 : cursor.getCount());
        Trackpoint trackpoint;
        while (cursor.moveToNext()) {
            trackpoint = new Trackpoint();
            // Indexes 0 to 4 follow the projection order above, so reordering that array needs the
            // same change here.
            trackpoint.setId(cursor.getLong(0));
            trackpoint.setLatitude(cursor.getDouble(1));
            trackpoint.setLongitude(cursor.getDouble(2));
            trackpoint.setAltitude(cursor.getDouble(3));
            trackpoint.setPointType(cursor.getInt(4));

            if (CommonUtils.isPointValid(trackpoint.getLatitude(), trackpoint.getLongitude())) {
                result.add(trackpoint);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Sampled variant of queryTrackPointForMap that also carries time, speed, cadence, heart rate,
     * power and sum_wheel. It keeps rows whose id is a multiple of a stride, using the same
     * ceiling formula as querySimplePacePoint. For example, 10000 points with sample 500 give 9999
     * / 500 + 1 = 20. sample must be positive, and the count runs as a separate query before the
     * main one.
     */
    public static List<Trackpoint> queryTrackPointSample(long workoutId, int localSource, int sample) {
        String[] projection = new String[]{
                "id",
                "latitude",
                "longitude",
                "altitude",
                "point_type",
                "time",
                "speed",
                "cadence",
                "heartrate",
                "power",
                "sum_wheel"
        };
        String sortOrder = null;
        if (localSource == 2){
            sortOrder = "sum_wheel asc";
        }
        String where = " workout_id = ? " +
                " AND id % ? = 0";

        // Arguments line up with the two placeholders: the workout id, then the stride computed
        // from a COUNT over the same workout.
        String[] args = new String[]{String.valueOf(workoutId), String.valueOf((int) ((count(WorkoutContentProvider.TRACK_POINT_URI, " workout_id = ? ",
                new String[]{String.valueOf(workoutId)}) - 1)/sample + 1))};

        Cursor cursor = queryTrackPoint(projection, where, args, sortOrder, null, 0L, 0L);
        if (cursor == null) return new ArrayList<>();
        List<Trackpoint> result = new ArrayList<>(cursor.getCount() < 0 ? 0 : cursor.getCount());
        Trackpoint trackpoint;
        while (cursor.moveToNext()) {
            trackpoint = new Trackpoint();
            // Indexes 0 to 10 follow the projection array above; adding or reordering columns
            // there needs matching changes here.
            trackpoint.setId(cursor.getLong(0));
            trackpoint.setLatitude(cursor.getDouble(1));
            trackpoint.setLongitude(cursor.getDouble(2));
            trackpoint.setAltitude(cursor.getDouble(3));
            trackpoint.setPointType(cursor.getInt(4));
            trackpoint.setTime(cursor.getLong(5));
            trackpoint.setSpeed(cursor.getDouble(6));
            trackpoint.setCadence(cursor.getInt(7));
            trackpoint.setHeartrate(cursor.getInt(8));
            trackpoint.setPower(cursor.getDouble(9));
            trackpoint.setSumWheel(cursor.getInt(10));

            if (CommonUtils.isPointValid(trackpoint.getLatitude(), trackpoint.getLongitude())) {
                result.add(trackpoint);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Raw workout cursor with no paging; the caller must close it.
     */
    public static Cursor queryWorkout(String[] projection, String selection, String[] selectionArgs, String sortOrder, String groupBy) {
        return queryWorkout(projection, selection, selectionArgs, sortOrder, groupBy, 0, 0);
    }

    /**
     * Same URI-parameter scheme as the track-point cursor query: group_by when given, limit when
     * positive, and offset only alongside a limit.
     */
    public static Cursor queryWorkout(String[] projection, String selection, String[] selectionArgs, String sortOrder, String groupBy, long limit, long offset) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = WorkoutContentProvider.WORKOUT_URI;
        Uri.Builder uriBuilder = uri.buildUpon();
        if (groupBy != null) {
            uriBuilder.appendQueryParameter("group_by", groupBy);
        }
        if (limit > 0) {
            uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
            if (offset > 0) {
                uriBuilder.appendQueryParameter("offset", String.valueOf(offset));
            }
        }
        return contentResolver.query(uriBuilder.build(), projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    public static Workout queryWorkoutById(long id) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.WORKOUT_URI, id);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            Workout workout = null;
            if (cursor.moveToFirst()) {
                workout = Workout.parseCursor(cursor);
            }
            cursor.close();
            return workout;
        }
        return null;
    }

    @Nullable
    public static List<Workout> queryWorkout(String selection, String[] selectionArgs, String sortOrder) {
        return queryWorkout(selection, selectionArgs, sortOrder, null, 0, 0);
    }

    @Nullable
    public static List<Workout> queryWorkout(String selection, String[] selectionArgs, String sortOrder, String groupBy, long limit, long offset) {
        Cursor cursor = queryWorkout(null, selection, selectionArgs, sortOrder, groupBy, limit, offset);
        if (cursor != null) {
            List<Workout> workouts = new ArrayList<>(cursor.getCount());
            Map<String, Integer> columns = cacheColumnIndex(cursor);
            while (cursor.moveToNext()) {
                workouts.add(Workout.parseCursor(cursor, columns));
            }
            cursor.close();
            return workouts;
        }
        return null;
    }

    /**
     * Inserts when the workout has no id; otherwise it updates the row with that id using the same
     * content values. After an insert, the new id is parsed from the last segment of the returned
     * URI. It is written into the workout only if positive, but returned either way. Returns -1
     * when the insert gives no URI or the update changes no row.
     */
    public static long save(@NonNull Workout workout) {
        ContentValues contentValues = workout.toContentValues();
        ContentResolver contentResolver = App.getContext().getContentResolver();
        if (workout.getId() == null) {
            Uri uri = contentResolver.insert(WorkoutContentProvider.WORKOUT_URI, contentValues);
            if (uri != null) {
                long id = Long.valueOf(uri.getLastPathSegment());
                if (id > 0) {
                    workout.setId(id);
                }
                return id;
            }
        } else {
            Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.WORKOUT_URI,
                    workout.getId());
            if (contentResolver.update(uri, contentValues, null, null) > 0) {
                return workout.getId();
            }
        }
        return -1;
    }

    /**
     * Same insert-or-update flow and return values as save(Workout), on PACE_POINT_URI.
     */
    public static long save(@NonNull PacePoint pacePoint) {
        ContentValues contentValues = pacePoint.toContentValues();
        ContentResolver contentResolver = App.getContext().getContentResolver();
        if (pacePoint.getId() == null) {
            Uri uri = contentResolver.insert(WorkoutContentProvider.PACE_POINT_URI, contentValues);
            if (uri != null) {
                long id = Long.valueOf(uri.getLastPathSegment());
                if (id > 0) {
                    pacePoint.setId(id);
                }
                return id;
            }
        } else {
            Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.PACE_POINT_URI,
                    pacePoint.getId());
            if (contentResolver.update(uri, contentValues, null, null) > 0) {
                return pacePoint.getId();
            }
        }
        return -1;
    }

    /**
     * Same insert-or-update flow and return values as save(Workout), on TRACK_POINT_URI.
     */
    public static long save(@NonNull Trackpoint trackPoint) {
        ContentValues contentValues = trackPoint.toContentValues();
        ContentResolver contentResolver = App.getContext().getContentResolver();
        if (trackPoint.getId() == null) {
            Uri uri = contentResolver.insert(WorkoutContentProvider.TRACK_POINT_URI, contentValues);
            if (uri != null) {
                long id = Long.valueOf(uri.getLastPathSegment());
                if (id > 0) {
                    trackPoint.setId(id);
                }
                return id;
            }
        } else {
            Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.TRACK_POINT_URI,
                    trackPoint.getId());
            if (contentResolver.update(uri, contentValues, null, null) > 0) {
                return trackPoint.getId();
            }
        }
        return -1;
    }

    /**
     * Saves many pace points in one applyBatch call, with one insert or update operation per point
     * in list order, so results[i] belongs to pacePoints.get(i). Each operation allows a yield
     * point, so a long batch can let other database work run between operations.
     */
    public static int savePacePoints(@NonNull List<PacePoint> pacePoints) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(pacePoints.size());
        for (PacePoint pacePoint : pacePoints) {
            ContentProviderOperation operation = null;
            if (pacePoint.getId() == null) {
                operation = ContentProviderOperation.newInsert(WorkoutContentProvider.PACE_POINT_URI)
                        .withValues(pacePoint.toContentValues())
                        .withYieldAllowed(true)
                        .build();
            } else {
                operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(WorkoutContentProvider.PACE_POINT_URI, pacePoint.getId()))
                        .withValues(pacePoint.toContentValues())
                        .withYieldAllowed(true)
                        .build();
            }
            operations.add(operation);
        }
        int successCount = 0;
        try {
            ContentProviderResult[] results = contentResolver.applyBatch("com.lorvodex", operations);
            for (int i=0; i<results.length; i++) {
                ContentProviderResult result = results[i];
                // Update results carry a row count and no URI, so their count is added. Insert
                // results carry the new row's URI; its last segment becomes the point's id and
                // counts as one success when positive.
                if (result.uri == null) {
                    successCount += result.count;
                } else {
                    long id = Long.valueOf(result.uri.getLastPathSegment());
                    PacePoint pacePoint = pacePoints.get(i);
                    if (id > 0) {
                        pacePoint.setId(id);
                        successCount++;
                    }
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            // When applyBatch throws, no result has been read yet, so the trace is printed, no ids
            // are assigned, and 0 is returned.
            e.printStackTrace();
        }
        return successCount;
    }

    /**
     * Track-point counterpart of savePacePoints, with the same index-aligned handling of results
     * and the same 0 return when applyBatch throws.
     */
    public static int saveTrackPoints(@NonNull List<Trackpoint> trackPoints) {
        ContentResolver contentResolver = App.getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(trackPoints.size());
        for (Trackpoint trackPoint : trackPoints) {
            ContentProviderOperation operation = null;
            if (trackPoint.getId() == null) {
                operation = ContentProviderOperation.newInsert(WorkoutContentProvider.TRACK_POINT_URI)
                        .withValues(trackPoint.toContentValues())
                        .withYieldAllowed(true)
                        .build();
            } else {
                operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(WorkoutContentProvider.TRACK_POINT_URI, trackPoint.getId()))
                        .withValues(trackPoint.toContentValues())
                        .withYieldAllowed(true)
                        .build();
            }
            operations.add(operation);
        }
        int successCount = 0;
        try {
            ContentProviderResult[] results = contentResolver.applyBatch("com.lorvodex", operations);
            for (int i=0; i<results.length; i++) {
                ContentProviderResult result = results[i];
                if (result.uri == null) {
                    successCount += result.count;
                    continue;
                }
                long id = Long.valueOf(result.uri.getLastPathSegment());
                Trackpoint trackPoint = trackPoints.get(i);
                if (id > 0) {
                    trackPoint.setId(id);
                    successCount++;
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        return successCount;
    }

}
