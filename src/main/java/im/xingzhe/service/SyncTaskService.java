/*
 * Runs background sync jobs inside an IntentService: uploading workouts, syncing POI photos and
 * downloading launch banner images. Callers use startSyncService, which starts the service in the
 * foreground or, when the app seems to be in the background, retries later on the main thread.
 * Once created, the service posts its notification through a chain of fallbacks. onHandleIntent
 * picks the job from the task id extra; workout and banner jobs are wrapped as SyncTask objects,
 * queued by addTask and run by runTask, while the POI job runs directly. Running tasks are bits in
 * runningTask; when destroy clears the last one, the service leaves the foreground and stops with
 * the start id it last handled.
 */
package im.xingzhe.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import app.service.api.LaunchBannerService;
import im.xingzhe.App;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.LaunchBannerModel;
import im.xingzhe.mvp.presetner.PoiImageUploader;
import im.xingzhe.mvp.presetner.SyncWorkoutPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutSyncPresenter;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.Enums;
import im.xingzhe.util.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 同步任务服务
 *
 */
@Deprecated
public class SyncTaskService extends IntentService {

    private static final String TAG = "SyncTaskService";

    /**
     * Carries one of the TASK_ bits, both in the start intent and in every broadcast built by
     * buildBroadcastIntent, so receivers can tell which job a message belongs to.
     */
    public static final String EXTRA_TASK_ID = "sync_task_id";
    /**
     * Task ids are distinct single bits (1, 2, 4) so they can be ORed into runningTask;
     * onHandleIntent compares with ==, so a start intent holding a combined value such as 3 runs
     * no job.
     */
    public static final int TASK_SYNC_WORKOUT = 0x1;
    public static final int TASK_SYNC_POI_PHOTO = 0x1 << 1;
    public static final int TASK_SYNC_LAUNCH_IMAGE = 0x1 << 2;
    /**
     * Sent by addTask, carrying only the task id, when a job whose bit is already set is requested
     * again.
     */
    public static final String ACTION_SYNC_ALREADY_SYNC = "im.xingzhe.ACTION.sync.running";
    /**
     * Bracket a workout sync: the start broadcast carries the upload queue and its size, the
     * finish broadcast the merged success and failure lists with their separate counts.
     */
    public static final String ACTION_SYNC_WORKOUTS_START = "im.xingzhe.ACTION.sync.workout.start";
    public static final String ACTION_SYNC_WORKOUTS_FINISH = "im.xingzhe.ACTION.sync.workout.stop";

    /**
     * Per-workout broadcasts: progress carries the workout and a progress value; result carries
     * the outcome, an optional error and the item index. The timeout also sends a result, with
     * success false.
     */
    public static final String ACTION_SYNC_ITEM_PROGRESS = "im.xingzhe.ACTION.sync.item.progress";
    public static final String ACTION_SYNC_ITEM_RESULT = "im.xingzhe.ACTION.sync.item.result";

    public static final String EXTRA_WORKOUTS = "extra_workouts";
    public static final String EXTRA_WORKOUT = "extra_workout";
    public static final String EXTRA_SUCCESS = "success";
    /**
     * When true, runTask destroys the task without running it unless App.networkState is wifi.
     */
    public static final String EXTRA_ONLY_WIFI = "sync_only_wifi";
    public static final String EXTRA_WORKOUT_ID = "workoutId";
    /**
     * Bitmask of tasks that have been given an id and not yet destroyed; the service stops itself
     * only when it drops back to 0.
     */
    private int runningTask = 0;
    /**
     * Tasks waiting for runTask. It is created in onCreate, so addTask must not be reached before
     * the service is created.
     */
    private LinkedList<SyncTask> syncTasks;
    /**
     * Main-looper handler for the workout timeout, so the cancel runnable runs on the main thread
     * rather than on the IntentService worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private extra through which onStartCommand hands the system start id to onHandleIntent.
     */
    private static final String EXTRA_START_ID = "sync_start_id";
    /**
     * Start id of the intent most recently taken by onHandleIntent. destroy passes it to
     * stopSelf(int), which only stops the service if no newer start request has arrived. It is
     * written on the worker thread and read wherever destroy runs, hence volatile.
     */
    private volatile int handlingStartId = 0;

