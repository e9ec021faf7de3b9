/*
 * Runs the live recording pipeline. Each SourcePoint is filtered by checkPoint, then calculated,
 * stored and turned into the DisplayPoint returned to the caller. Changes between GPS lost and
 * received trigger TTS notices, a package-scoped broadcast and the GPS search strategy. Track
 * points of a non-training workout are saved on the calling thread while its distance is under
 * 1000, and afterwards are queued to one background HandlerThread that writes them in batches. The
 * first SQLiteException from either thread is latched in storageFailure, after which process
 * returns null and the handler ignores its messages. activateRecording reads config, so
 * initConfigs, for example through prepareRecordingResources, must run before it.
 */
package im.xingzhe.calc.processer;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.gps.GPSSearchHeartbeatStrategy;
import im.xingzhe.calc.gps.GPSSearchStrategy;
import im.xingzhe.calc.notify.SpeedAlert;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.model.WorkoutContinuation;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.sound.TtsParser;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 实际业务中使用的处理器
 */
public class RecordWorkoutProcessor extends BaseWorkoutProcessor {

    /**
     * Created only by activateRecording outside training mode, so it stays null in training and
     * every use checks for null.
     */
    private GPSSearchStrategy gpsSearchStrategy;

    /**
     * Batch size: the background handler writes buffered track points once 10 have gathered.
     */
    private final static int MIN_STORE_NUM = 10;
    /**
     * Delay of 60 000 ms before a queued MSG_GPS_GONE re-enters warnGpsGoneIfNeed.
     */
    private final static int GPS_WARNING_INTERVAL = 60 * 1000;

    /**
     * First storage error from the processing thread or the handler thread. It is volatile so a
     * failure set on one thread is seen by the other, and once set it stays set and stops both
     * process and handleMessage.
     */
    private volatile SQLiteException storageFailure;

    /**
     * Null until initConfigs runs; read by activateRecording and updateConfigs.
     */
    private Config config;

    RecordWorkoutProcessor() {
    }

    private void initSoundManager() {
    }

    /**
     * Cancels a pending delayed GPS-gone message; release calls this before quitting the handler
     * thread.
     */
    private void releaseSoundManager() {
        if (bgHandler != null) {
            bgHandler.removeMessages(MSG_GPS_GONE);
        }
    }

    /**
     * Holds the full set of TTS and altitude settings, so a single changed key in updateConfigs
     * can resend all of them to ttsChecker or SystemLocationManager.
     */
    private class Config {
        boolean ttsEnable;
        boolean ttsGPSEnable;
        int ttsIntervalDistance;
        int ttsIntervalDuration;

        int altitudeSource;
        int altitudeAdjustValue;
    }

    /**
     * 上次将位置保存到SP的时间 <br/>
     */
    private long lastStoreTime = 0;

    /**
     * static内存型Handler <br/>
     * 负责GPS异常报警, 位置数据持久化
     */
    private static class BgHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a released processor alive; handleMessage drops
         * messages once it has been cleared.
         */
        private WeakReference<RecordWorkoutProcessor> reference;
        /**
         * Pending batch. It is used only while holding its own monitor, because flushLocation can
         * run on the caller thread through flushPoint(true) as well as on the handler thread.
         */
        private final List<Trackpoint> locationList = new LinkedList<>();
        /**
         * Hand-off from the thread calling storePoint to the handler thread without locking.
         */
        private final ConcurrentLinkedQueue<Trackpoint> incoming = new ConcurrentLinkedQueue<>();

        private BgHandler(Looper looper, RecordWorkoutProcessor processor) {
            super(looper);
            reference = new WeakReference<RecordWorkoutProcessor>(processor);
        }

        /**
         * One message is sent per queued point, and storeLocation moves one point per message.
         */
        private void enqueueLocation(Trackpoint point) {
            incoming.add(point);
            sendEmptyMessage(MSG_STORE_LOCATION);
        }

        /**
         * Drains the whole queue, saving each full batch of 10 as it forms and then whatever
         * remains; for example 23 queued points are written as 10, 10 and 3. Unlike storeLocation
         * it does not save the workout.
         */
        private void flushLocation() {
            synchronized (locationList) {
                Trackpoint point;
                while ((point = incoming.poll()) != null) {
                    locationList.add(point);
                    if (locationList.size() >= MIN_STORE_NUM) {
                        savePendingPoints();
                    }
                }

                if (!locationList.isEmpty()) {
                    savePendingPoints();
                }
            }
        }

