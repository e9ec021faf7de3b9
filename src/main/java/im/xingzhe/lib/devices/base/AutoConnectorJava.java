/*
 * A background thread that scans for the devices in a bound list and connects them one at a time.
 * run() registers itself for connection-state changes and starts a BLE scan, then waits on
 * mConnectionLock for up to 10 s. During that wait, onDevice queues each bound device that is
 * seen, and it ends the wait early once every bound device is queued. The thread then connects the
 * queued devices in order. It waits on the same lock after each connect until onDeviceConnected or
 * onDeviceDisconnected notifies it, and onDeviceConnected drops same-kind devices from the bound
 * list. Rounds repeat at 10 s intervals, up to 8 times, until the bound list is empty or quit()
 * clears the running flag.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.AbstractDeviceManager;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.lib.devices.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @see im.xingzhe.lib.devices.base.AutoConnector
 */
@Deprecated
class AutoConnectorJava extends Thread implements
        ConnectionListener, DeviceScanner.ScannerCallback<SmartDevice>,
        Thread.UncaughtExceptionHandler {

    /**
     * Upper bound on scan-and-connect rounds; a round counts even when neither Bluetooth nor ANT+
     * is available.
     */
    private final static int MAX_RUN_TIMES = 8;

    /**
     * Every wait and notify in this class goes through this monitor, so the scan wait, the
     * per-device connect wait and the retry pause can all be cut short by callbacks, start() or
     * quit().
     */
    private final Object mConnectionLock = new Object();
    private DeviceScanner mScanner;
    private List<SmartDevice> mBoundDeviceList; // 被绑定的设备列表
    private List<SmartDevice> mConnectionQueue; // 即将要去连接的设备
    private AbstractXZDeviceManager mDeviceManager;
    /**
     * Set by start() before the thread begins and cleared by quit(); run() checks it at each loop
     * boundary.
     */
    private boolean mIsRunning;
    private int mRunTimes;


    AutoConnectorJava(AbstractXZDeviceManager manager, List<SmartDevice> boundDeviceList) {
        this.mBoundDeviceList = boundDeviceList;
        this.mDeviceManager = manager;
        this.mConnectionQueue = Collections.<SmartDevice> synchronizedList(new ArrayList<>());
        // An exception escaping run() skips its cleanup, so this handler releases the scanner
        // and the connection listener instead.
        this.setUncaughtExceptionHandler(this);
    }

    public boolean isRunning() {
        return this.mIsRunning;
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int nowState, int lastState) {
        // Only the two states in the existing comments are handled; every other state is ignored
        // and wakes nothing.
        switch (nowState) {
            case 2: // connected
                onDeviceConnected(device);
                break;
            case 4: // disconnected
                onDeviceDisconnected(device);
                break;
            default:
        }
    }

    /**
     * Called on the device manager's callback thread. The bound list is pruned under the lock so
     * that run() sees a consistent list when it resumes.
     */
    public void onDeviceConnected(SmartDevice device) {
        synchronized (mConnectionLock) {
            mBoundDeviceList.remove(device);

            // Removal goes through the iterator, because calling mBoundDeviceList.remove inside
            // the loop would break the iteration.
            Iterator<SmartDevice> iterator = mBoundDeviceList.listIterator();
            // 去掉需要跳过的设备
            // 避免不必要的尝试或已成功连接其中一个
            DeviceProvider dp = DeviceHelper.getDeviceProvider();
            while (iterator.hasNext()) {
                SmartDevice next = iterator.next();

                // A device counts as the same kind when it has the same type, or when both devices
                // are cadence devices of any type.
                if (next.getType() == device.getType()
                        || (DeviceUtils.isCadenceDevice(device) && DeviceUtils.isCadenceDevice(next))) {
                    // A same-kind device is kept only when the connected device has a dual-mode
                    // name and shouldConnectToDualModeDevice accepts the remaining one; otherwise
                    // it is dropped from both the bound list and the pending queue.
                    if (!DeviceUtils.isDualModeDevice(device.getName())
                            || !DeviceUtils.shouldConnectToDualModeDevice(next.getType(), next.getName(), DeviceHelper.getDeviceApplication())
                    ) {
                        iterator.remove();
                        if (mConnectionQueue.contains(next)) {
                            mConnectionQueue.remove(next);
                        }
                    }
                }

            }

            // Wakes run() from its 10-minute connect wait so that it moves on to the next queued
            // device.
            mConnectionLock.notifyAll();
        }
    }

    /**
     * Connection was lost, so the connect wait is released rather than run for the full 10
     * minutes.
     */
    public void onDeviceDisconnected(SmartDevice device) {
        synchronized (mConnectionLock) {
            mConnectionLock.notifyAll();
        }
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onDevice(SmartDevice d) {
        synchronized (mConnectionLock) {
            for (SmartDevice device : mBoundDeviceList) {
                if (device.equals(d)) {
                    if (!mConnectionQueue.contains(device)) {
                        mConnectionQueue.add(device);
                        // Example: with 3 bound devices, the third distinct sighting makes the
                        // size 3 == 3, which ends the 10 s scan wait early.
                        if (mConnectionQueue.size() == mBoundDeviceList.size()) {
                            mConnectionLock.notifyAll();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStopScan() {

    }

    /**
     * The flag is cleared before the interrupt. Whichever wait run() is in then ends, the connect
     * loop stops because the flag is false, and the retry pause is skipped.
     */
    void quit() {
        synchronized (mConnectionLock) {
            this.mIsRunning = false;
            this.interrupt();
        }
    }

    @Override
    public void run() {

        if (mDeviceManager == null) {
            return;
        }

        Context context = DeviceContext.getApplicationContext();
        // 注册连接监听
        mDeviceManager.registerConnectionStateListener(this);
        DeviceProvider deviceProvider = DeviceHelper.getDeviceProvider();
        mScanner = new BleSmartDeviceScanner(context, this, deviceProvider);

        // Example: if the radios stay off, each pass only counts and pauses, so the thread ends
        // after 8 passes of about 10 s each.
        while (mIsRunning && mRunTimes < AutoConnectorJava.MAX_RUN_TIMES) {
            if (AbstractDeviceManager.checkBluetooth(context)
                    || AntPlusUtils.isAntPlusAvailable(context)) {
                mScanner.startScan();

                synchronized (mConnectionLock) {
                    try {
                        // default 10s
                        mConnectionLock.wait(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mScanner.stopScan();

                // Devices are connected in the order the scan found them. Each connect is followed
                // by a wait, so only one connection is pending at a time.
                while (!mConnectionQueue.isEmpty() && mIsRunning){
                    SmartDevice nextDevice = mConnectionQueue.remove(0);
                    // A null result skips the device without waiting, and the loop moves straight
                    // to the next one.
                    PeerDevice peerDevice = mDeviceManager.createDeviceIfNeed(nextDevice);
                    if (peerDevice == null) {
                        continue;
                    }
                    peerDevice.connect();
                    // Connect/disconnect callbacks, start() while running, or quit() end this
                    // wait; otherwise it lasts the full 10 minutes.
                    synchronized (mConnectionLock) {
                        try {
                            // default 10min
                            mConnectionLock.wait(10 * 60 * 1000);
                        } catch (InterruptedException e) {

                        }
                    }
                }

            }
            // 重试次数
            mRunTimes++;
            // Leftover queue entries are discarded, so the next round connects only devices that
            // its own scan sees again.
            mConnectionQueue.clear();

            if (mBoundDeviceList.isEmpty()) {
                // 全部设备已经配对并且连接上,结束连接过程
                break;
            }

            // 重试间隔 10s
            synchronized (mConnectionLock) {
                try {
                    // After quit() the pause is skipped, and an interrupt during the pause ends
                    // the loop.
                    if (mIsRunning) {
                        mConnectionLock.wait(10 * 1000);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // 释放资源
        mScanner.release();
        mScanner = null;
        // 注销连接监听
        mDeviceManager.unregisterConnectionStateListener(this);
        mConnectionQueue.clear();
        mConnectionQueue = null;
    }

    /**
     * If the thread is already running, a call only notifies the lock and cuts short whatever wait
     * run() is in. Otherwise the flag is set before super.start(), so the loop condition holds
     * when run() begins.
     */
    @Override
    public synchronized void start() {
        if (this.isRunning()) {
            synchronized (mConnectionLock) {
                mConnectionLock.notifyAll();
            }
        } else {
            mIsRunning = true;
            super.start();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (mScanner != null) {
            mScanner.release();
            mScanner = null;
        }
        mDeviceManager.unregisterConnectionStateListener(this);
    }
}