    public SyncTaskService() {
        super("SyncTaskService");
    }

    /**
     * 检查是否可以显示通知
     */
    private boolean canShowNotifications() {
        // On API 33 and later the answer is the POST_NOTIFICATIONS grant; below that it is whether
        // notifications are enabled for the app. A null manager or any exception counts as
        // allowed, so a failed check never blocks the foreground start; it only changes what is
        // logged or which notification is tried.
        try {
            // Android 13+ 需要检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
                       android.content.pm.PackageManager.PERMISSION_GRANTED;
            } else {
                // Android 12 及以下版本，检查通知是否被全局关闭
                android.app.NotificationManager manager = (android.app.NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
                return manager != null ? manager.areNotificationsEnabled() : true;
            }
        } catch (Exception e) {
            AppLog.w(TAG, "Error checking notification permission :" + e.getMessage());
            return true; // 假设有权限
        }
    }

    /**
     * 检查启动图片
     */
    private void checkLaunchImage(Intent intent) {
        // With this flag set, the whole banner download is skipped when the device is not on wifi.
        boolean wifiSync = intent.getBooleanExtra(EXTRA_ONLY_WIFI, false);

        // 添加任务
        addTask(TASK_SYNC_LAUNCH_IMAGE, wifiSync, new SyncTask<LaunchBanner>() {
            @Override
            public void onProgress(LaunchBanner data, Map<String, Object> params) {
                // do nothing
            }

            @Override
            public void onStart(List<LaunchBanner> uploadQueue) {
                // do nothing
            }

            @Override
            public void onUpdate(LaunchBanner data, Map<String, Object> params) {
                // do nothing
            }

            /**
             * 执行任务
             */
            @Override
            void run() {
                // Runs synchronously on the worker thread: each valid banner image is downloaded
                // in turn, then destroy clears this task's bit. An empty banner list goes straight
                // to destroy; if a download throws, runTask catches it and destroys the task
                // instead.
                LaunchBannerService bannerService = new LaunchBannerModel();
                List<LaunchBanner> bannerList = bannerService.getValidBanner();
                for (LaunchBanner banner : bannerList) {
                    bannerService.downloadBannerImage(banner);
                }

                destroy();
            }
        });
    }

    /**
     * 同步POI照片
     * @param intent
     */
    private void syncPoiImage(Intent intent){
        // POI sync does not go through addTask, so it sets no bit in runningTask, is never refused
        // as a duplicate and ignores the wifi-only flag; with networking disabled it returns at
        // once.
        if (App.networkState == Enums.NetworkState.disable) {
            // 没有网络
            return;
        }

        PoiImageUploader uploader = new PoiImageUploader();
        // A positive or zero image_id uploads that one image; only the -1 default, meaning the
        // extra is absent, triggers a full sync with the server.
        long imageId = intent.getLongExtra("image_id", -1);
        if (imageId != -1) {
            uploader.uploadImage(imageId);
        } else {
            uploader.syncWithServer();
        }
    }

