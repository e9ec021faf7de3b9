/*
 * Builds the workout history screens' data from the local SQLite workout table, merges server
 * history into that table, and fetches per-workout details, trackpoints and slope data. History
 * loads follow one pattern. A local snapshot is taken before the network call. After the response
 * arrives, the local rows are read again inside a transaction. A row is written or deleted only if
 * it still equals its snapshot copy, so edits made during the request are kept. SessionGuard
 * checks and caller commit guards run again before every write and commit, so a change of
 * signed-in session or account aborts the work and rolls it back. Continuation walks server years
 * from newest to oldest until a local candidate workout is found, then makes sure its trackpoints
 * exist locally.
 */
package im.xingzhe.mvp.model;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.orm.SugarRecord;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutContinuation;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.model.workoutnew.WorkoutDetailMetaUpdater;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Enums;
import im.xingzhe.util.AppLog;
import im.xingzhe.workout.detail.WorkoutDetailCache;
import im.xingzhe.workout.detail.WorkoutDetailRepository;
import im.xingzhe.workout.list.TrackListPowerBadges;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.service.api.WorkoutHistoryService;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Declares no instance fields of its own; every method reads or writes the Sugar database, the
 * HTTP client or shared preferences directly, so separate calls share state only through storage.
 */
public class WorkoutRepository2 extends WorkoutModelBase implements WorkoutHistoryService {
    
    /**
     * Column list used only by queryWorkoutsByMonth, which selects the computed month as column 0
     * and these columns after it. Editing this list changes what that query hands to
     * Workout.parseCursor.
     */
    private static final String WORKOUT_COLUMNS = "id, sport, upload_status, server_id, title, hidden, distance, credits, cadence_source, heart_source, loc_source, avg_speed, elevation_gain, matched_segments, threed_workout, like_count, comment_count, uuid, thumbnail, start_time, full_data, synchronise, modify_time, upload_time, category, slope_grade_max,duration, manufacturer, product_id, product_name, end_time, work_status, max_cadence, max_heartrate, power_source, list_has_power, max_power, avg_power, user_id, sport_editable";

    /**
     * Indexes workouts by server id and skips rows with a server id of zero or less. If two rows
     * share a server id, the later one in the list replaces the earlier one in the map.
     */
    private static HashMap<Long, Workout> mapByServerId(List<Workout> workouts) {
        HashMap<Long, Workout> result = new HashMap<>();
        for (Workout workout : workouts) {
            if (workout.getServerId() > 0) {
                result.put(workout.getServerId(), workout);
            }
        }
        return result;
    }

    /**
     * Indexes workouts by uuid and skips null or empty uuids. As with mapByServerId, a later
     * duplicate overwrites an earlier one.
     */
    private static HashMap<String, Workout> mapByUuid(List<Workout> workouts) {
        HashMap<String, Workout> result = new HashMap<>();
        for (Workout workout : workouts) {
            if (!TextUtils.isEmpty(workout.getUuid())) {
                result.put(workout.getUuid(), workout);
            }
        }
        return result;
    }

    /**
     * segmentKM holds a JSON array. Stored pace points are rebuilt only when the table has fewer
     * rows than the array has entries: 12 stored against 15 in the array deletes all rows for the
     * uuid and saves again, while 15 against 15 changes nothing. A null or empty segmentKM returns
     * early and is left as it is. Otherwise the field is cleared after the check, and malformed
     * JSON throws before anything is deleted.
     */
    private void syncPacePoints(Workout workout) throws JSONException {
        if (TextUtils.isEmpty(workout.getSegmentKM())) return;
        if (WorkoutDatabaseHelper.countPacePoint(workout.getUuid())
                < new JSONArray(workout.getSegmentKM()).length()) {
            WorkoutDatabaseHelper.deletePacePoint("WORKOUT_UUID=?", 
                    new String[]{workout.getUuid()});
            workout.savePacePoint();
        }
        workout.setSegmentKM(null);
    }

    /**
     * A uuid match is preferred over a server id match. A source with an empty uuid and a server
     * id of zero or less always yields null.
     */
    private static Workout findExisting(Workout source, HashMap<String, Workout> byUuid,
            HashMap<Long, Workout> byServerId) {
        Workout existing = TextUtils.isEmpty(source.getUuid()) ? null : byUuid.get(source.getUuid());
        if (existing != null) {
            return existing;
        }
        return source.getServerId() > 0 ? byServerId.get(source.getServerId()) : null;
    }

    /**
     * Returns one entry per matching workout, not per distinct year, so a year appears as often as
     * it has workouts. Callers remove duplicates with contains checks. Years come from START_TIME
     * in the device's local time zone.
     */
    private List<Integer> queryYears(long userId) {
        List<Integer> mList = new ArrayList<>();
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        Cursor cursor = db.rawQuery("select strftime('%Y', START_TIME/1000,'unixepoch','localtime') as year from " +
                "workout where WORK_STATUS=32"
                + " and workout.USER_ID=?"
                + " and (loc_source<>2 or synchronise=1)", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            mList.add(Integer.valueOf(cursor.getString(0)));
        }
        cursor.close();
        return mList;
    }

    /**
     * Same per-row year list as queryYears, further limited to rows whose upload_status is not 2.
     * It can hold duplicates.
     */
    private List<Integer> queryUnuploadedYears(long userId) {
        List<Integer> mList = new ArrayList<>();
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        Cursor cursor = db.rawQuery("select strftime('%Y', START_TIME/1000,'unixepoch','localtime') as year from " +
                "workout where WORK_STATUS=32"
                + " and workout.USER_ID=?"
                + " and upload_status<>2"
                + " and (loc_source<>2 or synchronise=1)", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            mList.add(Integer.valueOf(cursor.getString(0)));
        }
        cursor.close();
        return mList;
    }