        /**
         * If saveTrackPoints reports fewer rows than the list holds, the list is left uncleared
         * and the exception reaches handleMessage or the synchronous flushPoint caller.
         */
        private void savePendingPoints() {
            int storedCount = WorkoutDatabaseHelper.saveTrackPoints(locationList);
            if (storedCount != locationList.size()) {
                throw new SQLiteException("Recording point batch was not fully persisted");
            }
            locationList.clear();
        }

        /**
         * The break ends the loop after a single point. Only when that point completes a batch of
         * 10 are the points and then the workout saved, and a workout save result of 0 or less
         * counts as failure.
         */
        private void storeLocation(RecordWorkoutProcessor processor) {
            synchronized (locationList) {
                Trackpoint point;
                while ((point = incoming.poll()) != null) {
                    locationList.add(point);
                    if (locationList.size() >= MIN_STORE_NUM) {
                        savePendingPoints();
                        long savedWorkout = WorkoutDatabaseHelper.save(processor.workout);
                        if (savedWorkout <= 0) {
                            throw new SQLiteException("Recording workout was not persisted");
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            RecordWorkoutProcessor processor = reference.get();
            // Messages are discarded after the processor is gone or storage has failed, so no
            // write follows a failed one.
            if (processor == null || processor.storageFailure != null) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_GPS_GONE:
                        triggerGpsGoneWarning(processor);
                        break;
                    case MSG_STORE_LOCATION:
                        storeLocation(processor);
                        break;
                    case MSG_FLUSH_LOCATION:
                        flushLocation();
                        break;
                }
            } catch (SQLiteException error) {
                // The error becomes the latched failure instead of escaping the looper thread.
                reportStorageFailure(processor, error);
            }
        }
    }

    private static void reportStorageFailure(RecordWorkoutProcessor processor, SQLiteException error) {
        processor.failStorage(error);
    }

    /**
     * Keeps only the first error and logs it once; later errors are ignored. Called from both the
     * handler thread and the processing thread.
     */
    private void failStorage(SQLiteException error) {
        if (storageFailure == null) {
            storageFailure = error;
            AppLog.e(
                    "RecordWorkoutProcessor",
                    "Recording storage failed; preserve persisted workout",
                    error
            );
        }
    }

    /**
     * Runs on the handler thread when the delayed MSG_GPS_GONE fires; warnGpsGoneIfNeed acts only
     * if gpsReceived is true at that moment.
     */
    private static void triggerGpsGoneWarning(RecordWorkoutProcessor processor) {
        processor.warnGpsGoneIfNeed();
    }

    /**
     * Started in activateRecording and quit in release.
     */
    private HandlerThread handlerThread;

    /**
     * 单线程Handler
     */
    private BgHandler bgHandler;
    private static final int MSG_GPS_GONE = 0X1;
    private static final int MSG_STORE_LOCATION = 0X2;
    private static final int MSG_FLUSH_LOCATION = 0X3;

    /**
     * 60 000 ms between location writes to SharedPreferences.
     */
    private static final int SAVE_LOCATION_INTERVAL = 1 * 60 * 1000;

    /**
     * 间隔一段时间将位置写入SP
     */
    private void saveLocation2SPIfNeed(SourcePoint sourcePoint) {
        long currentTime = System.currentTimeMillis();
        // More than the interval must have passed. lastStoreTime starts at 0, so the first call
        // always writes, and the timestamp advances even when the point carries no GpsPoint.
        if (currentTime - lastStoreTime > SAVE_LOCATION_INTERVAL) {
            lastStoreTime = currentTime;
            GpsPoint gpsPoint = sourcePoint.getGpsPoint();
            if (gpsPoint != null) {
                AppPreferences.getInstance().setCurLocationInfoWithMP(gpsPoint.getLatitude(), gpsPoint.getLongitude(), null);
            }
        }
    }

    /**
     * 上传位置
     */
    private void uploadLocationIfNeed(SourcePoint sourcePoint) {
        // Points without GPS are not uploaded; the current displayPoint and workout go along with
        // the user status.
        if (sourcePoint != null && sourcePoint.hasGps()) {
            App.getContext().uploadMyLocationIfNeed(
                    new GeoPoint(0,
                            sourcePoint.getLatLng().latitude,
                            sourcePoint.getLatLng().longitude),
                    displayPoint, workout, AppPreferences.getInstance().getUserStatus(), false, null);
        }
    }

    @Override
    public void init(@Nullable int[] dataTypes, Workout lastWorkout) {
        // The base init runs first; activateRecording then needs config to be already set.
        super.init(dataTypes, lastWorkout);
        activateRecording();
    }

    @Override
    public void initConfigs() {
        // Reads every setting from RemoteSharedPreference and pushes them to ttsChecker and
        // SystemLocationManager.
        config = new Config();

        // 初始化TTS配置
        config.ttsEnable = RemoteSharedPreference.getInstance().getTTSSoundEnable();
        config.ttsGPSEnable = RemoteSharedPreference.getInstance().getGPSSoundEnable();
        config.ttsIntervalDistance = RemoteSharedPreference.getInstance().getTTSDistance();
        config.ttsIntervalDuration = RemoteSharedPreference.getInstance().getTTSDuration();
        ttsChecker.updateConfigs(config.ttsEnable, config.ttsGPSEnable, config.ttsIntervalDistance, config.ttsIntervalDuration);

        // 初始化高度配置
        config.altitudeSource = RemoteSharedPreference.getInstance().getAltitudeSource();
        config.altitudeAdjustValue = RemoteSharedPreference.getInstance().getAltitudeAdjustValue();
        SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
    }

    @Override
    public void initCalc() {
        super.initCalc();
        // The speed alert is built only when the stored flag is true; otherwise updateConfigs can
        // create it later.
        if (RemoteSharedPreference.getInstance().getBoolean("key_speed_warning_enable_v2", false)) {
            initSpeedAlert();
        }
    }

    private void initSpeedAlert() {
        speedAlert = new SpeedAlert(App.getContext(), R.raw.beep);
        int speedValue = RemoteSharedPreference.getInstance().getSpeedWarningValue();
        speedAlert.setAlertValue(speedValue);
        // A threshold of 0 or less still creates the alert but leaves it disabled.
        speedAlert.setAlertEnable(speedValue > 0);
    }

    /**
     * Set by activateRecording. release stops the sensors only while it is set, then clears it.
     */
    private boolean recordingActivated;

    public void prepareRecordingResources() {
        // initCalc then initConfigs; this is what gives activateRecording a non-null config.
        initCalc();
        initConfigs();
    }

    public void activateRecording() {
        recordingActivated = true;
        // init SystemSensorManager
        SystemSensorManager.getInstance().init(App.getContext());

        // 仅高度计气压数据时启动
        if (config.altitudeSource == 1) {
            // Only altitude source 1 starts the pressure sensor, the same rule updateConfigs
            // applies.
            SystemSensorManager.getInstance().startPressureSensor();
        }

        // 播报相关
        initSoundManager();

        handlerThread = new HandlerThread("location-list-store");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so handleMessage, storeLocation and the
        // delayed GPS message all run there.
        bgHandler = new BgHandler(handlerThread.getLooper(), this);

        if (!isTrainingMode()) {
            gpsSearchStrategy = new GPSSearchHeartbeatStrategy();
            gpsSearchStrategy.onGpsSwitch(true);
        }
    }

    @Override
    protected void initDatabaseState(@Nullable int[] dataTypes, Workout lastWorkout) {
        if (lastWorkout != null) {
            // Continuing a workout that has no server id is refused while its first FIT upload is
            // active. The exception is thrown before any state changes, and inside
            // prepareRecordingDatabase it rolls the transaction back.
            if (lastWorkout.getServerId() <= 0
                    && WorkoutSyncManager.isFirstFitUploadActive(lastWorkout.getId())) {
                throw new IllegalStateException("First FIT upload is in progress");
            }
            WorkoutContinuation.rememberUploadPrefix(lastWorkout);
        }
        super.initDatabaseState(dataTypes, lastWorkout);
        // Only a new workout (no lastWorkout) is marked sport-editable.
        if (lastWorkout == null) {
            workout.setSportEditable(true);
        }
        workout.setLocSource(Workout.LOCATION_SOURCE_PHONE);
        // A save result of 0 or less is treated as failure and thrown.
        long savedWorkout = WorkoutDatabaseHelper.save(workout);
        if (savedWorkout <= 0) {
            throw new SQLiteException("Recording source was not persisted");
        }
    }

    /**
     * Runs initDatabaseState inside one SQLite transaction and checks isCurrent before and after
     * it. If isCurrent returns false, a CancellationException skips setTransactionSuccessful, and
     * endTransaction in finally rolls back every write, including the workout saved by
     * initDatabaseState. Any exception from readWorkout or initDatabaseState rolls back the same
     * way.
     */
    public void prepareRecordingDatabase(
            @Nullable int[] dataTypes,
            Callable<Workout> readWorkout,
            Callable<Boolean> isCurrent
    ) throws Exception {
        SQLiteDatabase database = SugarRecord.getSugarDb().getDB();
        database.beginTransaction();
        try {
            if (!isCurrent.call()) {
                throw new CancellationException();
            }
            initDatabaseState(dataTypes, readWorkout.call());
            if (!isCurrent.call()) {
                throw new CancellationException();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 外部调用刷新位置<br/>
     * @param sync 是否是同步保存, true - 同步保存, false - 异步保存(直接发送消息到子线程)
     */
    @Override
    public void flushPoint(boolean sync) {
        // Without a handler (before activateRecording or after release) nothing is flushed.
        if (bgHandler != null) {
            if (sync) {
                // Runs on the caller's thread under the locationList lock, so a SQLiteException
                // propagates to the caller.
                bgHandler.flushLocation();
            } else {
                bgHandler.sendEmptyMessage(MSG_FLUSH_LOCATION);
            }
        }
    }

    /**
     * Starts false: the first received state gives a notice, while a lost state before any fix
     * gives no warning.
     */
    private boolean gpsReceived = false;

    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        // After a storage failure every call returns null without touching the workout.
        if (storageFailure != null) {
            return null;
        }
        try {
            if (workout == null) {
                return displayPoint;
            }

            // 数据检查, 成功则开始数据计算
            if (checkPoint(sourcePoint)) {
                calcPoint(sourcePoint);
                calcWorkout(sourcePoint);
                storePoint(sourcePoint);
            }

            updateDisplayPoint(sourcePoint);
            // 发送广播: GPS状态
            // GPS丢失 / 锁定
            if (!isTrainingMode()) {
                // State 16 takes the GPS-lost path, states 17 and 18 take the received path, and
                // any other state leaves the GPS status alone.
                if (displayPoint.getSportState() == 16) {
                    warnGpsGoneIfNeed();

                    if (gpsSearchStrategy != null) {
                        gpsSearchStrategy.onGpsStatus(false);
                    }
                } else if (displayPoint.getSportState() == 17
                        || displayPoint.getSportState() == 18) {
                    warnGpsReceiveIfNeed();

                    if (gpsSearchStrategy != null) {
                        gpsSearchStrategy.onGpsStatus(true);
                    }
                }
            }
            return displayPoint;
        } catch (SQLiteException error) {
            // Failures from the synchronous saves in storePoint end here; from then on process
            // returns null.
            failStorage(error);
            return null;
        }
    }

    @Override
    public boolean checkPoint(SourcePoint sourcePoint) {
        if (sourcePoint == null) {
            return false;
        }

        // With filtering on, training mode is decided entirely inside this branch. Outside
        // training the order is: GPS lost sets searching; a repeated point is rejected without
        // changing status; otherwise status becomes working, and invalid points are still
        // rejected.
        if (filterEnable) {
            if (isTrainingMode()) {
                sourcePointPair.update(sourcePoint);

                if (isPaused(sourcePoint)) {
                    sourcePointPair.release();
                    workout.setWorkStatus(Workout.STATUS_PAUSED);
                    return false;
                }

                workout.setWorkStatus(Workout.STATUS_WORKING);
                return true;
            } else {
                // check gps
                if (isGpsLost(sourcePoint)) {
                    workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
                    return false;
                }

                // check same point
                if (isSamePoints(sourcePoint)) {
                    // 丢弃相同位置点时, 不更新运动状态 - workstatus
                    return false;
                }

                workout.setWorkStatus(Workout.STATUS_WORKING);

                // check other point
                if (!checkPointValid(sourcePoint)) {
                    return false;
                }
            }
        }

        // Reached by filtered non-training points that passed, and by every non-null point when
        // filtering is off. The pair is updated before the pause check, and released on pause only
        // in training mode.
        sourcePointPair.update(sourcePoint);
        if (isPaused(sourcePoint)) {
            if (isTrainingMode()) {
                sourcePointPair.release();
            }
            workout.setWorkStatus(Workout.STATUS_PAUSED);
            return false;
        }

        return true;
    }

    private static final int AVOID_POINT_COUNT_MIN = 3;
    private int avoidPointCount = 0;
    /**
     * With filtering on, the first 3 storePoint calls after creation or release return at once,
     * skipping even the SharedPreferences write and the upload.
     */
    private boolean avoidBeginningPoints() {
        if (filterEnable && avoidPointCount < AVOID_POINT_COUNT_MIN) {
            avoidPointCount++;
            return true;
        }

        return false;
    }

    @Override
    public void storePoint(SourcePoint sourcePoint) {
        AppLog.d("zdf", "storePoint <<<<");
        if (avoidBeginningPoints()) {
            return;
        }

        // intervalCalc decides whether this point becomes a Trackpoint at all.
        if (intervalCalc.isNeedStore(sourcePoint)) {
            Trackpoint point = makeTrackpoint(workout, sourcePoint);
            long savedPoint;

            AppLog.v("zdf", "storePoint, workout.getDistance() = " + workout.getDistance());
            // A non-training workout with distance under 1000 has its point and workout saved on
            // this thread, so a failure throws straight into process; otherwise the point is
            // queued for background batch writes.
            if(workout.getDistance() < 1000 && workout.getSport() != Workout.TYPE_TRAINING) {
                savedPoint = WorkoutDatabaseHelper.save(point);
                if (savedPoint <= 0) {
                    throw new SQLiteException("Recording point or workout was not persisted");
                }
                long savedWorkout = WorkoutDatabaseHelper.save(workout);
                if (savedWorkout <= 0) {
                    throw new SQLiteException("Recording point or workout was not persisted");
                }
            } else {
                if (bgHandler != null) {
                    bgHandler.enqueueLocation(point);
                }
            }
        }

        // 更新坐标位置
        saveLocation2SPIfNeed(sourcePoint);
        uploadLocationIfNeed(sourcePoint);

        AppLog.d("zdf", "storePoint >>>>");
    }

    @Override
    public void updateConfigs(String key, Object value) {
        // Each TTS key updates one field and resends all four. Flags must be Boolean and TTS
        // intervals String for TtsParser. Altitude and speed values go through toString, so an
        // Integer or a numeric String works and anything else throws NumberFormatException.
        if ("key_tts_sound_enabled_v2".equals(key)) {
            config.ttsEnable = (boolean) value;
            ttsChecker.updateConfigs(config.ttsEnable, config.ttsGPSEnable, config.ttsIntervalDistance, config.ttsIntervalDuration);
        } else if ("key_gps_sound_enabled_v2".equals(key)) {
            config.ttsGPSEnable = (boolean) value;
            ttsChecker.updateConfigs(config.ttsEnable, config.ttsGPSEnable, config.ttsIntervalDistance, config.ttsIntervalDuration);
        } else if ("key_tts_distance".equals(key)) {
            config.ttsIntervalDistance = TtsParser.parseTTSDistance((String) value);
            ttsChecker.updateConfigs(config.ttsEnable, config.ttsGPSEnable, config.ttsIntervalDistance, config.ttsIntervalDuration);
        } else if ("key_tts_duration".equals(key)) {
            config.ttsIntervalDuration = TtsParser.parseTTSDuration((String) value);
            ttsChecker.updateConfigs(config.ttsEnable, config.ttsGPSEnable, config.ttsIntervalDistance, config.ttsIntervalDuration);
        } else if ("key_altitude_source_v2".equals(key)) {
            config.altitudeSource = Integer.valueOf(value.toString());

            // Source 1 starts the pressure sensor; any other value stops it.
            if (config.altitudeSource == 1) {
                SystemSensorManager.getInstance().startPressureSensor();
            } else {
                SystemSensorManager.getInstance().stopPressureSensor();
            }
            SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
        } else if ("key_manual_altitude_adjust_value_v2".equals(key)) {
            config.altitudeAdjustValue = Integer.valueOf(value.toString());
            SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
        } else if ("key_speed_warning_enable_v2".equals(key)) {
            boolean enableSpeedAlert = (boolean) value;
            // Enabling creates an alert only if none exists; disabling releases it and clears the
            // field.
            if (enableSpeedAlert) {
                if (speedAlert == null) {
                    initSpeedAlert();
                }
            } else {
                if (speedAlert != null) {
                    speedAlert.release();
                    speedAlert = null;
                }
            }
        } else if ("key_speed_warning_value".equals(key) && speedAlert != null) {
            int speedValue = Integer.parseInt(value.toString());
            speedAlert.setAlertValue(speedValue);
            speedAlert.setAlertEnable(speedValue > 0);
        }
    }

    /**
     * Runs on the processing thread and, through MSG_GPS_GONE, on the handler thread. Only the
     * change from received to lost acts: the flag is cleared, TTS is told, the delayed message is
     * replaced so only one is pending, and a broadcast limited to this package and the given
     * permission is sent.
     */
    private void warnGpsGoneIfNeed() {
        if (!gpsReceived) {
            // 已提示过GPS丢失
            return;
        }
        // 更新GPS状态
        gpsReceived = false;

        // TTS提示
        ttsChecker.notifyGPSLost();

        // 延时发送GPS丢失消息
        if (bgHandler != null) {
            bgHandler.removeMessages(MSG_GPS_GONE);
            bgHandler.sendEmptyMessageDelayed(MSG_GPS_GONE, GPS_WARNING_INTERVAL);
        }
        Intent intent = new Intent("im.xingzhe.action.SPORT_STATUE")
                .putExtra("GPS_LOCATE_STATE", false);
        intent.setPackage(App.getContext().getPackageName());
        App.getContext().sendBroadcast(intent, "im.xingzhe.sport.statues");
    }

    /**
     * Only the change from lost to received acts: the flag is set, TTS is told, any pending
     * GPS-gone message is cancelled and the broadcast carries true.
     */
    private void warnGpsReceiveIfNeed() {
        if (gpsReceived) {
            // 不再重复发送
            return;
        }
        // 更新GPS状态
        gpsReceived = true;
        // TTS提示
        ttsChecker.notifyGPSReceived();

        // 取消GPS丢失消息
        if (bgHandler != null) {
            bgHandler.removeMessages(MSG_GPS_GONE);
        }
        Intent intent = new Intent("im.xingzhe.action.SPORT_STATUE")
                .putExtra("GPS_LOCATE_STATE", true);
        intent.setPackage(App.getContext().getPackageName());
        App.getContext().sendBroadcast(intent, "im.xingzhe.sport.statues");
    }

    /**
     * Lets a caller tell, after process returns null, whether storage failure was the cause.
     */
    public SQLiteException getStorageFailure() {
        return storageFailure;
    }

    @Override
    public void release() {
        // After a storage failure the base release runs with no workout. If the base release
        // throws SQLiteException, the error is latched and the release is retried once with the
        // workout cleared.
        if (storageFailure != null) {
            workout = null;
        }
        try {
            super.release();
        } catch (SQLiteException error) {
            failStorage(error);
            workout = null;
            super.release();
        }
        if (!isTrainingMode() && gpsSearchStrategy != null) {
            gpsSearchStrategy.onGpsSwitch(false);
        }
        if (speedAlert != null) {
            speedAlert.release();
            speedAlert = null;
        }
        if (recordingActivated) {
            recordingActivated = false;
            SystemSensorManager.getInstance().stopPressureSensor();
            SystemSensorManager.terminate();
        }
        releaseSoundManager();

        if (handlerThread != null) {
            // quit stops the looper without delivering messages still queued; the handler's
            // messages are then removed and the handler dropped.
            handlerThread.quit();
            handlerThread = null;
        }
        if (bgHandler != null) {
            bgHandler.removeCallbacksAndMessages(null);
            bgHandler = null;
        }

        // Reset so the next recording again skips its first 3 points.
        avoidPointCount = 0;
    }
}
