/*
 * Uploads locally recorded workouts to the server in three forms: a FIT file encoded on the
 * device, a FIT upload that the HTTP client builds from the workout, and a gzip-written JSON
 * package of segments, track points and pace points. Each upload method runs one Rx chain per
 * workout. The chain does database and file work on the io scheduler and delivers results on the
 * main thread, where the server's reply updates or deletes the local Workout row and the
 * ProgressCallback2 hears of progress, results and errors. The latest batch's subscriptions sit in
 * a shared list so cancelUpload can stop them. Failures go to the sync log, and when the
 * preference is on, today's walking, running and cycling totals are sent to an external health
 * service.
 */
package im.xingzhe.mvp.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.jsonlocal.JPoint;
import im.xingzhe.model.jsonlocal.JPointPackage;
import im.xingzhe.model.jsonlocal.JSegment;
import im.xingzhe.model.jsonlocal.JSegmentKm;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.OkUploadListener;
import im.xingzhe.network.TencentClient;
import im.xingzhe.util.Enums;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.debug.SyncLogger;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.sync.FitEncoder;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.service.api.ProgressCallback2;
import app.service.api.WorkoutUploadService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutUploader implements WorkoutUploadService {

    /**
     * Holds the subscriptions of the batch most recently started by an upload method. Each upload
     * method replaces it with a new list sized to its workout count, and cancelUpload sets it back
     * to null.
     */
    private ArrayList<Subscription> subscriptions;


    /**
     * Unsubscribes every subscription of the current batch that is still active, so those chains
     * deliver no further onNext or onError to the callback. With no batch, or on a second call, it
     * does nothing because the list is null or empty.
     */
    @Override
    public void cancelUpload() {
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            // After this a second cancel finds nothing to do until an upload method creates a new
            // list.
            subscriptions = null;
        }
    }

    /**
     * Loads the account's not-yet-uploaded workouts on the io scheduler, filters them, and hands
     * the list to the observer on the main thread as a single onNext followed by onCompleted, or
     * onError if the query throws.
     */
    @Override
    public void getUnUploadWorkout(long accountId, Subscriber<List<Workout>> observer) {

                Observable.just(accountId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Workout>>>() {
                    @Override
                    public Observable<List<Workout>> call(Long accountId) {

                        List<Workout> workoutList = Workout.getUnUploadWorkouts(accountId);

                        List<Workout> removeList = new ArrayList<>();
                        for(Workout workout : workoutList){
                            // Workouts whose location source is LOCATION_SOURCE_BICI are kept only
                            // once isSynchronise() is true. For example, a list of five with two
                            // unsynchronised entries of that source reaches the observer with
                            // three.
                            if(workout.getLocSource() == Workout.LOCATION_SOURCE_BICI && !workout.isSynchronise()){
                                removeList.add(workout);
                            }
                        }
                        // Removing after the loop, rather than inside the for-each, avoids a
                        // ConcurrentModificationException on the list being iterated.
                        if(removeList.size() > 0){
                            workoutList.removeAll(removeList);
                        }
                        return Observable.just(workoutList);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }




    /**
     * Encodes each workout into a FIT file on the device and uploads that file. The method returns
     * true at once, before any upload has finished, and every outcome arrives later through the
     * callback on the main thread.
     */
    @Override
    public boolean uploadAppFitWorkout(final List<Workout> workouts, final ProgressCallback2<Workout, Workout> callback){


        // Replaces any previous batch, so a later cancelUpload reaches only the subscriptions
        // created in this call.
        subscriptions = new ArrayList<>(workouts.size());
        for (int i = 0; i < workouts.size(); i++) {
            final Workout workout = workouts.get(i);

            // Each workout gets its own chain subscribed on the io scheduler, so workouts upload
            // independently and a failure in one does not end the others.
            Subscription subscription = Observable.just(workout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Workout, Observable<String>>() {
                        @Override
                        public Observable<String> call(final Workout w) {

                            if(w != null) {
                                // Records one analytics event per upload attempt, keyed by sport.
                                // Sports outside the six listed cases fall into the "other" event.
                                switch (w.getSport()){
                                    case Workout.TYPE_WALKING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                        break;
                                    case Workout.TYPE_RUNNING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                        break;
                                    case Workout.TYPE_CYCLING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                        break;
                                    case Workout.TYPE_SWIMMING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                        break;
                                    case Workout.TYPE_SKIING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                        break;
                                    case Workout.TYPE_TRAINING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                        break;
                                    default:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                }
                            }


                            // 写入文件
                            File fitFile = null;
                            try {
                            // The count of already-uploaded points is the starting offset, so only
                            // later points are encoded. selectTrackPoints samples them down when
                            // more than 200000 remain.
                            long unUploadLength = Segment.getUploadedCount(w.getId());
                            List<Trackpoint> tpList = selectTrackPoints(w.getId(), 200000, unUploadLength);
                            // The file name is derived from the workout's user id and start time,
                            // and the file is placed in the work directory DeviceHelper returns
                            // for this argument.
                            FitEncoder fitEncoder = new FitEncoder(DeviceHelper.getWorkDir(41), String.valueOf(w.getUserId() + w.getStartTime()));
                            fitFile = fitEncoder.encode(w, tpList);

                            } catch (Exception e) {
                                // Any failure while reading points or encoding ends this workout's
                                // chain with an empty Observable. The subscriber below then sees
                                // only onCompleted, and the caller learns of the error solely
                                // through callback.onError here.
                                e.printStackTrace();

                                if (callback != null) {
                                    callback.onError(w, e);
                                }

                                logSyncMessage("sync create upload package failed 179line: ", e);
                                return Observable.<String>empty();
                            }

                            // 上传
                            Call call = BiciHttpClient.uploadAppFitWorkout(fitFile.getPath(), w, new OkUploadListener() {
                                @Override
                                public void upload(long current, long contentLength) {
                                    if (callback != null) {
                                        callback.onProgress(w, current, contentLength);
                                    }
                                }
                            });
                            // NetSubscribe turns the okhttp Call into an Observable whose String
                            // item is the reply parsed in onNext. Error replies reach onError,
                            // where NetSubscribe.ApiException exposes the body code checked below.
                            return Observable.create(new NetSubscribe(call));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Called when a workout's chain finishes normally, including when a
                            // local failure above ended it with an empty Observable.
                            AppLog.d("SyncTaskService", "on Completed !");
                        }

                        @Override
                        public void onError(Throwable e) {
                            logSyncMessage("sync error: ", e);
                            e.printStackTrace();
                            // For an ApiException whose body code is one of the four listed
                            // values, the local workout is deleted and the callback gets onResult,
                            // not onError, so the caller treats the workout as done. Any other
                            // error, network failures included, goes to onError and the local row
                            // is kept.
                            if (e instanceof NetSubscribe.ApiException) {
                                NetSubscribe.ApiException e1 = (NetSubscribe.ApiException) e;
                                if (e1.getBodyCode() == 9006 || e1.getBodyCode() == 9008 || e1.getBodyCode() == 9009 || e1.getBodyCode() == 9003) {
                                    if (null != callback) {
                                        callback.onResult(workout);
                                    }
                                    WorkoutDatabaseHelper.delete(workout);
                                    return;
                                }
                            }
                            if (null != callback) {
                                callback.onError(workout, e);
                            }
                            logSyncMessage("sync failed 474: " + e.getMessage(), e);
                        }

                        @Override
                        public void onNext(String s) {
                            if (null != callback) {
                                    try {
                                        // The reply is a JSON object whose integer "code" is 0 on
                                        // success, with workout_id, credits and avg_heat_km_rate
                                        // under "data".
                                        JSONObject object = new JSONObject(s);
                                        int code = JsonValueUtils.getIntegerValue("code", object);
                                        if (code == 0) {
                                            JSONObject data = JsonValueUtils.getObjectValue("data", object);
                                            long serverId = JsonValueUtils.getLongValue("workout_id", data);
                                            float creates = JsonValueUtils.getLongValue("credits", data);
                                            String avgHeatKmRate = JsonValueUtils.getStringValue("avg_heat_km_rate", data);
                                            // 保存到本地数据库
                                            Workout savedWorkout = WorkoutDatabaseHelper.getWorkoutByServerId(serverId);
                                            if (null == savedWorkout) {
                                                workout.setServerId(serverId);
                                                workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                                workout.setUploadTime(System.currentTimeMillis());
                                                workout.setCredits(creates);
                                                workout.setAvgHeatKmRate(avgHeatKmRate);
                                                WorkoutDatabaseHelper.save(workout);
                                            } else {
                                                WorkoutDatabaseHelper.delete(workout);
                                            }

                                            // onResult fires in both branches, after the local
                                            // database already reflects the upload.
                                            callback.onResult(workout);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                        // A reply that is not valid JSON is only printed and
                                        // written to the sync log.
                                        logSyncMessage("save failed 496: " + e.getMessage(), e);
                                    }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }

        //QQ Health 同步运动数据
        if (AppPreferences.getInstance().isSyncQQHealth()) {
            // Runs on the calling thread right after the chains are subscribed. It does not wait
            // for the uploads above and reads today's workouts as they stand at that moment.
            reportQqHealth();
        }
        return true;
        }


    /**
     * Same flow as uploadAppFitWorkout, except no file is encoded here:
     * BiciHttpClient.uploadFitWorkout builds the request from the workout itself. The success
     * handler stores server id, upload time and credits but no heat rate.
     */
    @Override
    public boolean uploadFitWorkout(final List<Workout> workouts, final ProgressCallback2<Workout, Workout> callback) {

        subscriptions = new ArrayList<>(workouts.size());
        for (int i = 0; i < workouts.size(); i++) {
            final Workout workout = workouts.get(i);

            Subscription subscription = Observable.just(workout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Workout, Observable<String>>() {
                        @Override
                        public Observable<String> call(final Workout w) {

                            if(w != null) {
                                switch (w.getSport()){
                                    case Workout.TYPE_WALKING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                        break;
                                    case Workout.TYPE_RUNNING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                        break;
                                    case Workout.TYPE_CYCLING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                        break;
                                    case Workout.TYPE_SWIMMING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                        break;
                                    case Workout.TYPE_SKIING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                        break;
                                    case Workout.TYPE_TRAINING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                        break;
                                    default:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                }
                            }


                            // This path has no local step that can fail, so each chain ends with
                            // either the server's reply or the call's error.
                            Call call = BiciHttpClient.uploadFitWorkout(w, new OkUploadListener() {
                                @Override
                                public void upload(long current, long contentLength) {
                                    if (callback != null) {
                                        callback.onProgress(w, current, contentLength);
                                    }
                                }
                            });
                            return Observable.create(new NetSubscribe(call));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Called once a workout's chain has delivered its reply and finished.
                            AppLog.d("SyncTaskService", "on Completed !");
                        }

                        @Override
                        public void onError(Throwable e) {
                            logSyncMessage("sync error: ", e);
                            e.printStackTrace();
                            if (e instanceof NetSubscribe.ApiException) {
                                NetSubscribe.ApiException e1 = (NetSubscribe.ApiException) e;
                                // Same four body codes as the app FIT path: the local workout is
                                // deleted and reported through onResult.
                                if (e1.getBodyCode() == 9006 || e1.getBodyCode() == 9008 || e1.getBodyCode() == 9009 || e1.getBodyCode() == 9003) {
                                    if (null != callback) {
                                        callback.onResult(workout);
                                    }
                                    WorkoutDatabaseHelper.delete(workout);
                                    return;
                                }
                            }
                            if (null != callback) {
                                callback.onError(workout, e);
                            }
                            logSyncMessage("sync failed 474: " + e.getMessage(), e);
                        }

                        @Override
                        public void onNext(String s) {
                            if (null != callback) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    int code = JsonValueUtils.getIntegerValue("code", object);
                                    // Only a code of 0 leads to the database update and onResult
                                    // below.
                                    if (code == 0) {
                                        JSONObject data = JsonValueUtils.getObjectValue("data", object);
                                        long serverId = JsonValueUtils.getLongValue("workout_id", data);
                                        float creates = JsonValueUtils.getLongValue("credits", data);
                                        // 保存到本地数据库
                                        Workout savedWorkout = WorkoutDatabaseHelper.getWorkoutByServerId(serverId);
                                        if (null == savedWorkout) {
                                            workout.setServerId(serverId);
                                            workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                            workout.setUploadTime(System.currentTimeMillis());
                                            workout.setCredits(creates);
                                            WorkoutDatabaseHelper.save(workout);
                                        } else {
                                            WorkoutDatabaseHelper.delete(workout);
                                        }

                                        callback.onResult(workout);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    logSyncMessage("save failed 496: " + e.getMessage(), e);
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }

        //QQ Health 同步运动数据
        if (AppPreferences.getInstance().isSyncQQHealth()) {
            reportQqHealth();
        }
        return true;
    }


    /**
     * Identical to uploadFitWorkout in request building and success handling. In onError, the four
     * listed body codes are reported through callback.onError before the local workout is deleted,
     * and the opening "sync error" log line is not written.
     */
    @Override
    public boolean uploadXossGWorkout(final List<Workout> workouts, final ProgressCallback2<Workout, Workout> callback) {

        subscriptions = new ArrayList<>(workouts.size());
        for (int i = 0; i < workouts.size(); i++) {
            final Workout workout = workouts.get(i);

            Subscription subscription = Observable.just(workout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Workout, Observable<String>>() {
                        @Override
                        public Observable<String> call(final Workout w) {

                            if(w != null) {
                                switch (w.getSport()){
                                    case Workout.TYPE_WALKING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                        break;
                                    case Workout.TYPE_RUNNING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                        break;
                                    case Workout.TYPE_CYCLING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                        break;
                                    case Workout.TYPE_SWIMMING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                        break;
                                    case Workout.TYPE_SKIING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                        break;
                                    case Workout.TYPE_TRAINING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                        break;
                                    default:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                }
                            }


                            Call call = BiciHttpClient.uploadFitWorkout(w, new OkUploadListener() {
                                @Override
                                public void upload(long current, long contentLength) {
                                    if (callback != null) {
                                        callback.onProgress(w, current, contentLength);
                                    }
                                }
                            });
                            return Observable.create(new NetSubscribe(call));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            AppLog.d("SyncTaskService", "on Completed !");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (e instanceof NetSubscribe.ApiException) {
                                NetSubscribe.ApiException e1 = (NetSubscribe.ApiException) e;
                                // Here the caller is told through onError while the local row is
                                // still deleted.
                                if (e1.getBodyCode() == 9006 || e1.getBodyCode() == 9008 || e1.getBodyCode() == 9009 || e1.getBodyCode() == 9003) {
                                    if (null != callback) {
                                        callback.onError(workout, e);
                                    }
                                    WorkoutDatabaseHelper.delete(workout);
                                    return;
                                }
                            }

                            if (null != callback) {
                                callback.onError(workout, e);
                            }
                            logSyncMessage("sync failed 357: " + e.getMessage(), e);
                        }

                        @Override
                        public void onNext(String s) {
                            if (null != callback) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    int code = JsonValueUtils.getIntegerValue("code", object);
                                    // As in the other FIT paths, a code of 0 leads to saving or
                                    // deleting the local row and then to onResult.
                                    if (code == 0) {
                                        JSONObject data = JsonValueUtils.getObjectValue("data", object);
                                        long serverId = JsonValueUtils.getLongValue("workout_id", data);
                                        float creates = JsonValueUtils.getLongValue("credits", data);
                                        // 保存到本地数据库
                                        Workout savedWorkout = WorkoutDatabaseHelper.getWorkoutByServerId(serverId);
                                        if (null == savedWorkout) {
                                            workout.setServerId(serverId);
                                            workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                            workout.setUploadTime(System.currentTimeMillis());
                                            workout.setCredits(creates);
                                            WorkoutDatabaseHelper.save(workout);
                                        } else {
                                            WorkoutDatabaseHelper.delete(workout);
                                        }

                                        callback.onResult(workout);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    logSyncMessage("save failed 376: " + e.getMessage(), e);
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }

        //QQ Health 同步运动数据
        if (AppPreferences.getInstance().isSyncQQHealth()) {
            reportQqHealth();
        }
        return true;
    }

    /**
     * Builds a gzip JSON package per workout under the external "workout/" directory, uploads it
     * with its MD5, and records the server's reply in one database transaction. Returns false
     * without starting anything when no external directory exists, otherwise true before any
     * upload ends.
     */
    @Override
    public boolean uploadJsonWorkout(final List<Workout> workouts, final ProgressCallback2<Workout, Workout> callback) {

        String dir = FileUtils2.buildExternalDirectoryPath("workout/");
        // An empty path means no external storage. The user sees a message, and neither the
        // uploads nor the health report are started.
        if (TextUtils.isEmpty(dir)) {
            App.getContext().showMessage(R.string.sdcard_null);
            logSyncMessage("no extra space", null);
            return false;
        }

        subscriptions = new ArrayList<>(workouts.size());
        for (int i = 0; i < workouts.size(); i++) {
            final Workout workout = workouts.get(i);

            final String fileName = workout.getUuid();
            // Each workout's package path is fixed by its uuid with an ".xz" suffix. The
            // reply-handling step and the error handler delete that file again.
            final String path = dir + fileName + ".xz";
            Subscription subscription = Observable.just(workout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Workout, Observable<String>>() {
                        @Override
                        public Observable<String> call(final Workout w) {

                            String md5 = null;

                            try {
                                // Persists the workout's segments and points before the package
                                // reads them from the database. A JSONException here is reported
                                // and logged, but the chain still goes on to write and upload the
                                // package.
                                Workout.saveSegmentAndPoints(w);
                            }catch (JSONException e){
                                e.printStackTrace();

                                if (null != callback) {
                                    callback.onError(w, e);
                                }
                                logSyncMessage("sync save segment and point failed 125: ", e);
                            }
                            try {
                                // Returns the MD5 of the written file, or null when there are no
                                // unuploaded segments or no points. In that case no file is
                                // written and md5 stays null.
                                md5 = writeUploadPackage(w, path);
                            } catch (IOException e) {
                                e.printStackTrace();

                                if (callback != null) {
                                    callback.onError(w, e);
                                }

                                logSyncMessage("sync create upload package failed 134: ", e);
                                // A write failure ends this workout's chain with an empty
                                // Observable after the callback has been told, so the subscriber
                                // sees only onCompleted.
                                return Observable.<String>empty();
                            }

                            if(w != null) {
                                switch (w.getSport()){
                                    case Workout.TYPE_WALKING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                        break;
                                    case Workout.TYPE_RUNNING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                        break;
                                    case Workout.TYPE_CYCLING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                        break;
                                    case Workout.TYPE_SWIMMING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                        break;
                                    case Workout.TYPE_SKIING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                        break;
                                    case Workout.TYPE_TRAINING:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                        break;
                                    default:
                                        MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                }
                            }


                            AppLog.d("bici_bike", "upload workout path = " + path + " md5 = " + md5);
                            final String finalMd5 = md5;
                            // Sends the workout, the package path and its checksum. Upload
                            // progress is forwarded to the callback together with the workout it
                            // belongs to.
                            Call call = BiciHttpClient.uploadJsonSport(w, path,finalMd5, new OkUploadListener() {
                                @Override
                                public void upload(long current, long contentLength) {
                                    if (callback != null) {
                                        callback.onProgress(w, current, contentLength);
                                    }
                                }
                            });
                            return Observable.create(new NetSubscribe(call));
                        }
                    })
                    .flatMap(new Func1<String, Observable<Workout>>() {
                        // Applies the server's reply on the io thread: it fills the workout from
                        // the reply, saves it, and marks its segments uploaded inside one
                        // transaction.
                        @Override
                        public Observable<Workout> call(String s) {
                            SQLiteDatabase db = null;
                            try {
                                JSONObject result = new JSONObject(s);
                                if (result.has("serverId") && result.has("credits")) {

                                    // The values of "uuid" and "uploadCount" are discarded, but
                                    // the throwing getters make those keys required. Any missing
                                    // key among those read here raises a JSONException that lands
                                    // in the catch below.
                                    result.getString("uuid");
                                    long serverId = result.getLong("serverId");
                                    long lastUpload = result.getLong("lastUpload");
                                    result.getInt("uploadCount");
                                    double credits = result.getDouble("credits");
                                    double creditsDvalue = result.getDouble("credits_dvalue");
                                    String thumbnail = result.getString("thumbnail");
                                    String avgHeatKmRate = result.getString("avg_heat_km_rate");
                                    double avgHeatKm = result.getDouble("avg_heat_km");

                                    workout.setServerId(serverId);
                                    workout.setLastUpload(lastUpload);
                                    workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                    // The workout is assigned to the signed-in user's id at this
                                    // point.
                                    workout.setUserId(App.getContext().getUserId_2());
                                    workout.setCredits(credits);
                                    workout.setCreditsDvalue(creditsDvalue);
                                    workout.setThumbnail(thumbnail);
                                    workout.setUploadTime(System.currentTimeMillis());
                                    workout.setAvgHeatKmRate(avgHeatKmRate);
                                    workout.setAvgHeatKm(avgHeatKm);
                                    // The workout save and the segment saves run through this
                                    // SugarRecord database, so they commit together. If an
                                    // exception skips setTransactionSuccessful, endTransaction in
                                    // the finally block rolls them all back.
                                    db = SugarRecord.getSugarDb().getDB();
                                    db.beginTransaction();

                                    workout.save();

                                    List<Segment> segments = Segment.getByWorkoutId(workout.getId());
                                    for (int j = 0; j < segments.size(); j++) {
                                        Segment segment = segments.get(j);
                                        // Each segment returned for the workout is flagged, and
                                        // writeUploadPackage selects only segments from
                                        // Segment.getUnupload for the next package.
                                        segment.setUpload(true);
                                        segment.save();
                                    }
                                    db.setTransactionSuccessful();
                                } else {
                                    // A reply lacking "serverId" or "credits" is treated like a
                                    // parse failure and goes through the same catch.
                                    throw new IllegalStateException("sync result error");
                                }
                            } catch (Exception e) {
                                // Failures while applying the reply reach the callback here, and
                                // the chain completes empty, so the subscriber's onError does not
                                // also fire for them.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError(workout, e);
                                }
                                logSyncMessage("save failed 220: " + s, e);
                                return Observable.<Workout>empty();

                            } finally {
                                // Runs on success and failure alike. An open transaction is ended,
                                // committing only if it was marked successful, and the package
                                // file is removed whether or not the reply was usable.
                                if (null != db && db.inTransaction()) {
                                    db.endTransaction();
                                }
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            return Observable.just(workout);

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {
                        @Override
                        public void onCompleted() {
                            AppLog.d("SyncTaskService", "on Completed !");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (e instanceof NetSubscribe.ApiException) {
                                NetSubscribe.ApiException e1 = (NetSubscribe.ApiException) e;
                                // Body code 20101 deletes the local workout and reports onError,
                                // returning before the generic handling below.
                                if (e1.getBodyCode()== 20101) {
                                    if (null != callback) {
                                        callback.onError(workout, e);
                                    }
                                    WorkoutDatabaseHelper.delete(workout);
                                    return;
                                }
                            }
                            // For every other error, network failures included, the package file
                            // is removed, the local workout is kept, and the callback hears
                            // onError.
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }

                            if (null != callback) {
                                callback.onError(workout, e);
                            }
                            logSyncMessage("sync failed 254: " + e.getMessage(), e);
                        }

                        @Override
                        public void onNext(Workout w) {
                            if (null != callback) {
                                // w is the workout saved in the transaction step above, with its
                                // server id and credits filled in.
                                callback.onResult(w);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }

        //QQ Health 同步运动数据
        if (AppPreferences.getInstance().isSyncQQHealth()) {
            reportQqHealth();
        }
        return true;
    }

    /**
     * 将需要上传的轨迹点写入到文件中, 单次上传的最多20w个轨迹点
     */
    private String writeUploadPackage(final Workout workout, final String filePath) throws IOException {

        // Segments and points are chosen independently: the segments returned as unuploaded, and
        // the track points after the uploaded count, which selectTrackPoints samples when more
        // than 200000 remain.
        final List<Segment> unUploadSegments = Segment.getUnupload(workout.getId());
        final long lastUploadId = Segment.getUploadedCount(workout.getId());
        final List<Trackpoint> unUploadTPList = selectTrackPoints(workout.getId(), 200000, lastUploadId);
        // Every pace point the query returns for the uuid goes into the package; no upload filter
        // is applied here.
        final List<PacePoint> pacePointList = WorkoutDatabaseHelper.queryPacePoint(workout.getUuid());
        AppLog.d("bici_bike", "unUpload points size = " + unUploadTPList.size() + " segment size = " + unUploadSegments.size() + " , lastUpload = " + lastUploadId);

        // A package is written only when both lists are non-empty. Otherwise no file is created
        // and null is returned, which the caller passes on as the checksum.
        if (unUploadSegments.size() != 0 && unUploadTPList.size() != 0) {

            JPointPackage jPointPackage = new JPointPackage();
            // The package holds a format version, the device info, the segments, the points and
            // the pace entries as JSegmentKm, serialised by fastjson as one object.
            jPointPackage.setVersion(1);
            jPointPackage.setDevice_info(App.getContext().getDeviceInfo());
            List<JSegment> jSegmentList = new ArrayList<>();
            for (Segment segment : unUploadSegments) {
                jSegmentList.add(JSegment.create(segment));
            }
            jPointPackage.setSegments(jSegmentList);

            List<JPoint> jPointList = new ArrayList<>();
            for (Trackpoint trackpoint : unUploadTPList) {
                jPointList.add(JPoint.create(trackpoint));
            }
            jPointPackage.setPoints(jPointList);

            List<JSegmentKm> jSegmentKmList = new ArrayList<>();
            for(PacePoint pacePoint : pacePointList) {
                jSegmentKmList.add(JSegmentKm.create(pacePoint));
            }
            jPointPackage.setSegments_km(jSegmentKmList);

            Writer writer = null;
            try {
                // The JSON is streamed straight into the writer from FileUtils2.getGZIPWriter, so
                // the full text is never built as one String. The flush pushes buffered text out
                // before close.
                writer = FileUtils2.getGZIPWriter(filePath);
                JSON.writeJSONString(writer, jPointPackage);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown with a clearer message. The finally block still closes the writer, and
                // a failure while closing is only printed.
                throw new IOException("create JPoint Package failed !", e);
            } finally {
                if (null != writer) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            File orgginFile = new File(filePath);
            // The checksum is taken over the file exactly as written to disk.
            return CommonUtils.getMD5(orgginFile);

        }
        return null;
    }

        /**
         * 记录同步日志
         */
        private void logSyncMessage (String message, Throwable e){
            // For an ApiException, its API code and message are appended to the text. Any other
            // throwable is logged unchanged, and a null one yields a plain message entry.
            if (null != e) {
                if (e instanceof NetSubscribe.ApiException) {
                    NetSubscribe.ApiException ex = (NetSubscribe.ApiException) e;
                    message += " Api code: " + ex.getCode() + " detail: " + ex.getMessage();
                }
                SyncLogger.Companion.getInstance().log("Workout Sync", message, e);
            } else {
                SyncLogger.Companion.getInstance().log("Workout Sync", message);
            }
        }


    private void reportQqHealth() {
        // Only the signed-in user's workouts for today are read, and the switch below counts only
        // walking, running and cycling.
        List<Workout> workouts = Workout.getTodaysWorkouts(App.getContext().getUserId_2());
        AppLog.d("getTodaysWorkouts workouts size = " + workouts.size());
        // Durations and calories are summed as ints, and distances as doubles in metres. Each
        // workout's calorie value is divided by 1000 before it is added.
        int walkingDuration = 0;
        int runningDuration = 0;
        int cyclingDuration = 0;
        int walkingCalories = 0;
        int runningCalories = 0;
        int cyclingCalories = 0;

        // 单位:M
        double walkingDistance = 0;
        double runningDistance = 0;
        double cyclingDistance = 0;

        for (Workout workout : workouts) {
            switch (workout.getSport()) {
                case Workout.TYPE_WALKING:
                    walkingDuration += workout.getDuration();
                    walkingCalories += (workout.getCalorie() / 1000);
                    walkingDistance += workout.getDistance();
                    break;
                case Workout.TYPE_RUNNING:
                    runningDuration += workout.getDuration();
                    runningCalories += (workout.getCalorie() / 1000);
                    runningDistance += workout.getDistance();
                    break;
                case Workout.TYPE_CYCLING:
                    cyclingDuration += workout.getDuration();
                    cyclingCalories += (workout.getCalorie() / 1000);
                    cyclingDistance += workout.getDistance();
                    break;
            }
        }

        User user = App.getContext().getSigninUser();

        // Both the access token and the open id are decoded from the same stored field of the
        // user.
        final String accessToken = CommonUtils.decodeThirtPartyAccessToken(user.getQq());
        final String openId =  CommonUtils.decodeThirtPartyOpenId(user.getQq());
        // The response callback only prints or logs. Nothing is retried or reported back to the
        // caller.
        Callback callback = new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                AppLog.d("response", " response : " + response + " body : " + body);
            }
        };

        // A report is sent for a sport only when both its distance and duration are positive,
        // which also keeps the speed division away from zero. Type 1 is sent for walking, 2 for
        // running and 3 for cycling.
        if (walkingDistance > 0 && walkingDuration > 0) {
            // 中国步行
            // 速度 公里/时
            double speed = 3.6 * (walkingDistance / walkingDuration);
            // Speed is metres per second times 3.6. For example, 5000 m over 1800 s gives 3.6 ×
            // 2.78 ≈ 10.0.
            TencentClient.syncQQHealth(callback, accessToken, openId, 1,walkingDistance, walkingDuration, speed, walkingCalories);
        }
        if (runningDistance > 0 && runningDuration > 0) {
            // 中国跑步
            // 速度 公里/时
            double speed = 3.6 * (runningDistance / runningDuration);
            TencentClient.syncQQHealth(callback, accessToken, openId, 2, runningDistance, runningDuration, speed, runningCalories);
        }
        if (cyclingDistance > 0 && cyclingDuration > 0) {
            // 自行车
            double speed = cyclingDistance / cyclingDuration;
            TencentClient.syncQQHealth(callback, accessToken, openId, 3, cyclingDistance, cyclingDuration, speed, cyclingCalories);
        }


    }

    /**
     * 查询未上传的轨迹点, 数量超过 size 时按 ID 间隔抽样
     */
    private List<Trackpoint> selectTrackPoints(long workoutId, long size, long start) {
        // start is the number of points already uploaded, so unupload is the number still to send.
        // With 350000 points and start 100000, unupload is 250000.
        long sumTackPoint = WorkoutDatabaseHelper.countTackPoint(workoutId);
        long unupload = sumTackPoint - start;
        List<Trackpoint> trackpoints = null;
        // The same column list serves both query branches below.
        String[] columns = new String[] {
                "ACCURACY",
                "ALTITUDE",
                "BEARING",
                "LATITUDE",
                "LONGITUDE",
                "SPEED",
                "TIME",
                "ID",
                "WORKOUT_ID",
                "CADENCE",
                "WHEEL_RPM",
                "HEARTRATE",
                "PRESSURE",
                "TEMPERATURE",
                "POWER",
                "POWER_EXT",
                "DISTANCE_EACH",
                "DURATION_EACH",
                "POINT_TYPE",
                "DISTANCE",
                "DURATION",
                "ELEVATION_GAIN",
                "ELEVATION_LOSS"
        };
        // When unupload is at most size, a single query reads unupload points beginning at offset
        // start. Only larger remainders are sampled.
        if (unupload > size) {
            // Reads one row at offset start (the first remaining point) and one at offset
            // sumTackPoint - 1 (the last point) to get the ID range. If either lookup is empty, an
            // empty list is returned.
            List<Trackpoint> firstTPList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, start);
            if (null != firstTPList && !firstTPList.isEmpty()) {
                Trackpoint firstTP = firstTPList.get(0);
                List<Trackpoint> lastTPList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, sumTackPoint - 1);
                if (null != lastTPList && !lastTPList.isEmpty()) {
                    Trackpoint lastTP = lastTPList.get(0);
                    long startId = firstTP.getId();
                    long endId = lastTP.getId();
                    // Rounds up so the kept points do not exceed the target. For example, 250000
                    // remaining with size 200000 gives 1.25, so step is 2, and 500000 gives step
                    // 3.
                    int step = (int) Math.ceil(unupload / (float) size);
                    StringBuilder sb = new StringBuilder();
                    // Keeps this workout's points with ID ≥ the first remaining ID whose ID has
                    // the same remainder modulo step as that first ID, plus the point whose ID is
                    // the last ID so the track end is included. With startId 1001 and step 3,
                    // remainder 2, it keeps 1001, 1004, 1007 and so on, plus endId.
                    sb.append("WORKOUT_ID").append(" = ?")
                            .append(" AND ")
                            .append("ID").append(" >= ?")
                            .append(" AND (")
                            .append("ID").append(" % ?").append(" = ")
                            .append((int) (startId % step))
                            .append(" OR ").append("ID").append(" = ?").append(")");
                    String where = sb.toString();
                    // The four placeholders are bound in order: workout id, first ID, step, last
                    // ID. The remainder itself is written into the SQL text above.
                    String[] args = new String[] {String.valueOf(workoutId), String.valueOf(startId), String.valueOf(step), String.valueOf(endId)};
                    trackpoints = WorkoutDatabaseHelper.queryTrackPoint(columns, where, args, null, 0, 0);
                } else {
                    // Both fallback branches return an empty list rather than null, so callers can
                    // read size() directly.
                    trackpoints = new ArrayList<>();
                }
            } else {
                trackpoints = new ArrayList<>();
            }

        } else {
            trackpoints = WorkoutDatabaseHelper.queryTrackPoint(workoutId, columns, unupload, start);
        }
        return trackpoints;
    }


}
