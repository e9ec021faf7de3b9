/*
 * Uploads locally recorded workouts to the server in one of two ways and keeps the local database
 * in step with each reply. uploadJsonWorkout first builds a gzip JSON package of pending segments,
 * track points and pace points through createUploadPackage and queryUnUploadPoint, sends it with
 * the workout, then stores the server fields from the reply. uploadXossGWorkout and
 * uploadFitWorkout send the workout through BiciHttpClient.uploadFitWorkout and store the returned
 * workout id. Each workout gets its own RxJava chain that works on the io scheduler and reports
 * progress, results and errors to a ResultListener on the main thread. The subscriptions field
 * keeps the chains of the latest upload call so cancelUpload can stop them, and every upload call
 * ends with an optional syncDataToQQHealth push of today's totals.
 */
package im.xingzhe.mvp.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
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
import im.xingzhe.mvp.model.i.IWorkoutSyncModel;
import im.xingzhe.mvp.model.i.ResultListener;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.OkUploadListener;
import im.xingzhe.network.TencentClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.debug.SyncLogger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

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

public class WorkoutSyncModelImpl implements IWorkoutSyncModel {

    /**
     * Subscriptions started by the most recent upload call, one per workout; each upload method
     * replaces the list, so cancelUpload only reaches the latest batch, and cancelUpload sets it
     * to null.
     */
    private ArrayList<Subscription> subscriptions;

    /**
     * 记录同步日志
     * @param msg
     * @param t
     */
    private void log(String msg, Throwable t) {
        // With a throwable the entry carries the stack trace; an ApiException also has its code
        // and message appended to the text first, so server-side failures can be told apart in the
        // sync log.
        if (t != null) {
            if (t instanceof NetSubscribe.ApiException) {
                NetSubscribe.ApiException apiException = (NetSubscribe.ApiException) t;
                msg += " Api code: " + apiException.getCode() + " detail: " + apiException.getMessage();
            }

            SyncLogger.Companion.getInstance().log("Workout Sync", msg, t);

        } else {
            SyncLogger.Companion.getInstance().log("Workout Sync", msg);
        }


    }

