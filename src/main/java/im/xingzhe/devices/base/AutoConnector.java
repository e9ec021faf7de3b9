/*
 * Runs a background thread that scans for previously bound devices and connects to the ones it
 * finds, one at a time. Scanner callbacks add seen bound devices to a synchronized queue; the
 * thread waits up to 10 s, or until every bound device has been seen, then stops the scan and
 * connects the queued devices in turn, waiting on mConnectionLock after each. Connection-state
 * callbacks drop connected devices and same-kind peers from the bound list and wake the thread.
 * After at most five rounds, an empty bound list or quit(), it releases the scanner and detaches
 * from the local device manager.
 */
package im.xingzhe.devices.base;

import im.xingzhe.App;
import im.xingzhe.devices.utils.CommonUtils;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * AutoConnector to connect previous bound device.
 */
class AutoConnector extends Thread implements  ConnectionListener, DeviceScanner.ScannerCallback,
        Thread.UncaughtExceptionHandler
{

    /**
     * Single monitor for every wait and notifyAll in the class, so callbacks on other threads can
     * end any of the thread's waits.
     */
    private final Object mConnectionLock = new Object();
    /**
     * The caller's list is changed in place: onDeviceConnected removes entries, and an empty list
     * ends the rounds.
     */
    private List<Device> mBoundDeviceList;
    /**
     * Filled from scanner callbacks while the worker thread drains it, hence the synchronized
     * wrapper.
     */
    private List<Device> mConnectionQueue;
    private DeviceScanner mScanner;

    /**
     * Completed rounds; caps the loop at 5 and scales the pause between rounds.
     */
    private int mRunTimes;
    private boolean mIsRunning;

    AutoConnector(List<Device> deviceList) {
        mBoundDeviceList = deviceList;
        mConnectionQueue = Collections.synchronizedList(new ArrayList<Device>());
        // Registers this object's own uncaughtException for crashes inside run.
        setUncaughtExceptionHandler(this);
    }


    @Override
    public void run() {
        LocalDeviceManager dm;

        synchronized (LocalDeviceManager.class) {
            dm = LocalDeviceManager.INSTANCE;
        }

        // Without a manager the thread ends before registering a listener or creating a scanner.
        if (dm == null) {
            return;
        }

        // Registered before the first scan so connection results reach onStateChanged during the
        // round.
        dm.registerConnectionStateListener(this);
        mScanner = new DeviceScanner(App.getContext());
        mScanner.setCallback(this);
        while (mIsRunning && mRunTimes < 5) {
           /*
            * 蓝牙可能在初始化设备管理器时不可用, 之后用户才打开蓝牙,
            * 这里每次扫描前先检查蓝牙或 ANT+ 是否可用.
            */
            if (LocalDeviceManager.checkBluetooth(App.getContext())
                    || CommonUtils.isAntPlusAvailable(App.getContext())) {
                mScanner.startScan();

                /*
                 * wait
                 */
                synchronized (mConnectionLock) {
                    try {
                        // Ends early when onDevice has queued every bound device or quit
                        // interrupts; an interrupt here is only logged, and the mIsRunning checks
                        // below then end the loop.
                        mConnectionLock.wait(10000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mScanner.stopScan();

                // Devices are connected one by one; when createDeviceIfNeed returns null the entry
                // is skipped without waiting.
                while (!mConnectionQueue.isEmpty() && mIsRunning) {
                    Device ld = mConnectionQueue.remove(0);
                    PeerDevice pd = dm.createDeviceIfNeed(ld);
                    if (pd != null) {
                        pd.connect();
                        synchronized (mConnectionLock) {
                            try {
                                // No timeout: only a connected or disconnected callback (or an
                                // interrupt) lets the next queued device proceed.
                                mConnectionLock.wait();
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            }
            mRunTimes++;
            // Devices seen in this round must be scanned again before a later round connects them.
            mConnectionQueue.clear();

            // Every bound device has been connected and removed, so no further rounds are needed.
            if (mBoundDeviceList.isEmpty()) {
                break;
            }

            synchronized (mConnectionLock) {
                try {
                    if (mIsRunning) {
                        /*
                         * 每次连接后清空队列并等待一段时间, 间隔会越来越长, 最多5次后退出线程.
                         * 时间为: 20s, 40s, 60s, 80s, 100s (5次).
                         */
                        mConnectionLock.wait(mRunTimes * 20000);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        mScanner.release();
        mScanner = null;
        // Clears the manager's reference to this finished thread before detaching the listener.
        dm.mAutoConnector = null;
        dm.unregisterConnectionStateListener(this);
        mConnectionQueue.clear();
        mConnectionQueue = null;
    }

    @Override
    public void onStateChanged(Device device, int newsState, int error) {
        switch (newsState) {
            case DeviceManager.STATE_CONNECTED:
                onDeviceConnected(device);
                break;
            case DeviceManager.STATE_DISCONNECTED:
                onDeviceDisconnected(device);
                break;
            default:

                break;
        }
    }

    /**
     * 连接成功则从列表中删除, 相同类型的或同为踏频设备的不需要重复连接.
     */
    public void onDeviceConnected(Device localDevice) {
        synchronized (mConnectionLock) {
            mBoundDeviceList.remove(localDevice);
            // 删除同类设备
            Iterator<Device> it = mBoundDeviceList.listIterator();
            while (it.hasNext()) {
                Device device = it.next();
                // Example: a connected CADENCE device also removes another bound CADENCE device,
                // and any device CommonUtils treats as cadence, unless both names are Magene
                // cadence sensors.
                if (device.getType() != localDevice.getType() // 类型不同
                        && !(CommonUtils.isCadenceDevice(localDevice) && CommonUtils.isCadenceDevice(device))) {
                    continue;
                }
                if (CommonUtils.isMageneCadence(localDevice.getName())
                        && CommonUtils.isMageneCadence(device.getName())) {
                    // 两个设备都是 Magene 踏频器则不忽略另一个
                    continue;
                }
                it.remove();
                if (mConnectionQueue.contains(device)) {
                    // 还在扫描阶段, 已扫描则从连接队列中删除
                    mConnectionQueue.remove(device);
                }

            }

            // Wakes whichever wait run is in, most often the per-connection wait.
            mConnectionLock.notifyAll();
        }
    }

    public void onDeviceDisconnected(Device device) {
        synchronized (mConnectionLock) {
            // A failed or dropped connection also wakes run, so it moves on to the next queued
            // device.
            mConnectionLock.notifyAll();
        }
    }

    @Override
    public synchronized void start() {
        if (mIsRunning) {
            synchronized (mConnectionLock) {
                mConnectionLock.notifyAll();
            }
        } else {
            mIsRunning = true;
            super.start();
        }
    }

    void quit() {
        synchronized (mConnectionLock) {
            // The flag is cleared under the lock before interrupting, so a waiting thread sees
            // false on return and leaves the loop.
            mIsRunning = false;
            interrupt();
        }
    }

    @Override
    public void onStartScan() {
        Log.d("LocalDeviceManager", "onStartLeScan");
    }

    @Override
    public void onStopScan() {
        Log.d("LocalDeviceManager", "onStopLeScan");
    }

    @Override
    public void onDevice(Device device) {
        Log.d("LocalDeviceManager", String.format("name:%s, address:%s", device.getName(), device.getAddress()));
        synchronized (mConnectionLock) {
        // Matches by equals against the bound list; repeated sightings are ignored by the contains
        // check. Example: with 2 bound devices, the second distinct match makes the queue size 2
        // and ends the scan wait.
        for (Device bound : mBoundDeviceList) {
            if (bound.equals(device)) {
                if (!mConnectionQueue.contains(bound)) {
                    mConnectionQueue.add(bound);
                    // 全部扫描到了就不用继续等了, 先连接了再说
                    if (mConnectionQueue.size() == mBoundDeviceList.size()) {
                        synchronized (mConnectionLock) {
                            mConnectionLock.notifyAll();
                        }
                    }
                }
            }
        }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If run() throws, the scanner is still released and the connection listener removed.
        if (mScanner != null) {
            mScanner.release();
            mScanner = null;
        }
        LocalDeviceManager dm = LocalDeviceManager.INSTANCE;
        if (dm != null) {
            dm.unregisterConnectionStateListener(this);
        }
    }
}
