/*
 * Runs workout recording as an Android service. onStartCommand looks up the workout to continue
 * off the main thread: by id and extras for a normal start, or the last unfinished workout for the
 * current user in daemon mode. startSport then opens GPS, the step sensor, a wake lock and the
 * foreground notification, and queues database preparation on a single background thread. When the
 * preparation's result is posted back to the main thread, activateSport starts a one-second timer
 * that turns each source point into a display point and broadcasts it. The sign-in state version
 * is captured at the start and checked again at several stages, so a sign-in change during startup
 * aborts it. stopSport tears this down in order, the binder exposes state and display points to
 * clients, and preference changes are pushed into the live processors.
 */
package im.xingzhe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.LaunchActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.manager.SourcePointManager;
import im.xingzhe.ble.cmd.CyclingCMD;
import im.xingzhe.devices.ble.model.CadenceData;
import im.xingzhe.calc.processer.ProcessorFactory;
import im.xingzhe.calc.processer.RecordWorkoutProcessor;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.common.engin.util.GpsRecorder;
import im.xingzhe.common.engin.util.LocSimulator;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.base.XZDeviceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SPChangedListener;
import im.xingzhe.model.WorkoutContinuation;
import im.xingzhe.model.WorkoutDisplay;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Workout;
import im.xingzhe.receiver.WorkoutBleDatasReceive;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.workout.replay.WorkoutReplay;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import im.xingzhe.util.noti.NotificationConstants;

public class WorkoutRemoteService extends Service {

    /**
     * Broadcast only after a daemon-mode restart has reactivated a recording, never on a normal
     * start.
     */
    public static final String ACTION_SERVICE_AUTO_START = "im.xingzhe.WorkoutService_AutoStart";
    public static final float MIN_STORE_DISTANCE = 50f;

    /**
     * Extras of a manual continuation: user id, sign-in state version and sport type at request
     * time. They are compared with current app state after the lookup, in onNext, and again inside
     * the database preparation.
     */
    public static final String EXTRA_CONTINUATION_USER = "continuation_user";
    public static final String EXTRA_CONTINUATION_SESSION = "continuation_session";
    public static final String EXTRA_CONTINUATION_SPORT = "continuation_sport";
    public static final String EXTRA_MANUAL_CONTINUATION = "manual_continuation";

    private static final String TAG = "WorkoutRemoteService";

    /**
     * Period in milliseconds of the track engine timer, so the recording is processed once per
     * second.
     */
    private static final int TIME_INTERVAL = 1000;
    private Timer workoutTimer;

    /**
     * Starts from the sport-types preference in init. A non-daemon start replaces it with the
     * intent's "sport_data_types" extra, which is null if that extra is absent. A
     * key_sport_data_types change refreshes it again.
     */
    private int[] dataTypes;

    public static final int APP_NOTIFICATION_ID = R.id.notification_remote_workout;
    /**
     * Last instance to run onCreate. releaseInstances terminates the shared singletons only from
     * this instance, so an older instance destroyed late does not tear them down under a newer
     * one.
     */
    private static WorkoutRemoteService resourceOwner;
    /**
     * One thread named recording-start runs every RecordingPreparation in submission order, never
     * two at once.
     */
    private static final Executor RECORDING_STARTS = Executors.newSingleThreadExecutor(runnable ->
            new Thread(runnable, "recording-start"));

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Starts equal to the job id passed to JobInfo.Builder in startDaemon. After scheduling it
     * holds the value JobScheduler.schedule returned.
     */
    private int daemonJobId = 1;
    /**
     * Non-null from the moment startSport queues a preparation until its posted result clears it.
     * It is volatile because stopSport and the start guards read it from other threads while it
     * marks a start in progress.
     */
    private volatile RecordingPreparation recordingPreparation;
    /**
     * Lets reportStorageFailure post at most one report per recording. It is reset to false when a
     * new recording activates.
     */
    private final AtomicBoolean storageFailurePosted = new AtomicBoolean();
    /**
     * The pending workout lookup. While it is still subscribed, further start commands are
     * ignored, and stopSport and onDestroy unsubscribe it.
     */
    private Subscription startupRead;
    /**
     * Set in onDestroy. A preparation that finishes afterwards sees it and aborts instead of
     * activating.
     */
    private boolean destroyed;

    /**
     * Latest display point, shared by the timer tick and the binder getters, which all overwrite
     * it.
     */
    private DisplayPoint displayPoint;

    private IWorkoutProcessor simpleWorkoutProcessor;
    private IWorkoutProcessor recordWorkoutProcessor;
    private IWorkoutProcessor biciSimpleWorkoutProcessor;

    /**
     * Time of the last auto-foreground check. startTrackEngine resets it, and each tick compares
     * against it.
     */
    private long lastDaemonTime = 0;
    private boolean isPhoneCalling = false;
    private boolean isServiceRunning = false;
    private boolean isSporting = false;

