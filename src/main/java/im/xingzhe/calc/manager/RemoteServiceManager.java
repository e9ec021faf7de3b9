/*
 * Keeps one bound connection to the workout remote service and feeds its display data to listeners
 * in this process. bindWorkoutService binds; when the connection arrives, the stub is stored, the
 * device service is started if the user agreement check passes, polling starts if a BLE device is
 * connected, and queued bind tasks run. A one-second Timer asks the service for a DisplayPoint
 * (bici or normal, by mode), gives it to every registered listener and tracks locate timeouts.
 * Starting a sport, registering a listener, moving to the foreground and device connection
 * callbacks start that timer; stopping a sport, moving to the background and removing listeners
 * stop it under their own conditions.
 */
package im.xingzhe.calc.manager;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.common.messager.MessageCenter;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.devices.utils.DeviceServiceChecker;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.service.IWorkoutRemoteService;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.PermissionHelper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 进程间定位调用的管理类
 */
public class RemoteServiceManager implements ConnectionListener {

    private static final String TAG = "RemoteServiceManager";
    /**
     * Bind lifecycle: NONE until bindWorkoutService, BINDING until onServiceConnected, then BOUND
     * until a disconnect or unbindWorkoutService resets it to NONE.
     */
    private static final int BIND_STATE_NONE = 0;
    private static final int BIND_STATE_BINDING = 1;
    private static final int BIND_STATE_BOUND = 2;


    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static RemoteServiceManager instance;
    /**
     * Stays null until onServiceConnected and again after a disconnect or unbind, so every remote
     * call first checks it for null.
     */
    private IWorkoutRemoteService workoutRemoteService;
    /**
     * Non-null only while polling; startDisplayTimer and stopDisplayTimer synchronize on this
     * object, not on syncLock.
     */
    private Timer displayTimer;         // 显示的定时器
    private boolean isBiciMode = false; // 是否是骑行计算模式
    private ServiceConnection mServiceConnection;
    private Set<DisplayPointChangedListener> mDisplayPointChangedListenerSet;

    private static final int TIME_INTERVAL = 1000;
    /**
     * Used by sendLocateFailedIfNeed: a failure message goes out once more than 30000 ms pass
     * after startWorkoutService without a fix.
     */
    private static final long LOCATE_LIMIT_DURATION = 30 * 1000; // 定位等待超时时间
    private static final long START_LOCATE_FAILED = -2;  // 开始定位超时
    private static final long START_LOCATE_OFF = -1; // 未开始定位

    /**
     * Holds a start timestamp while waiting for a fix, START_LOCATE_OFF when not waiting, or
     * START_LOCATE_FAILED once the failure message has been sent.
     */
    private long startLocateTime = START_LOCATE_OFF;

    /**
     * Tasks wait here until the service is bound; runBindTask runs them and then empties the list.
     */
    private LinkedList<Runnable> boundTask;

    /**
     * 服务绑定的状态
     */
    private int bindState = BIND_STATE_NONE;

    /**
     * 数据是否需要在后台分发
     */
    private boolean requestDispatchInBackground = false;


    /**
     * Guards the listener set and boundTask; the timer itself is guarded by the instance monitor
     * instead.
     */
    private final Object syncLock = new Object();

    private RemoteServiceManager() {
    }

    /**
     * 距离 高程等数据通知接口
     */
    public interface DisplayPointChangedListener {
        void onPointChanged(DisplayPoint point);

        /**
         * 在后台时是否显示
         *
         * @return true: 需要在各种状态下显示 false:只有在设备有连接和运动状态下才显示
         */
        boolean isNeedBackgroundDisplay();

    }