    /**
     * 同步骑行记录
     * @param intent
     */
    private void syncWorkout(final Intent intent) {
        boolean wifiSync = intent.getBooleanExtra(EXTRA_ONLY_WIFI, false);

        // 添加任务
        addTask(TASK_SYNC_WORKOUT, wifiSync, new SyncTask<Workout>() {

            // Kept as a field so the timeout runnable can release the presenter created in run.
            WorkoutSyncPresenter workoutSyncPresenter;

            @Override
            void run() {
                // Only positive ids select a single workout. 0 or the -1 default syncs all
                // workouts of the signed-in user. With no user signed in, nothing is requested
                // and the task is destroyed at once.
                long workoutId = intent.getLongExtra("workout_id", -1);
                // This task is handed to the presenter as its callback target; the field keeps the
                // presenter so cancel can release it.
                workoutSyncPresenter = new SyncWorkoutPresenter(this);
                if (workoutId > 0) {
                    workoutSyncPresenter.syncWorkout(workoutId);
                } else if (App.getContext().isUserSignin()) {
                    workoutSyncPresenter.syncWorkoutAll(App.getContext().getUserId_2());
                } else {
                    // destroy returns before the timeout is posted, so the signed-out path leaves
                    // no pending cancel on the handler.
                    destroy();
                    return;
                }

                // 设置超时结束
                handler.postDelayed(cancel, 1000 * 60L);
            }

            // Fires 60,000 ms (1000 * 60L) after run starts a sync unless onFinish removes it
            // first. It releases the presenter and broadcasts a failed item result with an error
            // text, limited to the app's package.
            Runnable cancel = new Runnable() {
                @Override
                public void run() {
                    AppLog.w(TAG, "Upload timeout, releasing resources");

                    // 强制释放资源
                    if (workoutSyncPresenter != null) {
                        workoutSyncPresenter.release();
                    }

                    // 发送错误广播
                    Intent response = buildBroadcastIntent(ACTION_SYNC_ITEM_RESULT);
                    response.putExtra(EXTRA_SUCCESS, false);
                    response.putExtra("error", "上传超时");
                    response.setPackage(App.getContext().getPackageName());
                    sendBroadcast(response);
                }
            };

            @Override
            public void onProgress(Workout data, Map<String, Object> params) {
                // Null data yields no broadcast. The workout id and progress are copied only when
                // present in params, and the casts expect a Long and a Double respectively.
                if (data != null) {
                    // 发送广播
                    Intent response = buildBroadcastIntent(ACTION_SYNC_ITEM_PROGRESS);
                    response.putExtra(EXTRA_WORKOUT, (Parcelable) data);
                    if (params.containsKey(EXTRA_WORKOUT_ID)) {
                        response.putExtra(EXTRA_WORKOUT_ID, (Long) params.get(EXTRA_WORKOUT_ID));
                    }
                    if (params.containsKey("progress")) {
                        response.putExtra("progress", (Double) params.get("progress"));
                    }
                    response.setPackage(App.getContext().getPackageName());
                    sendBroadcast(response);
                    AppLog.d(TAG, "onProgress --- progress = " + params.get("progress"));
                }
            }

            @Override
            public void onUpdate(Workout data, Map<String, Object> params) {
                // Same shape as onProgress but sends an item result; success and error are copied
                // only when present, while index is always read and cast to Integer.
                if (data != null) {
                    // 发送广播
                    Intent response = buildBroadcastIntent(ACTION_SYNC_ITEM_RESULT);
                    response.putExtra(EXTRA_WORKOUT, (Parcelable) data);
                    if (params.containsKey(EXTRA_WORKOUT_ID)) {
                        response.putExtra(EXTRA_WORKOUT_ID, (Long) params.get(EXTRA_WORKOUT_ID));
                    }
                    if (params.containsKey("progress")) {
                        response.putExtra("progress", (Double) params.get("progress"));
                    }
                    if (params.containsKey("success")) {
                        response.putExtra("success", (Boolean) params.get("success"));
                    }
                    if (params.containsKey("error")) {
                        response.putExtra("error", (String) params.get("error"));
                    }
                    response.putExtra("index", (Integer) params.get("index"));
                    response.setPackage(App.getContext().getPackageName());
                    sendBroadcast(response);
                    AppLog.d(TAG, "onUpdate --- success = " + params.get("success") + " index = " + params.get("index"));
                }
            }

            @Override
            public void onFinish(List<Workout> success, List<Workout> failure) {
                // Merges successes first, then failures, into one list, with separate counts so
                // receivers can split it. For example, 3 successes and 1 failure give a 4-item
                // list with success_size 3 and fail_size 1.
                Intent response = buildBroadcastIntent(ACTION_SYNC_WORKOUTS_FINISH);
                ArrayList<Workout> data = new ArrayList<>(success);
                data.addAll(failure);
                response.putExtra(EXTRA_WORKOUTS, data);
                response.putExtra("start", false);
                response.putExtra("success_size", success.size());
                response.putExtra("fail_size", failure.size());
                response.setPackage(App.getContext().getPackageName());
                sendBroadcast(response);
                // The timeout is removed before super.onFinish calls destroy, so a finished sync
                // never also produces the timeout result.
                handler.removeCallbacks(cancel);

                super.onFinish(success, failure);
            }

            @Override
            public void onStart(List<Workout> uploadQueue) {
                // 队列为空则结束任务
                if (uploadQueue.isEmpty()) {
                    // An empty queue destroys the task but does not return, so a start broadcast
                    // with size 0 still goes out.
                    destroy();
                }

                // 发送广播
                Intent response = buildBroadcastIntent(ACTION_SYNC_WORKOUTS_START);
                response.putExtra(EXTRA_WORKOUTS, new ArrayList<>(uploadQueue));
                response.putExtra("start", true);
                response.putExtra("size", uploadQueue.size());
                response.setPackage(App.getContext().getPackageName());
                sendBroadcast(response);
            }
        });
    }

