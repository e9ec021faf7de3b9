/*
 * Bound Android service that gives clients a factory binder whose create call goes through
 * createSyncManager. That method reuses or builds a SyncManager per device address and name, using
 * the factory the concrete subclass supplies. It returns a wrapper that forwards calls to that
 * manager. Managers are grouped in SyncManagerHolder objects, keyed by address in a map the
 * service owns. The static instance field, set in onCreate and cleared in onDestroy, lets a
 * wrapper's release remove its manager from that map. When sync mode is on, onStartCommand moves
 * the service to the foreground with a notification.
 */
package im.xingzhe.lib.devices.core.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import im.xingzhe.lib.devices.R;
import im.xingzhe.lib.devices.core.utils.SyncSharedPreference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class SyncService extends Service {

    /**
     * Channel id used both by the builder and by the channel created in showNotification, so the
     * notification is posted to that channel.
     */
    String CHANNEL_ID_SYNC_SERVICE = "9";
    /**
     * Read by the static removeSyncManager; while it is null (before onCreate or after onDestroy),
     * a wrapper's release leaves the map untouched.
     */
    static SyncService instance;
    /**
     * Returned from onBind; create goes through the service's createSyncManager instead of
     * straight to the subclass factory, so repeated requests can share managers.
     */
    private class SyncManagerFactoryBinder extends Binder implements SyncManagerFactory {

        public SyncManagerFactoryBinder() {
        }

        @Override
        public SyncManager create(String deviceName, String address, Bundle args) {
            return createSyncManager(deviceName, address, args);
        }
    }

    /**
     * Holders keyed by device address; one holder can contain several managers, looked up by
     * device name on creation.
     */
    final Map<String, SyncManagerHolder> syncManagerHolderMap = new HashMap<>();

    /**
     * With no holder for the address, it makes one, creates a manager from the subclass factory
     * and stores both. If the holder reports a manager for deviceName, that manager is reused and
     * args is ignored. Otherwise a new manager is created and added to the existing holder.
     */
    private SyncManager createSyncManager(String deviceName, String address, Bundle args) {
        SyncManagerFactory factory = getSyncManagerFactory();
        SyncManagerHolder holder = syncManagerHolderMap.get(address);
        SyncManager mgr;
        if (holder == null) {
            holder = new SyncManagerHolder();
            mgr = factory.create(deviceName, address, args);
            holder.addSyncManager(mgr);
            syncManagerHolderMap.put(address, holder);
        } else {
            if (holder.hasSyncManager(deviceName)) {
                mgr = holder.getSyncManger(deviceName);
            } else {
                mgr = factory.create(deviceName, address, args);
                holder.addSyncManager(mgr);
            }
        }
        // A new wrapper is returned on every call, even when the manager is reused.
        return new SyncManagerImpl(address, mgr);
    }

    /**
     * Fetched on every createSyncManager call, but its create is invoked only when no existing
     * manager is reused.
     */
    protected abstract SyncManagerFactory getSyncManagerFactory();

    /**
     * Wrapper handed to clients; it keeps the address so release can find the right holder, and
     * delegates all other calls to the wrapped manager.
     */
    private static class SyncManagerImpl extends Binder implements SyncManager {

        private SyncManager syncManager;
        private String address;

        public SyncManagerImpl(String address, SyncManager syncManager) {
            this.address = address;
            this.syncManager = syncManager;
        }

        public void setTag(Object tag) {
            syncManager.setTag(tag);
        }

        public Object getTag() {
            return syncManager.getTag();
        }

        public int getSyncState(long fileId) {
            return syncManager.getSyncState(fileId);
        }

        public boolean isSynchronising() {
            return syncManager.isSynchronising();
        }

        public boolean isSynchronised(long fileId) {
            return syncManager.isSynchronised(fileId);
        }

        public boolean resync(DeviceFile deviceFile) {
            return syncManager.resync(deviceFile);
        }

        public boolean isSynchronisingWithMultiFiles() {
            return syncManager.isSynchronisingWithMultiFiles();
        }

        public void abortAll() {
            syncManager.abortAll();
        }


        public void abort() {
            syncManager.abort();
        }

        public void readFileList() {
            syncManager.readFileList();
        }

        public boolean sync() {
            return syncManager.sync();
        }

        public boolean sync(long fileId) {
            return syncManager.sync(fileId);
        }

        public boolean sync(String path) {
            return syncManager.sync(path);
        }

        public boolean sync(DeviceFile deviceFile) {
            return syncManager.sync(deviceFile);
        }

        public String getPath(long fileId) {
            return syncManager.getPath(fileId);
        }

        /**
         * Removes the manager from its holder first, keyed by the manager's class name, then
         * releases it and drops the reference; the wrapper must not be used after this.
         */
        public void release() {
            removeSyncManager(syncManager.getClass().getName(), address);
            syncManager.release();
            syncManager = null;
        }

        public void delete(long fileId) {
            syncManager.delete(fileId);
        }

        public void deleteAll() {
            syncManager.deleteAll();
        }

        public void registerSyncListener(DeviceSyncListener listener) {
            syncManager.registerSyncListener(listener);
        }

        public void unregisterSyncListener(DeviceSyncListener listener) {
            syncManager.unregisterSyncListener(listener);
        }
    }

    /**
     * Static because SyncManagerImpl is a static nested class, so it reaches the map through
     * instance; does nothing if the service is not alive or no holder matches.
     */
    private static void removeSyncManager(String name, String address) {
        if (instance != null) {
            SyncManagerHolder holder = instance.syncManagerHolderMap.get(address);
            if (holder != null && holder.hasSyncManager(name)) {
                holder.removeSyncManager(name);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new factory binder, but all of them share this service's holder map.
        return new SyncManagerFactoryBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every manager still held in any holder is released, then the map is emptied; wrappers
        // kept by clients still point at the released managers.
        instance = null;
        Iterator<SyncManagerHolder> it = syncManagerHolderMap.values().iterator();

        while (it.hasNext()) {
            SyncManagerHolder holder = it.next();
            Iterator<SyncManager> mit = holder.iterator();
            while (mit.hasNext()) {
                SyncManager mgr = mit.next();
                mgr.release();
            }
        }
        syncManagerHolderMap.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is shown only when the stored sync mode is on;
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        if (SyncSharedPreference.getSyncMode(this)) {
            showNotification();
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds an ongoing high-priority notification with a running chronometer, creates or updates
     * its channel, then starts the foreground state with it and posts it.
     */
    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_SYNC_SERVICE);
        mBuilder.setSmallIcon(R.drawable.notification_48)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_ble_notice_title))
                .setOngoing(true)
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("飞轮蓝牙传输服务")
                .setContentText("服务启动中...")
                .setTicker("飞轮骑行")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .setChannelId(CHANNEL_ID_SYNC_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel =
                new NotificationChannel(CHANNEL_ID_SYNC_SERVICE, "飞轮骑行", importance);
        notificationChannel.setDescription("飞轮蓝牙传输服务");
        notificationChannel.enableVibration(true);
        manager.createNotificationChannel(notificationChannel);

        Notification secondaryNotification = mBuilder.build();
        mBuilder.setPublicVersion(secondaryNotification);

        // startForeground and notify use the same id, so both refer to one visible notification.
        startForeground(9999, secondaryNotification);
        manager.notify(9999, secondaryNotification);
    }

}
