/*
 * Runs a background service, in the foreground unless a remote preference turns that off, that
 * keeps a device's file list in step with local storage. On creation it resolves a device address,
 * loads or creates a DeviceInfo record for it, and builds a presenter that drives connection and
 * file reading. Presenter callbacks (the SprintHomeView setters) and sync-manager callbacks update
 * shared state: the file lists, sync counters, flags and deviceInfo. They then pass events on to
 * weakly held AutoConnectListener objects that bound clients register through AutoConnectBinder.
 * Each readFileList call sets isReadFileListing, and onReadFile clears it and starts syncing any
 * listed file whose local copy is absent.
 */
package im.xingzhe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import im.xingzhe.R;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.presenter.SprintHomePresenter;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.DeviceInfo;
import im.xingzhe.mvp.presetner.SprintHomePresenter2;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.text.TextFormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * 自动同步服务
 */
@Deprecated
public class AutoSyncService extends Service implements SprintHomeView, DeviceSyncListener {


    /**
     * Assigned in onCreate and null before it, which is why the public methods check it before
     * use.
     */
    private SprintHomePresenter2 presenter;

    /**
     * Resolved once in onCreate: the current connection of device type 17, or else the last
     * connected one. onAttachedToSyncManager uses it to ask whether a sync is already running.
     */
    private String deviceAddress;
    /**
     * Never null after onCreate. The set* view callbacks write into it, and each one overwrites a
     * field only with a non-empty value.
     */
    private DeviceInfo deviceInfo;


    /**
     * The last list passed to onReadFile, which may be null. It is replayed to newly added
     * listeners.
     */
    private List<DeviceFile> files;

    /**
     * Stays null until the first onReadFile that runs while a listener is alive. After that it
     * holds the listed files whose local path does not exist.
     */
    private List<DeviceFile> noSyncFiles;
    /**
     * While true, onReadFile still reports lists but neither starts a sync nor resets the
     * counters.
     */
    private boolean isSyncAbort = false;
    boolean isNeedUpgrade;
    private boolean isMotion;
    private boolean isReadFileListing;

    /**
     * Reset in onReadFile when a sync starts; curSyncdCount then grows by one per STATUS_SYNCED
     * callback. For example, 3 missing files and two synced callbacks give 2 of 3.
     */
    public int curNeedSyncCount = 0;
    public int curSyncdCount = 0;
    /**
     * The same channel id is used by both notification builders and by the channel that
     * showNotification creates.
     */
    String CHANNEL_ID_AUTO_SYNC_SERVICE = "10";