    public static RemoteServiceManager getInstance() {
        if (null == instance) {
            synchronized (RemoteServiceManager.class) {
                if (null == instance) {
                    instance = new RemoteServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the Timer thread and holds syncLock while calling listeners, so register or
     * unregister on another thread waits until all listeners have run.
     */
    private void dispatchDisplayPoint(DisplayPoint displayPoint) {
        if (mDisplayPointChangedListenerSet != null) {
            synchronized (syncLock) {
                for (DisplayPointChangedListener changedListener : mDisplayPointChangedListenerSet) {
                    changedListener.onPointChanged(displayPoint);
                }
            }
        }
    }

    /**
     * 服务活动时任务
     * @param task 要做的任务
     */
    public void addBindTask(Runnable task) {
        // The task is queued first; if already bound it runs at once, otherwise onServiceConnected
        // runs it later.
        synchronized (syncLock) {
            if (boundTask == null) {
                boundTask = new LinkedList<>();
            }
            boundTask.add(task);
        }
        if (isServiceBind()) {
            runBindTask();
        }
    }

    public void bindWorkoutService() {
        Log.d(TAG, "bindWorkoutService, bindState = " + bindState);

        // Repeated calls while a bind is pending or done do nothing, so one ServiceConnection
        // exists at a time.
        if (bindState == BIND_STATE_BINDING || bindState == BIND_STATE_BOUND) return;

        bindState = BIND_STATE_BINDING;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d(TAG, "WorkoutRemoteService is connected.");
                bindState = BIND_STATE_BOUND;
                // Assigned before runBindTask below, so queued tasks such as the one from openBLE
                // see a non-null service.
                workoutRemoteService = IWorkoutRemoteService.Stub.asInterface(iBinder);

                // 启动设备连接服务
                if (PermissionHelper.checkUserAgreement()) {
                    if (!DeviceServiceChecker.getInstance().isDeviceServiceStart()) {
                        DeviceServiceChecker.getInstance().startDeviceServiceAndAutoConnector();
                    }
                }

                // Without a connected device polling starts only through startSport, a listener
                // registration or onForeground.
                if (hasBleDeviceConnected()) {
                    startDisplayTimer();
                }
                runBindTask();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.d(TAG, "WorkoutRemoteService is disconnected.");
                // Back to NONE so bindWorkoutService can bind again; mServiceConnection is kept,
                // so unbindWorkoutService still unbinds it.
                bindState = BIND_STATE_NONE;
                workoutRemoteService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        App.getContext().bindService(new Intent(App.getContext(), WorkoutRemoteService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 关闭蓝牙
     */
    public void closeBLE() {
        // The local device layer is released even when the service is not bound; the remote close
        // happens only when it is.
        DeviceFacade.release();
        if (workoutRemoteService != null) {
            try {
                workoutRemoteService.closeBLE();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动刷新定位
     */
    public void flushLocation() {
        if (workoutRemoteService != null) {
            try {
                workoutRemoteService.flushLocation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前显示的数据
     *
     * @return 数据对象
     */
    public DisplayPoint getDisplayPoint() {
        // Returns null when not bound or when the remote call throws, so callers must handle null.
        if (bindState != BIND_STATE_BOUND) {
            return null;
        }

        try {
            if (isBiciMode) {
                return workoutRemoteService.getBiciDisplayPoint();
            } else {
                return workoutRemoteService.getDisplayPoint();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 进入gis骑行模式
     */
    public void inBiciMode() {
        isBiciMode = true;
    }

    /**
     * 检测服务是否绑定
     *
     * @return 是否绑定
     */
    public boolean isServiceBind() {
        if (workoutRemoteService == null) {
            Log.d("isServiceBind", "workoutRemoteService == null");
        }
        // Both checks are needed: BOUND is set just before the stub is assigned, and unbind clears
        // both.
        return bindState == BIND_STATE_BOUND && workoutRemoteService != null;
    }

    /**
     * 检测服务是否运行
     *
     * @return 是否运行
     */
    public boolean isServiceRunning() {
        // False covers both "not running" and "not connected or remote call failed".
        if (workoutRemoteService != null) {
            try {
                return workoutRemoteService.isServiceRunning();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否正在记录运动
     *
     * @return 是否在记录
     */
    public boolean isSporting() {
        Log.v(TAG, "isSporting, workoutRemoteService = " + workoutRemoteService);
        if (workoutRemoteService != null) {
            try {
                return workoutRemoteService.isSporting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 在切换到后台时，取消显示和接受设备连接状态
     */
    public void onBackground() {
        // If a request was made or any listener wants background display, the timer and connection
        // listener stay active. A request holds for one move to the background.
        if (!requestDispatchInBackground && !isNeedBackgroundDispatch()) {
            stopDisplayTimer();
            unregisterReceiver();
        }
        requestDispatchInBackground = false;
    }

    /**
     * 蓝牙连接状态改变
     */
    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int errno) {
        // State 2 (logged as connected) always starts polling; state 4 stops it only when no
        // listed device is still connected and no sport is recording; other states change nothing.
        switch (state) {
            case 2:
                Log.e("onConnectionStateChanged", "DeviceManager.STATE_CONNECTED startDisplayTimer()");
                startDisplayTimer();
                break;
            case 4:
                if (!hasBleDeviceConnected()
                        && !isSporting()) {
                    stopDisplayTimer();
                }
                break;
        }
    }

    /**
     * 切换到前台，刷新状态
     */
    public void onForeground() {
        //启动设备连接
        if (!DeviceServiceChecker.getInstance().isDeviceServiceStart()) {
            DeviceServiceChecker.getInstance().startDeviceServiceAndAutoConnector();
        }

        // The connection listener is registered every time, but polling starts only while sporting
        // or with a device connected.
        registerReceiver();

        if (!isSporting() && !hasBleDeviceConnected()) return;

        startDisplayTimer();
    }


    /**
     * 打开蓝牙
     */
    public void openBLE() {
        // Runs at once if bound, else after the bind completes; DeviceFacade.onReady is called
        // right away in either case.
        addBindTask(new Runnable() {
            @Override
            public void run() {
                if (workoutRemoteService != null) {
                    try {
                        workoutRemoteService.openBLE();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        DeviceFacade.onReady(App.getContext());
    }


    /**
     * 退出gis骑行模式
     */
    public void outBiciMode() {
        isBiciMode = false;
    }


    /**
     * 注册监听
     *
     * @param listener 监听回调
     */
    public void registerDisplayPointChangedListener(DisplayPointChangedListener listener) {
        if (mDisplayPointChangedListenerSet == null) {
            mDisplayPointChangedListenerSet = new HashSet<>();
        }

        synchronized (syncLock) {
            mDisplayPointChangedListenerSet.add(listener);
            // After an add the set is never empty, so polling always starts; startDisplayTimer
            // does nothing if it is already running.
            if (!mDisplayPointChangedListenerSet.isEmpty()) {
                startDisplayTimer();
            }
        }
    }


    /**
     * 设置请求在后台分发数据的标志
     *
     * @param request 是否请求
     */
    public void requestDispatchInBackground(boolean request) {
        this.requestDispatchInBackground = request;
    }

    /**
     * app 恢复运动状态后，重新启动分发的动作
     */
    public void restoreSport() {
        startDisplayTimer();
    }

    /**
     * 开始记录
     *
     * @param dataTypes       显示的数据类型
     * @param manualContinuation 是否手动续点
     */
    public void startSport(long workoutId, int[] dataTypes, boolean manualContinuation) {
        startWorkoutService(workoutId, dataTypes, true, manualContinuation);
        // The timer starts at once, but each tick does nothing until onServiceConnected sets
        // workoutRemoteService.
        startDisplayTimer();
    }

    /**
     * 不手动续点
     * @param dataTypes  显示的数据类型
     */
    public void startSport(long workoutId, int[] dataTypes) {
        startSport(workoutId, dataTypes, false);
    }

    /**
     * 结束记录
     */
    public void stopSport() {
        if (workoutRemoteService != null) {
            try {
                workoutRemoteService.stopSport();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // stopWorkoutService also resets startLocateTime; polling keeps going if a device is still
        // connected so its data stays visible.
        stopWorkoutService();
        if (!hasBleDeviceConnected()) {
            stopDisplayTimer();
        }
    }


    public void unbindWorkoutService() {
        Log.d(TAG, "unbindWorkoutService, bindState = " + bindState);
        // Explicit unbindService does not trigger onServiceDisconnected, so the fields are cleared
        // here.
        if (bindState == BIND_STATE_NONE && mServiceConnection == null) return;
        if (mServiceConnection != null) {
            App.getContext().unbindService(mServiceConnection);
            workoutRemoteService = null;
            mServiceConnection = null;
        }
        bindState = BIND_STATE_NONE;
    }


    public void unregisterDisplayPointChangedListener(DisplayPointChangedListener listener) {
        if (mDisplayPointChangedListenerSet != null) {
            synchronized (syncLock) {
                mDisplayPointChangedListenerSet.remove(listener);

                // Polling stops only when the last listener is gone, no listed device is connected
                // and no sport is recording.
                if (mDisplayPointChangedListenerSet.isEmpty()
                        && !hasBleDeviceConnected()
                        && !isSporting()) {
                    stopDisplayTimer();
                }
            }

        }
    }

    /**
     * Needs a non-null context, the app in the foreground, on Android 14 and later
     * FOREGROUND_SERVICE_LOCATION, and either coarse or fine location.
     */
    private boolean canStartLocationForegroundServiceForSport(Context context) {
        if (context == null) {
            return false;
        }
        if (!App.getContext().isAppForeground()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && context.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int coarseLocation = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return coarseLocation == PackageManager.PERMISSION_GRANTED
            || fineLocation == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasBleDeviceConnected() {
        DeviceManager deviceManager = DeviceFacade.getDeviceManager();
        // True when the device manager exists and any of the listed device type codes reports a
        // connection.
        return deviceManager != null
                && (deviceManager.isConnected(1)
                || deviceManager.isConnected(2)
                || deviceManager.isConnected(19)
                || deviceManager.isConnected(3)
                || deviceManager.isConnected(16)
                || deviceManager.isConnected(6)
                || deviceManager.isConnected(30)
                || deviceManager.isConnected(34)
                || deviceManager.isConnected(37)
                || deviceManager.isConnected(38)
                || deviceManager.isConnected(40));
    }

    /**
     * 分发是否需要在后台显示
     *
     * @return 是否需要显示
     */
    private boolean isNeedBackgroundDispatch() {
        // True if any listener asks for background display; the loop does not stop early, so every
        // listener is asked.
        boolean needDispatch = false;
        if (mDisplayPointChangedListenerSet != null
                && !mDisplayPointChangedListenerSet.isEmpty()) {
            for (DisplayPointChangedListener changedListener : mDisplayPointChangedListenerSet) {
                if (changedListener.isNeedBackgroundDisplay()) {
                    needDispatch = true;
                }
            }
        }
        return needDispatch;
    }

    private void registerReceiver() {
        DeviceHelper.registerConnectionStateListener(this);
    }

    private void runBindTask() {
        // Tasks run on the calling thread while holding syncLock, and the list is cleared only
        // after all have run.
        synchronized (syncLock) {
            if (boundTask != null && !boundTask.isEmpty()) {
                for (Runnable task : boundTask) {
                    if (task != null) {
                        task.run();
                    }
                }
                boundTask.clear();
            }
        }
    }


    /**
     * 根据运动状态发送定位失败或定位成功的消息
     *
     * @param displayPoint 显示的数据
     */
    private void sendLocateFailedIfNeed(DisplayPoint displayPoint) {
        int currentState = displayPoint.getSportState();
        // Example: start at 1000 ms, tick at 31001 ms gives 30001 > 30000, so failure is sent once
        // and the value becomes START_LOCATE_FAILED, which stops repeats.
        if (currentState == 16) {

            if (startLocateTime != START_LOCATE_OFF
                    && startLocateTime != START_LOCATE_FAILED) {

                // 开始定位超过限定时间还没有定位成功，通知定位失败
                if (System.currentTimeMillis() - startLocateTime > LOCATE_LIMIT_DURATION) {
                    MessageCenter messageCenter = App.getContext().getMessageSender();
                    if (messageCenter != null) {
                        messageCenter.sendMessage(R.id.msg_located_failed);
                    }
                    startLocateTime = START_LOCATE_FAILED;
                }
            }
        } else if (currentState == 18
                || currentState == 17) {

            // A success message follows only a failure that was reported; either way tracking is
            // switched off, so later ticks send nothing.
            if (startLocateTime == START_LOCATE_FAILED) {
                //当前是开始定位超时
                // 重新获取到定位点
                MessageCenter messageSender = App.getContext().getMessageSender();
                if (messageSender != null) {
                    messageSender.sendMessage(R.id.msg_located_succeed);
                }
            }

            if (startLocateTime != START_LOCATE_OFF) {
                startLocateTime = START_LOCATE_OFF;
            }
        }
    }

    private synchronized void startDisplayTimer() {
        Log.d(TAG, "startDisplayTimer");

        // The null check turns repeated starts into no-ops; schedule with a period polls at once,
        // then with a 1000 ms delay between runs.
        if (displayTimer == null) {
            displayTimer = new Timer();
            displayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (workoutRemoteService != null) {
                        try {
                            DisplayPoint displayPoint;
                            if (isBiciMode) {
                                displayPoint = workoutRemoteService.getBiciDisplayPoint();
                            } else {
                                displayPoint = workoutRemoteService.getDisplayPoint();
                            }
                            // A null point skips both the dispatch and the locate check for this
                            // tick.
                            if (displayPoint == null) return;
                            dispatchDisplayPoint(displayPoint);
                            sendLocateFailedIfNeed(displayPoint);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 0, TIME_INTERVAL);
        }
    }


    private void startWorkoutService(long workoutId, int[] dataTypes, boolean startSport) {
        // Passes false for manualContinuation.
        startWorkoutService(workoutId, dataTypes, startSport, false);
    }

    private synchronized void stopDisplayTimer() {
        Log.d(TAG, "stopDisplayTimer");

        if (displayTimer != null) {
            // A cancelled Timer cannot take new tasks, so the field is cleared and the next start
            // builds a new one.
            displayTimer.cancel();
            displayTimer.purge();
            displayTimer = null;
        }
    }

    private void stopWorkoutService() {
        App.getContext().stopService(new Intent(App.getContext(), WorkoutRemoteService.class));
        // Stops locate tracking, so no failure message comes after the sport ends.
        startLocateTime = START_LOCATE_OFF;
    }

    private void unregisterReceiver() {
        DeviceHelper.unregisterConnectionStateListener(this);
    }

    private void startWorkoutService(long workoutId, int[] dataTypes, boolean startSport, boolean manualContinuation) {
        // Bind first (a no-op if already binding or bound) so the display timer can reach the
        // service.
        bindWorkoutService();

        Intent i = new Intent(App.getContext(), WorkoutRemoteService.class);
        i.putExtra("workout_id", workoutId);
        // 手动续点
        if (manualContinuation) {
            // Continuation extras are sent only for manual continuation; the sport type falls back
            // to 3 when nothing is stored.
            i.putExtra("manual_continuation", true);
            i.putExtra("continuation_user", App.getContext().getUserId_2());
            i.putExtra("continuation_session", App.getContext().getSigninStateVersion());
            i.putExtra("continuation_sport", RemoteSharedPreference.getInstance().getInt("key_sport_type", 3));
        }
        i.putExtra("record_open", EnginUtil.isRecordOpen());
        i.putExtra("simulate_location", EnginUtil.isSimulateLocation());
        i.putExtra("sport_data_types", dataTypes);
        i.putExtra("start_sport", startSport);
        // When the foreground check fails, no start request is sent and the service exists only
        // through the binding.
        if (startSport) {
            // 只有满足前台定位服务的条件时才启动前台服务
            if (canStartLocationForegroundServiceForSport(App.getContext())) {
                App.getContext().startForegroundService(i);
            }
        } else {
            App.getContext().startService(i);
        }

        // Locate tracking starts here whether or not a start request was sent.
        startLocateTime = System.currentTimeMillis();
    }

}