    /**
     * 获取未同步的行程
     * @param userId
     * @param subscriber
     */
    @Override
    public void getUnUploadWorkout(long userId, Subscriber<List<Workout>> subscriber) {

        // The database query runs on the io scheduler and the filtered list is delivered to the
        // subscriber on the main thread as a single emission.
        Observable.just(userId).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Workout>>>() {
                    @Override
                    public Observable<List<Workout>> call(Long userId) {

                        // Matching workouts are gathered into a second list and removed
                        // afterwards, because removing from workouts inside the for-each loop
                        // would throw ConcurrentModificationException.
                        List<Workout> workouts = Workout.getUnUploadWorkouts(userId);
                        List<Workout> tmpNokiaList = new ArrayList<>();
                        // 去除来源为 2 且未同步的行程
                        for (Workout sport : workouts) {
                            if (sport.getLocSource() == 2
                                    && !sport.isSynchronise())  {
                                tmpNokiaList.add(sport);
                            }
                        }
                        // Nothing is removed when no workout matches, so the list from
                        // Workout.getUnUploadWorkouts is passed on unchanged in that case.
                        if (tmpNokiaList.size() > 0 ){
                            workouts.removeAll(tmpNokiaList);
                        }

                        return Observable.just(workouts);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Starts one independent upload chain per workout and returns at once; true only means the
     * chains were started, while each outcome arrives later through the listener.
     */
    @Override
    public boolean uploadJsonWorkout(final List<Workout> workouts, final ResultListener<Workout, Workout> listener) {

        // Without a usable external directory no chain is started, the user sees the sdcard
        // message and false is returned.
        String sdpath = FileUtils.buildExternalDirectoryPath("workout/");
        if (TextUtils.isEmpty(sdpath)) {
            App.getContext().showMessage(R.string.sdcard_null);
            log("no extra space", null);
            return false;
        }

        // Sized to the number of workouts; an empty list starts no chains but still reaches the
        // optional health sync below.
        subscriptions = new ArrayList<>(workouts.size());

        int size = workouts.size();
        for (int i = 0; i < size; i++) {



            final Workout workout = workouts.get(i);
            // The package file is named after the workout uuid with the suffix .xz inside the
            // workout directory, and is deleted again once the server reply has been handled or
            // the chain fails.
            final String workoutFilePath = sdpath + workout.getUuid() + ".xz";

            // Chain order matters: local segments and points are saved, the package is built, the
            // upload call is made, and the reply string is parsed and saved before the workout
            // reaches onNext.
            Subscription subscription = Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Workout, Observable<String>>() {
                    @Override
                    public Observable<String> call(Workout workout) {
                        try {
                            // A failure here is reported to the listener but does not stop the
                            // chain, so the package is still built and the listener may later
                            // receive a result for the same workout as well.
                            Workout.saveSegmentAndPoints(workout);
                        }catch (JSONException je){
                            je.printStackTrace();
                            if (listener != null) {
                                listener.onError(workout, je);
                            }
                            log("sync save segment and point failed 125: ", je);
                        }

                        String fileMd5 = null;
                        // If building the package fails, the error is reported and nothing is
                        // uploaded. With no pending points fileMd5 stays null and only the
                        // workout itself is sent.
                        try {
                            fileMd5 = createUploadPackage(workout, workoutFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(workout, e);
                            }
                            log("sync create upload package failed 134: ", e);
                            return Observable.<String>empty();
                        }

                        // Two analytics events are counted per upload, keyed by sport; any sport
                        // outside the six listed types is counted under the other events.
                        if (workout != null) {
                            switch (workout.getSport()) {
                                case Workout.TYPE_WALKING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_walking", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                    break;
                                case Workout.TYPE_RUNNING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_running", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                    break;
                                case Workout.TYPE_CYCLING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_cycling", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                    break;
                                case Workout.TYPE_SWIMMING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_swimming", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                    break;
                                case Workout.TYPE_SKIING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_skiing", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                    break;
                                case Workout.TYPE_TRAINING:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_training", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                    break;
                                default:
                                    MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_other", null, 1);
                                    MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                    break;
                            }
                        }

                        Log.d("bici_bike", "upload workout path = " + workoutFilePath + " md5 = " + fileMd5);
                        // Upload progress is forwarded to the listener as bytes sent against the
                        // total for this workout.
                        Call call = BiciHttpClient.uploadJsonSport(workout, workoutFilePath, fileMd5, new OkUploadListener() {
                            @Override
                            public void upload(long alreadyUpload, long total) {
                                if (listener != null) {
                                    listener.onProgress(workout, alreadyUpload, total);
                                }
                            }
                        });

                        // NetSubscribe turns the okhttp call into an Observable whose String
                        // emissions feed the next flatMap; an ApiException it raises goes straight
                        // to the subscriber's onError.
                        return Observable.create(new NetSubscribe(call));
                    }
                })
                .flatMap(new Func1<String, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(String s) {

                        // Declared outside the try so the finally block can end a transaction that
                        // was started before a failure.
                        SQLiteDatabase db = null;
                        try {
                            // The reply must contain both serverId and credits; the other keys are
                            // read with get methods that throw JSONException when missing, which
                            // the catch below handles like any other failure.
                            JSONObject object = new JSONObject(s);
                            if (!object.has("serverId") || !object.has("credits")) {
                                throw new IllegalStateException("sync result error");
                            }

                            String uuid = object.getString("uuid");
                            long serverId = object.getLong("serverId");
                            long lastUpload = object.getLong("lastUpload");
                            int uploadCount = object.getInt("uploadCount");

                            double credits = object.getDouble("credits");
                            double creditsDvalue = object.getDouble("credits_dvalue");
                            String thumbnail = object.getString("thumbnail");
                            String avgHeatKmRate = object.getString("avg_heat_km_rate");
                            double avgHeatKm = object.getDouble("avg_heat_km");

                            workout.setServerId(serverId);
                            workout.setLastUpload(lastUpload);
                            workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                            // The owner is set from the signed-in user of the app, not from a
                            // value in the reply.
                            workout.setUserId(App.getContext().getUserId_2());
                            workout.setCredits(credits);
                            workout.setCreditsDvalue(creditsDvalue);
                            workout.setThumbnail(thumbnail);
                            workout.setUploadTime(System.currentTimeMillis());
                            workout.setAvgHeatKmRate(avgHeatKmRate);
                            workout.setAvgHeatKm(avgHeatKm);

                            SugarDb sugarDb = SugarRecord.getSugarDb();
                            db = sugarDb.getDB();
                            // The workout save and the segment upload flags are written in one
                            // transaction, so if any save throws, the missing
                            // setTransactionSuccessful makes endTransaction roll both back.
                            db.beginTransaction();
                            workout.save();

                            // 标记线段上传成功
                            List<Segment> segments = Segment.getByWorkoutId(workout.getId());
                            for (Segment segment : segments) {
                                segment.setUpload(true);
                                segment.save();
                            }
                            db.setTransactionSuccessful();

                        } catch (Exception e) {
                            // Any failure here goes to listener.onError, including a missing key
                            // or a failed save, and the workout is not emitted.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(workout, e);
                            }
                            log("save failed 220: " + s, e);
                            return Observable.<Workout>empty();
                        } finally {
                            // db stays null when parsing fails before getDB, and inTransaction
                            // guards against ending a transaction that was never begun.
                            if (db != null && db.inTransaction()) {
                                db.endTransaction();
                            }
                            // The package file is removed whether saving succeeded or not, since
                            // the upload itself has already finished by this point.
                            File file = new File(workoutFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // Reached only after a committed save, so onNext always receives a workout
                        // that is stored as uploaded.
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {
                    @Override
                    public void onCompleted() {
                        Log.d("SyncTaskService","on Completed !");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here come from the upload chain itself, for example the network
                        // call or an exception thrown outside the handled steps.
                        e.printStackTrace();

                        // For an ApiException with body code 20101 the listener is told and the
                        // local workout is deleted; the early return skips the package cleanup and
                        // the sync log entry below.
                        if (e instanceof NetSubscribe.ApiException
                                && ((NetSubscribe.ApiException) e).getBodyCode() == 20101) {
                            if (listener != null) {
                                listener.onError(workout, e);
                            }
                            WorkoutDatabaseHelper.delete(workout);
                            return;
                        }

                        // For every other error the package is deleted, so a later retry rebuilds
                        // it from the database.
                        File file = new File(workoutFilePath);
                        if (file.exists()) {
                            file.delete();
                        }

                        if (listener != null) {
                            listener.onError(workout, e);
                        }

                        log("sync failed 254: " + e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Workout s) {
                        if (listener != null) {
                            listener.onResult(s);
                        }
                    }
                });

            subscriptions.add(subscription);
        }

        // Runs synchronously on the calling thread right after the chains are started, so it does
        // not wait for any upload to finish.
        if (SharedManager.getInstance().isSyncQQHealth()) {
            syncDataToQQHealth();
        }

        return true;
    }


    /**
     * Same per-workout chain as uploadFitWorkout but without a package file; the two differ in how
     * the listed error codes are reported.
     */
    @Override
    public boolean uploadXossGWorkout(final List<Workout> workouts, final ResultListener<Workout, Workout> listener) {

        subscriptions = new ArrayList<>(workouts.size());
        int size = workouts.size();
        for (int i = 0; i < size; i++) {

            final Workout workout = workouts.get(i);

            // The chain counts analytics, uploads through BiciHttpClient.uploadFitWorkout and
            // hands the raw reply string to onNext on the main thread.
            Subscription subscription =
                    Observable.just(workout)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Workout, Observable<String>>() {
                            @Override
                            public Observable<String> call(Workout workout) {

                                if (workout != null) {
                                    switch (workout.getSport()) {
                                        case Workout.TYPE_WALKING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_walking", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                            break;
                                        case Workout.TYPE_RUNNING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_running", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                            break;
                                        case Workout.TYPE_CYCLING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_cycling", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                            break;
                                        case Workout.TYPE_SWIMMING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_swimming", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                            break;
                                        case Workout.TYPE_SKIING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_skiing", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                            break;
                                        case Workout.TYPE_TRAINING:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_training", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                            break;
                                        default:
                                            MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_other", null, 1);
                                            MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                            break;
                                    }
                                }

                                Call call = BiciHttpClient.uploadFitWorkout(workout, new OkUploadListener() {
                                    @Override
                                    public void upload(long alreadyUpload, long total) {
                                        if (listener != null) {
                                            listener.onProgress(workout, alreadyUpload, total);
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
                                Log.d("SyncTaskService","on Completed !");
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();

                                // For body codes 9006, 9008, 9009 or 9003 the listener gets
                                // onError and the local workout is deleted; the early return skips
                                // the sync log entry.
                                if (e instanceof NetSubscribe.ApiException) {
                                    NetSubscribe.ApiException apiException = (NetSubscribe.ApiException) e;
                                    if (apiException.getBodyCode() == 9006
                                            || apiException.getBodyCode() == 9008
                                            || apiException.getBodyCode() == 9009
                                            || apiException.getBodyCode() == 9003) {

                                        if (listener != null) {
                                            listener.onError(workout, e);
                                        }
                                        WorkoutDatabaseHelper.delete(workout);
                                        return;
                                    }
                                }


                                if (listener != null) {
                                    listener.onError(workout, e);
                                }

                                log("sync failed 357: " + e.getMessage(), e);
                            }

                            @Override
                            public void onNext(String s) {

                                // Parsing and saving happen only when a listener is given, so with
                                // a null listener the reply is ignored and the workout keeps its
                                // previous upload state.
                                if (listener != null) {
                                    try {
                                        JSONObject workoutJson = new JSONObject(s);
                                        // A code other than 0 stores nothing and tells the
                                        // listener nothing; a JSONException is only logged.
                                        if (JsonUtil.getIntegerValue("code", workoutJson) == 0) {
                                            JSONObject data = JsonUtil.getObjectValue("data", workoutJson);
                                            long workout_id = JsonUtil.getLongValue("workout_id", data);
                                            float credits = JsonUtil.getLongValue("credits", data);
                                            // 本地已有该 serverId 的行程时删除当前行程
                                            if (WorkoutDatabaseHelper.getWorkoutByServerId(workout_id) == null) {
                                                workout.setServerId(workout_id);
                                                workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                                workout.setUploadTime(System.currentTimeMillis());
                                                workout.setCredits(credits);
                                                WorkoutDatabaseHelper.save(workout);
                                            } else {
                                                // When another local workout already holds the
                                                // returned id, this copy is deleted instead of
                                                // saved, and the listener still receives it in
                                                // onResult.
                                                WorkoutDatabaseHelper.delete(workout);
                                            }
                                            listener.onResult(workout);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        log("save failed 376: " + e.getMessage(), e);
                                    }

                                }
                            }
                        });

            subscriptions.add(subscription);
        }


        if (SharedManager.getInstance().isSyncQQHealth()) {
            syncDataToQQHealth();
        }

        return true;
    }

    /**
     * 上传fit格式的数据
     */
    @Override
    public boolean uploadFitWorkout(final List<Workout> workouts, final ResultListener<Workout, Workout> listener) {

        subscriptions = new ArrayList<>(workouts.size());
        int size = workouts.size();
        for (int i = 0; i < size; i++) {

            final Workout workout = workouts.get(i);

            // One chain per workout on the io scheduler; the reply string is handled on the main
            // thread in onNext.
            Subscription subscription =
                    Observable.just(workout)
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<Workout, Observable<String>>() {
                                @Override
                                public Observable<String> call(Workout workout) {

                                    if (workout != null) {
                                        switch (workout.getSport()) {
                                            case Workout.TYPE_WALKING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_walking", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_walking", null, 1);
                                                break;
                                            case Workout.TYPE_RUNNING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_running", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_running", null, 1);
                                                break;
                                            case Workout.TYPE_CYCLING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_cycling", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_cycling", null, 1);
                                                break;
                                            case Workout.TYPE_SWIMMING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_swimming", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_swimming", null, 1);
                                                break;
                                            case Workout.TYPE_SKIING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_skiing", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_skiing", null, 1);
                                                break;
                                            case Workout.TYPE_TRAINING:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_training", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_training", null, 1);
                                                break;
                                            default:
                                                MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_other", null, 1);
                                                MobclickAgent.onEventValue(App.getContext(), "v30_workout_upload_other", null, 1);
                                                break;
                                        }
                                    }

                                    Call call = BiciHttpClient.uploadFitWorkout(workout, new OkUploadListener() {
                                        @Override
                                        public void upload(long alreadyUpload, long total) {
                                            if (listener != null) {
                                                listener.onProgress(workout, alreadyUpload, total);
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
                                    Log.d("SyncTaskService","on Completed !");
                                }

                                @Override
                                public void onError(Throwable e) {

                                    log("sync error: ", e);
                                    e.printStackTrace();

                                    // Body codes 9006, 9008, 9009 and 9003 end with the local
                                    // workout deleted and reported through onResult, while any
                                    // other error is reported through onError.
                                    if (e instanceof NetSubscribe.ApiException) {
                                        NetSubscribe.ApiException apiException = (NetSubscribe.ApiException) e;
                                        if (apiException.getBodyCode() == 9006
                                                || apiException.getBodyCode() == 9008
                                                || apiException.getBodyCode() == 9009
                                                || apiException.getBodyCode() == 9003) {

                                            if (listener != null) {
                                                listener.onResult(workout);
                                            }
                                            WorkoutDatabaseHelper.delete(workout);
                                            return;
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onError(workout, e);
                                    }

                                    log("sync failed 474: " + e.getMessage(), e);
                                }

                                @Override
                                public void onNext(String s) {

                                    // As in uploadXossGWorkout, nothing is saved unless a listener
                                    // is present and the reply code is 0.
                                    if (listener != null) {
                                        try {
                                            JSONObject workoutJson = new JSONObject(s);
                                            if (JsonUtil.getIntegerValue("code", workoutJson) == 0) {
                                                JSONObject data = JsonUtil.getObjectValue("data", workoutJson);
                                                long workout_id = JsonUtil.getLongValue("workout_id", data);
                                                float credits = JsonUtil.getLongValue("credits", data);
                                                // 本地已有该 serverId 的行程时删除当前行程
                                                if (WorkoutDatabaseHelper.getWorkoutByServerId(workout_id) == null) {
                                                    workout.setServerId(workout_id);
                                                    workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                                                    workout.setUploadTime(System.currentTimeMillis());
                                                    workout.setCredits(credits);
                                                    WorkoutDatabaseHelper.save(workout);
                                                } else {
                                                    WorkoutDatabaseHelper.delete(workout);
                                                }
                                                listener.onResult(workout);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            log("save failed 496: " + e.getMessage(), e);
                                        }

                                    }
                                }
                            });

            subscriptions.add(subscription);
        }


        if (SharedManager.getInstance().isSyncQQHealth()) {
            syncDataToQQHealth();
        }

        return true;
    }



    /**
     * Unsubscribing stops delivery to the subscribers; calls already started inside the chains are
     * left to NetSubscribe.
     */
    @Override
    public void cancelUpload() {

        // An empty list is kept as it is, while a non-empty list is dropped after its
        // subscriptions are stopped.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions = null;
        }

    }

    /**
     * 生成上传的json 文件
     * @param workout
     * @param workoutFilePath
     * @return File md5
     */
    private String createUploadPackage(Workout workout, String workoutFilePath) throws IOException {

        List<Segment> segments = Segment.getUnupload(workout.getId());
        // Upper bound on points per package; beyond it queryUnUploadPoint samples the pending
        // points.
        long maxPoint = 200000L;

        // The count of points already uploaded is used as the offset of the first pending point.
        long countPoints = Segment.getUploadedCount(workout.getId());
        List<Trackpoint> points =  queryUnUploadPoint(workout.getId(), maxPoint, countPoints);

        List<PacePoint> pacePoints = WorkoutDatabaseHelper.queryPacePoint(workout.getUuid());

        Log.d("bici_bike", "unUpload points size = " + points.size() + " segment size = " + segments.size() + " , lastUpload = " + countPoints);
        // Both lists must be non-empty; pace points alone never produce a package.
        if (segments.size() == 0 || points.size() == 0) {
            return null;
        }

        JPointPackage pointPackage = new JPointPackage();
        // Package format version, sent with device information taken from the app context.
        pointPackage.setVersion(1);//版本号
        pointPackage.setDevice_info(App.getContext().getDeviceInfo());

        List<JSegment> jSegments = new ArrayList<>();
        for (Segment segment : segments) {
            jSegments.add(JSegment.create(segment));
        }
        pointPackage.setSegments(jSegments);

        List<JPoint> jPoints = new ArrayList<>();
        for (Trackpoint trackpoint : points) {
            jPoints.add(JPoint.create(trackpoint));
        }
        pointPackage.setPoints(jPoints);

        List<JSegmentKm> jSegmentKms = new ArrayList<>();
        for (PacePoint pacePoint : pacePoints) {
            jSegmentKms.add(JSegmentKm.create(pacePoint));
        }
        pointPackage.setSegments_km(jSegmentKms);

        Writer writer = null;
        try {
            // The JSON is streamed through a gzip writer into the file, and the flush makes sure
            // the buffered data is written before close.
            writer = FileUtils.getGZIPWriter(workoutFilePath);
            JSON.writeJSONString(writer, pointPackage);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is rethrown with a clearer message, and uploadJsonWorkout turns it into
            // a listener error without uploading.
            throw new IOException("create JPoint Package failed !", e);
        } finally {
            if (writer != null) {
                try {
                    // A failure on close is only printed, so the MD5 is still computed from
                    // whatever reached the file.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The hash is taken from the compressed file on disk, the same bytes that are uploaded.
        return CommonUtil.getMD5(new File(workoutFilePath));
    }

    /**
     * Returns the track points of workoutId after the first lastUpload points, either all of them
     * or an ID-based sample when there are more than maxPoint.
     */
    private List<Trackpoint> queryUnUploadPoint(long workoutId, long maxPoint, long lastUpload) {

        long total = WorkoutDatabaseHelper.countTackPoint(workoutId);
        // For example with 1200 stored points and 1000 uploaded, needUpload is 200, which is below
        // the cap, so the else branch reads those 200 points starting at offset 1000.
        long needUpload = total - lastUpload;
        String[] columns = {"ACCURACY", "ALTITUDE", "BEARING", "LATITUDE", "LONGITUDE" ,
            "SPEED" , "TIME" , "ID" , "WORKOUT_ID" , "CADENCE" , "WHEEL_RPM" , "HEARTRATE" ,
            "PRESSURE" , "TEMPERATURE" , "POWER" , "POWER_EXT" , "DISTANCE_EACH" ,
            "DURATION_EACH" , "POINT_TYPE", "DISTANCE" , "DURATION" , "ELEVATION_GAIN" , "ELEVATION_LOSS"};
        // Above the cap only every count-th ID from the first pending point onwards is kept, plus
        // the last point of the workout.
        if (needUpload > maxPoint) {
            // 点数过多时按 ID 抽样，并保留最后一个点
            List<Trackpoint> firstPointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1L, lastUpload);
            // When either boundary point cannot be read an empty list is returned, and
            // createUploadPackage then writes no package.
            if (firstPointList == null || firstPointList.isEmpty()) return new ArrayList<>();

            Trackpoint firstPoint = firstPointList.get(0);
            List<Trackpoint> endPointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1L, total - 1L);
            if (endPointList == null || endPointList.isEmpty()) return new ArrayList<>();

            Trackpoint endPoint = endPointList.get(0);

            long firstPointId = firstPoint.getId();
            long endPointId = endPoint.getId();

            // For example needUpload 450000 with maxPoint 200000 gives 2.25, rounded up to 3, so
            // about one point in three is kept.
            int count = (int) Math.ceil((float) needUpload / (float) maxPoint);

            // The residue of the first pending ID is written into the clause so sampling starts at
            // that point: with firstPointId 1001 and count 3 the residue is 2, keeping IDs 1001,
            // 1004, 1007 and so on, while ID = endPointId keeps the final point even when it is
            // off the step.
            String where = "WORKOUT_ID = ? AND ID >= ? AND (ID % ? = " + (int)(firstPointId % count) + " OR ID = ?)";
            String[] args = {String.valueOf(workoutId), String.valueOf(firstPointId), String.valueOf(count), String.valueOf(endPointId)};
            // ID >= firstPointId excludes points before the first pending one, so the sample never
            // repeats uploaded points.
            return WorkoutDatabaseHelper.queryTrackPoint(columns, where, args, null, 0L, 0L);


        } else {
            // Below or at the cap needUpload points are read starting after the lastUpload points
            // already sent.
            return WorkoutDatabaseHelper.queryTrackPoint(workoutId, columns, needUpload, lastUpload);
        }


    }

    /**
     * Sums today's walking, running and cycling workouts of the signed-in user and sends one
     * report per sport that has both distance and duration.
     */
    private void syncDataToQQHealth() {

        List<Workout> workouts = Workout.getTodaysWorkouts(App.getContext().getUserId_2());
        Log.d("getTodaysWorkouts workouts size = " + workouts.size());

        // Separate totals per sport; calories are kept as whole numbers after dividing each
        // workout's value by 1000.
        int walkDuration = 0;
        double walkDistance = 0;
        int walkCalorie = 0;
        int runDuration = 0;
        double runDistance = 0;
        int runCalorie = 0;
        int cycleDuration = 0;
        double cycleDistance = 0;
        int cycleCalorie = 0;

        for (Workout workout : workouts) {
            // Any other sport is skipped, so it never reaches the reports.
            switch (workout.getSport()) {
                case Workout.TYPE_WALKING:
                    walkDistance += workout.getDistance();
                    walkDuration += workout.getDuration();
                    // Each workout is divided before adding, for example 250000 becomes 250.
                    walkCalorie += workout.getCalorie() / 1000;
                    break;
                case Workout.TYPE_RUNNING:
                    runDistance += workout.getDistance();
                    runDuration += workout.getDuration();
                    runCalorie += workout.getCalorie() / 1000;
                    break;
                case Workout.TYPE_CYCLING:
                    cycleDistance += workout.getDistance();
                    cycleDuration += workout.getDuration();
                    cycleCalorie += workout.getCalorie() / 1000;
                    break;
                default:
                    break;
            }
        }
        User user = App.getContext().getSigninUser();
        // Access token and open id are both decoded from the value stored in the user's qq field.
        String token = CommonUtil.decodeThirtPartyAccessToken(user.getQq());
        String openId = CommonUtil.decodeThirtPartyOpenId(user.getQq());

        // The callback only logs; a failed report is not retried and not shown to the user.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String backbody = response.body().string();
                Log.d("response", " response : " + response + " body : " + backbody);
            }
        };

        // Requiring both values above zero keeps the speed division from producing NaN or
        // infinity; sport types 1, 2 and 3 are sent for walking, running and cycling.
        if (walkDistance > 0 && walkDuration > 0) {
            // Speed is distance over duration times 3.6, for example 5000 and 1800 give 10.0,
            // which is km/h when distance is in metres and duration in seconds.
            TencentClient.syncQQHealth(callback, token, openId, 1, walkDistance, walkDuration,
                    walkDistance / walkDuration * 3.6, walkCalorie);
        }
        if (runDistance > 0 && runDuration > 0) {
            TencentClient.syncQQHealth(callback, token, openId, 2, runDistance, runDuration,
                    runDistance / runDuration * 3.6, runCalorie);
        }
        if (cycleDistance > 0 && cycleDuration > 0) {
            TencentClient.syncQQHealth(callback, token, openId, 3, cycleDistance, cycleDuration,
                    cycleDistance / cycleDuration * 3.6, cycleCalorie);
        }
    }

}