    /**
     * Base for one queued job: addTask assigns its id bit and wifi flag, runTask calls run, and
     * destroy clears the bit. As an inner class it reaches runningTask, handlingStartId and the
     * service's stop methods directly.
     */
    abstract public class SyncTask<T extends Parcelable> implements Serializable {
        private boolean wifiSync;

        private int taskId;

        public abstract void onStart(List<T> uploadQueue);

        public abstract void onUpdate(T data, Map<String, Object> params);

        public abstract void onProgress(T data, Map<String, Object> params);

        /**
         * The default finish only ends the task; overrides that broadcast first must still call
         * super so the bit is cleared.
         */
        public void onFinish(List<T> success, List<T> failure) {
            destroy();
        }

        /**
         * Setting the id also marks the task as running, so its bit is set from addTask onwards,
         * even while the task is still only queued.
         */
        void setTaskId(int taskId) {
            this.taskId = taskId;
            runningTask |= taskId;
        }

        void setWifiSync(boolean wifiSync) {
            this.wifiSync = wifiSync;
        }

        boolean isWifiSync() {
            return wifiSync;
        }

        /**
         * Every broadcast built here carries the task id; callers add the package restriction
         * themselves.
         */
        Intent buildBroadcastIntent(String action) {
            return new Intent(action)
                    .putExtra(EXTRA_TASK_ID, taskId);
        }

        public void destroy() {
            // Clears this task's bit only if it is still set, so repeated destroy calls for the
            // same task do nothing after the first. When the mask reaches 0, the service leaves
            // the foreground and stops with the last handled start id. Example: runningTask 5
            // (workout and banner) with the workout destroyed leaves 4, so the service keeps
            // running.
            AppLog.d(TAG, "Task destroy --- " + this.taskId);
            // 任务执行完毕
            if ((runningTask & this.taskId) == taskId) {
                runningTask &= ~this.taskId;
                if (runningTask == 0) {
                    // 所有任务都停止后
                    stopForegroundServiceIfNeeded();
                    SyncTaskService.this.stopSelf(handlingStartId);
                }
            }
        }

        /**
         * 任务启动方法
         */
        abstract void run();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stamps the start id onto the intent before IntentService queues it, because
        // onHandleIntent receives only the intent.
        intent.putExtra(EXTRA_START_ID, startId);
        if (PermissionHelper.isHarmonyOs()) {
            if (!App.getContext().isUserSignin()) {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.i(TAG, "onCreate");
        // The queue must exist before any onHandleIntent call reaches addTask; onCreate runs
        // before the first intent is delivered.
        syncTasks = new LinkedList<>();

        // 检查通知权限（用于记录日志）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            if (!canShowNotifications()) {
                AppLog.w(TAG, "Android 13+ notification permission not granted. Service will start but notification won't be visible.");
            }
        }

        // 创建通知渠道
        createNotificationChannel();

