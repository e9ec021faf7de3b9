/*
 * Binds to the device service in this app's package, keeps the remote interface it receives, and
 * queues runnables to run once a connection exists. Tasks added before connection wait in a list
 * guarded by a lock. onServiceConnected drains that list, and addBindTask drains it at once if
 * already connected. The remote reference is cleared on unbind, disconnection or binder death, and
 * it is the only thing isServiceBind checks.
 */
package im.xingzhe.devices.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.RequiresPermission;

import im.xingzhe.lib.devices.base.DeviceServiceBinder;
import im.xingzhe.lib.devices.remote.IRemoteDeviceService;

import java.util.LinkedList;

public class SimpleDeviceServiceBinder implements DeviceServiceBinder, IBinder.DeathRecipient {

    @RequiresPermission("im.xingzhe.devices.device_service")
    private static final String ACTION_DEVICE_SERVICE = "im.xingzhe.devices.service";
    private static final String PERMISSION_BIND = "im.xingzhe.devices.bind_service";

    private final Object syncLock = new Object();
    /**
     * Created on the first addBindTask. Each task runs once and is then removed by clear.
     */
    private LinkedList<Runnable> boundTask;

    private IRemoteDeviceService mRemoveDeviceService;

    @Override
    public void bindDeviceService(Context context) {

        if (isServiceBind()) {
            return;
        }

        Intent intent = new Intent(ACTION_DEVICE_SERVICE);
        // Setting the package turns the action intent into one that bindService accepts on current
        // Android, which rejects fully implicit service intents.
        intent.setPackage(context.getPackageName());
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindDeviceService(Context context) {
        if (!isServiceBind()) {
            return;
        }

        context.unbindService(this);
        // Cleared here because Android does not call onServiceDisconnected after an explicit
        // unbindService.
        mRemoveDeviceService = null;
    }


    @Override
    public IRemoteDeviceService getDeviceService() {
        return mRemoveDeviceService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        try {
            // Registers binderDied so the cached interface is dropped if the service process dies.
            // If the link fails, the exception is ignored and the service is still used.
            service.linkToDeath(this, 0);
        } catch (RemoteException e) {
            // 忽略
        }

        mRemoveDeviceService = IRemoteDeviceService.Stub.asInterface(service);
        // Queued tasks run on the thread that delivers onServiceConnected, normally the main
        // thread.
        runBindTask();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mRemoveDeviceService = null;
    }

    @Override
    public void binderDied() {
        mRemoveDeviceService = null;
    }

    private boolean isServiceBind() {
        return mRemoveDeviceService != null;
    }

    private void runBindTask() {
        synchronized (syncLock) {
            // Tasks run while the lock is held, so another thread calling addBindTask waits until
            // the drain ends. Null entries are skipped.
            if (boundTask != null && !boundTask.isEmpty()) {
                for (Runnable r: boundTask) {
                    if (r != null) {
                        r.run();
                    }
                }
                boundTask.clear();
            }
        }
    }

    @Override
    public void addBindTask(Runnable task) {
        synchronized (syncLock) {
            if (boundTask == null) {
                boundTask = new LinkedList<>();
            }
            boundTask.add(task);
        }

        // A task added after connection runs right away on the caller's thread instead of waiting
        // for a reconnect.
        if (isServiceBind()) {
            runBindTask();
        }
    }
}
