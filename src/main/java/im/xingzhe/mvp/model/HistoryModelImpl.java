/*
 * Builds a user's workout history: the list of years, per-month totals and workout lists, and
 * single-workout details, track points, slope data and hide/delete actions. Local rows are read
 * from SQLite through Sugar ORM with raw queries, and server data comes from BiciHttpClient calls
 * wrapped in RxJava Observables that mostly do their work on the io scheduler. requestWorkout
 * merges the server's list for a year with local rows by uuid, deletes uploaded local workouts the
 * server no longer lists, keeps pending ones, and saves the result in one transaction on a thread
 * pool. Year boundaries for every year query come from getUtcCalender, and month keys are always
 * two-digit strings so local and server buckets match.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;
import com.orm.query.Select;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.Enums;
import im.xingzhe.util.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryModelImpl extends WorkoutModelBase implements IHistoryModel {

    private final static int POINT_LIMIT = 1000;
    /**
     * Column order is load-bearing: getWorkoutByYear prepends the month column, so id is read at
     * index 1 and duration at 27. Inserting, removing or reordering a name here shifts every
     * getXxx(index) call in that method.
     */
    private final static String HISTORY_COLUMN = "id, sport, upload_status, server_id, title, hidden, distance, credits, cadence_source, heart_source, loc_source, avg_speed, elevation_gain, matched_segments, threed_workout, like_count, comment_count, uuid, thumbnail, start_time, full_data, synchronise, modify_time, upload_time, category, slope_grade_max,duration";

    /**
     * Emits the cached year list merged with years of local finished workouts, newest first. When
     * there is no cache entry it emits a single null rather than an empty list, so subscribers
     * must handle null. Example: cache [2019, 2017] and local rows from 2018 and 2019 give [2019,
     * 2018, 2017].
     */
    @Override
    public Observable<List<Integer>> getUserYearCache(final long userId) {
        return Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Integer>>>() {

                    @Override
                    public Observable<List<Integer>> call(Long userId) {
                        CacheManager cacheManager = CacheManager.getInstance();
                        List<CacheEntity> cacheEntities = cacheManager.getCache(CacheType.HistoryYears, userId);
                        // Only the first cache entry is read; its content is the JSON array that
                        // getUserYearByServer writes.
                        if (cacheEntities != null && !cacheEntities.isEmpty()) {
                            List<Integer> localData = getLocalWorkoutYears(userId);
                            List<Integer> cacheData = JSON.parseArray(cacheEntities.get(0).getContent(), Integer.class);
                            // getLocalWorkoutYears returns one year per workout row, so the
                            // contains check is what keeps duplicates out.
                            for (Integer year : localData) {
                                if (!cacheData.contains(year)) {
                                    cacheData.add(year);
                                }
                            }
                            Collections.sort(cacheData, new Comparator<Integer>() {
                                @Override
                                public int compare(Integer lhs, Integer rhs) {
                                    // Larger years sort first because a larger rhs returns 1.
                                    // equals is used instead of == since the operands are boxed
                                    // Integers, where == would compare references.
                                    return rhs.equals(lhs) ? 0 : (rhs > lhs ? 1 : -1);
                                }
                            });
                            return Observable.just(cacheData);
                        }
                        return Observable.just(null);
                    }
                });
    }

    @Override
    public Observable<List<Integer>> getUserYearByServer(final long userId) {
        Call call = BiciHttpClient.requestUserHistoryYears(userId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(String response) {
                        // The reply is a ServerJson envelope whose data field is itself a JSON
                        // string, so it is parsed a second time into an array of objects that each
                        // carry a year.
                        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(response, ServerJson.class).getData());
                        List<Integer> yearData = new ArrayList<>(jsonArray.size());
                        for (Object object : jsonArray) {
                            JSONObject jsonObject;
                            // Elements may come back either as JSONObject or as some other value,
                            // so anything that is not already a JSONObject is parsed again from
                            // its string form.
                            if (object instanceof JSONObject) {
                                jsonObject = (JSONObject) object;
                            } else {
                                jsonObject = JSON.parseObject(object.toString());
                            }
                            yearData.add(jsonObject.getInteger("year"));
                        }

                        // Uploaded local workouts are already in the server's answer; only
                        // un-uploaded ones can add a year the server does not know about.
                        List<Integer> workoutYears = getUnUploadWorkoutYearsSync(userId);
                        for (Integer year : workoutYears) {
                            if (!yearData.contains(year)) {
                                yearData.add(year);
                            }
                        }

                        Collections.sort(yearData, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer lhs, Integer rhs) {
                                return rhs.equals(lhs) ? 0 : (rhs > lhs ? 1 : -1);
                            }
                        });
                        // The cache is written after the merge, so a later cache read already
                        // includes local-only years.
                        CacheManager.getInstance().save(CacheType.HistoryYears, userId, JSON.toJSONString(yearData), true);
                        Log.d("user_history", JSON.toJSONString(yearData));
                        return Observable.just(yearData);
                    }
                });
    }

    @Override
    public Observable<List<HistoryListAdapter.MonthData>> getMonthData(final int year, final long userId) {
        return Observable.create(new Observable.OnSubscribe<List<HistoryListAdapter.MonthData>>() {
            @Override
            public void call(Subscriber<? super List<HistoryListAdapter.MonthData>> subscriber) {
                // The calendar starts at local midnight on 1 January, so changing only the year
                // gives local year bounds. Example: for 2020 the range is local 2020-01-01 00:00
                // up to, but not including, 2021-01-01 00:00.
                Calendar calender = getUtcCalender();
                calender.set(Calendar.YEAR, year);
                long startTime = calender.getTimeInMillis();
                calender.set(Calendar.YEAR, year + 1);
                long endTime = calender.getTimeInMillis();

                HashMap<String, List<Workout>> workoutMap = getWorkoutByYear(startTime, endTime, userId);

                // START_TIME is stored in milliseconds, hence the division by 1000 for unixepoch.
                // The 'localtime' modifier buckets months by device time, matching the local year
                // bounds. Rows with USER_ID 0 are counted alongside the user's own.
                String querySql = "select SUM(DISTANCE),SUM(DURATION),SUM(CREDITS),strftime('%m', START_TIME/1000,'unixepoch','localtime') as month from workout " +
                        "where (workout.USER_ID=? or workout.USER_ID=0) and START_TIME>=? and START_TIME<? and WORK_STATUS=32 and (loc_source<>2 or synchronise=1) group by month order by START_TIME DESC";
                String[] params = {String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)};
                Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(querySql, params);
                List<HistoryListAdapter.MonthData> monthList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    HistoryListAdapter.MonthData monthDesc = new HistoryListAdapter.MonthData();
                    // The distance and duration sums are read as int, so any fraction is dropped;
                    // credits keep theirs through getDouble.
                    monthDesc.distance = cursor.getInt(0);
                    monthDesc.duration = cursor.getInt(1);
                    monthDesc.score = cursor.getDouble(2);
                    monthDesc.month = cursor.getString(3);
                    // A new ArrayList copy of the month's LinkedList is stored, so the MonthData
                    // does not share the list from the map.
                    monthDesc.workouts = new ArrayList<>(workoutMap.get(monthDesc.month));
                    monthList.add(monthDesc);
                }
                // The cursor is closed before emitting, so subscribers never hold an open cursor.
                cursor.close();
                subscriber.onNext(monthList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<HistoryListAdapter.MonthData> getMonthInfo(final long userId, final int year, final String month) {
        return Observable.create(new Observable.OnSubscribe<HistoryListAdapter.MonthData>() {
            @Override
            public void call(Subscriber<? super HistoryListAdapter.MonthData> subscriber) {
                Calendar calender = getUtcCalender();
                calender.set(Calendar.YEAR, year);
                long startTime = calender.getTimeInMillis();
                calender.set(Calendar.YEAR, year + 1);
                long endTime = calender.getTimeInMillis();
                HistoryListAdapter.MonthData newMonthData = null;

                String querySql = "select SUM(DISTANCE),SUM(DURATION),SUM(CREDITS),strftime('%m', START_TIME/1000,'unixepoch','localtime') as month from workout " +
                        "where (workout.USER_ID=? or workout.USER_ID=0) and START_TIME>=? and START_TIME<? and month=? and WORK_STATUS=32 and (loc_source<>2 or synchronise=1)";
                String[] params = {String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime), month};
                Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(querySql, params);
                if (cursor.moveToFirst()) {
                    newMonthData = new HistoryListAdapter.MonthData();
                    newMonthData.distance = cursor.getInt(0);
                    newMonthData.duration = cursor.getInt(1);
                    newMonthData.score = cursor.getDouble(2);
                    newMonthData.month = cursor.getString(3);
                }
                cursor.close();
                subscriber.onNext(newMonthData);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<HistoryListAdapter.MonthData>> requestWorkout(final int year, final long userId, final HashMap<String, List<Workout>> localData) {
        Call call = BiciHttpClient.downloadWorkouts(year, userId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<HistoryListAdapter.MonthData>>>() {
                    @Override
                    public Observable<List<HistoryListAdapter.MonthData>> call(String content) {
                        Calendar calender = getUtcCalender();
                        calender.set(Calendar.YEAR, year);
                        long startTime = calender.getTimeInMillis();
                        calender.set(Calendar.YEAR, year + 1);
                        long endTime = calender.getTimeInMillis();

                        HashMap<String, Workout> uuidMap = new HashMap<>();
                        // When the caller passes the map built by getWorkoutByYear, it is reused
                        // instead of querying again. Either way uuidMap ends up keyed by uuid, and
                        // a duplicate uuid keeps the last workout put.
                        if (localData == null) {
                            List<Workout> workoutList = Select.from(Workout.class).where("USER_ID=? and START_TIME>=? and START_TIME<? and WORK_STATUS=32 and (loc_source<>2 or synchronise=1)", String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)).list();
                            for (Workout workout : workoutList) {
                                uuidMap.put(workout.getUuid(), workout);
                            }
                        } else {
                            Collection<List<Workout>> localWorkout = localData.values();
                            for (List<Workout> list : localWorkout) {
                                for (Workout workout : list) {
                                    uuidMap.put(workout.getUuid(), workout);
                                }
                            }
                        }

                        // The pattern "00" pads months to two digits so keys match strftime's
                        // '%m'. Example: Calendar.MONTH 2 (March) plus 1 formats as "03".
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        HashMap<String, HistoryListAdapter.MonthData> newData = new HashMap<>();
                        List<HistoryListAdapter.MonthData> newList = new ArrayList<>();
                        try {
                            ServerJson json = JSON.parseObject(content, ServerJson.class);
                            org.json.JSONArray jsonArray = new org.json.JSONArray(json.getData());
                            Log.d("bici_bike", "request workouts jsonArray length = " + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Workout serverWorkout = new Workout(jsonObject, true);
                                // remove rather than get: after the loop uuidMap holds exactly the
                                // local workouts the server did not list.
                                Workout localWorkout = uuidMap.remove(serverWorkout.getUuid());
                                if (serverWorkout.getLocSource() == Workout.LOCATION_SOURCE_BICI) {
                                    serverWorkout.setSynchronise(true);
                                }

                                if (localWorkout != null) {
                                    // Only uploaded local workouts that have a server id are
                                    // refreshed and saved. A local workout still pending upload is
                                    // neither overwritten nor saved here, but it still replaces
                                    // the server copy in the list below.
                                    if (localWorkout.getUploadStatus() == Enums.UploadStatus.Uploaded && localWorkout.getServerId() > 0) {
                                        // The server copy wins only when it was modified later and
                                        // does not end earlier than the local one. Example: local
                                        // modify 100 and end 5000, server modify 200 and end 5000
                                        // gives true. If the local end were 6000, the local
                                        // summary fields would be kept.
                                        boolean differentData = localWorkout.getModifyTime() < serverWorkout.getModifyTime() && localWorkout.getEndTime() <= serverWorkout.getEndTime();
                                        // Clearing the full-data flag makes isDownloaded return
                                        // false, so details and points are fetched again after a
                                        // server edit. A workout that was not full stays not full.
                                        localWorkout.setFullData(localWorkout.isFullData() && !differentData);
                                        if (differentData) {
                                            localWorkout.setModifyTime(serverWorkout.getModifyTime());
                                            localWorkout.setSport(serverWorkout.getSport());
                                            localWorkout.setServerId(serverWorkout.getServerId());
                                            localWorkout.setTitle(serverWorkout.getTitle());
                                            localWorkout.setHidden(serverWorkout.getHidden());
                                            localWorkout.setDistance(serverWorkout.getDistance());
                                            localWorkout.setCredits(serverWorkout.getCredits());
                                            localWorkout.setCadenceSource(serverWorkout.getCadenceSource());
                                            localWorkout.setHeartSource(serverWorkout.getHeartSource());
                                            localWorkout.setLocSource(serverWorkout.getLocSource());
                                            localWorkout.setAvgSpeed(serverWorkout.getAvgSpeed());
                                            localWorkout.setElevationGain(serverWorkout.getElevationGain());
                                            localWorkout.setUuid(serverWorkout.getUuid());
                                            localWorkout.setThumbnail(serverWorkout.getThumbnail());
                                            localWorkout.setStartTime(serverWorkout.getStartTime());
                                            localWorkout.setDuration(serverWorkout.getDuration());
                                        }
                                        // 以下字段始终使用服务器数据
                                        localWorkout.setSlopeGradeMax(serverWorkout.getSlopeGradeMax());
                                        // Credits are set again here, so they follow the server
                                        // even when the check above kept the other local fields.
                                        localWorkout.setMatchedSegments(serverWorkout.getMatchedSegments());
                                        localWorkout.setThreedWorkout(serverWorkout.getThreedWorkout());
                                        localWorkout.setLikeCount(serverWorkout.getLikeCount());
                                        localWorkout.setCommentCount(serverWorkout.getCommentCount());
                                        localWorkout.setCredits(serverWorkout.getCredits());
                                        // Saved right away on this background thread;
                                        // saveNewWorkout later saves the same object again inside
                                        // its transaction.
                                        WorkoutDatabaseHelper.save(localWorkout);
                                    }
                                    // The local object, with its row id and local-only fields, is
                                    // what goes into the month list, not the freshly parsed copy.
                                    serverWorkout = localWorkout;
                                } else {
                                    // A workout known only from the server carries just its
                                    // summary, so full data is false until its detail is
                                    // downloaded. It is tagged with this user and a stopped status
                                    // before it is saved.
                                    serverWorkout.setFullData(false);
                                    serverWorkout.setUserId(userId);
                                    serverWorkout.setWorkStatus(Workout.STATUS_STOPED);
                                }

                                // The calendar uses the device time zone, so the month matches the
                                // 'localtime' bucketing used by the local queries.
                                calender.setTimeInMillis(serverWorkout.getStartTime());
                                String month = decimalFormat.format(calender.get(Calendar.MONTH) + 1);
                                insertMonthWorkout(month, newData, newList, serverWorkout);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A list that could not be read says nothing of which workouts the
                            // server has, so nothing is deleted or saved and the request fails.
                            return Observable.error(e);
                        }

                        // removeWorkout starts as a copy of the leftovers, and each non-uploaded
                        // one is taken back out and listed instead. Example: leftover A is
                        // uploaded and goes on to be deleted, while leftover B is pending and
                        // stays visible under its month.
                        ArrayList<Workout> removeWorkout = new ArrayList<>(uuidMap.values());
                        for (Workout workout : uuidMap.values()) {
                            if (workout.getUploadStatus() != Enums.UploadStatus.Uploaded) {
                                removeWorkout.remove(workout);
                                calender.setTimeInMillis(workout.getStartTime());
                                String month = decimalFormat.format(calender.get(Calendar.MONTH) + 1);
                                insertMonthWorkout(month, newData, newList, workout);
                            }
                        }
                        // Runs asynchronously, so the list below is emitted before the deletes and
                        // saves finish.
                        saveNewWorkout(userId, startTime, endTime, newData, removeWorkout);
                        sortMonthData(newList);
                        return Observable.just(newList);
                    }
                });
    }

    /**
     * Finds or creates the MonthData for a month key and adds the workout's duration, distance and
     * credits to it. New months are appended to newList in first-seen order, which is why
     * sortMonthData runs afterwards. Example: two May workouts with distances 10 and 20 leave
     * month "05" with distance 30 and two workouts.
     */
    private void insertMonthWorkout(String month, HashMap<String, HistoryListAdapter.MonthData> newData, List<HistoryListAdapter.MonthData> newList, Workout serverWorkout) {
        HistoryListAdapter.MonthData monthDesc = newData.get(month);
        if (monthDesc == null) {
            monthDesc = new HistoryListAdapter.MonthData();
            monthDesc.month = month;
            newData.put(month, monthDesc);
            monthDesc.workouts = new ArrayList<>();
            newList.add(monthDesc);
        }
        monthDesc.duration += serverWorkout.getDuration();
        monthDesc.distance += serverWorkout.getDistance();
        monthDesc.score += serverWorkout.getCredits();
        monthDesc.workouts.add(serverWorkout);
    }

    /**
     * Applies the merge inside one Sugar transaction on a pool thread: it deletes the queued rows,
     * then saves every listed workout. Each workout's uuid is looked up against existing rows for
     * this user and year, so its id is set and the save updates that row instead of inserting a
     * duplicate.
     */
    private void saveNewWorkout(final long userId, final long startTime, final long endTime, final HashMap<String, HistoryListAdapter.MonthData> newData, final ArrayList<Workout> removeWorkout) {
        ThreadPools.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                    @Override
                    public void manipulateInTransaction() {
                        for (Workout workout : removeWorkout) {
                            workout.delete();
                        }

                        HashMap<String, Long> uuidIdmap = new HashMap<>();
                        String[] params = {String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)};
                        // This lookup filters by exact user and time range only, with no status
                        // filter, so it finds any existing row with that uuid in the range.
                        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery("select id, uuid from workout where workout.USER_ID=? and START_TIME>=? and START_TIME<?", params);
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(0);
                            uuidIdmap.put(cursor.getString(1), id);
                        }
                        cursor.close();
                        for (HistoryListAdapter.MonthData monthDesc : newData.values()) {
                            for (Workout workout : monthDesc.workouts) {
                                Long id = uuidIdmap.get(workout.getUuid());
                                // No matching row leaves the id as it is. A server-only workout
                                // then gets inserted as a new row.
                                if (id != null) {
                                    workout.setId(id);
                                }
                                WorkoutDatabaseHelper.save(workout);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Orders months from December down to January, then each month's workouts from newest start
     * time to oldest. Month keys are parsed as numbers, so "12" sorts before "03". Subtracting
     * month values cannot overflow because they lie between 1 and 12.
     */
    private void sortMonthData(List<HistoryListAdapter.MonthData> newList) {
        // 月份排序
        Collections.sort(newList, new Comparator<HistoryListAdapter.MonthData>() {
            @Override
            public int compare(HistoryListAdapter.MonthData lhs, HistoryListAdapter.MonthData rhs) {
                return Integer.valueOf(rhs.month) - Integer.valueOf(lhs.month);
            }
        });
        Comparator<Workout> comparator = new Comparator<Workout>() {
            @Override
            public int compare(Workout lhs, Workout rhs) {
                // Start times are compared with == and > rather than subtracted, because a long
                // difference cast to int could change sign.
                return rhs.getStartTime() == lhs.getStartTime() ? 0 : (rhs.getStartTime() > lhs.getStartTime() ? 1 : -1);
            }
        };
        for (HistoryListAdapter.MonthData monthDesc : newList) {
            Collections.sort(monthDesc.workouts, comparator);
        }
    }

    @Override
    public Observable<Workout> requestWorkoutDetail(final Workout workout) {
        Call call = BiciHttpClient.segmentWorkout(workout.getServerId());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String content) {
                        JSONObject json = JSON.parseObject(content);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(json.getString("workout"));
                            Workout workoutDetail = new Workout(jsonObject, true);
                            if (workout.getEndTime() <= workoutDetail.getEndTime() && workout.getUploadStatus() == Enums.UploadStatus.Uploaded) {
                                workoutDetail.setId(workout.getId());
                                if (TextUtils.isEmpty(workoutDetail.getThumbnail())) {
                                    workoutDetail.setThumbnail(workout.getThumbnail());
                                }
                                workoutDetail.setWorkStatus(Workout.STATUS_STOPED);
                                workoutDetail.setFullData(true);
                                // Runs before the save so that the pace points are rewritten and
                                // segmentKM is cleared before the row is written.
                                checkPacePointEmptyKM(workoutDetail);
                                workoutDetail.setFitPath(workout.getFitPath());
                                workoutDetail.setEquipmentInfo(workout.getEquipmentInfo());

                                WorkoutDatabaseHelper.save(workoutDetail);
                                // The point count is copied only after the save, onto the object
                                // being returned.
                                workoutDetail.setPointCounts(workout.getPointCounts());
                                // The caller's object is also marked full, so isDownloaded sees
                                // the change without a reload.
                                workout.setFullData(true);
                                return Observable.just(workoutDetail);
                            } else {
                                workout.setTrackSegments(workoutDetail.getTrackSegments());
                                workout.setIsLike(workoutDetail.isLike());
                                workout.setLikeCount(workoutDetail.getLikeCount());
                                workout.setCommentCount(workoutDetail.getCommentCount());
                                return Observable.just(workout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only after a JSONException; the subscriber receives null rather
                        // than an error.
                        return Observable.just(null);
                    }
                });
    }

    /**
     * The segmentKM field is a JSON array of per-kilometre entries. When fewer pace points are
     * stored for this uuid than the array has entries, the stored ones are deleted and re-saved
     * from the workout. The field is then cleared in any case. Example: 12 entries with 10 stored
     * rewrites them, while 12 stored leaves them as they are.
     */
    private void checkPacePointEmptyKM(Workout workout) throws JSONException {
        if (TextUtils.isEmpty(workout.getSegmentKM())) {
            return;
        }
        long count = WorkoutDatabaseHelper.countPacePoint(workout.getUuid());
        org.json.JSONArray jsonArray = new org.json.JSONArray(workout.getSegmentKM());

        if (count < jsonArray.length()) {
            WorkoutDatabaseHelper.deletePacePoint("WORKOUT_UUID=?", new String[]{workout.getUuid()});
            workout.savePacePoint();
        }
        workout.setSegmentKM(null);
    }

    @Override
    public Observable<List<Trackpoint>> requestWorkoutPoint(Workout workout) {
        MobclickAgent.onEventValue(App.getContext(), "history_download", null, 1);
        return requestPoints(workout, 0);
    }

    /**
     * Downloads all track points for the workout by uuid and server id, links each point to the
     * local workout id, and stores them before emitting the list.
     */
    private Observable<List<Trackpoint>> requestPoints(final Workout workout, final int pageNum) {
        Call call = BiciHttpClient.downloadAllPoints(workout.getUuid(), workout.getServerId());
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<Response, Observable<List<Trackpoint>>>() {
                    @Override
                    public Observable<List<Trackpoint>> call(Response response) {
                        try {
                            List<Trackpoint> trackpoints = new ArrayList<>();
                            // Unlike the other endpoints, this body is parsed directly as a bare
                            // JSON array, with no ServerJson envelope.
                            org.json.JSONArray jsonArray = new org.json.JSONArray(response.getBodyString());
                            Log.d("workouts", "get point length = " + jsonArray.length() + " , " + pageNum);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Trackpoint point = new Trackpoint(jsonObject);
                                point.setWorkoutId(workout.getId());
                                trackpoints.add(point);
                            }
                            return Observable.just(trackpoints);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                }).map(new Func1<List<Trackpoint>, List<Trackpoint>>() {
                    @Override
                    public List<Trackpoint> call(List<Trackpoint> trackpoints) {
                        // Points are saved before the list is emitted, so a subscriber can rely on
                        // them being in the database.
                        WorkoutDatabaseHelper.saveTrackPoints(trackpoints);
                        return trackpoints;
                    }
                });
    }

    /**
     * Groups the year's local workouts by two-digit month key, newest first within each month,
     * building light Workout objects from the HISTORY_COLUMN subset only. Index 0 is the month,
     * and the columns follow in HISTORY_COLUMN order.
     */
    private HashMap<String, List<Workout>> getWorkoutByYear(long startTime, long endTime, long userId) {
        HashMap<String, List<Workout>> dataMap = new HashMap<>();
        String[] params = {String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)};
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery("select strftime('%m', START_TIME/1000,'unixepoch','localtime') as month, " + HISTORY_COLUMN + " from workout " +
                "where (workout.USER_ID=? or workout.USER_ID=0) and START_TIME>=? and START_TIME<? and WORK_STATUS=32 and (loc_source<>2 or synchronise=1) order by START_TIME DESC", params);
        try {
            while (cursor.moveToNext()) {
                String month = cursor.getString(0);
                List<Workout> monthData = dataMap.get(month);
                if (monthData == null) {
                    monthData = new LinkedList<>();
                    dataMap.put(month, monthData);
                }
                Workout workout = new Workout();
                workout.setId(cursor.getLong(1));
                workout.setSport(cursor.getInt(2));
                workout.setUploadStatus(cursor.getShort(3));
                workout.setServerId(cursor.getLong(4));
                workout.setTitle(cursor.getString(5));
                workout.setHidden(cursor.getInt(6));
                workout.setDistance(cursor.getDouble(7));
                workout.setCredits(cursor.getDouble(8));
                workout.setCadenceSource(cursor.getInt(9));
                workout.setHeartSource(cursor.getInt(10));
                workout.setLocSource(cursor.getInt(11));
                workout.setAvgSpeed(cursor.getDouble(12));
                workout.setElevationGain(cursor.getFloat(13));
                workout.setMatchedSegments(cursor.getInt(14));
                workout.setThreedWorkout(cursor.getString(15));
                workout.setLikeCount(cursor.getInt(16));
                workout.setCommentCount(cursor.getInt(17));
                workout.setUuid(cursor.getString(18));
                workout.setThumbnail(cursor.getString(19));
                workout.setStartTime(cursor.getLong(20));
                // full_data and synchronise are stored as integers; any nonzero value reads as
                // true.
                workout.setFullData(cursor.getInt(21) != 0);
                // The requested userId is set even on rows stored with USER_ID 0.
                workout.setUserId(userId);
                workout.setSynchronise(cursor.getInt(22) != 0);
                workout.setModifyTime(cursor.getLong(23));
                workout.setUploadTime(cursor.getLong(24));
                workout.setCategory(cursor.getInt(25));

                // A null slope grade leaves the Workout's default value in place.
                if (cursor.getString(26) != null) {
                    workout.setSlopeGradeMax(cursor.getString(26));
                }
                workout.setDuration(cursor.getLong(27));
                monthData.add(workout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return dataMap;
    }

    /**
     * Returns the local year of each finished workout of the user, one entry per row and so with
     * repeats; the callers skip repeats with contains.
     */
    private List<Integer> getLocalWorkoutYears(long userId) {
        String querySql = "select strftime('%Y', START_TIME/1000,'unixepoch','localtime') as year from workout " +
                "where WORK_STATUS=32 and workout.USER_ID=? and (loc_source<>2 or synchronise=1)";
        String[] params = {String.valueOf(userId)};
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(querySql, params);
        ArrayList<Integer> yearList = new ArrayList<>();
        while (cursor.moveToNext()) {
            yearList.add(Integer.valueOf(cursor.getString(0)));
        }
        cursor.close();
        return yearList;
    }

    /**
     * Same as getLocalWorkoutYears, restricted to rows whose upload_status is not 2. It runs on
     * the calling thread, and getUserYearByServer calls it from its io flatMap.
     */
    private List<Integer> getUnUploadWorkoutYearsSync(long userId) {
        String querySql = "select strftime('%Y', START_TIME/1000,'unixepoch','localtime') as year from workout " +
                "where WORK_STATUS=32 and workout.USER_ID=? and upload_status<>2 and (loc_source<>2 or synchronise=1)";
        String[] params = {String.valueOf(userId)};

        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(querySql, params);
        ArrayList<Integer> yearList = new ArrayList<>();
        while (cursor.moveToNext()) {
            yearList.add(Integer.valueOf(cursor.getString(0)));
        }
        cursor.close();
        return yearList;
    }

    @Override
    public Observable<List<Integer>> getUnUploadWorkoutYears(long userId) {
        return Observable.just(userId).subscribeOn(Schedulers.io()).flatMap(new Func1<Long, Observable<List<Integer>>>() {
            @Override
            public Observable<List<Integer>> call(Long userId) {
                return Observable.just(getUnUploadWorkoutYearsSync(userId));
            }
        });
    }

    @Override
    public Observable<Workout> hideWorkout(final Workout workout) {
        int opType = workout.getHidden() == 0 ? 1 : 0;
        Call call = BiciHttpClient.hideWorkout(workout.getServerId(), opType);
        final int hide = opType;
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String s) {
                        workout.setHidden(hide);
                        workout.save();
                        return Observable.just(workout);
                    }
                });
    }

    @Override
    public Observable<Workout> deleteWorkout(final Workout workout) {
        Call call = BiciHttpClient.deleteWorkout(workout.getServerId(), 0);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String s) {
                        workout.delete();
                        Trackpoint.deleteByWorkout(workout.getId());
                        Segment.deleteByWorkout(workout.getId());
                        return Observable.just(workout);
                    }
                });
    }

    /**
     * Returns a calendar at local midnight on 1 January 1970. It starts at epoch 0, then subtracts
     * the zone and DST offsets. Example: at UTC+8, epoch 0 is 08:00 local, and subtracting 8 hours
     * gives 00:00 local on 1 January. At UTC-5 the offset is negative, so 5 hours are added to
     * 19:00 on 31 December.
     */
    private Calendar getUtcCalender() {
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(0);
        calender.add(Calendar.MILLISECOND, -(calender.get(Calendar.ZONE_OFFSET) + calender.get(Calendar.DST_OFFSET)));
        return calender;
    }

    @Override
    public void saveWorkout(final long workoutId, final int commentCount, final int likeCount) {
        Observable.just(workoutId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long workoutId) {
                        Workout workout = Workout.getById(workoutId);
                        if (workout != null) {
                            workout.setCommentCount(commentCount);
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

    @Override
    public boolean isDownloaded(Workout workout) {
        if (workout == null) {
            return false;
        }
        long trackPointNum = workout.getPointCounts();
        if (trackPointNum == 0) {
            trackPointNum = workout.getCountByWorkout();
        }
        return workout.isFullData() && trackPointNum > 0;
    }

    @Override
    public Observable<ServerCodeJson> getHeatRecordForDate(String date) {
        // Returns the parsed reply as is; the code field is not checked here.
        Call call = BiciHttpClient.getHeatRecordForDate(date);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String s) {
                        return JSON.parseObject(s, ServerCodeJson.class);
                    }
                });
    }

    /**
     * 是否隐藏活动地图
     */
    @Override
    public Observable<ServerJson> hideMapWorkout(long workoutServerId, int hide) {
        // Only sends the request and parses the reply; no local workout state is changed.
        Call call = BiciHttpClient.hideMapWorkout(workoutServerId, hide);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ServerJson>() {
                    @Override
                    public ServerJson call(String s) {
                        return JSON.parseObject(s, ServerJson.class);
                    }
                });
    }

    /**
     * Parses the slope data only when the reply code is 0. For any other code the map returns
     * null, which the subscriber receives as a normal value.
     */
    @Override
    public Observable<WorkoutSlopeBean> loadSlope(long workoutServerId) {
        Call call = BiciHttpClient.slopeInfo(workoutServerId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, WorkoutSlopeBean>() {
                    @Override
                    public WorkoutSlopeBean call(String s) {
                        ServerCodeJson json = JSON.parseObject(s, ServerCodeJson.class);
                        if (json.getCode() == 0) {
                            return JSON.parseObject(json.getData(), WorkoutSlopeBean.class);
                        }
                        Observable.error(new Throwable("slope is null"));
                        return null;
                    }
                });
    }

    /**
     * Same flow as loadSlope, for the slope points of the given type; a nonzero code also yields
     * null.
     */
    @Override
    public Observable<WorkoutSlopePointBean> loadSlopePoint(long workoutServerId, int type) {
        Call call = BiciHttpClient.slopePointsInfo(workoutServerId, type);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, WorkoutSlopePointBean>() {
                    @Override
                    public WorkoutSlopePointBean call(String s) {
                        ServerCodeJson json = JSON.parseObject(s, ServerCodeJson.class);
                        if (json.getCode() == 0) {
                            return JSON.parseObject(json.getData(), WorkoutSlopePointBean.class);
                        }
                        Observable.error(new Throwable("slope point is null"));
                        return null;
                    }
                });
    }
}