        // 启动前台服务（添加try-catch避免崩溃）
        try {
            // startForegroundIfNeeded handles its own exceptions, so this outer chain (emergency
            // notification, then a bare Notification) is a last guard. Every attempt uses
            // notification id 1001.
            startForegroundIfNeeded();
        } catch (Exception e) {
            AppLog.e(TAG, "startForegroundIfNeeded failed in onCreate, using emergency fallback", e);
            // 紧急降级处理
            try {
                Notification emergencyNotification = createEmergencyNotification();
                startForeground(1001, emergencyNotification);
                AppLog.d(TAG, "Emergency fallback notification started successfully");

                // Android 13+ 警告：如果权限不足，通知可能不会显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !canShowNotifications()) {
                    AppLog.w(TAG, "Foreground service started without notification permission on Android 13+");
                }
            } catch (Exception ex) {
                AppLog.e(TAG, "CRITICAL: All notification attempts failed", ex);
                // 即使所有通知都失败，也要尝试启动服务避免崩溃
                try {
                    startForeground(1001, new Notification());
                    AppLog.w(TAG, "Started foreground with empty notification (Android 13+ may require permission)");
                } catch (Exception finalEx) {
                    AppLog.e(TAG, "FATAL: Cannot start foreground service at all", finalEx);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // onHandleIntent runs on the worker thread, one intent at a time. The start id is saved
        // first so any destroy from the job below stops the service with the current id. A missing
        // task id reads as 0 and matches no job.
        handlingStartId = intent.getIntExtra(EXTRA_START_ID, 0);
        int taskType = intent.getIntExtra(EXTRA_TASK_ID, 0);
        if (taskType == TASK_SYNC_WORKOUT) {
            syncWorkout(intent);
        }

        if (taskType == TASK_SYNC_POI_PHOTO) {
            syncPoiImage(intent);
        }

        if (taskType == TASK_SYNC_LAUNCH_IMAGE) {
            checkLaunchImage(intent);
        }
    }

    /**
     * Entry point for callers. On HarmonyOS with no signed-in user the service is not started at
     * all. In the foreground it calls startForegroundService. In the background on API 31 and
     * later it skips the direct start and goes to the delayed retry; below 31 it still tries
     * directly. An IllegalStateException from the start also falls back to the retry, while other
     * exceptions are only logged.
     */
    public static void startSyncService(Context context, int taskId, boolean wifiSync) {
        Intent intent = new Intent(context, SyncTaskService.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_ONLY_WIFI, wifiSync);

        try {
            // 鸿蒙系统未登录时不启动服务
            if (PermissionHelper.isHarmonyOs()) {
                if (!App.getContext().isUserSignin()) {
                    Log.w(TAG, "鸿蒙系统，未登录，不启动这个服务了");
                    return;
                }
            }

            // 检查应用前台状态
            boolean isAppInForeground = isAppInForeground(context);
            AppLog.d(TAG, "Starting sync service, app in foreground: " + isAppInForeground);

            // Android 12+ 对后台服务启动有严格限制
            if (!isAppInForeground) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 (API 31)
                    AppLog.w(TAG, "App is in background on Android 12+, cannot start foreground service");
                    // 在后台状态下，延迟启动
                    scheduleServiceStart(context, taskId, wifiSync);
                    return;
                } else {
                    AppLog.w(TAG, "App is in background, attempting to start service");
                }
            }

            context.startForegroundService(intent);
            AppLog.d(TAG, "Started foreground service");
        } catch (IllegalStateException e) {
            AppLog.e(TAG, "Failed to start SyncTaskService due to background limitation", e);
            // 安排延迟启动
            scheduleServiceStart(context, taskId, wifiSync);
        } catch (Exception e) {
            AppLog.e(TAG, "Unexpected error starting SyncTaskService", e);
        }
    }