    /**
     * 检查通知权限是否已授予（Android 13+）
     */
    private boolean canShowNotifications() {
        // From API 33 it checks the POST_NOTIFICATIONS grant. On older releases it checks whether
        // notifications are enabled, and a missing NotificationManager counts as allowed. Any
        // exception also returns true.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
            } else {
                // Android 13以下，检查通知是否启用
                android.app.NotificationManager nm = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                return nm == null || nm.areNotificationsEnabled();
            }
        } catch (Exception e) {
            android.util.Log.w("AutoSyncService", "Error checking notification permission: " + e.getMessage());
            return true; // 默认返回 true，继续尝试启动服务
        }
    }

    /**
     * 创建紧急后备通知（当所有通知方式都失败时）
     */
    private android.app.Notification createEmergencyNotification() {
        try {
            // Builds a minimal notification with the platform builder and a system icon. A failure
            // is logged and rethrown so onCreate can move to its next fallback.
            return new android.app.Notification.Builder(this, CHANNEL_ID_AUTO_SYNC_SERVICE)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("自动同步服务")
                .setContentText("后台运行中")
                .setOngoing(true)
                .setCategory(android.app.Notification.CATEGORY_SERVICE)
                .build();
        } catch (Exception e) {
            android.util.Log.e("AutoSyncService", "Failed to create emergency notification", e);
            throw e; // 抛出异常，让调用者处理
        }
    }

    /**
     * Creates the high-importance channel, then starts the service in the foreground with id 9999
     * and posts the same notification under that id. The onCreate fallbacks reuse id 9999 too.
     */
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_AUTO_SYNC_SERVICE);
        builder.setSmallIcon(R.drawable.notification_48)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_ble_notice_title))
                .setOngoing(true)
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("行者小G自动同步服务")
                .setContentText("服务启动中...")
                .setTicker("行者骑行")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .setChannelId(CHANNEL_ID_AUTO_SYNC_SERVICE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The channel is registered before startForeground so the notification's channel id exists
        // when it is shown.
        NotificationChannel notificationChannel = new NotificationChannel(
                CHANNEL_ID_AUTO_SYNC_SERVICE,
                "行者骑行",
                NotificationManager.IMPORTANCE_HIGH);
        String description = "行者小G自动同步服务";
        notificationChannel.setDescription(description);
        notificationChannel.enableVibration(true);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = builder.build();

        builder.setPublicVersion(notification);

        startForeground(9999, notification);
        notificationManager.notify(9999, notification);
    }

    public void connect() {
        if (presenter != null)
            presenter.connect();
    }

    /**
     * The reading flag is cleared only when a presenter exists to disconnect.
     */
    public void disconnect() {
        if (presenter != null) {
            presenter.disconnect();
            isReadFileListing = false;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public int getCurNeedSyncCount() {
        return curNeedSyncCount;
    }

    public int getCurSyncdCount() {
        return curSyncdCount;
    }

    public List<DeviceFile> getFiles() {
        return files;
    }

    public SprintHomePresenter getPresenter() {
        return presenter;
    }

    /**
     * Returns null when there is no presenter or it has no sync manager yet. Callers must check
     * for null before calling sync or readFileList.
     */
    public SyncManager getSyncManager() {
        if (presenter != null && presenter.getSyncManager() != null) {
            return presenter.getSyncManager();
        }
        return null;
    }

    /**
     * Removes cleared weak references in place and reports whether any listener remains. Most
     * callbacks use it as a gate, so with no live listener they skip their work. That includes the
     * sync start in onReadFile and the deviceInfo memory update in setMemoryInfo.
     */
    public boolean isListenersValid() {
        Iterator<WeakReference<AutoConnectListener>> iterator = autoConnectListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<AutoConnectListener> reference = iterator.next();
            if (reference.get() == null) {
                iterator.remove();
            }
        }
        return autoConnectListeners.size() > 0;
    }

    public boolean isMotion() {
        return isMotion;
    }

    public boolean isNeedUpgrade() {
        return isNeedUpgrade;
    }

    public boolean isReadFileListing() {
        return isReadFileListing;
    }

    public boolean isSyncAbort() {
        return isSyncAbort;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        if (syncManager != null) {
            syncManager.registerSyncListener(this);
            if (!SyncHelper.isSynchronising(deviceAddress)) {
                syncManager.readFileList();
                isReadFileListing = true;
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new AutoConnectBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing preference key counts as true, so the service runs in the foreground by
        // default.
        boolean isForegroundService = RemoteSharedPreference.getInstance().getBoolean("key_sync_service_foreground", true);
        if (isForegroundService) {
            try {
                // The fallbacks run in order: the full notification, then the minimal one, then a
                // bare Notification. Each failure is logged before the next is tried, and the
                // service keeps running even if all three fail.
                showNotification();
            } catch (Exception e) {
                android.util.Log.e("AutoSyncService", "showNotification failed in onCreate, using emergency fallback", e);
                // 使用紧急后备方案
                try {
                    startForeground(9999, createEmergencyNotification());
                    android.util.Log.d("AutoSyncService", "Emergency fallback notification started successfully");
                } catch (Exception e2) {
                    android.util.Log.e("AutoSyncService", "CRITICAL: All notification attempts failed", e2);
                    // 即使失败也不停止进程，继续尝试运行
                    try {
                        // 最后一次尝试：使用空通知
                        startForeground(9999, new android.app.Notification());
                    } catch (Exception e3) {
                        android.util.Log.e("AutoSyncService", "FATAL: Cannot start foreground service at all", e3);
                    }
                }
            }
        }

        //当前连接的设备地址
        deviceAddress = DeviceManagerHelper.getDeviceAddressByType(17);
        // An empty current address falls back to the last known one.
        if (TextFormatUtils.isEmptyOrNull(deviceAddress)) {
            // 获得最后连接上的小G地址
            deviceAddress = DeviceFacade.getLastDeviceAddress(17);
        }
        // A new record is created when none is stored, so the setter callbacks never see a null
        // deviceInfo.
        deviceInfo = DeviceInfo.getDeviceInfoToAddress(deviceAddress);
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setAddress(deviceAddress);
        }

        // If already connected, the file list is read now when a sync manager exists. Otherwise
        // the sync service is bound, and onAttachedToSyncManager reads the list later. The
        // controller is set up for the address in either case.
        presenter = new SprintHomePresenter2(this);
        if (presenter.isConnected()) {
            SyncManager syncManager = presenter.getSyncManager();
            if (syncManager != null) {
                syncManager.readFileList();
                isReadFileListing = true;
            } else {
                presenter.bindSyncService();
            }
        }
        presenter.initSprintController(deviceAddress);

    }

    @Override
    public void onDestroy() {
        // The flag is reset before the presenter is destroyed, and only when one exists.
        if (presenter != null) {
            isReadFileListing = false;
            presenter.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        // Mirrors onAttachedToSyncManager so a detached manager no longer calls back into this
        // service.
        if (syncManager != null) {
            syncManager.unregisterSyncListener(this);
        }
    }

    @Override
    public void onDeviceStatus(byte status) {
        // -84 表示设备处于运动状态
        isMotion = status == -84;
        // isMotion is updated even when no listener is alive to be told.
        if (isListenersValid()) {
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onStatus(status == -84);
                }
            }
        }
    }

    @Override
    public void onDfuFound(String address) {

    }

    @Override
    public void onProgressUpdate(Command command, float precent) {

    }

    @Override
    public void onReadFile(List<DeviceFile> files) {
        // The list is stored and the reading flag cleared even with no listeners, so
        // setAutoConnectListener can replay it later.
        this.files = files;
        isReadFileListing = false;
        if (isListenersValid()) {
            // A null or empty list leaves noSyncFiles empty, so no unsynced files from an earlier
            // read are sent to listeners.
            this.noSyncFiles = new ArrayList<>();
            if (files != null && files.size() > 0) {

                List<DeviceFile> list = new ArrayList<>();
                for (DeviceFile file : files) {
                    // A file counts as unsynced when nothing exists at its local path.
                    boolean isFileExists = FileUtils2.isFileExists(file.getPath());
                    if (!isFileExists) {
                        list.add(file);
                    }
                }
                this.noSyncFiles = list;

                // A sync starts only when at least one file is missing and syncing is not aborted.
                // The counters are reset even when no sync manager is available to run it.
                if (list.size() > 0 && !isSyncAbort) {
                    if (getSyncManager() != null) {
                        getSyncManager().sync();
                        setSyncAbort(false);
                    }
                    curNeedSyncCount = list.size();
                    curSyncdCount = 0;
                }
            }
            // Listeners receive both the full list and the unsynced subset.
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onFileList(files, noSyncFiles);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command asks for memory capacity. It then reads the list if a sync manager
        // exists and is idle; otherwise, including when a sync is running, it calls
        // bindSyncService. START_NOT_STICKY means the system does not recreate the service after
        // killing it.
        if (presenter != null && presenter.isConnected()) {
            presenter.requestMemoryCapacity();
            SyncManager syncManager = presenter.getSyncManager();
            if (syncManager != null && !syncManager.isSynchronising()) {
                syncManager.readFileList();
                isReadFileListing = true;
            } else {
                presenter.bindSyncService();
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onSyncStatus(DeviceFile syncItem, int status, String msg) {
        // valueOf may return null for an unknown code. Only STATUS_SYNCED changes the counter, but
        // every status is forwarded to listeners.
        DeviceFileStatus deviceFileStatus = DeviceFileStatus.valueOf(status);
        if (deviceFileStatus != null) {
            switch (deviceFileStatus) {
                case STATUS_SYNCED:
                    curSyncdCount++;
                    break;
            }
        }
        if (isListenersValid()) {
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onSyncStatus(syncItem, status, msg);
                }
            }
        }

    }

    /**
     * Weak references keep listeners collectable. isListenersValid prunes cleared entries each
     * time it runs.
     */
    private ArrayList<WeakReference<AutoConnectListener>> autoConnectListeners = new ArrayList<>();

    /**
     * Matches by identity and removes every entry that refers to the listener.
     */
    public void removeAutoConnectListener(AutoConnectListener autoConnectListener) {
        Iterator<WeakReference<AutoConnectListener>> iterator = autoConnectListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<AutoConnectListener> weakReference = iterator.next();
            if (weakReference.get() != null && weakReference.get() == autoConnectListener) {
                iterator.remove();
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice gets each callback twice. If a file
     * list has already been read, it is sent to the new listener at once.
     */
    public void setAutoConnectListener(AutoConnectListener autoConnectListener) {
        WeakReference<AutoConnectListener> weakReference = new WeakReference<>(autoConnectListener);
        autoConnectListeners.add(weakReference);
        if (files != null && noSyncFiles != null && autoConnectListener != null) {
            autoConnectListener.onFileList(files, noSyncFiles);
        }
    }

    @Override
    public void setBattery(int level) {

    }

    @Override
    public void setFirmware(String firmware) {
        // Null or empty values leave the stored firmware version unchanged; the other device-info
        // setters follow the same rule.
        if (firmware != null && !firmware.isEmpty()) {
            deviceInfo.setFirmwareVersion(firmware);
        }
    }

    @Override
    public void setHardware(String hardware) {
        if (hardware != null && !hardware.isEmpty()) {
            deviceInfo.setHardwareVersion(hardware);
        }
    }

    @Override
    public void setManufacturer(String manu) {
        if (manu != null && !manu.isEmpty()) {
            deviceInfo.setManufacturer(manu);
        }
    }

    @Override
    public void setMemoryInfo(int total, int remaining) {
        if (isListenersValid()) {
            // Evaluated left to right in integer arithmetic. For example, remaining 1000 gives
            // 1000*1024=1024000, /30=34133, /3600=9, *20=180. Any remaining value below 106 yields
            // 0.
            int curkm = remaining * 1024 / 30 / 3600 * 20;
            // Memory values are stored as strings, and only while a listener is alive.
            deviceInfo.setTotalMemory(String.valueOf(total));
            deviceInfo.setRemainingMemory(String.valueOf(remaining));
            deviceInfo.setRemainingKm(String.valueOf(curkm));
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onMemoryInfo(total, remaining, curkm);
                }
            }
        }
    }

    @Override
    public void setModel(String model) {
        if (model != null && !model.isEmpty()) {
            deviceInfo.setModel(model);
        }
    }

    @Override
    public void setNeedUpgrade(boolean isNeedUpgrade) {
        // The flag is stored every time, but listeners are told only when an upgrade is needed.
        this.isNeedUpgrade = isNeedUpgrade;
        if (isListenersValid() && isNeedUpgrade) {
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onNeedUpgrade();
                }
            }
        }

    }

    @Override
    public void setSerial(String serial) {
        if (serial != null && !serial.isEmpty()) {
            deviceInfo.setSerial(serial);
        }
    }

    @Override
    public void setSoftware(String software) {
        if (software != null && !software.isEmpty()) {
            deviceInfo.setSoftwareVersion(software);
        }
    }

    /**
     * Set to false right after onReadFile starts a sync, and it can be set by bound clients.
     */
    public void setSyncAbort(boolean isSyncAbort) {
        this.isSyncAbort = isSyncAbort;
    }

    @Override
    public void onProgressUpdate(DeviceFile file, float precent) {
        if (isListenersValid()) {
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onProgressUpdate(file, precent);
                }
            }
        }
    }

    @Override
    public void onDeviceStatus(SmartDevice device, int status, int error) {
        if (isListenersValid()) {
            // A status of 2 triggers a fresh file-list read when a sync manager exists, before the
            // status is forwarded.
            if (status == 2) {
                if (getSyncManager() != null) {
                    getSyncManager().readFileList();
                    isReadFileListing = true;
                }
            }
            for (WeakReference<AutoConnectListener> weakReference : autoConnectListeners) {
                if (weakReference.get() != null) {
                    weakReference.get().onDeviceStatus(device, status, error);
                }
            }
        }
    }

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class AutoConnectBinder extends Binder {
        public AutoSyncService getService() {
            return AutoSyncService.this;
        }
    }

    /**
     * The service calls these only for listeners still reachable when an event arrives.
     */
    public interface AutoConnectListener {

        void onDeviceStatus(SmartDevice device, int status, int error);

        void onStatus(boolean isMotion);

        void onFileList(List<DeviceFile> files, List<DeviceFile> noSyncFiles);

        void onProgressUpdate(DeviceFile file, float percent);

        void onSyncStatus(DeviceFile file, int status, String Msg);

        void onMemoryInfo(int total, int reamin, int cur);

        void onNeedUpgrade();

    }
}