    /**
     * Posts preparation results, deferred stopSport calls and storage-failure handling onto the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives cadence, heart-rate, pressure and Bici cycling broadcasts. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final WorkoutBleDatasReceive bleDatasReceive = new WorkoutBleDatasReceive();

    /**
     * Creates one partial wake lock and reuses it on later calls. It is acquired without a
     * timeout, so the CPU stays awake until releaseWakeLock. Any exception is swallowed, and the
     * recording then goes on without the lock.
     */
    private void acquireWakeLock() {
        AppLog.debugTagged("bici_bike", "acquireWakeLock ============== ");
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if(pm != null){
                // An existing lock object is reused; otherwise a new one is created and assigned
                // inside the condition itself.
                if(wakeLock != null || (wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tag:qiji")) != null){
                    if (!wakeLock.isHeld()) {
                        wakeLock.acquire();
                        wakeLock.isHeld();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases and drops the lock only while it is held. A lock object that is not held is kept
     * for the next acquireWakeLock.
     */
    private void releaseWakeLock() {
        AppLog.debugTagged("bici_bike", "releaseWakeLock ============== ");
        if(wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debugTagged(TAG, "onBind ======= ");
        return mBinder;
    }

    /**
     * Claims resourceOwner before init, which registers the preference listener and seeds
     * dataTypes and displayPoint. It then registers the BLE data receiver for four actions, not
     * exported to other apps.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        resourceOwner = this;
        AppLog.debugTagged(TAG, "onCreate ======= ");
        init();
        IntentFilter filter = new IntentFilter("ACTION_CADENCE_DATAS");
        filter.addAction("ACTION_HEARTRATE_DATAS");
        filter.addAction("ACTION_PRESSURE_DATAS");
        filter.addAction("ACTION_BICI_COMMAND_CYCING");
        ContextCompat.registerReceiver(this, bleDatasReceive, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Marks the service destroyed and cancels a pending preparation so its posted result aborts.
     * stopSport then tears down the recording, and release frees processors. While a preparation
     * is still pending, release leaves the shared singletons for the posted result to free.
     */
    @Override
    public void onDestroy() {
        AppLog.debugTagged(TAG, "onDestroy ======= ");
        super.onDestroy();
        unregisterReceiver(bleDatasReceive);
        destroyed = true;
        if (recordingPreparation != null) recordingPreparation.cancelled.set(true);
        if (startupRead != null) startupRead.unsubscribe();
        stopSport();
        release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debugTagged(TAG, "onStartCommand ======= " + intent + ", flags = " + flags + ", startId = " + startId);
        // A null intent arrives when the system restarts a sticky service; nothing is started and
        // the service stays sticky.
        if (intent == null) {
            return Service.START_STICKY;
        }

        boolean startSport = intent.getBooleanExtra("start_sport", false);


        // With start_sport set, the foreground notification is posted here, before the
        // asynchronous lookup. prepareRecordingHardware posts it again once the hardware is open.
        if (startSport) {
            // Android 14+ 需先确认当前允许启动 location 前台服务
            if (!canStartLocationForegroundService()) {
                AppLog.error(TAG, "onStartCommand, start_sport=true but cannot start location FGS (permission/state not eligible). stopSelf.");
                stopSelf();
                return START_NOT_STICKY;
            }

            try {
                showNotification();
            } catch (SecurityException se) {
                AppLog.errorWithThrowable(TAG, "onStartCommand, startForeground failed", se);
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        // A running recording, a pending preparation or a lookup still in flight turns a repeated
        // start command into a no-op. Any notification just posted above stays in place.
        if (isSporting || recordingPreparation != null || startupRead != null && !startupRead.isUnsubscribed()) return START_STICKY;
        // Sign-in version at command time, compared in both onNext callbacks to detect a sign-in
        // change while the workout was being read.
        long startupSession = App.getContext().getSigninStateVersion();

        // 是否为后台服务或守护服务
        boolean isDaemon = intent.getBooleanExtra("daemon", false);
        boolean openRecord = intent.getBooleanExtra("record_open", false);
        // Sets the global simulator flag on every start command that gets past the guard, before
        // the recorder is initialised.
        LocSimulator.isLocSimulatorOpen = intent.getBooleanExtra("simulate_location", false);

        GpsRecorder.get().initRecord(openRecord, isDaemon);

        if (!isDaemon) {
            // Defaults to 0 when the extra is absent.
            final long lastWorkoutId = intent.getLongExtra("workout_id", 0);
            dataTypes = intent.getIntArrayExtra("sport_data_types");

            // The lookup runs on the io scheduler and the result is delivered on the main thread.
            // An exception thrown inside call reaches onError, which goes to failStart.
            startupRead = Observable.just(lastWorkoutId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Long, Observable<Workout>>() {
                        @Override
                        public Observable<Workout> call(Long id) {
                            // For a manual continuation the user id and session extras must match
                            // current state before the latest workout is required. A mismatch
                            // throws, and failStart then shows sport_continue_changed because the
                            // flag is passed as true.
                            if (intent.getBooleanExtra(EXTRA_MANUAL_CONTINUATION, false)) {
                                long user = intent.getLongExtra(EXTRA_CONTINUATION_USER, -1);
                                long session = intent.getLongExtra(EXTRA_CONTINUATION_SESSION, -1);
                                int sport = intent.getIntExtra(EXTRA_CONTINUATION_SPORT, -1);
                                if (user != App.getContext().getUserId_2()
                                        || session != App.getContext().getSigninStateVersion()) {
                                    throw new IllegalStateException("Continuation session changed");
                                }
                                return Observable.just(WorkoutContinuation.requireLatest(user, id, sport));
                            }
                            // A null result from this lookup reaches onNext and startSport as "no
                            // previous workout", which starts a new recording.
                            return Observable.just(WorkoutDatabaseHelper.queryWorkoutById(id));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            failStart(e, intent.getBooleanExtra(EXTRA_MANUAL_CONTINUATION, false));
                        }

                        @Override
                        public void onNext(Workout lastWorkout) {
                            // A recording already running wins; a late lookup result is dropped.
                            if (isSporting) return;
                            if (startupSession != App.getContext().getSigninStateVersion()) {
                                rejectContinuation();
                                return;
                            }
                            // Second check on the main thread: the session and the sport-type
                            // preference (default 3) must still equal the extras. Any
                            // RuntimeException here, including one from reading the preference, is
                            // treated as a stale request.
                            if (intent.getBooleanExtra(EXTRA_MANUAL_CONTINUATION, false)) {
                                try {
                                    long session = intent.getLongExtra(EXTRA_CONTINUATION_SESSION, -1);
                                    int sport = intent.getIntExtra(EXTRA_CONTINUATION_SPORT, -1);
                                    if (session != App.getContext().getSigninStateVersion()
                                            || sport != RemoteSharedPreference.getInstance()
                                            .getInt("key_sport_type", 3)) {
                                        throw new IllegalStateException("Continuation session changed");
                                    }
                                } catch (RuntimeException e) {
                                    AppLog.errorWithThrowable(TAG, "Reject stale manual continuation", e);
                                    rejectContinuation();
                                    return;
                                }
                            }
                            // The intent is passed on so RecordingPreparation can repeat the
                            // manual-continuation checks on its own thread.
                            startSport(dataTypes, lastWorkout, intent);
                        }
                    });
        } else {
            AppLog.error(TAG, "onStartCommand, daemon!!!");
            try {
                // Daemon mode: the last unfinished workout for the stored user id is resumed. The
                // surrounding try only catches failures that happen while the chain is built;
                // later errors go to onError.
                startupRead = Observable.just(Integer.valueOf(AppPreferences.getInstance().getUserId()))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Integer, Observable<Workout>>() {
                            @Override
                            public Observable<Workout> call(Integer userId) {
                                return Observable.just(WorkoutDatabaseHelper.queryLastExceptionWorkout(userId));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Workout>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                failStart(e, false);
                            }

                            @Override
                            public void onNext(Workout lastWorkout) {
                                if (startupSession != App.getContext().getSigninStateVersion()) {
                                    rejectContinuation();
                                    return;
                                }
                                // With nothing to resume the service stops. Otherwise startSport
                                // gets a null intent, which marks the preparation as a daemon one.
                                if(lastWorkout != null){
                                    startSport(dataTypes, lastWorkout, null);
                                } else {
                                    stopSelf();
                                }
                            }
                        });
            } catch (Exception e) {
                stopSelf();
            }
        }
        return Service.START_STICKY;
    }

    /**
     * A missing PowerManager counts as screen on, so the auto-foreground step is skipped.
     */
    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return true;
        return pm.isInteractive();
    }

    /**
     * Creates the timer only once; a second call keeps the existing timer but still resets
     * lastDaemonTime. Ticks run on the Timer's own thread, the first one immediately and then
     * every TIME_INTERVAL. At most once per minute a tick brings the launcher activity forward, if
     * the screen is off, no call is flagged and key_app_auto_front (default true) allows it.
     */
    private void startTrackEngine() {
        if(workoutTimer == null){
            workoutTimer = new Timer();
            workoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    processSourcePoint();
                    // The difference must exceed 60000 ms, so with lastDaemonTime set at start the
                    // first check passes on the tick at about 61 s. Later checks pass about every
                    // 61 s after that.
                    if ((System.currentTimeMillis() - lastDaemonTime ) > 60 * 1000) {
                        lastDaemonTime = System.currentTimeMillis();
                        if (!isScreenOn() && !isPhoneCalling && RemoteSharedPreference.getInstance().getBoolean("key_app_auto_front", true)) {
                            setAppForeground();
                        }
                    }
                }
            }, 0, TIME_INTERVAL);
        }

        AppLog.info(TAG, "startTrackEngine");

        lastDaemonTime = System.currentTimeMillis();
    }

    /**
     * cancel stops future ticks but lets a tick already running finish. Setting the field to null
     * lets the next startTrackEngine build a new timer.
     */
    private void stopTrackEngine() {
        if(workoutTimer != null){
            workoutTimer.cancel();
            workoutTimer.purge();
            workoutTimer = null;
        }
    }

    /**
     * Only runs when key_dump_log_after_stop_sport is true. It launches "logcat -d" to write the
     * current log buffer into the external "log" directory as a file named yyyy-MM-dd-HH-mm.txt,
     * without waiting for the process to finish.
     */
    private void dumpLog(){
        boolean needDump = AppPreferences.getInstance().getBoolean("key_dump_log_after_stop_sport", false);
        if(!needDump){
            return;
        }
        try {
            Format dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            String logDir = FileUtils2.buildExternalDirectoryPath("log");
            String fileName = dateFormat.format(System.currentTimeMillis()) + ".txt";
            File logFile = new File(logDir, fileName);
            Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logFile.getAbsolutePath()});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only once GPS (when needed), the step sensor, the wake lock and the foreground
     * notification are all in place. Every false path has already stopped the sport, the service,
     * or both. A new recording calls WorkoutReplay.begin. A continuation is refused while replay
     * is armed or when the old title starts with "[模拟录制] ".
     */
    protected boolean prepareRecordingHardware(Workout lastWorkout) {
        AppLog.verbose(TAG, "[" + TAG + "] startSport, lastWorkout = " + lastWorkout);
        if (lastWorkout == null) {
            WorkoutReplay.begin();
        } else if (WorkoutReplay.isArmed()
                || lastWorkout.getTitle() != null && lastWorkout.getTitle().startsWith("[模拟录制] ")) {
            App.getContext().showMessage("模拟录制不能续接旧记录，请开始一条新记录");
            stopSelf();
            return false;
        }

        // 健身模式不需要打开 GPS
        boolean needGps = lastWorkout == null
                ? RemoteSharedPreference.getInstance().getInt("key_sport_type", 3) != 8
                : !isTrainingMode(lastWorkout);
        // During an active replay neither GPS nor the step sensor is opened. A failed GPS open
        // goes through stopSport's short path, since isSporting is still false.
        if (needGps && !WorkoutReplay.isActive() && !openGps()) {
            stopSport();
            return false;
        }
        if (!WorkoutReplay.isActive()) {
            startStepCounter(lastWorkout);
        }
        acquireWakeLock();

        // Checked again here because the daemon path and start commands without start_sport reach
        // this point without the check in onStartCommand.
        if (!canStartLocationForegroundService()) {
            AppLog.error(TAG, "startSport, cannot start location FGS (permission/state not eligible). stopSport.");
            stopSport();
            stopSelf();
            return false;
        }

        try {
            showNotification();
            return true;
        } catch (SecurityException se) {
            AppLog.errorWithThrowable(TAG, "startSport, startForeground failed", se);
            stopSport();
            stopSelf();
            return false;
        }
    }

    /**
     * The step sensor resumes from the previous workout's step count, or from 0 for a new
     * recording.
     */
    private void startStepCounter(Workout lastWorkout) {
        SourcePointManager.getInstance().openStepSensor(lastWorkout == null ? 0 : lastWorkout.getStep());
    }

    /**
     * Called from the timer thread. FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an
     * Activity context.
     */
    public void setAppForeground() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), LaunchActivity.class);
        // 让打开的Activity成为一个新的任务叠在最上面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                // 任务已存在时按启动器方式恢复该任务
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Bails out if the service is destroyed, a start is pending, a recording is running, or the
     * hardware cannot be prepared. The factory result is used as a RecordWorkoutProcessor. Its
     * recording resources are prepared on the calling thread; if that fails, the processor is
     * aborted, a cleanup failure is attached as suppressed, and failStart runs. Otherwise the
     * database work is queued on RECORDING_STARTS.
     */
    private void startSport(int[] dataTypes, Workout lastWorkout, Intent startIntent) {
        if (destroyed || recordingPreparation != null || isSporting || !prepareRecordingHardware(lastWorkout)) return;
        RecordWorkoutProcessor processor = (RecordWorkoutProcessor) ProcessorFactory.create(2);
        try {
            processor.prepareRecordingResources();
        } catch (RuntimeException prepareFailure) {
            try {
                processor.abortInitialization();
            } catch (RuntimeException cleanupFailure) {
                prepareFailure.addSuppressed(cleanupFailure);
            }
            failStart(prepareFailure, false);
            return;
        }
        recordingPreparation = new RecordingPreparation(processor, lastWorkout, dataTypes, startIntent);
        RECORDING_STARTS.execute(recordingPreparation);
    }

    /**
     * Cleanup runs inside try so that a failing step cannot skip stopSelf or leave isSporting
     * true. rejectContinuation picks the message: sport_continue_changed when true,
     * workout_edit_save_failed otherwise. CONTINUE_SPORT_FAILED is then broadcast to this package
     * only.
     */
    protected void failStart(Throwable failure, boolean rejectContinuation) {
        AppLog.errorWithThrowable(TAG, "Recording startup failed; do not retry as a new workout", failure);
        try {
            stopSport();
            cancelAppNotification();
            GpsRecorder.get().releaseRecord();
        } catch (RuntimeException cleanup) {
            AppLog.errorWithThrowable(TAG, "Cannot fully clean failed recording startup", cleanup);
        } finally {
            isSporting = false;
            stopSelf();
        }
        App.getContext().showMessage(rejectContinuation
                ? R.string.sport_continue_changed : R.string.workout_edit_save_failed);
        sendBroadcast(new Intent("im.xingzhe.action.CONTINUE_SPORT_FAILED").setPackage(getPackageName()));
    }

    /**
     * isSporting is set first, so a failure in any later step makes failStart's stopSport take the
     * full teardown path. The timer, the daemon job and the COMMAND_SPORT_STARTED broadcast follow
     * the processor's activation.
     */
    protected void activateSport(Workout lastWorkout, RecordWorkoutProcessor processor) {
        isSporting = true;
        processor.activateRecording();
        openDisplayer(lastWorkout);

        startTrackEngine();
        startDaemon();

        sendBroadcast(new Intent("im.xingzhe.action.COMMAND_SPORT_STARTED").setPackage(App.getContext().getPackageName()));
    }

    /**
     * Runs on the main thread, posted by reportStorageFailure. The message is always shown, and a
     * notification is added only when notifications are allowed. Its fixed id means a later
     * failure replaces the earlier notification, and tapping it opens SportActivity and dismisses
     * it.
     */
    protected void onRecordingStorageFailure(SQLiteException failure) {
        AppLog.errorWithThrowable(TAG, "Recording stopped after storage failure", failure);
        String message = getString(R.string.sport_storage_failed);
        App.getContext().showMessage(message);
        if (!canShowNotifications()) return;
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, SportActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(
                this, NotificationConstants.CHANNEL_ID_SPORT)
                .setSmallIcon(R.drawable.notification_48)
                .setContentTitle(getString(R.string.sport_storage_failed_title))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        try {
            getSystemService(NotificationManager.class).notify(27011, notification);
        } catch (RuntimeException notificationFailure) {
            AppLog.errorWithThrowable(TAG, "Cannot show recording storage failure notification",
                    notificationFailure);
        }
    }

    /**
     * Database side of a start, run once on RECORDING_STARTS and reported back through
     * mainHandler. types is cloned, so later changes to dataTypes do not reach it. daemon is true
     * only when there is no intent but there is a previous workout, which is the daemon lookup
     * path. user and sport are read only for manual continuations and stay -1 otherwise.
     */
    private final class RecordingPreparation implements Runnable {
        final RecordWorkoutProcessor processor;
        final Workout previous;
        final int[] types;
        /**
         * Captured when startSport builds the object on the main thread, then compared in the
         * validity predicate and again on the main thread.
         */
        final long session = App.getContext().getSigninStateVersion();
        /**
         * Set by stopSport and onDestroy. It is read both by the predicate handed to
         * prepareRecordingDatabase and by the main-thread handler.
         */
        final AtomicBoolean cancelled = new AtomicBoolean();
        final boolean manual;
        final boolean daemon;
        final long user;
        final int sport;

        RecordingPreparation(RecordWorkoutProcessor processor, Workout previous, int[] types, Intent intent) {
            this.processor = processor;
            this.previous = previous;
            this.types = types == null ? null : types.clone();
            this.manual = intent != null
                    && intent.getBooleanExtra(WorkoutRemoteService.EXTRA_MANUAL_CONTINUATION, false);
            this.daemon = intent == null && previous != null;
            this.user = manual
                    ? intent.getLongExtra(WorkoutRemoteService.EXTRA_CONTINUATION_USER, -1) : -1;
            this.sport = manual
                    ? intent.getIntExtra(WorkoutRemoteService.EXTRA_CONTINUATION_SPORT, -1) : -1;
        }

        /**
         * Bound devices are checked only for daemon runs. prepareRecordingDatabase receives two
         * things: a resolver for the workout to continue, and a predicate that is true only while
         * the preparation is not cancelled and the sign-in version is unchanged.
         */
        public void run() {
            Throwable failure = null;
            boolean trackBle = false;
            try {
                trackBle = daemon && DeviceFacade.hasBoundedDevices();
                processor.prepareRecordingDatabase(types, () -> {
                    // A new recording has no target, so the resolver returns null.
                    if (previous == null) return null;
                    // Manual continuation: the user and sport-type preference are checked against
                    // the extras again on this thread. The previous workout must then be unchanged
                    // for that user before the latest one is fetched.
                    if (manual) {
                        if (user != App.getContext().getUserId_2()
                                || sport != RemoteSharedPreference.getInstance().getInt("key_sport_type", 3)) {
                            throw new IllegalStateException("Continuation session changed");
                        }
                        WorkoutContinuation.requireUnchanged(previous, user);
                        return WorkoutContinuation.requireLatest(user, previous.getId(), sport);
                    }
                    // A non-manual continuation reloads by id and requires the same uuid, so a
                    // deleted row or a different workout under that id fails the start.
                    Workout latest = WorkoutDatabaseHelper.queryWorkoutById(previous.getId());
                    if (latest == null || !previous.getUuid().equals(latest.getUuid())) {
                        throw new IllegalStateException("Recording target disappeared");
                    }
                    return latest;
                }, () -> !cancelled.get() && session == App.getContext().getSigninStateVersion());
            } catch (Exception e) {
                failure = e;
            }
            final Throwable result = failure;
            final boolean bleRequested = trackBle;
            // The field is cleared only if it still points to this preparation. Activation also
            // requires no failure, a live service, no cancellation and an unchanged sign-in
            // version.
            mainHandler.post(() -> {
                if (recordingPreparation == this) recordingPreparation = null;
                if (result == null && !destroyed && !cancelled.get() && session == App.getContext().getSigninStateVersion()) {
                    // Re-armed so this recording can report its own storage failure once.
                    storageFailurePosted.set(false);
                    recordWorkoutProcessor = processor;
                    try {
                        activateSport(previous, processor);
                        // A daemon restart reopens BLE only if bound devices existed during
                        // preparation; openBLE also needs the app in the foreground.
                        // ACTION_SERVICE_AUTO_START is broadcast either way.
                        if (daemon) {
                            if (bleRequested) {
                                openBLE();
                            }
                            sendBroadcast(new Intent(ACTION_SERVICE_AUTO_START).setPackage(App.getContext().getPackageName()));
                        }
                    } catch (RuntimeException activation) {
                        failStart(activation, false);
                    }
                } else {
                    // Failed, cancelled or outdated preparations abort their processor. After
                    // destruction, the shared singletons that release left in place are freed
                    // here. A cancelled preparation needs nothing more, because stopSport already
                    // cleaned up. Any other case reaches failStart with the stored error or a
                    // session-changed error, flagged as a rejected continuation when manual.
                    try {
                        processor.abortInitialization();
                    } catch (RuntimeException cleanup) {
                        AppLog.errorWithThrowable(TAG, "Cannot clean recording preparation", cleanup);
                    }
                    if (destroyed) releaseInstances();
                    else if (!cancelled.get()) {
                        failStart(result == null ? new IllegalStateException("Recording session changed") : result, manual);
                    }
                }
            });
        }
    }

    /**
     * API 33 and above checks the POST_NOTIFICATIONS grant; older versions ask whether
     * notifications are enabled. A null manager or any exception counts as allowed.
     */
    private boolean canShowNotifications() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 需要运行时权限检查
                return checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED;
            } else {
                // 低版本 Android 检查通知是否启用
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                return nm == null || nm.areNotificationsEnabled();
            }
        } catch (Exception e) {
            AppLog.warning(TAG, "Error checking notification permission: " + e.getMessage());
            return true; // 默认允许，让系统处理
        }
    }

    /**
     * Android 14+ 启动 location 前台服务前的条件检查：
     * App 在前台、已授予 FOREGROUND_SERVICE_LOCATION，并且已授予粗略或精确位置权限之一。
     */
    private boolean canStartLocationForegroundService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true;
        // (a) App 当前必须在前台
        if (!App.getContext().isAppForeground()) return false;
        // (b) 前台服务位置权限
        if (checkSelfPermission(android.Manifest.permission.FOREGROUND_SERVICE_LOCATION)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // (c) 粗略或精确位置权限
        int coarse = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        return coarse == android.content.pm.PackageManager.PERMISSION_GRANTED
                || fine == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds an ongoing notification with a chronometer starting now, retitled while a replay is
     * active. Tapping it opens SportActivity with its parent stack, and the PendingIntent is made
     * immutable on API 31 and above, where a mutability flag is required. The channel is created
     * on every call, and the notification is used for both startForeground and notify under the
     * same id. A SecurityException stops the service and is rethrown, so callers can return
     * START_NOT_STICKY or false.
     */
    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), NotificationConstants.CHANNEL_ID_SPORT);
        notificationBuilder.setSmallIcon(R.drawable.notification_48)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOngoing(true)
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("骑迹骑行服务")
                .setContentText("虽千万里 吾往矣")
                .setTicker("骑迹骑行")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setLocalOnly(true)// 设置该通知不发送到wear
                .setChannelId(NotificationConstants.CHANNEL_ID_SPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (WorkoutReplay.isActive()) {
            notificationBuilder.setContentTitle("骑迹 · 模拟录制")
                    .setContentText("使用轨迹回放数据，请正常结束保存");
        }

        Intent resultIntent = new Intent();
        resultIntent.setClass(getApplicationContext(), SportActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
                );

        notificationBuilder.setContentIntent(resultPendingIntent);

        String channelName = "骑迹骑行";
        NotificationChannel channel = new NotificationChannel(
                NotificationConstants.CHANNEL_ID_SPORT,
                channelName,
                NotificationManager.IMPORTANCE_HIGH);  //设置高优先级
        channel.setDescription("骑迹骑行记录服务");
        channel.enableVibration(true);
        manager.createNotificationChannel(channel);

        Notification notification = notificationBuilder.build();
        notificationBuilder.setPublicVersion(notification);

        // 切换到前台服务；startForeground 抛出 SecurityException 时停止服务
        try {
            startForeground(APP_NOTIFICATION_ID, notification);
            manager.notify(APP_NOTIFICATION_ID, notification);
        } catch (SecurityException se) {
            AppLog.errorWithThrowable(TAG, "showNotification, startForeground failed", se);
            stopSelf();
            throw se;
        }
    }

    private Notification createEmergencyNotification() {
        try {
            return new Notification.Builder(this, NotificationConstants.CHANNEL_ID_SPORT)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("骑行服务")
                    .setContentText("后台运行中")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "Failed to create emergency notification", e);
            throw e;
        }
    }

    /**
     * stopForeground(true) leaves foreground state and removes the notification. cancel then
     * removes the copy posted separately by notify. Errors are only printed, so the method can run
     * when the service was never in the foreground.
     */
    private void cancelAppNotification() {
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            stopForeground(true);
            manager.cancel(APP_NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isServiceRunning stays true until release. The empty DisplayPoint gives the binder's
     * getDisplayPoint a non-null value before the first tick.
     */
    private void init() {
        isServiceRunning = true;

        registerSPChangedListener();
        dataTypes = RemoteSharedPreference.getInstance().getSportTypes();
        displayPoint = new DisplayPoint();
    }

    /**
     * Runs on the timer thread once per tick. A null result, either when not recording or after a
     * storage failure, makes displayRecordData return without broadcasting.
     */
    private void processSourcePoint() {
        displayPoint = processRecordData(SourcePointManager.getInstance().getSourcePoint());
        displayRecordData(displayPoint);
    }

    /**
     * Hands the recording's figures of this tick to the screens that show them as a WorkoutDisplay
     * (activity/SportNewActivity, SportMapActivity: ACTION_WORKOUT_RECORD_DATAS).
     */
    private void displayRecordData(DisplayPoint displayPoint) {
        // The field is copied to a local because stopSport or the binder can null it from another
        // thread during the tick.
        IWorkoutProcessor processor = recordWorkoutProcessor;
        Workout workout = processor != null ? processor.getWorkout() : null;
        if (displayPoint == null || workout == null) return;
        WorkoutDisplay workoutDisplay = new WorkoutDisplay();
        workout.setRealtimeSpeed(displayPoint.getSpeed(0.0));
        workoutDisplay.setDatas(workout, null, displayPoint.getGrade(0f));
        workoutDisplay.setAltitude(displayPoint.getAltitude(0.0));
        workoutDisplay.setAccuracy(displayPoint.getAccuracy());
        // setPackage limits the broadcast to this app's own receivers. putExtra requires
        // WorkoutDisplay to be Parcelable or Serializable.
        sendBroadcast(new Intent("ACTION_WORKOUT_RECORD_DATAS").putExtra("workoutDisplay", workoutDisplay)
                .setPackage(getPackageName()));
    }

    /**
     * Returns null when no record processor exists. After processing it also returns null if the
     * processor reports a storage failure, in which case reportStorageFailure posts the one-time
     * shutdown and message.
     */
    private DisplayPoint processRecordData(SourcePoint sourcePoint) {
        DisplayPoint displayPoint = null;
        IWorkoutProcessor processor = recordWorkoutProcessor;
        if (processor != null) {
            displayPoint = processor.process(sourcePoint);
            if (processor instanceof RecordWorkoutProcessor
                    && ((RecordWorkoutProcessor) processor).getStorageFailure() != null) {
                reportStorageFailure(processor);
                return null;
            }
        }
        return displayPoint;
    }

    private boolean openGps() {
        boolean openSuccess = SourcePointManager.getInstance().openSystemGps();
        AppLog.verbose(TAG, "[" + TAG + "] openGps: " + openSuccess);
        return openSuccess;
    }

    private void closeGps() {
        SourcePointManager.getInstance().closeSystemGps();
    }

    /**
     * Sends the close request as a service start by action, restricted to this package.
     */
    private void closeBLE() {
        Intent intent = new Intent("im.xingzhe.action_close_ble");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * The request is skipped unless the app is in the foreground, where starting a service is
     * allowed on Android 8 and above. Any exception is printed and swallowed.
     */
    private void openBLE() {
        try {
            if (App.getContext().isAppForeground()) {
                Intent intent = new Intent("im.xingzhe.action_open_ble");
                intent.setPackage(getPackageName());
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDisplayer() {
    }

    private void openDisplayer(Workout lastWorkout) {
    }

    /**
     * Schedules a periodic job with id 1 for DaemonService and keeps the value schedule returns. A
     * failure result is only logged as a warning.
     */
    private void startDaemon(){
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getApplicationContext(), DaemonService.class));
        builder.setPeriodic(30 * 1000);
        try {

            daemonJobId = jobScheduler.schedule(builder.build());
            if (daemonJobId == JobScheduler.RESULT_FAILURE) {
                AppLog.warning("daemon", "start job service failed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While daemonJobId is positive that id is cancelled. Otherwise every pending job whose
     * service class is DaemonService is cancelled.
     */
    private void stopDaemon(){
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            if (daemonJobId > 0) {
                jobScheduler.cancel(daemonJobId);
            } else {
                List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
                for (JobInfo info : pendingJobs) {
                    if (info.getService().getClassName().equals(DaemonService.class.getName()))
                        jobScheduler.cancel(info.getId());
                }
            }
        }
    }

    /**
     * If a preparation is pending and the call comes from another thread, it is reposted to the
     * main thread, where the preparation result also clears the field. A pending preparation is
     * cancelled and the service stopped. Without a running recording only the hardware, wake lock,
     * notification and replay are undone. With one, the numbered teardown runs and ends with
     * COMMAND_SPORT_STOPED.
     */
    private void stopSport() {
        if (recordingPreparation != null && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::stopSport);
            return;
        }
        if (startupRead != null) startupRead.unsubscribe();
        if (recordingPreparation != null) {
            recordingPreparation.cancelled.set(true);
            cancelAppNotification();
            stopSelf();
        }
        AppLog.verbose(TAG, "[" + TAG + "] stopSport <<<< " + "isSporting = " + isSporting);
        if (!isSporting) {
            closeGps();
            stopStepCounter();
            releaseWakeLock();
            cancelAppNotification();
            if (WorkoutReplay.isActive()) WorkoutReplay.clear();
            return;
        }

        // Runs before the teardown steps, so the dumped log stops at the moment the sport was
        // stopped.
        dumpLog();

        // 1. 关闭GPS
        closeGps();
        // 2. 关闭step sensor
        stopStepCounter();
        // Stopping the timer before the record processor is released leaves at most one tick still
        // running. Once the field is null, that tick's processRecordData returns null and nothing
        // is broadcast.
        stopTrackEngine();
        // 3. 关闭显示
        closeDisplayer();
        // 4. 清理记录处理器
        releaseRecordProcessor();
        WorkoutReplay.clear();
        // 5. 取消通知
        cancelAppNotification();
        // 6. power lock
        releaseWakeLock();

        // 7. 释放SourcePoint
        SourcePointManager.getInstance().release();
        GpsRecorder.get().releaseRecord();
        // Cleared only after every resource is released. The daemon job is cancelled afterwards,
        // so a teardown that throws earlier leaves the job scheduled.
        isSporting = false;
        stopDaemon();

        // 广播给客户端
        sendBroadcast(new Intent("im.xingzhe.action.COMMAND_SPORT_STOPED").setPackage(App.getContext().getPackageName()));

        AppLog.verbose(TAG, "[" + TAG + "] stopSport >>>>");
    }

    private void stopStepCounter() {
        SourcePointManager.getInstance().closeStepSensor();
    }

    /**
     * Called from onDestroy after stopSport. While a preparation is pending, the shared singletons
     * stay until its posted result calls releaseInstances.
     */
    private void release() {
        releaseProcessors();
        WorkoutReplay.end();
        unregisterRemoteSPChangedListener();
        if (recordingPreparation == null) releaseInstances();
        isServiceRunning = false;
    }

    /**
     * Terminates the source-point manager, remote preferences and device context only if this
     * instance is still resourceOwner. It then clears the owner, so a second call does nothing.
     */
    private void releaseInstances() {
        if (resourceOwner != this) return;
        resourceOwner = null;
        SourcePointManager.terminate();
        RemoteSharedPreference.terminate();
        DeviceContext.release();
    }

    /**
     * Each processor is released before the storage check, so a failure raised while releasing is
     * still reported. Because recordWorkoutProcessor is already null by then, the posted report
     * only shows the message and does not call stopSport again.
     */
    private void releaseProcessors() {
        IWorkoutProcessor recordProcessor = recordWorkoutProcessor;
        if (recordProcessor != null) {
            recordProcessor.release();
            recordWorkoutProcessor = null;
            reportStorageFailure(recordProcessor);
        }
        if (simpleWorkoutProcessor != null) {
            simpleWorkoutProcessor.release();
            simpleWorkoutProcessor = null;
        }
        if (biciSimpleWorkoutProcessor != null) {
            biciSimpleWorkoutProcessor.release();
            biciSimpleWorkoutProcessor = null;
        }
    }

    /**
     * The record processor alone, released during stopSport. The simple and Bici processors stay
     * for the binder's getters.
     */
    private void releaseRecordProcessor() {
        IWorkoutProcessor recordProcessor = recordWorkoutProcessor;
        if (recordProcessor != null) {
            recordProcessor.release();
            recordWorkoutProcessor = null;
            reportStorageFailure(recordProcessor);
        }
    }

    /**
     * A null workout counts as not training, so GPS is required.
     */
    private boolean isTrainingMode(Workout workout) {
        return workout != null && workout.getSport() == Workout.TYPE_TRAINING;
    }

    /**
     * Ignored once recording is running, so a stale result cannot end a live recording. Otherwise
     * it shows the changed-continuation message, removes the notification, broadcasts
     * CONTINUE_SPORT_FAILED and stops the service.
     */
    private void rejectContinuation() {
        if (isSporting) return;
        App.getContext().showMessage(R.string.sport_continue_changed);
        cancelAppNotification();
        sendBroadcast(new Intent("im.xingzhe.action.CONTINUE_SPORT_FAILED").setPackage(getPackageName()));
        stopSelf();
    }

    /**
     * compareAndSet lets only the first caller per recording post. That caller may be the timer
     * tick or a release path. On the main thread stopSport runs only if the failed processor is
     * still current. For example, a failure seen by a tick stops the sport, while one found after
     * releaseRecordProcessor only shows the message.
     */
    private void reportStorageFailure(IWorkoutProcessor failedProcessor) {
        if (!(failedProcessor instanceof RecordWorkoutProcessor)) return;
        SQLiteException failure = ((RecordWorkoutProcessor) failedProcessor).getStorageFailure();
        if (failure == null || !storageFailurePosted.compareAndSet(false, true)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (recordWorkoutProcessor == failedProcessor) stopSport();
            onRecordingStorageFailure(failure);
        });
    }

    /**
     * Cadence data of the older Bici link's sensors (receiver.WorkoutBleDatasReceive), taken as a
     * cadence sensor's wheel and crank sums.
     */
    public void sendCadenceData(CadenceData data) {
        SourcePointManager.getInstance().onCadenceData(2, data.getSumWheel(), data.getWheelTime(),
                data.getSumCadence(), data.getCadenceTime());
    }

    /**
     * A Bici's cycling data from the older link, handed on as the device library's Bici link
     * hands its own.
     */
    public void sendCyclingCommand(CyclingCMD command) {
        im.xingzhe.lib.devices.bici.cmd.CyclingCMD data = new im.xingzhe.lib.devices.bici.cmd.CyclingCMD();
        data.setLat(command.getLatitude());
        data.setLon(command.getLongitude());
        data.setAlt(command.getAltitude());
        data.setTimestamp(command.getTimestamp());
        data.setSpeed(command.getSpeed());
        data.setCrank(command.getCrank());
        data.setWheel(command.getWheel());
        data.setCumulativecrank(command.getCumCrank());
        data.setCumulativewheel(command.getCumWheel());
        data.setDuration(command.getDuration());
        data.setDistance(command.getDistance());
        data.setHeartrate(command.getHeartRate());
        data.setFlag(command.getFlag());
        SourcePointManager.getInstance().onBiciCyclingData(data);
    }

    /**
     * Strictly greater than 50, the same figure as MIN_STORE_DISTANCE. So 50.0 is rejected and
     * 50.01 is accepted.
     */
    public static boolean canStoreDistance(double distance) {
        return distance > 50;
    }

    private void registerSPChangedListener() {
        RemoteSharedPreference.getInstance().registerSPChangedListener(spChangedListener);
    }

    private void unregisterRemoteSPChangedListener() {
        RemoteSharedPreference.getInstance().unregisterSPChangedListener(spChangedListener);
    }

    /**
     * Watch keys are ignored. Voice, speed-warning and altitude keys go to the record processor
     * only while one exists. A data-types change refreshes dataTypes and rebuilds the simple
     * processor. Heart-rate keys reconfigure the XZDeviceManager warning, which is enabled only
     * when the flag is true and the value is above 0.
     */
    private SPChangedListener spChangedListener = new SPChangedListener(){

        @Override
        public void onParamChanged(String key, Object newValue) {
            if (TextUtils.equals("key_pebble_watch", key) ||
                    TextUtils.equals("key_android_wear", key) ||
                    TextUtils.equals("key_tencent_watch", key) ||
                    TextUtils.equals("key_obnetia_watch", key)) {
                // 手表相关设置在此不做处理
            }
            else if (TextUtils.equals("key_tts_sound_enabled_v2", key) ||
                    TextUtils.equals("key_gps_sound_enabled_v2", key) ||
                    "key_tts_distance".equals(key) ||
                    "key_tts_duration".equals(key)||
                    "key_speed_warning_enable_v2".equals(key)||
                    "key_speed_warning_value".equals(key)||
                    "key_altitude_source_v2".equals(key) ||
                    "key_manual_altitude_adjust_value_v2".equals(key)) {
                if (recordWorkoutProcessor != null) {
                    recordWorkoutProcessor.updateConfigs(key, newValue);
                }
            } else if ("key_sport_data_types".equals(key)) {
                dataTypes = RemoteSharedPreference.getInstance().getSportTypes();
                if (simpleWorkoutProcessor != null) {
                    // Replaced only when one already exists. Otherwise getDisplayPoint creates one
                    // later from the refreshed dataTypes.
                    simpleWorkoutProcessor = ProcessorFactory.create(1);
                    simpleWorkoutProcessor.init(dataTypes);
                }
            } else if ("key_heart_rate_warning_enable_v2".equals(key)) {
                DeviceManager deviceManager = DeviceContext.getDeviceManager();
                if (deviceManager instanceof XZDeviceManager) {
                    // The flag comes from newValue and the threshold from preferences. For
                    // example, true with a stored value of 0 configures the warning as disabled,
                    // with value 0.
                    int value = RemoteSharedPreference.getInstance().getHeartRateWarningValue();
                    ((XZDeviceManager)deviceManager).onConfigHeartRate((boolean) newValue && value > 0, value);
                }
            } else if ("key_heart_rate_warning_value".equals(key)) {
                DeviceManager deviceManager = DeviceContext.getDeviceManager();
                if (deviceManager instanceof XZDeviceManager) {
                    boolean enable = RemoteSharedPreference.getInstance().getBoolean("key_heart_rate_warning_enable_v2", false);
                    // Here the threshold comes from newValue's string form, for example "150"
                    // becomes 150, and the flag from preferences with default false.
                    int value = Integer.parseInt(newValue.toString());
                    ((XZDeviceManager)deviceManager).onConfigHeartRate(enable && (value > 0), value);
                }
            }
        }
    };

    /**
     * Binder methods run on binder threads, so they read and write the service's fields outside
     * the main thread.
     */
    private IWorkoutRemoteService.Stub mBinder = new IWorkoutRemoteService.Stub() {


        @Override
        public boolean isSporting() throws RemoteException {
            return isSporting;
        }

        @Override
        public void startSport(long workoutId) throws RemoteException {}

        // Delegates to stopSport, which moves to the main thread only when a preparation is
        // pending.
        @Override
        public void stopSport() throws RemoteException { WorkoutRemoteService.this.stopSport(); }

        // While recording, returns the last point computed by the timer. Otherwise it lazily
        // builds a simple processor from dataTypes and computes a fresh point from the current
        // source point, storing it in displayPoint.
        @Override
        public DisplayPoint getDisplayPoint() throws RemoteException {

            AppLog.verbose(TAG, "IWorkoutRemoteService.Stub, getDisplayPoint, isSporting = " + isSporting);

            if (!isSporting) {
                if (simpleWorkoutProcessor == null) {
                    simpleWorkoutProcessor = ProcessorFactory.create(1);
                    simpleWorkoutProcessor.init(dataTypes);
                }
                SourcePoint sourcePoint = SourcePointManager.getInstance().getSourcePoint();
                displayPoint = simpleWorkoutProcessor.process(sourcePoint);
            }
            return displayPoint;
        }

        @Override
        public DisplayPoint getBiciDisplayPoint() throws RemoteException {
            if (biciSimpleWorkoutProcessor == null) {
                biciSimpleWorkoutProcessor = ProcessorFactory.create(11);
                biciSimpleWorkoutProcessor.init();
            }
            SourcePoint sourcePoint = SourcePointManager.getInstance().getBiciSourcePoint();
            displayPoint = biciSimpleWorkoutProcessor.process(sourcePoint);
            return displayPoint;
        }

        @Override
        public void flushLocation() throws RemoteException {
            // Only acts while a record processor exists; otherwise the call does nothing.
            if (recordWorkoutProcessor != null) {
                recordWorkoutProcessor.flushPoint(false);
            }
        }

        @Override
        public void closeBLE() throws RemoteException {
            WorkoutRemoteService.this.closeBLE();
        }

        @Override
        public void openBLE() throws RemoteException {
            WorkoutRemoteService.this.openBLE();
        }

        // True from init in onCreate until release in onDestroy.
        @Override
        public boolean isServiceRunning() throws RemoteException {
            return isServiceRunning;
        }

    };


}