    /**
     * 检查应用是否在前台
     */
    private static boolean isAppInForeground(Context context) {
        // Checks in order: the App's own foreground flag; then, on API 29 and later, whether the
        // top task's activity belongs to this package; then the importance of the process named
        // like the package. No matching process, a null ActivityManager or any exception all give
        // false.
        try {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                String packageName = context.getPackageName();

                // 首先尝试使用App类的状态管理
                App app = App.getContext();
                if (app != null && App.getContext().isAppForeground()) {
                    AppLog.d(TAG, "App.isAppForeground() returns true, app is in foreground");
                    return true;
                }

                // 如果App类状态不准确，再使用系统API检查
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+，先检查顶部任务
                    List<android.app.ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                    if (runningTasks != null && !runningTasks.isEmpty()) {
                        android.app.ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
                        if (topTask.topActivity != null) {
                            boolean isForeground = topTask.topActivity.getPackageName().equals(packageName);
                            if (isForeground) {
                                AppLog.d(TAG, "Found running task with our package, app is in foreground");
                                return true;
                            }
                        }
                    }

                    // 备用方案：检查进程重要性
                    List<android.app.ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (processes != null) {
                        for (android.app.ActivityManager.RunningAppProcessInfo processInfo : processes) {
                            if (processInfo.processName.equals(packageName)) {
                                // Lower importance values mean more important, so <=
                                // IMPORTANCE_VISIBLE accepts foreground, foreground-service and
                                // visible processes. The older branch below accepts only
                                // FOREGROUND or VISIBLE exactly.
                                boolean isForeground = processInfo.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                                AppLog.d(TAG, "Process importance: " + processInfo.importance + ", isForeground: " + isForeground);
                                return isForeground;
                            }
                        }
                    }
                } else {
                    // 旧版本API
                    List<android.app.ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (processes != null) {
                        for (android.app.ActivityManager.RunningAppProcessInfo processInfo : processes) {
                            if (processInfo.processName.equals(packageName)) {
                                boolean isForeground = processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                                     processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                                AppLog.d(TAG, "Process importance: " + processInfo.importance + ", isForeground: " + isForeground);
                                return isForeground;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Error checking app foreground state", e);
        }

        // 无法确定前台状态，保守起见认为在后台
        AppLog.w(TAG, "Cannot determine foreground state, assuming background to be safe");
        return false;
    }

    /**
     * 安排服务延迟启动
     */
    private static void scheduleServiceStart(Context context, int taskId, boolean wifiSync) {
        // Three attempts in total, with retryCount counted from 0.
        scheduleServiceStartWithRetry(context, taskId, wifiSync, 0, 3); // 最多尝试3次
    }

    /**
     * 安排服务延迟启动（带重试机制）
     */
    private static void scheduleServiceStartWithRetry(Context context, int taskId, boolean wifiSync, int retryCount, int maxRetries) {
        // 使用Handler延迟启动，避免在后台限制中
        Handler handler = new Handler(Looper.getMainLooper());
        // The delay is 3000 + retryCount * 2000 ms: 3 s, 5 s and 7 s for retryCount 0, 1 and 2,
        // about 15 s in all. Each attempt rechecks the foreground state. In the background on API
        // 31 and later it logs and stops without rescheduling, so further attempts happen only
        // below API 31 or after an exception other than ForegroundServiceStartNotAllowedException.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isInForeground = isAppInForeground(context);
                    AppLog.d(TAG, "Retry attempt " + (retryCount + 1) + ", app in foreground: " + isInForeground);

                    if (isInForeground) {
                        // Rebuilds the start intent with the same two extras; unlike
                        // startSyncService, it does not repeat the HarmonyOS sign-in check.
                        Intent retryIntent = new Intent(context, SyncTaskService.class);
                        retryIntent.putExtra(EXTRA_TASK_ID, taskId);
                        retryIntent.putExtra(EXTRA_ONLY_WIFI, wifiSync);
                        context.startForegroundService(retryIntent);
                        AppLog.d(TAG, "Successfully started service after delay (attempt " + (retryCount + 1) + ")");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Android 12+ 在后台状态下无法启动前台服务
                        AppLog.w(TAG, "Android 12+ and app in background, cannot start service. Consider using WorkManager.");
                    } else {
                        AppLog.w(TAG, "App still not in foreground on attempt " + (retryCount + 1) +
                                          ", " + (retryCount + 1 < maxRetries ? "will retry" : "giving up"));
                        // 如果还有重试次数，继续排队重试
                        if (retryCount + 1 < maxRetries) {
                            // With maxRetries 3, attempts 1 and 2 schedule another one; attempt 3
                            // gives up.
                            scheduleServiceStartWithRetry(context, taskId, wifiSync, retryCount + 1, maxRetries);
                        } else {
                            AppLog.w(TAG, "Failed to start service after " + maxRetries + " attempts, service start aborted");
                        }
                    }
                } catch (android.app.ForegroundServiceStartNotAllowedException e) {
                    AppLog.e(TAG, "ForegroundServiceStartNotAllowedException on retry attempt " + (retryCount + 1), e);
                } catch (Exception e) {
                    AppLog.w(TAG, "Failed to start service on attempt " + (retryCount + 1) + ": " + e.getMessage());
                    // 失败时也尝试重试
                    if (retryCount + 1 < maxRetries) {
                        scheduleServiceStartWithRetry(context, taskId, wifiSync, retryCount + 1, maxRetries);
                    }
                }
            }
        }, 3000 + (retryCount * 2000)); // 第一次3秒，后续每次增加2秒延迟
    }

    /**
     * 停止前台服务
     */
    private void stopForegroundServiceIfNeeded() {
        try {
            // stopForeground(true) also removes the notification. It is reached from destroy once
            // no task bits remain.
            stopForeground(true);
            AppLog.d(TAG, "Stopped foreground service");
        } catch (Exception e) {
            AppLog.e(TAG, "Error stopping foreground service", e);
        }
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        // Creates the channel that every notification here posts to: low importance, with no
        // sound, vibration, badge or lockscreen content. If the channel already exists it is left
        // as it is, so changes to the settings below do not reach devices that created it earlier.
        // A channel the user has turned off is only logged.
        try {
            android.app.NotificationManager manager = (android.app.NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager == null) {
                AppLog.w(TAG, "NotificationManager is null, cannot create channel");
                return;
            }

            // This id must match the one passed to every Notification.Builder in this class.
            String channelId = "sync_service_channel";

            // 检查渠道是否已存在
            android.app.NotificationChannel existingChannel = manager.getNotificationChannel(channelId);
            if (existingChannel != null) {
                AppLog.d(TAG, "Notification channel already exists, checking status");
                // 如果渠道存在，检查是否被禁用
                if (existingChannel.getImportance() == android.app.NotificationManager.IMPORTANCE_NONE) {
                    AppLog.w(TAG, "Notification channel is disabled by user");
                    // 不阻止服务启动
                }
                return;
            }

            // 创建新渠道
            android.app.NotificationChannel channel = new android.app.NotificationChannel(
                channelId,
                "同步服务",
                android.app.NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("后台同步轨迹");
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);

            manager.createNotificationChannel(channel);
            AppLog.d(TAG, "Created notification channel: " + channelId);

            // 检查应用通知是否被关闭
            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            if (!areNotificationsEnabled) {
                AppLog.w(TAG, "App notifications are disabled by user");
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Error creating notification channel", e);
        }
    }

    /**
     * 启动前台服务（根据情况）
     */
    private void startForegroundIfNeeded() {
        // On API 33 and later, without notification permission, the minimal notification is posted
        // instead of the normal one; otherwise the normal notification is built. Any exception
        // goes to handleForegroundServiceFailure.
        int currentApiVersion = Build.VERSION.SDK_INT;

        try {
            // Android 13+ 需要额外检查通知权限
            if (currentApiVersion >= 33) {
                if (!canShowNotifications()) {
                    AppLog.w(TAG, "Android 13+ requires notification permission for foreground service, but permission not granted");
                    // 即使没有权限，也尝试启动前台服务
                    try {
                        Notification minimalNotification = createMinimalNotification();
                        startForeground(1001, minimalNotification);
                        AppLog.d(TAG, "Started foreground service with minimal notification on Android 13+");
                    } catch (Exception e) {
                        AppLog.e(TAG, "Failed to start foreground service even with minimal notification", e);
                        handleForegroundServiceFailure(e);
                    }
                    // Returns whether or not the minimal attempt worked, so the normal
                    // notification is never tried on this path.
                    return;
                }
            }

            // 正常创建前台通知
            Notification.Builder builder = new Notification.Builder(this, "sync_service_channel")
                    .setSmallIcon(android.R.drawable.ic_popup_sync)
                    .setContentTitle("行者同步")
                    .setContentText("正在后台同步数据...")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE);

            startForeground(1001, builder.build());
            AppLog.d(TAG, "Successfully started foreground service with notification");

        } catch (Exception e) {
            AppLog.e(TAG, "Failed to start foreground service", e);
            // 尝试降级处理
            handleForegroundServiceFailure(e);
        }
    }

    /**
     * 处理前台服务启动失败
     */
    private void handleForegroundServiceFailure(Exception originalError) {
        // Tries notifications from most to least complete: the fallback one only when the original
        // message contains "Bad notification", then the emergency one, then an empty Notification.
        // Each step catches its own exception, so a failure shows only in the log.
        AppLog.w(TAG, "Foreground service failed, trying fallback strategies");

        // 如果是通知相关错误，尝试降级通知
        if (originalError.getMessage() != null &&
            originalError.getMessage().contains("Bad notification")) {

            try {
                Notification fallbackNotification = createFallbackNotification();
                startForeground(1001, fallbackNotification);
                AppLog.d(TAG, "Successfully started with fallback notification");
                return;
            } catch (Exception fallbackError) {
                AppLog.e(TAG, "Fallback notification also failed", fallbackError);
            }
        }

        // 最后的降级：使用最基本的通知
        try {
            Notification emergencyNotification = createEmergencyNotification();
            startForeground(1001, emergencyNotification);
            AppLog.d(TAG, "Successfully started with emergency notification");
        } catch (Exception emergencyError) {
            AppLog.e(TAG, "Emergency notification failed, trying absolute minimal notification", emergencyError);
            // 最终降级：使用属性空的通知对象
            try {
                Notification absoluteMinimal = new Notification();
                startForeground(1001, absoluteMinimal);
                AppLog.d(TAG, "Started with absolute minimal notification");
            } catch (Exception finalError) {
                AppLog.e(TAG, "CRITICAL: All startForeground attempts failed, service will likely crash", finalError);
                // 此时服务可能会崩溃，但至少会留下日志
            }
        }
    }

    /**
     * 创建最小化通知（用于Android 13+权限不足的情况）
     */
    private Notification createMinimalNotification() {
        try {
            // The builders here log and rethrow, leaving the choice of the next fallback to the
            // caller. This one differs from the others by its title and its text ending in an
            // ellipsis.
            return new Notification.Builder(this, "sync_service_channel")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("行者同步")
                    .setContentText("后台运行中...")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } catch (Exception e) {
            AppLog.e(TAG, "Failed to create minimal notification", e);
            throw e;
        }
    }

    /**
     * 创建降级通知（最后的补救）
     */
    private Notification createFallbackNotification() {
        try {
            // Same content as the emergency notification but without the service category.
            return new Notification.Builder(this, "sync_service_channel")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("同步服务")
                    .setContentText("后台运行中")
                    .setOngoing(true)
                    .build();
        } catch (Exception e) {
            AppLog.e(TAG, "Failed to create fallback notification", e);
            throw e;
        }
    }

    /**
     * 创建紧急通知
     */
    private Notification createEmergencyNotification() {
        try {
            return new Notification.Builder(this, "sync_service_channel")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("同步服务")
                    .setContentText("后台运行中")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } catch (Exception e) {
            AppLog.e(TAG, "Failed to create emergency notification", e);
            // 这是最后的防线，如果连这个都失败了，无法继续
            throw e;
        }
    }

    /**
     * While the task's bit is set, a duplicate request is refused with an already-running
     * broadcast. Otherwise setTaskId sets the bit before the task runs, so a second request
     * arriving during the run, or while a workout sync is still waiting on its presenter, is
     * refused. runTask is then called on the same thread, so the task starts before addTask
     * returns.
     */
    public void addTask(int taskId, boolean wifiSync, SyncTask task) {
        // 任务是否已经运行
        if ((runningTask & taskId) == taskId) {
            sendBroadcast(new Intent(ACTION_SYNC_ALREADY_SYNC)
                    .putExtra(EXTRA_TASK_ID, taskId)
                    .setPackage(App.getContext().getPackageName()));
            return;
        }

        AppLog.d(TAG, "addTask --- " + taskId);
        task.setTaskId(taskId);
        task.setWifiSync(wifiSync);
        syncTasks.add(task);
        runTask();
    }

    private void runTask() {
        // Drains the queue in order, one task at a time. A wifi-only task off wifi is destroyed
        // without running; an exception from run is printed and the task destroyed, so its bit
        // does not stay set after a throw and the loop moves on.
        while (!syncTasks.isEmpty()) {
            SyncTask task = syncTasks.pop();
            if (task.isWifiSync()) {
                if (App.networkState != Enums.NetworkState.wifi) {
                    // 非WIFI网络
                    task.destroy();
                    continue;
                }
            }
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
                task.destroy();
            }
        }
    }

}