    // 本地时区的 1970-01-01 00:00:00
    private Calendar createBaseCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        // Subtracting the zone and daylight offsets makes the local wall clock read midnight. At
        // UTC+8 the epoch reads 08:00 locally, and subtracting 28,800,000 ms moves it to 00:00.
        // Callers then set YEAR to get local midnight on 1 January of that year.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) +
                calendar.get(Calendar.DST_OFFSET)));
        return calendar;
    }

    /**
     * Buckets rows by the two-digit local month string, such as "03", which strftime computes in
     * SQL. Rows with USER_ID 0 are included alongside the user's own. The range is half-open:
     * start is inclusive and end is exclusive. Because the query sorts by START_TIME descending,
     * each month's LinkedList stays newest first.
     */
    private HashMap<String, List<Workout>> queryWorkoutsByMonth(long start, long end, long userId) {
        HashMap<String, List<Workout>> monthData = new HashMap<>();
        // Only rows whose WORK_STATUS is 32 and which pass the loc_source/synchronise condition
        // are returned. The month column sits at index 0, ahead of WORKOUT_COLUMNS.
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(
                "select strftime('%m', START_TIME/1000,'unixepoch','localtime') as month, "
                        + WORKOUT_COLUMNS
                        + " from workout where (workout.USER_ID=? "
                        + "or "
                        + "workout.USER_ID=0) and "
                        + "START_TIME>=? and START_TIME<?"
                        + " and WORK_STATUS=32"
                        + " and (loc_source<>2 or synchronise=1)"
                        + " order by START_TIME DESC",
                new String[]{String.valueOf(userId), String.valueOf(start), String.valueOf(end)});
        try {
            while (cursor.moveToNext()) {
                String month = cursor.getString(0);
                List<Workout> workouts = monthData.get(month);
                if (workouts == null) {
                    workouts = new LinkedList<>();
                    monthData.put(month, workouts);
                }
                workouts.add(Workout.parseCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return monthData;
    }

    /**
     * Covers local 1 January of year up to, but not including, local 1 January of the next year.
     * Unlike the other year queries, this one has no WORK_STATUS filter, so unfinished rows are
     * returned too. Every caller skips those explicitly. The mine flag also includes rows with
     * USER_ID 0.
     */
    private List<Workout> queryWorkoutsForYear(int year, long userId, boolean mine) {
        Calendar calendar = createBaseCalendar();
        calendar.set(Calendar.YEAR, year);
        long start = calendar.getTimeInMillis();
        calendar.set(Calendar.YEAR, year + 1);
        return Select.from(Workout.class)
                .where((mine ? "(USER_ID=? or USER_ID=0)" : "USER_ID=?")
                                + " and START_TIME>=? and START_TIME<? and (loc_source<>2 or synchronise=1)",
                        new String[]{String.valueOf(userId), String.valueOf(start),
                                String.valueOf(calendar.getTimeInMillis())})
                .list();
    }

    /**
     * Creates the MonthData the first time a key appears and appends it to list, so list starts in
     * first-seen order until sortMonths reorders it. Duration, distance, score and the workout
     * list then grow with each call for that key.
     */
    private void accumulateMonth(String key, HashMap<String, HistoryListAdapter.MonthData> months,
                                 List<HistoryListAdapter.MonthData> list, Workout workout) {
        HistoryListAdapter.MonthData data = months.get(key);
        if (data == null) {
            data = new HistoryListAdapter.MonthData();
            data.month = key;
            months.put(key, data);
            data.workouts = new ArrayList<>();
            list.add(data);
        }
        data.duration += workout.getDuration();
        data.distance += workout.getDistance();
        data.score += workout.getCredits();
        data.workouts.add(workout);
    }

    /**
     * The caller must pass the open database it is writing through. In resolveContinuation this
     * runs inside an explicit transaction, so any of the three IllegalStateExceptions rolls back
     * the segment deletion as well. After success, lastUpload and pointCounts both equal
     * pointCount, and the stored continuation data version matches the row's current state.
     */
    private void saveContinuationBaseline(SQLiteDatabase db, Workout workout, long pointCount) {
        db.delete("segment", "workout_id=?", new String[] {String.valueOf(workout.getId())});
        Segment segment = Segment.createSegment(workout);
        if (segment == null) {
            throw new IllegalStateException("Missing continuation baseline");
        }
        segment.setUpload(true);
        if (segment.save() <= 0) {
            throw new IllegalStateException("Cannot save continuation baseline");
        }
        workout.setLastUpload(pointCount);
        workout.setPointCounts(pointCount);
        workout.setContinuationDataVersion(WorkoutContinuation.dataVersion(workout));
        if (WorkoutDatabaseHelper.save(workout) <= 0) {
            throw new IllegalStateException("Cannot save continuation points");
        }
    }

    /**
     * sportEditable is copied whenever the server sends it. The basic fields are copied only when
     * the server row was modified later and does not end earlier. For example, local modify 100
     * and end 500 against server modify 200 and end 500 syncs, while a server end of 400 does not.
     * When a sync happens, fullData is cleared, so isDownloaded reports false until the details
     * are fetched again.
     */
    private static void mergeServerWorkout(Workout local, Workout server, JSONObject row) {
        if (server.getSportEditable() != null) {
            local.setSportEditable(server.getSportEditable());
        }
        boolean syncBasic = local.getModifyTime() < server.getModifyTime()
                && local.getEndTime() <= server.getEndTime();
        local.setFullData(local.isFullData() && !syncBasic);
        if (syncBasic) {
            local.setModifyTime(server.getModifyTime());
            local.setSport(server.getSport());
            local.setServerId(server.getServerId());
            local.setTitle(server.getTitle());
            local.setHidden(server.getHidden());
            local.setDistance(server.getDistance());
            local.setCadenceSource(server.getCadenceSource());
            local.setHeartSource(server.getHeartSource());
            local.setLocSource(server.getLocSource());
            local.setAvgSpeed(server.getAvgSpeed());
            local.setElevationGain(server.getElevationGain());
            // An empty server uuid would leave the local row unmatched by mapByUuid, so the local
            // uuid is kept in that case.
            if (!TextUtils.isEmpty(server.getUuid())) {
                local.setUuid(server.getUuid());
            }
            // These optional fields are checked on the raw JSON row rather than on the parsed
            // server workout. A key that is absent or null therefore leaves the local value
            // unchanged instead of overwriting it with whatever the parser produced.
            if (row.containsKey("thumbnail") && row.get("thumbnail") != null) {
                local.setThumbnail(server.getThumbnail());
            }
            local.setStartTime(server.getStartTime());
            local.setDuration(server.getDuration());
            local.setEndTime(server.getEndTime());
        }
        // Manufacturer, product id and product name move as one group once either of the first two
        // is present, so the local product name can become null.
        if (server.getManufacturer() != null || server.getProductId() != null) {
            local.setManufacturer(server.getManufacturer());
            local.setProductId(server.getProductId());
            local.setProductName(server.getProductName());
        }
        if (row.containsKey("slope_grade_max") && row.get("slope_grade_max") != null) {
            local.setSlopeGradeMax(server.getSlopeGradeMax());
        }
        if (row.containsKey("is_segment") && row.get("is_segment") != null) {
            local.setMatchedSegments(server.getMatchedSegments());
        }
        if (row.containsKey("threed_workout") && row.get("threed_workout") != null) {
            local.setThreedWorkout(server.getThreedWorkout());
        }
        if (row.containsKey("like_count") && row.get("like_count") != null) {
            local.setLikeCount(server.getLikeCount());
        }
        if (row.containsKey("comment_count") && row.get("comment_count") != null) {
            local.setCommentCount(server.getCommentCount());
        }
        if (row.containsKey("credits") && row.get("credits") != null) {
            local.setCredits(server.getCredits());
        }
        if (server.getListHasPower() != null) {
            local.setListHasPower(server.getListHasPower());
        }
    }

    /**
     * Emits null when there is no candidate. Otherwise it refreshes metadata when the workout has
     * a server id and the device is online, and then guarantees local trackpoints for an eligible
     * candidate. Every path that writes re-runs guard.requireCurrent and commitGuard first.
     */
    private Observable<Workout> resolveContinuation(Workout latest, SessionGuard guard,
            Runnable commitGuard) {
        if (latest == null) {
            return Observable.just(null);
        }
        guard.requireOwner(latest.getUserId());
        commitGuard.run();
        Observable<Workout> metadata = latest.getServerId() > 0 && NetworkUtils.isConnected()
                ? WorkoutDetailRepository.refreshContinuation(latest, guard, commitGuard)
                : Observable.just(latest);
        // An IOException anywhere in the cause chain falls back to the local row, re-read by id.
        // If that row is gone, getById can return nothing, and the null check below raises
        // "Continuation target disappeared". Any other error passes through unchanged.
        return metadata.onErrorResumeNext(error -> {
                    guard.requireCurrent();
                    commitGuard.run();
                    for (Throwable cause = error; cause != null; cause = cause.getCause()) {
                        if (cause instanceof IOException) {
                            return Observable.just(Workout.getById(latest.getId()));
                        }
                    }
                    return Observable.error(error);
                })
                .flatMap(checked -> {
                    guard.requireCurrent();
                    commitGuard.run();
                    if (checked == null) {
                        throw new IllegalStateException("Continuation target disappeared");
                    }
                    // An ineligible workout is replaced by the next candidate, and the whole check
                    // runs again recursively on it. The recursion ends when candidate returns null
                    // or an eligible workout.
                    if (!WorkoutContinuation.isEligible(checked)) {
                        return resolveContinuation(WorkoutContinuation.candidate(guard.getUserId()),
                                guard, commitGuard);
                    }
                    WorkoutContinuation.requireUnchanged(checked, guard.getUserId());
                    // When trackpoints already exist and the workout is uploaded with a server id,
                    // the baseline segment is rebuilt from the current trackpoint count inside one
                    // transaction. A workout that is not uploaded is returned as it is.
                    if (WorkoutContinuation.hasLocalData(checked)) {
                        if (checked.getServerId() > 0
                                && checked.getUploadStatus() == Enums.UploadStatus.Uploaded) {
                            return Observable.fromCallable(() -> {
                                SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                                db.beginTransaction();
                                try {
                                    guard.requireCurrent();
                                    commitGuard.run();
                                    WorkoutContinuation.requireUnchanged(checked, guard.getUserId());
                                    // requireUnchanged runs again inside the transaction, so a row
                                    // changed after the earlier check aborts before the segment
                                    // table is touched.
                                    saveContinuationBaseline(db, checked,
                                            Trackpoint.getCountByWorkout(checked.getId()));
                                    guard.requireCurrent();
                                    commitGuard.run();
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                return checked;
                            });
                        }
                        return Observable.just(checked);
                    }
                    // With no local points, an uploaded workout is downloaded with
                    // saveContinuationBaseline set to true. The result is then re-read through
                    // requireLatest rather than taken from the downloaded list.
                    if (checked.getServerId() > 0
                            && checked.getUploadStatus() == Enums.UploadStatus.Uploaded
                            && NetworkUtils.isConnected()) {
                        return downloadTrackpoints(checked, () -> {
                            guard.requireCurrent();
                            commitGuard.run();
                            WorkoutContinuation.requireUnchanged(checked, guard.getUserId());
                        }, true).map(points -> WorkoutContinuation.requireLatest(
                                guard.getUserId(), checked.getId(), checked.getSport()));
                    }
                    // Which message is chosen depends on the state: an uploaded workout with a
                    // server id gets the server-data-missing text, and anything else gets the
                    // local-data-missing text. The error is a FileNotFoundException either way.
                    int message = checked.getServerId() > 0
                            && checked.getUploadStatus() == Enums.UploadStatus.Uploaded
                            ? R.string.sport_continue_data_missing
                            : R.string.sport_continue_local_data_missing;
                    return Observable.error(new FileNotFoundException(
                            App.getContext().getString(message)));
                });
    }

    /**
     * Deferred, so the local snapshot is taken at subscription, before the download starts. The
     * observable emits only true; any guard, parse or save failure surfaces as an error instead.
     */
    private Observable<Boolean> syncYearFromServer(int year, SessionGuard guard,
            Runnable commitGuard) {
        return Observable.defer(() -> {
            guard.requireCurrent();
            commitGuard.run();
            WorkoutSnapshot snapshot = loadHistorySnapshot(year, guard.getUserId(), true);
            HashMap<Long, Workout> snapshotByServerId = mapByServerId(snapshot.records);
            HashMap<String, Workout> snapshotByUuid = mapByUuid(snapshot.records);
            return guard.read(() -> BiciHttpClient.downloadWorkouts(year, guard.getUserId()))
                    .map(json -> {
                        com.alibaba.fastjson.JSONArray mjdata = HistoryRecordSync.parseRows(json);
                        List<Workout> serverWorkouts = new ArrayList<>();
                        try {
                            // Every row has to pass requireOwner before being rebound to the
                            // guard's user, so a single foreign row fails the whole year. If
                            // parsing fails, the exception stops the loop, so index i in
                            // serverWorkouts always lines up with mjdata.getJSONObject(i) below.
                            for (Object item : mjdata) {
                                Workout workout = new Workout(new org.json.JSONObject(item.toString()), true);
                                guard.requireOwner(workout.getUserId());
                                workout.setUserId(guard.getUserId());
                                workout.setWorkStatus(Workout.STATUS_STOPED);
                                workout.setFullData(false);
                                serverWorkouts.add(workout);
                            }
                        } catch (JSONException error) {
                            throw new IllegalArgumentException("Invalid workout history", error);
                        }

                        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                        db.beginTransaction();
                        try {
                            guard.requireCurrent();
                            commitGuard.run();
                            for (int i = 0; i < serverWorkouts.size(); i++) {
                                Workout serverWorkout = serverWorkouts.get(i);
                                // The live lookup tries the server id first and then the uuid. The
                                // snapshot lookup through findExisting tries the uuid first.
                                Workout localWorkout = Workout.getByServerId(serverWorkout.getServerId());
                                if (localWorkout == null
                                        && !TextUtils.isEmpty(serverWorkout.getUuid())) {
                                    localWorkout = Workout.getByUuid(serverWorkout.getUuid());
                                }
                                Workout previousWorkout =
                                        findExisting(serverWorkout, snapshotByUuid, snapshotByServerId);
                                if (localWorkout != null) {
                                    guard.requireOwner(localWorkout.getUserId());
                                }
                                // A row is inserted only when it is absent both now and in the
                                // snapshot. A row that was in the snapshot but is gone now was
                                // deleted during the request and is not brought back.
                                if (localWorkout == null && previousWorkout == null) {
                                    if (WorkoutDatabaseHelper.save(serverWorkout) <= 0) {
                                        throw new IllegalStateException("Cannot cache workout");
                                    }
                                } else if (localWorkout != null && previousWorkout != null
                                        && previousWorkout.equals(localWorkout)
                                        && localWorkout.getWorkStatus() == Workout.STATUS_STOPED) {
                                    if (localWorkout.getUploadStatus() == Enums.UploadStatus.Uploaded) {
                                        mergeServerWorkout(localWorkout, serverWorkout, mjdata.getJSONObject(i));
                                    } else if (serverWorkout.getSportEditable() != null) {
                                        localWorkout.setSportEditable(serverWorkout.getSportEditable());
                                    }
                                    if (WorkoutDatabaseHelper.save(localWorkout) <= 0) {
                                        throw new IllegalStateException("Cannot update workout");
                                    }
                                }
                            }
                            guard.requireCurrent();
                            commitGuard.run();
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        return true;
                    });
        });
    }

    /**
     * The sign-in version and the session are captured when this method is called, not at
     * subscription, so an account switch in between aborts the load. The history download and the
     * power badges are zipped. When includeCurrent is false, an empty badge map is used, and each
     * row's listHasPower ends up null.
     */
    private Observable<List<HistoryListAdapter.MonthData>> fetchHistory(final int year,
            final long userId, final HashMap<String, List<Workout>> map,
            final boolean includeUnuploaded, final boolean includeCurrent) {
        long signinVersion = App.getContext().getSigninStateVersion();
        SessionGuard readSession = SessionGuard.capture();
        return Observable.defer(() -> {
            readSession.requireCurrent();
            checkAccountUnchanged(userId, signinVersion, includeCurrent);
            // This snapshot is the pre-network baseline that applyServerHistory compares the
            // re-read rows against.
            WorkoutSnapshot preOnline = loadHistorySnapshot(year, userId, includeCurrent);
            return Observable.zip(
                    readSession.read(() -> BiciHttpClient.downloadWorkouts(year, userId)),
                    includeCurrent
                            ? TrackListPowerBadges.load(year, readSession)
                            : Observable.just(Collections.<Long, Boolean>emptyMap()),
                    (json, powerBadges) -> applyServerHistory(
                            year, userId, json, includeUnuploaded, preOnline, signinVersion,
                            includeCurrent, readSession, powerBadges));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * checkpoint combines the captured session check with the caller's commitGuard, and it runs
     * again at each write boundary. Trackpoints are bound to the local workout id, not the server
     * id. After replacement, pointCounts is set only on the in-memory workout unless the baseline
     * path saves it.
     */
    private Observable<List<Trackpoint>> downloadTrackpoints(Workout workout, Runnable commitGuard,
            boolean saveContinuationBaseline) {
        SessionGuard guard = SessionGuard.capture();
        Runnable checkpoint = () -> {
            guard.requireCurrent();
            commitGuard.run();
        };
        return guard.read(() -> {
            checkpoint.run();
            guard.requireOwner(workout.getUserId());
            return BiciHttpClient.downloadAllPoints(workout.getUuid(), workout.getServerId());
        })
                .map(json -> {
                    try {
                        List<Trackpoint> trackpoints = new ArrayList<>();
                        com.alibaba.fastjson.JSONArray tjdata = WorkoutPointParser.parseArray(json);
                        for (int i = 0; i < tjdata.size(); i++) {
                            Trackpoint trackpoint = new Trackpoint(new org.json.JSONObject(tjdata.getJSONObject(i)));
                            trackpoint.setWorkoutId(workout.getId());
                            trackpoints.add(trackpoint);
                        }
                        guard.requireOwner(workout.getUserId());

                        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                        // TrackpointReplacer gets two callbacks. The first inserts every point
                        // with insertOrThrow, stores the new row ids, and optionally writes the
                        // continuation baseline with the downloaded count. The second re-reads the
                        // workout and rejects the replacement if it changed.
                        TrackpointReplacer.replaceTrackpoints(db, workout, trackpoints,
                                () -> {
                                    for (Trackpoint trackpoint : trackpoints) {
                                        long id = db.insertOrThrow("trackpoint", null,
                                                trackpoint.toContentValues());
                                        trackpoint.setId(id);
                                    }
                                    if (saveContinuationBaseline) {
                                        saveContinuationBaseline(db, workout, trackpoints.size());
                                    }
                                },
                                () -> {
                                    checkpoint.run();
                                    Workout current = WorkoutDatabaseHelper.queryWorkoutById(
                                            workout.getId());
                                    // Times are compared in whole seconds, so 1,700,000,000,123
                                    // and 1,700,000,000,999 count as equal. Any change of status,
                                    // upload state, continuation prefix or server id throws.
                                    if (current == null || current.getWorkStatus() != Workout.STATUS_STOPED
                                            || current.getUploadStatus()
                                            != Enums.UploadStatus.Uploaded
                                            || current.getContinuationUploadPrefix() != null
                                            || current.getServerId() != workout.getServerId()
                                            || current.getStartTime() / 1000 != workout.getStartTime() / 1000
                                            || current.getEndTime() / 1000 != workout.getEndTime() / 1000) {
                                        throw new IllegalStateException("Workout changed during point download");
                                    }
                                    guard.requireOwner(current.getUserId());
                                });

                        // Content observers of TRACK_POINT_URI are notified only after the
                        // replacement returns without throwing.
                        App.getContext().getContentResolver().notifyChange(
                                WorkoutContentProvider.TRACK_POINT_URI, null);
                        workout.setPointCounts(trackpoints.size());
                        return trackpoints;
                    } catch (JSONException error) {
                        throw new IllegalArgumentException("Invalid workout points", error);
                    }
                });
    }

    /**
     * Applies only when currentUserOnly is set. A different signed-in user id, or any bump of the
     * sign-in version counter, throws.
     */
    private void checkAccountUnchanged(long userId, long version, boolean currentUserOnly) {
        if (currentUserOnly && (App.getContext().getUserId_2() != userId ||
                App.getContext().getSigninStateVersion() != version)) {
            throw new IllegalStateException("History account changed");
        }
    }

    /**
     * Maps null to null and a null id to 0, and converts the upload status through
     * Workout.ParseUploadStatus for HistoryRecordSync.
     */
    private static HistoryRecordSync.WorkoutRecord toSyncState(Workout workout) {
        if (workout == null) {
            return null;
        }
        return new HistoryRecordSync.WorkoutRecord(
                workout.getId() == null ? 0 : workout.getId(),
                workout.getServerId(),
                workout.getUuid(),
                workout.getUserId(),
                workout.getWorkStatus(),
                Workout.ParseUploadStatus(workout.getUploadStatus()),
                workout.getUploadTime(),
                workout.getModifyTime(),
                workout.getEndTime());
    }

    /**
     * Months sort in descending numeric order: "12" comes before "01" because
     * Integer.valueOf("01") is 1. Keys produced here lie between 1 and 12, so the subtraction
     * stays small. Workouts inside each month sort by start time descending, and equal times
     * compare as 0.
     */
    private void sortMonths(List<HistoryListAdapter.MonthData> result) {
        Collections.sort(result, new Comparator<HistoryListAdapter.MonthData>() {
            @Override
            public int compare(HistoryListAdapter.MonthData lhs, HistoryListAdapter.MonthData rhs) {
                return Integer.valueOf(rhs.month) - Integer.valueOf(lhs.month);
            }
        });
        Comparator<Workout> workoutSort = new Comparator<Workout>() {
            @Override
            public int compare(Workout lhs, Workout rhs) {
                if (rhs.getStartTime() == lhs.getStartTime()) return 0;
                else if (rhs.getStartTime() > lhs.getStartTime()) return 1;
                else return -1;
            }
        };
        for (HistoryListAdapter.MonthData d : result) {
            Collections.sort(d.workouts, workoutSort);
        }
    }

    /**
     * Deletion goes to the server first. If that request observable errors, the flatMap does not
     * run and the local data stays. The response string is not parsed. Ownership is checked again
     * before the detail cache is invalidated and the workout, its trackpoints and its segments are
     * removed locally.
     */
    @Override
    public Observable<Workout> deleteWorkout(final Workout workout) {
        SessionGuard guard = SessionGuard.capture();
        return guard.read(() -> {
            guard.requireOwner(workout.getUserId());
            return BiciHttpClient.deleteWorkout(workout.getServerId(), 0);
        })
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String response) {
                        guard.requireOwner(workout.getUserId());
                        WorkoutDetailCache.invalidate(workout.getServerId(), guard);
                        workout.delete();
                        Trackpoint.deleteByWorkout(workout.getId());
                        Segment.deleteByWorkout(workout.getId());
                        return Observable.just(workout);
                    }
                });
    }

    /**
     * The parsed ServerCodeJson is returned without checking its code; any interpretation is left
     * to the caller.
     */
    @Override
    public Observable<ServerCodeJson> getHeatRecordForDate(String date) {
        return SessionGuard.capture().read(() -> BiciHttpClient.getHeatRecordForDate(date))
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String json) {
                        return JSON.parseObject(json, ServerCodeJson.class);
                    }
                });
    }

    /**
     * Computes the same local-year bounds as queryWorkoutsForYear, then groups the year's finished
     * rows by month and totals them on the io scheduler.
     */
    @Override
    public Observable<List<HistoryListAdapter.MonthData>> getMonthData(final int year, final long userId) {
        return Observable.fromCallable(() -> {
                Calendar calendar = createBaseCalendar();
                calendar.set(Calendar.YEAR, year);
                long start = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, year + 1);
                return toMonthSummaries(queryWorkoutsByMonth(start, calendar.getTimeInMillis(), userId));
            })
                .subscribeOn(Schedulers.io());
    }

    /**
     * month must be the two-digit form strftime produces, such as "03"; "3" matches nothing. With
     * aggregate functions and no GROUP BY, SQLite returns a single row even when nothing matches,
     * and the sums are NULL in that case. The workouts list of the result is never filled here.
     */
    @Override
    public Observable<HistoryListAdapter.MonthData> getMonthInfo(final long userId, final int year, final String month) {
        return Observable.create(new Observable.OnSubscribe<HistoryListAdapter.MonthData>() {
            @Override
            public void call(Subscriber<? super HistoryListAdapter.MonthData> subscriber) {
                Calendar calendar = createBaseCalendar();
                calendar.set(Calendar.YEAR, year);
                long start = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, year + 1);
                long end = calendar.getTimeInMillis();

                HistoryListAdapter.MonthData data = null;
                SQLiteDatabase database = SugarRecord.getSugarDb().getDB();
                Cursor cursor = database.rawQuery("select SUM(DISTANCE),SUM(DURATION),"
                                + "SUM(CREDITS),strftime('%m', START_TIME/1000,'unixepoch','localtime') as month from workout " +
                                "where (workout.USER_ID=? or workout.USER_ID=0) and START_TIME" +
                                ">=? and START_TIME<? and month=? and "
                                + "WORK_STATUS=32"
                                + " and (loc_source<>2 or synchronise=1)",
                        new String[]{String.valueOf(userId), String.valueOf(start), String.valueOf(end), month});

                if (cursor.moveToFirst()) {
                    data = new HistoryListAdapter.MonthData();
                    data.distance = cursor.getInt(0);
                    data.duration = cursor.getInt(1);
                    data.score = cursor.getDouble(2);
                    data.month = cursor.getString(3);
                }
                cursor.close();
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * DISTINCT makes each year appear once. START_TIME>0 drops rows without a start time.
     * cloudOnly further limits the result to rows whose upload_status is 2 and that have a
     * positive server id. The order is whatever SQLite returns.
     */
    public Observable<List<Integer>> getTrackListYears(final long userId, final boolean cloudOnly) {
        return Observable.fromCallable(() -> {
                String sql = "select distinct strftime('%Y', START_TIME/1000,'unixepoch','localtime')"
                        + " from workout where (USER_ID=? or USER_ID=0)"
                        + " and WORK_STATUS=32"
                        + " and START_TIME>0"
                        + " and (loc_source<>2 or synchronise=1)"
                        + (cloudOnly ? " and upload_status=2 and server_id>0" : "");

                List<Integer> years = new ArrayList<>();
                SQLiteDatabase database = SugarRecord.getSugarDb().getDB();
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
                try {
                    while (cursor.moveToNext()) {
                        years.add(cursor.getInt(0));
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
                return years;
            })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits queryUnuploadedYears as it is, one entry per workout, so years can repeat.
     */
    @Override
    public Observable<List<Integer>> getUnUploadWorkoutYears(long userId) {
        return Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(Long userId) {
                        return Observable.just(queryUnuploadedYears(userId));
                    }
                });
    }

    /**
     * Each element of the data array may be an object or a JSON string, and both forms are read
     * for "year". Local years with unuploaded workouts are merged in without duplicates and the
     * whole list is sorted descending. For example, server [2023, 2021] plus local [2022, 2022]
     * gives [2023, 2022, 2021]. The cache is written only if the session is still current.
     */
    @Override
    public Observable<List<Integer>> getUserYearByServer(final long userId) {
        SessionGuard session = SessionGuard.capture();
        return session.read(() -> BiciHttpClient.requestUserHistoryYears(userId))
                .flatMap(new Func1<String, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(final String json) {
                        ServerJson responseObject = JSON.parseObject(json, ServerJson.class);
                        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(responseObject.getData());
                        List<Integer> yearList = new ArrayList<>(jsonArray.size());
                        for (Object obj1 : jsonArray) {
                            Integer year;
                            if (obj1 instanceof JSONObject) {
                                year = ((JSONObject) obj1).getInteger("year");
                            } else {
                                year = JSON.parseObject(obj1.toString()).getInteger("year");
                            }
                            yearList.add(year);
                        }

                        // 合并离线工作的年份
                        List<Integer> offlineYearList = queryUnuploadedYears(userId);
                        for (Integer offlineYear : offlineYearList) {
                            if (!yearList.contains(offlineYear)) {
                                yearList.add(offlineYear);
                            }
                        }

                        // 降序
                        Collections.sort(yearList, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer lhs, Integer rhs) {
                                if (rhs.equals(lhs)) return 0;
                                else if (rhs > lhs) return 1;
                                else return -1;
                            }
                        });

                        session.requireCurrent();
                        CacheManager.getInstance().save(CacheType.HistoryYears, userId, JSON.toJSONString(yearList), true);
                        AppLog.debugTagged("user_history", JSON.toJSONString(yearList));
                        return Observable.just(yearList);
                    }
                });
    }

    /**
     * Emits null when no HistoryYears cache exists for the user. Otherwise the cached list, held
     * in offlineYearList, gains every local finished year from queryYears that it lacks, and the
     * combined list is sorted descending.
     */
    @Override
    public Observable<List<Integer>> getUserYearCache(final long userId) {
        return Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(Long aLong) {
                        List<CacheEntity> entities = CacheManager.getInstance().getCache(CacheType.HistoryYears, userId);
                        if (null == entities || entities.isEmpty()) {
                            return Observable.just(null);
                        } else {
                            // 将本地年份合并到缓存的年份列表
                            List<Integer> yearList = queryYears(userId);
                            List<Integer> offlineYearList = JSON.parseArray(entities.get(0).getContent(),
                                    Integer.class);
                            for (Integer offlineYear : yearList) {
                                if (!offlineYearList.contains(offlineYear)) {
                                    offlineYearList.add(offlineYear);
                                }
                            }
                            // 降序
                            Collections.sort(offlineYearList, new Comparator<Integer>() {
                                @Override
                                public int compare(Integer lhs, Integer rhs) {
                                    if (rhs.equals(lhs)) return 0;
                                    else if (rhs > lhs) return 1;
                                    else return -1;
                                }
                            });
                            return Observable.just(offlineYearList);
                        }
                    }
                });
    }

    /**
     * Only the server call is made; no local row is changed.
     */
    @Override
    public Observable<ServerJson> hideMapWorkout(long workoutId, int hidden) {
        return SessionGuard.capture().read(
                () -> BiciHttpClient.hideMapWorkout(workoutId, hidden))
                .map(new Func1<String, ServerJson>() {
                    @Override
                    public ServerJson call(String json) {
                        return JSON.parseObject(json, ServerJson.class);
                    }
                });
    }

    /**
     * A hidden value of 0 becomes 1, and any other value becomes 0. The local row is saved only
     * after the server call succeeds and ownership is confirmed again.
     */
    @Override
    public Observable<Workout> hideWorkout(final Workout workout) {
        final int newHidden = (workout.getHidden() == 0) ? 1 : 0;
        SessionGuard guard = SessionGuard.capture();
        return guard.read(() -> {
            guard.requireOwner(workout.getUserId());
            return BiciHttpClient.hideWorkout(workout.getServerId(), newHidden);
        })
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String response) {
                        guard.requireOwner(workout.getUserId());
                        workout.setHidden(newHidden);
                        workout.save();
                        return Observable.just(workout);
                    }
                });
    }

    /**
     * Captures the year's local rows together with the last acknowledged upload time for each
     * uploaded row. Those times are read from per-user preferences keyed by the server id as a
     * string, and a missing key reads as 0.
     */
    WorkoutSnapshot loadHistorySnapshot(int year, long userId, boolean currentUserOnly) {
        List<Workout> records = queryWorkoutsForYear(year, userId, currentUserOnly);
        SharedPreferences acknowledgements = App.getContext()
                .getSharedPreferences("track_history_ack_" + userId, android.content.Context.MODE_PRIVATE);
        HashMap<Long, Long> uploadTimes = new HashMap<>();
        for (Workout workout : records) {
            if (workout.getServerId() > 0) {
                uploadTimes.put(workout.getServerId(),
                        acknowledgements.getLong(String.valueOf(workout.getServerId()), 0));
            }
        }
        return new WorkoutSnapshot(records, uploadTimes);
    }

    /**
     * A stored pointCounts of 0 falls back to counting trackpoint rows. The workout counts as
     * downloaded only when it has full data and at least one point.
     */
    @Override
    public boolean isDownloaded(Workout workout) {
        if (workout == null) {
            return false;
        }
        long trackpointCount = workout.getPointCounts();
        if (trackpointCount == 0) {
            trackpointCount = workout.getCountByWorkout();
        }
        return workout.isFullData() && trackpointCount > 0;
    }

    /**
     * The lap bean is built and validated before any local write, so a response without metadata
     * leaves local workouts untouched.
     */
    @Override
    public Observable<WorkoutLapBean> loadLap(long workoutId) {
        SessionGuard guard = SessionGuard.capture();
        return guard.read(() -> BiciHttpClient.lapInfo(workoutId))
                .map(json -> {
                    WorkoutLapBean lapBean =
                            WorkoutDetailMetaUpdater.buildLapBean(json);
                    if (lapBean == null) {
                        throw new IllegalArgumentException("Missing workout metadata");
                    }
                    WorkoutDetailMetaUpdater.updateLocalWorkouts(workoutId, json, guard);
                    return lapBean;
                });
    }

    /**
     * A null envelope, a non-zero code or missing data all raise IllegalArgumentException, so the
     * observable errors instead of emitting null.
     */
    @Override
    public Observable<WorkoutSlopeBean> loadSlope(long workoutId) {
        return SessionGuard.capture().read(() -> BiciHttpClient.slopeInfo(workoutId))
                .map(new Func1<String, WorkoutSlopeBean>() {
                    @Override
                    public WorkoutSlopeBean call(String json) {
                        ServerCodeJson codeJson = JSON.parseObject(json, ServerCodeJson.class);
                        if (codeJson == null || codeJson.getCode() != 0) {
                            throw new IllegalArgumentException("Slope request failed");
                        }
                        WorkoutSlopeBean slopeBean = JSON.parseObject(codeJson.getData(),
                                WorkoutSlopeBean.class);
                        if (slopeBean == null) {
                            throw new IllegalArgumentException("Missing workout slopes");
                        }
                        return slopeBean;
                    }
                });
    }

    /**
     * Same envelope checks as loadSlope, applied to the points of one slope type.
     */
    @Override
    public Observable<WorkoutSlopePointBean> loadSlopePoint(long workoutId, int slopeType) {
        return SessionGuard.capture().read(
                () -> BiciHttpClient.slopePointsInfo(workoutId, slopeType))
                .map(new Func1<String, WorkoutSlopePointBean>() {
                    @Override
                    public WorkoutSlopePointBean call(String json) {
                        ServerCodeJson codeJson = JSON.parseObject(json, ServerCodeJson.class);
                        if (codeJson == null || codeJson.getCode() != 0) {
                            throw new IllegalArgumentException("Slope points request failed");
                        }
                        WorkoutSlopePointBean pointBean = JSON.parseObject(codeJson.getData(),
                                WorkoutSlopePointBean.class);
                        if (pointBean == null) {
                            throw new IllegalArgumentException("Missing workout slope points");
                        }
                        return pointBean;
                    }
                });
    }

    /**
     * Merges one year of server rows with the local rows inside a single transaction and returns
     * the month summaries for display. Local rows that changed since preOnline are shown but never
     * overwritten or deleted.
     */
    List<HistoryListAdapter.MonthData> applyServerHistory(int year, long userId, String json,
            boolean includeUnuploaded, WorkoutSnapshot preOnline, long signinVersion,
            boolean currentUserOnly, SessionGuard readSession,
            Map<Long, Boolean> powerBadges) {
        // The session is checked before parsing, again before the transaction, inside it, just
        // before commit, and before the preferences commit, so a session switch at any stage stops
        // further writes.
        readSession.requireCurrent();
        com.alibaba.fastjson.JSONArray mjdata = HistoryRecordSync.parseRows(json);
        List<Workout> serverWorkouts = new ArrayList<>();
        HashMap<Long, JSONObject> rawRowsByServerId = new HashMap<>();
        try {
            for (Object item : mjdata) {
                Workout workout = new Workout(new org.json.JSONObject(item.toString()), true);
                // Rows with user id 0 are accepted and bound to userId. A row for any other user
                // aborts the whole merge before the database is touched.
                if (workout.getUserId() != 0 && workout.getUserId() != userId) {
                    throw new IllegalArgumentException("History row belongs to another account");
                }
                workout.setUserId(userId);
                workout.setWorkStatus(Workout.STATUS_STOPED);
                workout.setFullData(false);
                workout.setListHasPower(powerBadges.get(workout.getServerId()));
                // Setting synchronise lets these rows pass the "(loc_source<>2 or synchronise=1)"
                // condition used by every local query here, whatever their loc_source.
                if (workout.getLocSource() == Workout.LOCATION_SOURCE_BICI) {
                    workout.setSynchronise(true);
                }
                serverWorkouts.add(workout);
                // Elements of the fastjson array are JSONObject instances. If server ids repeat,
                // the later raw row wins, but the dedup loop below keeps the first parsed row.
                rawRowsByServerId.put(workout.getServerId(), (JSONObject) item);
            }
        } catch (JSONException error) {
            throw new IllegalArgumentException("Invalid history record", error);
        }

        readSession.requireCurrent();
        checkAccountUnchanged(userId, signinVersion, currentUserOnly);
        HashMap<String, Workout> preServerUuid = mapByUuid(preOnline.records);
        HashMap<Long, Workout> preServerId = mapByServerId(preOnline.records);
        HashMap<String, HistoryListAdapter.MonthData> monthMap = new HashMap<>();
        List<HistoryListAdapter.MonthData> result = new ArrayList<>();
        // Acknowledgement edits are only queued in this editor. They are committed after the
        // database transaction succeeds and the session is still current, and dropped if anything
        // throws.
        SharedPreferences.Editor acknowledgements = App.getContext()
                .getSharedPreferences("track_history_ack_" + userId, android.content.Context.MODE_PRIVATE).edit();

        SQLiteDatabase database = SugarRecord.getSugarDb().getDB();
        database.beginTransaction();
        try {
            readSession.requireCurrent();
            checkAccountUnchanged(userId, signinVersion, currentUserOnly);
            // Reading the rows again inside the transaction lets each one be compared with its
            // preOnline copy to detect edits made during the request.
            List<Workout> postLocal = queryWorkoutsForYear(year, userId, currentUserOnly);
            HashMap<String, Workout> postLocalUuid = mapByUuid(postLocal);
            HashMap<Long, Workout> postLocalId = mapByServerId(postLocal);
            Set<Long> matchedIds = new HashSet<>();
            Set<Long> upsertedServerIds = new HashSet<>();
            Set<String> upsertedUuids = new HashSet<>();
            Calendar calendar = Calendar.getInstance();

            for (Workout serverWorkout : serverWorkouts) {
                // The first row for a given server id wins, and later rows with the same uuid are
                // skipped as well. If rows A and B share a uuid but have server ids 5 and 6, only
                // A is processed.
                if (!upsertedServerIds.add(serverWorkout.getServerId())) {
                    continue;
                }
                if (!TextUtils.isEmpty(serverWorkout.getUuid())
                        && !upsertedUuids.add(serverWorkout.getUuid())) {
                    continue;
                }
                Workout localWorkout = findExisting(serverWorkout, postLocalUuid, postLocalId);
                Workout preSyncBase = findExisting(serverWorkout, preServerUuid, preServerId);
                // The row was in the snapshot but is gone now, so it was deleted during the
                // request and is not cached again.
                if (preSyncBase != null && localWorkout == null) {
                    continue;
                }
                // An unfinished local workout is skipped here and, because it is not stopped, in
                // the second loop too, so it never appears in the result.
                if (localWorkout != null && localWorkout.getWorkStatus() != Workout.STATUS_STOPED) {
                    continue;
                }
                // 本地记录在联网请求期间未被改动
                boolean stableRead = localWorkout == null
                        || (preSyncBase != null && preSyncBase.equals(localWorkout));
                // A stableRead row with no local copy is new and is inserted as it came from the
                // server.
                if (localWorkout == null) {
                    if (WorkoutDatabaseHelper.save(serverWorkout) <= 0) {
                        throw new IllegalStateException("Cannot cache history");
                    }
                } else {
                    // Only stable rows that are uploaded and have a server id take server values.
                    // Otherwise the local row is shown as it is.
                    if (stableRead && localWorkout.getUploadStatus() == Enums.UploadStatus.Uploaded
                            && localWorkout.getServerId() > 0) {
                        mergeServerWorkout(localWorkout, serverWorkout,
                                rawRowsByServerId.get(serverWorkout.getServerId()));
                        if (WorkoutDatabaseHelper.save(localWorkout) <= 0) {
                            throw new IllegalStateException("Cannot update history cache");
                        }
                    }
                    // From here on the local object stands in for the row, so its id and unsent
                    // edits are what get listed.
                    serverWorkout = localWorkout;
                }
                // Matched ids keep the second loop from listing these rows twice or treating them
                // as missing from the server.
                if (serverWorkout.getId() != null) {
                    matchedIds.add(serverWorkout.getId());
                }
                // The acknowledged upload time later feeds mayDeleteMissing, and it is recorded
                // only for rows whose state was read stably.
                if (stableRead && serverWorkout.getUploadStatus() == Enums.UploadStatus.Uploaded
                        && serverWorkout.getServerId() > 0) {
                    acknowledgements.putLong(String.valueOf(serverWorkout.getServerId()),
                            serverWorkout.getUploadTime());
                }

                if (!includeUnuploaded
                        && serverWorkout.getUploadStatus() != Enums.UploadStatus.Uploaded) {
                    continue;
                }
                // The Calendar's MONTH is zero-based, so a March start gives 2 and formats as
                // "03". Locale.US keeps the digits ASCII, which Integer.valueOf in sortMonths
                // needs.
                calendar.setTimeInMillis(serverWorkout.getStartTime());
                accumulateMonth(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1),
                        monthMap, result, serverWorkout);
            }

            // A single timestamp is shared by every deletion decision in this pass.
            long checkedAt = System.currentTimeMillis();
            // Handles local rows that the server response did not include. Rows already matched,
            // and rows that are not stopped, are skipped.
            for (Workout localWorkout : postLocal) {
                if (matchedIds.contains(localWorkout.getId())
                        || localWorkout.getWorkStatus() != Workout.STATUS_STOPED) {
                    continue;
                }
                Workout preSyncBase = findExisting(localWorkout, preServerUuid, preServerId);
                // Rows without a server id are never in acknowledgedUploads and default to 0.
                long uploadTime = preOnline.acknowledgedUploads
                        .get(localWorkout.getServerId()) == null
                        ? 0L : preOnline.acknowledgedUploads.get(localWorkout.getServerId());
                // A row is deleted only if it is unchanged since the snapshot and
                // HistoryRecordSync allows deleting it at checkedAt. If other than exactly one row
                // is deleted, the exception rolls back the whole merge.
                if (preSyncBase != null && preSyncBase.equals(localWorkout)
                        && HistoryRecordSync.mayDeleteMissing(toSyncState(preSyncBase),
                        toSyncState(localWorkout), checkedAt, uploadTime)) {
                    if (database.delete("workout", "id=?",
                            new String[]{String.valueOf(localWorkout.getId())}) != 1) {
                        throw new IllegalStateException("Cannot reconcile history deletion");
                    }
                    // The matching acknowledgement is removed along with the row, so a later
                    // snapshot holds no time for that server id.
                    acknowledgements.remove(String.valueOf(localWorkout.getServerId()));
                    continue;
                }
                if (!includeUnuploaded
                        && localWorkout.getUploadStatus() != Enums.UploadStatus.Uploaded) {
                    continue;
                }
                calendar.setTimeInMillis(localWorkout.getStartTime());
                accumulateMonth(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1),
                        monthMap, result, localWorkout);
            }

            readSession.requireCurrent();
            checkAccountUnchanged(userId, signinVersion, currentUserOnly);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        readSession.requireCurrent();
        // Preferences are written after the database commit, so a failure here leaves database
        // changes without their acknowledgement updates.
        acknowledgements.commit();
        sortMonths(result);
        return result;
    }

    /**
     * Picks the latest workout that can be continued and ensures its data exists locally. With no
     * positive user id, or with no network, only the local candidate is resolved.
     */
    public Observable<Workout> requestContinuation(SessionGuard guard, Runnable commitGuard) {
        long userId = guard.getUserId();
        Observable<Workout> local = Observable.fromCallable(() -> {
            commitGuard.run();
            guard.requireCurrent();
            return WorkoutContinuation.candidate(userId);
        });
        if (userId <= 0 || !NetworkUtils.isConnected()) {
            return local.flatMap(latest -> resolveContinuation(latest, guard, commitGuard));
        }
        Observable<Workout> refreshed = guard.read(
                () -> BiciHttpClient.requestUserHistoryYears(userId))
                .flatMap(json -> {
                    commitGuard.run();
                    JSONObject root = JSON.parseObject(json);
                    // The envelope must have res equal to 1 and a parseable data array, otherwise
                    // an IllegalArgumentException is raised. That exception is not an IOException,
                    // so it does not fall back to the local candidate.
                    if (root == null || root.getIntValue("res") != 1) {
                        throw new IllegalArgumentException("Invalid workout years");
                    }
                    com.alibaba.fastjson.JSONArray yearRows = JSON.parseArray(root.getString("data"));
                    if (yearRows == null) {
                        throw new IllegalArgumentException("Missing workout years");
                    }
                    // The reverse-ordered TreeSet removes duplicate years and yields the newest
                    // first. The current year and the year of the cached candidate are always
                    // included, even when the server does not list them.
                    TreeSet<Integer> years = new TreeSet<>(
                            Collections.reverseOrder());
                    years.add(Calendar.getInstance().get(Calendar.YEAR));
                    // Each element of data must be an object for this cast; a bare number would
                    // fail when read as a row.
                    for (JSONObject row : (Iterable<JSONObject>) (Iterable) yearRows) {
                        years.add(row.getInteger("year"));
                    }
                    Workout cache = WorkoutContinuation.candidate(userId);
                    if (cache != null) {
                        Calendar cached = Calendar.getInstance();
                        cached.setTimeInMillis(cache.getStartTime());
                        years.add(cached.get(Calendar.YEAR));
                    }
                    // concatMap syncs one year at a time, in order. A synced year yields a
                    // candidate only if that candidate starts in that year or later. For years
                    // {2024, 2023}, syncing 2024 and finding a 2023 candidate is rejected, so 2023
                    // is synced next. take(1) stops before older years are synced, and
                    // defaultIfEmpty emits null when no year produces one.
                    return Observable.from(years)
                            .concatMap(year -> syncYearFromServer(year, guard, commitGuard)
                                    .map(ignored -> WorkoutContinuation.candidate(userId))
                                    .filter(candidate -> {
                                        if (candidate == null) {
                                            return false;
                                        }
                                        Calendar candidateTime = Calendar.getInstance();
                                        candidateTime.setTimeInMillis(candidate.getStartTime());
                                        return candidateTime.get(Calendar.YEAR) >= year;
                                    }))
                            .take(1)
                            .defaultIfEmpty(null);
                }).onErrorResumeNext(error -> {
                    guard.requireCurrent();
                    commitGuard.run();
                    // Any IOException in the cause chain falls back to the purely local candidate;
                    // other errors propagate.
                    for (Throwable cause = error; cause != null; cause = cause.getCause()) {
                        if (cause instanceof IOException) {
                            return local;
                        }
                    }
                    return Observable.error(error);
                });
        return refreshed.flatMap(latest -> resolveContinuation(latest, guard, commitGuard));
    }

    @Override
    public Observable<List<HistoryListAdapter.MonthData>> requestWorkout(final int year, final long userId,
                                                                         final HashMap<String, List<Workout>> groupByMonth) {
        // Both flags are false. The load includes no unuploaded rows, no power badges and no
        // account-version check, and its snapshot query matches USER_ID exactly, leaving out rows
        // with USER_ID 0.
        return fetchHistory(year, userId, groupByMonth, false, false);
    }

    /**
     * Fetches the server's detail record for an uploaded workout and saves it into the same local
     * row. How much of the local row is replaced depends on which side holds the newer data.
     */
    @Override
    public Observable<Workout> requestWorkoutDetail(final Workout workout) {
        SessionGuard guard = SessionGuard.capture();
        return guard.read(() -> {
            guard.requireOwner(workout.getUserId());
            return BiciHttpClient.segmentWorkout(workout.getServerId());
        }).map(json -> {
                    JSONObject jsonObject = JSON.parseObject(json);
                    try {
                        if (jsonObject == null || jsonObject.getJSONObject("workout") == null) {
                            throw new IllegalArgumentException("Missing workout detail");
                        }
                        Workout detailWorkout = new Workout(new org.json.JSONObject(jsonObject.getString("workout")), true);
                        // A detail record for a different server id, or one without a positive
                        // start time, is rejected before any local write.
                        if (detailWorkout.getServerId() != workout.getServerId()
                                || detailWorkout.getStartTime() <= 0) {
                            throw new IllegalArgumentException("Invalid workout detail identity");
                        }
                        guard.requireOwner(detailWorkout.getUserId());
                        if (detailWorkout.getUserId() == 0) {
                            detailWorkout.setUserId(guard.getUserId());
                        }
                        if (detailWorkout.getSportEditable() == null) {
                            detailWorkout.setSportEditable(workout.getSportEditable());
                        }
                        detailWorkout.setContinuationDataVersion(
                                workout.getContinuationDataVersion());
                        if (detailWorkout.getManufacturer() == null
                                && detailWorkout.getProductId() == null) {
                            detailWorkout.setManufacturer(workout.getManufacturer());
                            detailWorkout.setProductId(workout.getProductId());
                            detailWorkout.setProductName(workout.getProductName());
                        }
                        // The server copy replaces the row when the local workout is uploaded and
                        // ends no later than the server's, or when local full data is missing. For
                        // example, local end 1000 against server end 1000 replaces the row. Local
                        // end 1200 against server end 1000 takes the clone branch below.
                        if ((workout.getEndTime() <= detailWorkout.getEndTime()
                                && workout.getUploadStatus() == Enums.UploadStatus.Uploaded)
                                || !workout.isFullData()) {
                            // Reusing the local id makes the save overwrite the existing row
                            // instead of inserting a second one.
                            detailWorkout.setId(workout.getId());
                            detailWorkout.setUploadStatus(Enums.UploadStatus.Uploaded);
                            if (TextUtils.isEmpty(detailWorkout.getThumbnail())) {
                                detailWorkout.setThumbnail(workout.getThumbnail());
                            }
                            detailWorkout.setWorkStatus(Workout.STATUS_STOPED);
                            detailWorkout.setFullData(true);
                            guard.requireCurrent();
                            syncPacePoints(detailWorkout);
                            detailWorkout.setFitPath(workout.getFitPath());
                            detailWorkout.setFit(workout.isFit());
                            detailWorkout.setTypeChangeCount(Math.max(
                                    workout.getTypeChangeCount(), detailWorkout.getTypeChangeCount()));
                            detailWorkout.setEquipmentInfo(workout.getEquipmentInfo());
                            guard.requireCurrent();
                            WorkoutDatabaseHelper.save(detailWorkout);
                            // pointCounts is restored on the returned object after the save, from
                            // the local workout's in-memory value.
                            detailWorkout.setPointCounts(workout.getPointCounts());
                            return detailWorkout;
                        }

                        // The local data is newer or not yet uploaded, so the clone keeps the
                        // local track and totals and copies only server-side attributes onto it.
                        Workout localWorkout = workout.clone();
                        localWorkout.setSportEditable(detailWorkout.getSportEditable());
                        localWorkout.setFit(detailWorkout.isFit());
                        localWorkout.setTypeChangeCount(Math.max(
                                workout.getTypeChangeCount(), detailWorkout.getTypeChangeCount()));
                        // 如果最大功率/平均功率返回的不是 0 则更新本地
                        if (detailWorkout.getMaxPower() != 0) {
                            localWorkout.setMaxPower(detailWorkout.getMaxPower());
                        }
                        if (detailWorkout.getAvgPower() != 0) {
                            localWorkout.setAvgPower(detailWorkout.getAvgPower());
                        }
                        localWorkout.setManufacturer(detailWorkout.getManufacturer());
                        localWorkout.setProductId(detailWorkout.getProductId());
                        localWorkout.setProductName(detailWorkout.getProductName());
                        // 设置分段数据
                        localWorkout.setTrackSegments(detailWorkout.getTrackSegments());
                        // 设置其他数据
                        localWorkout.setIsLike(detailWorkout.isLike());
                        localWorkout.setLikeCount(detailWorkout.getLikeCount());
                        localWorkout.setCommentCount(detailWorkout.getCommentCount());
                        guard.requireCurrent();
                        WorkoutDatabaseHelper.save(localWorkout);
                        return localWorkout;
                    } catch (JSONException error) {
                        throw new IllegalArgumentException("Invalid workout detail", error);
                    }
                });
    }

    @Override
    public Observable<List<Trackpoint>> requestWorkoutPoint(Workout workout) {
        // Downloads trackpoints with a no-op commit guard and no continuation baseline.
        return requestWorkoutPoint(workout, () -> {});
    }

    /**
     * Fire-and-forget update on the io scheduler; the emitted workout is discarded by the empty
     * subscriber. The counts are saved only if the row still exists, the session is current, and
     * the guard owns the row's user.
     */
    @Override
    public void saveWorkout(final long workoutId, final int count, final int likeCount) {
        SessionGuard guard = SessionGuard.capture();
        Observable.just(workoutId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long aLong) {
                        Workout workout = Workout.getById(workoutId);
                        if (workout != null && guard.isCurrent()
                                && guard.owns(workout.getUserId())) {
                            workout.setCommentCount(count);
                            workout.setLikeCount(likeCount);
                            workout.save();
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(Workout workout) {

                    }
                });
    }

    /**
     * Copies each month's list, so the summaries do not share lists with groupByMonth. Distance is
     * summed as a double and truncated once at the end: 1234.6 plus 100.6 gives 1335.
     * Math.addExact throws ArithmeticException if the duration total overflows. Results are sorted
     * by sortMonths.
     */
    List<HistoryListAdapter.MonthData> toMonthSummaries(HashMap<String, List<Workout>> groupByMonth) {
        List<HistoryListAdapter.MonthData> result = new ArrayList<>(groupByMonth.size());
        for (Map.Entry<String, List<Workout>> entry : groupByMonth.entrySet()) {
            HistoryListAdapter.MonthData data = new HistoryListAdapter.MonthData();
            data.month = entry.getKey();
            data.workouts = new ArrayList<>(entry.getValue());
            double distance = 0.0;
            for (Workout workout : data.workouts) {
                distance += workout.getDistance();
                data.duration = Math.addExact(data.duration, workout.getDuration());
                data.score += workout.getCredits();
            }
            data.distance = (long) distance;
            result.add(data);
        }
        sortMonths(result);
        return result;
    }

    public Observable<List<HistoryListAdapter.MonthData>> requestWorkout(final int year, final long userId,
                                                                         final HashMap<String, List<Workout>> groupByMonth,
                                                                         final boolean includeLocal) {
        // includeCurrent is true here. This enables the account-version checks and the power
        // badges, and both the snapshot and the re-read include rows with USER_ID 0.
        return fetchHistory(year, userId, groupByMonth, includeLocal, true);
    }

    public Observable<List<Trackpoint>> requestWorkoutPoint(Workout workout,
            Runnable commitGuard) {
        // Delegates with saveContinuationBaseline set to false, so trackpoints are replaced but no
        // segment is written.
        return downloadTrackpoints(workout, commitGuard, false);
    }

    /**
     * Pairs the local rows read before a network call with their acknowledged upload times, keyed
     * by server id. Both are held by reference, not copied.
     */
    static final class WorkoutSnapshot {

        final List<Workout> records;
        final HashMap<Long, Long> acknowledgedUploads;

        WorkoutSnapshot(List<Workout> records, HashMap<Long, Long> acknowledgedUploads) {
            this.records = records;
            this.acknowledgedUploads = acknowledgedUploads;
        }
    }
    
}
