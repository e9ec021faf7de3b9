/*
 * Manages one Bluetooth LE peripheral as a GATT client and runs connect, reconnect, disconnect,
 * close and characteristic requests one at a time on its own handler thread. Each blocking step
 * starts an Android GATT call and then waits on mLock until syncState, handleServicesDiscovered or
 * notifyRequestResult reports back, or until a timeout passes. Two volatile fields hold the state
 * now and the state being aimed for. Reported changes are checked against the target to tell
 * normal progress from failure, and a link lost after full setup starts a scan-based reconnect
 * loop. Observers hear of state changes on the handler thread, and subclasses hook in through
 * onStateChanged, onServicesDiscovered, shouldRefreshCache and shouldAutoConnection.
 */
package im.xingzhe.devices.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.CallSuper;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.devices.base.AbsPeerDevice;
import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.lib.devices.core.ble.GattError;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also acts as the uncaught exception handler of the handler thread it creates in
 * initLocalScheduler.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AbsBleDevice extends AbsPeerDevice implements IGattClient, Thread.UncaughtExceptionHandler {

    private static final String TAG = "GattClient";

    /* Operation codes */
    private static final int OP_SHIFT = 16;

    /**
     * Because + binds tighter than <<, each code is 1 << (16 + n): OP_CONNECT is 65536,
     * OP_RECONNECT 131072, and so on up to OP_EXECUTE_REQUEST at 4194304, so each code is a single
     * distinct bit above the low 16 bits.
     */
    private static final int OP_CONNECT              = 1 << OP_SHIFT;
    private static final int OP_RECONNECT            = 1 << OP_SHIFT + 1;
    private static final int OP_DISCOVER_SERVICES    = 1 << OP_SHIFT + 2;
    private static final int OP_DISCONNECT           = 1 << OP_SHIFT + 3;
    private static final int OP_CLOSE                = 1 << OP_SHIFT + 4;
    private static final int OP_DISPATCH_STATUS      = 1 << OP_SHIFT + 5;
    private static final int OP_EXECUTE_REQUEST      = 1 << OP_SHIFT + 6;

    /*  default time out*/
    private static final int DEFAULT_CONNECT_TIMEOUT     = 10 * 1000;
    /**
     * All timeouts are in milliseconds. The 10 s connect timeout also sets the scan window in
     * _reconnect and the wait for each request result in _executeOnce.
     */
    private static final int DEFAULT_DISCONNECT_TIMEOUT  = 3 * 1000;
    private static final int DEFAULT_DISCOVER_TIMEOUT    = 20 * 1000;
    /**
     * Pause between reconnect rounds, and between retries while the adapter is disabled.
     */
    private static final int DEFAULT_RECONNECT_DELAY     = 30 * 1000;

    /* client characteristic descriptor */
    private static UUID CLIENT_CHARACTERISTIC_CONFIG2 = UUID.fromString(BLEAttributes.CLIENT_CHARACTERISTIC_CONFIG2);
    /* battery service*/
    private static UUID BLE_BATTERY_SERVICE = UUID.fromString(BLEAttributes.BLE_BATTERY_SERVICE);
    private static UUID BLE_BATTERY_CHARACTERISTIC = UUID.fromString(BLEAttributes.BLE_BATTERY_CHARACTERISTIC);

    /* device information service */
    private static UUID BLE_DEVICE_INFORMATION_SERVICE = UUID.fromString(BLEAttributes.BLE_DEVICE_INFORMATION_SERVICE);
    private static UUID BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC = UUID.fromString(BLEAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC);

    /**
     * Shared by every instance and counts connection attempts in progress, so the connect wait
     * grows when several devices connect at once. _connect decrements it on every path that
     * follows its increment.
     */
    private static AtomicInteger mConnectingDevices = new AtomicInteger(0);

    protected Context mAppContext;
    protected BluetoothGatt mBluetoothGatt;
    protected BluetoothAdapter mBluetoothAdapter;
    private BluetoothGattCallback mGattCallback;
    protected GattClientHandler mLocalHandler;
    protected BluetoothDevice mBluetoothDevice;
    private String mDeviceAddress;

    /**
     * Both states are written on several threads and read from any thread, for example by
     * isConnected. A state change counts as expected only when the reported state matches
     * mTargetState.
     */
    private volatile int mCurrentState;
    private volatile int mTargetState;

    /**
     * Guarded by mLock. It is set by wakeup and cleared before each blocking step, so
     * waitForRemoteDevice can tell a real reply from a timeout or from the bare notifyAll in
     * close.
     */
    private boolean mNotify;
    private BleDeviceScanner mScanner;
    /**
     * Single monitor shared by the connection waits, the request-result waits and close.
     */
    private final Object mLock = new Object();

    /**
     * Holds -1 while a request is pending. notifyRequestResult sets the real status, and 0 counts
     * as success.
     */
    private int mRequestResult;

    protected AbsBleDevice(Device model) {
        super(model);
    }

    /**
     * Stores the context used for connectGatt, scanning and broadcasts, and the address that
     * _connect resolves when no BluetoothDevice is set yet. Without a default adapter, _connect
     * reports ERROR_BLUETOOTH.
     */
    protected void init(Context context, String address,
                        BluetoothGattCallback callback) {
        mAppContext = context;
        mGattCallback = callback;
        mDeviceAddress = address;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Creates the handler thread lazily and is synchronized so that concurrent callers share one
     * thread. The thread is named after the device name, or after the address when the name is
     * null. After _close clears mLocalHandler, the next connect builds a fresh thread here.
     */
    protected synchronized void initLocalScheduler() {
        if (mLocalHandler == null) {
            HandlerThread ht = new HandlerThread(getName() == null ? getAddress(): getName());
            ht.setUncaughtExceptionHandler(this);
            ht.start();
            mLocalHandler = new GattClientHandler(this, ht.getLooper());
        }
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public BluetoothGattCallback getBluetoothGattCallback() {
        return mGattCallback;
    }

    @Override
    public void connect() {
        // Only posts OP_CONNECT. The blocking work happens later in _connect on the handler
        // thread, so this returns at once.
        initLocalScheduler();
        mLocalHandler.sendEmptyMessage(OP_CONNECT);
    }

    @Override
    public void disconnect() {
        // Does nothing if no handler thread was ever started.
        if (mLocalHandler != null)
            mLocalHandler.sendEmptyMessage(OP_DISCONNECT);
    }

    @Override
    public boolean isConnected() {
        // Both plain connected and services-discovered count as connected. Requests, however, need
        // services discovered.
        return mCurrentState == STATE_CONNECTED || mCurrentState == STATE_SERVICES_DISCOVERED;
    }

    private void reconnect() {
        // Assumes the handler exists. It is only reached from syncState after a connection was
        // fully set up.
        mLocalHandler.sendEmptyMessage(OP_RECONNECT);
    }

    @Override
    public void close() {
        // A pending OP_CLOSE means close was already requested, so a second call is ignored.
        if (mLocalHandler == null || mLocalHandler.hasMessages(OP_CLOSE)) { // already closed
            e("Already closed");
            return;
        }
        /*clear messages*/
        mLocalHandler.removeMessages(OP_EXECUTE_REQUEST);
        // Wakes any thread blocked on mLock without setting mNotify. A connection wait then treats
        // this as a timeout, and a request wait finds the result still at -1 and returns false.
        synchronized (mLock) {
            mLock.notifyAll();
        }
        // The teardown itself runs in order on the handler thread, after any message already being
        // handled.
        mLocalHandler.sendEmptyMessage(OP_CLOSE);
    }

    @Override
    public int getConnectionState() {
        return mCurrentState;
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    protected void _connect() {
        // Drops any GATT object left from an earlier attempt before opening a new one.
        closeBluetoothGatt();

        d("try to connect to " + getName());

        // Clears a reply left from an earlier wait so the coming wait cannot return early.
        mNotify = false;

        initLocalScheduler();
        // Marks CONNECTING with CONNECTED as the target. syncState then treats a CONNECTED report
        // as normal progress and anything else as a failure.
        refreshGattClientState(STATE_CONNECTING, STATE_CONNECTED);
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            reportError(ERROR_BLUETOOTH);
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_BLUETOOTH);
            return;
        }

        if (mBluetoothDevice == null) {
            if (mDeviceAddress != null) {
                // Resolves the stored address only when no device object exists yet. A device
                // found earlier or kept from a scan is reused.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
            }
            if (mBluetoothDevice == null) {
                reportError(ERROR_NOT_FOUND_DEVICE);
                refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_NOT_FOUND_DEVICE);
                return;
            }
        }
        // Counted before connectGatt so that the wait below scales with every connection attempt
        // in progress, including this one.
        mConnectingDevices.incrementAndGet();
        mBluetoothGatt = mBluetoothDevice.connectGatt(mAppContext, false, mGattCallback);
        if (mBluetoothGatt != null) {
            // Example: with this device and two others connecting, the count is 3 and the wait is
            // 3 × 10000 = 30000 ms. A timeout here moves the state to DISCONNECTED with
            // ERROR_TIMEOUT.
            waitForRemoteDevice(mConnectingDevices.get() * DEFAULT_CONNECT_TIMEOUT);
            if (mCurrentState == STATE_CONNECTED) {
                // Runs only after syncState confirmed CONNECTED. It blocks again until services
                // are reported or the discover timeout ends.
                _discoverServices();

                if (mCurrentState == STATE_SERVICES_DISCOVERED) {
                    // On full success, pending connect and reconnect messages are dropped. This
                    // ends the retry loop that _reconnect keeps scheduling.
                    mLocalHandler.removeMessages(OP_CONNECT);
                    mLocalHandler.removeMessages(OP_RECONNECT);
                    mConnectingDevices.decrementAndGet();
                    return;
                }
            }
            // Any result short of services discovered closes the GATT object and settles on
            // DISCONNECTED. The counter is released below.
            closeBluetoothGatt();
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED);
        } else {
            reportError(ERROR_BLUETOOTH);
        }
        mConnectingDevices.decrementAndGet();
    }

    protected void _reconnect() {
        // While Bluetooth is off, no scan is started and the attempt is simply retried after 30 s.
        if (!mBluetoothAdapter.isEnabled()) {
            mLocalHandler.sendEmptyMessageDelayed(OP_RECONNECT, DEFAULT_RECONNECT_DELAY);
            return;
        }

        if (mScanner == null) {
            mScanner = new BleDeviceScanner(mAppContext);
            // The scanner and its callback are created once and reused by later reconnect rounds
            // until _close drops them.
            mScanner.setLeScanCallback(new BleDeviceScanner.LeScanCallback() {
                @Override
                public void onStartLeScan() {
                }

                @Override
                public void onStopLeScan() {
                }

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    d(String.format("name: %s, address: %s, rssi: %d", device.getName(), device.getAddress(), rssi));
                    // Only the remembered device triggers a new connect. Other scan results are
                    // just logged.
                    if (device.equals(mBluetoothDevice))  {
                        connect();
                        mScanner.stop();
                    }
                }
            });
        }
        // Scans for 10 s. A match calls connect, which queues OP_CONNECT on this same handler.
        mScanner.scan(null, DEFAULT_CONNECT_TIMEOUT);
        // Always schedules the next round. A successful _connect removes this pending message,
        // which ends the loop.
        mLocalHandler.sendEmptyMessageDelayed(OP_RECONNECT, DEFAULT_RECONNECT_DELAY);
    }

    protected void _disconnect() {
        if (mBluetoothGatt == null) {
            e("No gatt client");
            return;
        }
        // Already leaving or gone, so no second disconnect is sent and nothing waits.
        if (mCurrentState == STATE_DISCONNECTING || mCurrentState == STATE_DISCONNECTED) {
            return;
        }

        mNotify = false;
        // Target DISCONNECTED makes a DISCONNECTED report from syncState normal progress that
        // calls wakeup.
        refreshGattClientState(STATE_DISCONNECTING, STATE_DISCONNECTED);
        mBluetoothGatt.disconnect();
        // Blocks up to 3 s. If no report arrives, the state is forced to DISCONNECTED with
        // ERROR_TIMEOUT.
        waitForRemoteDevice(DEFAULT_DISCONNECT_TIMEOUT);
    }

    protected void _close() {
        // Stops any reconnect scan first, so a late scan match cannot call connect during
        // teardown.
        if (mScanner != null) {
            mScanner.stop();
            mScanner = null;
        }

        // Removes every pending message, including queued requests and reconnect rounds, before
        // the blocking disconnect.
        mLocalHandler.removeCallbacksAndMessages(null); // clear all messages

        _disconnect();

        // Must run while mLocalHandler is still set, because refreshGattClientState uses its
        // looper.
        refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED);
        closeBluetoothGatt();
        mBluetoothDevice = null;
        // quitSafely lets this current message finish, then stops the thread. The back reference
        // and the field are cleared so a later connect starts a new thread.
        mLocalHandler.getLooper().quitSafely();
        mLocalHandler.mClientRef = null;
        mLocalHandler = null;

        d("Close gatt client");
    }

    /**
     * Synchronized on the instance because it is called both from the handler thread and from
     * syncState.
     */
    private synchronized void closeBluetoothGatt() {
        if (mBluetoothGatt != null) {
            // Try to refresh cached GATT services by calling the private method
            if (shouldRefreshCache()) {
                // Only subclasses that return true from shouldRefreshCache refresh the cached
                // service list before the object is closed.
                refreshDeviceCache();
            }
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Silently does nothing unless a live, connected GATT object exists. Callers check
     * mCurrentState afterwards to learn the result.
     */
    protected void _discoverServices() {
        if (mCurrentState != STATE_CONNECTED) {
            return;
        }

        if (mBluetoothGatt == null) {
            return;
        }

        // Cleared again so the earlier connect reply does not satisfy the discovery wait.
        mNotify = false;

        // Keeps the current state and only sets the target. This makes handleServicesDiscovered's
        // state change the expected one.
        refreshGattClientState(mCurrentState, STATE_SERVICES_DISCOVERED);
        final boolean startSuccess = mBluetoothGatt.discoverServices();
        if (startSuccess) {
            // Waits only if discovery actually started. A timeout here drops the state to
            // DISCONNECTED, which _connect then handles.
            waitForRemoteDevice(DEFAULT_DISCOVER_TIMEOUT);
            if (mCurrentState != STATE_SERVICES_DISCOVERED) {
                e("Not discover services");
                return;
            }
            d("Services discovered");
        } else {
            e("Failed to start discover services");
        }
    }

    /**
     * Subclass hook. The default false skips the refresh done in closeBluetoothGatt.
     */
    protected boolean shouldRefreshCache() {
        return false;
    }

    private void refreshDeviceCache() {
        try {
            // Looks the method up by name on the GATT object's class through reflection, so any
            // failure, such as the method being absent, lands in the catch and is only logged.
            final Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
            if (refresh != null) {
                final boolean success = (Boolean) refresh.invoke(mBluetoothGatt);
                d("Refreshing result: " + success);
            }
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * Subclass hook read by syncState. Returning false stops the automatic reconnect after a lost
     * link.
     */
    public boolean shouldAutoConnection() {
        return true;
    }

    /**
     * Does nothing when both states already match. Listeners are told only when the current state
     * changes, so a change of target alone is silent. The error travels with the notice, and 0
     * means none.
     */
    private void refreshGattClientState(int currentState, int targetState, int error){
        if (mCurrentState != currentState || mTargetState != targetState) {

            d(String.format("onStateChanged: old currentState-> %d, old targetState-> %d,  currentState-> %d, targetState->%d",
                    mCurrentState, mTargetState, currentState, targetState));

            // Checked before the field is overwritten, since afterwards the comparison would
            // always be true.
            final boolean inSameState = currentState == mCurrentState;
            mCurrentState = currentState;
            mTargetState = targetState;
            if (!inSameState) {
                // Off the handler thread, the notice is posted as OP_DISPATCH_STATUS with the
                // state in arg1 and the error in arg2, so hooks and listeners always run on the
                // handler thread.
                if (mLocalHandler.getLooper() != Looper.myLooper()) {
                    mLocalHandler.obtainMessage(OP_DISPATCH_STATUS, currentState, error).sendToTarget();
                } else if (!onStateChanged(currentState, error)) {
                    notifyStateChanged(currentState, error);
                }
            }
        }
    }

    @Override
    protected void notifyStateChanged(final int newState, final int error) {
        // Calls the superclass directly when already on the handler thread. Otherwise it posts the
        // same call there, so callers on any thread get the same ordering.
        if (Looper.myLooper() == mLocalHandler.getLooper()) {
            super.notifyStateChanged(newState, error);
        } else {
            mLocalHandler.post(new Runnable() {
                @Override
                public void run() {
                    AbsBleDevice.super.notifyStateChanged(newState, error);
                }
            });
        }
    }

    private void refreshGattClientState(int currentState, int targetState) {
        refreshGattClientState(currentState, targetState, 0);
    }

    /**
     * Subclass hook that runs on the handler thread before the default notice. Return true to mark
     * the change as handled.
     */
    protected boolean onStateChanged(int state, int error) {
        return false;
    }

    /**
     * Runs on the handler thread through OP_DISCOVER_SERVICES once discovery succeeds. It is a
     * natural place to queue reads and notification requests.
     */
    protected void onServicesDiscovered() { }

    /**
     * Sets the flag under the lock before notifying, so a waiter that has not started waiting yet
     * still sees the reply.
     */
    private void wakeup() {
        synchronized (mLock) {
            mNotify = true;
            mLock.notifyAll();
        }
    }

    /**
     * Waits up to millis for wakeup. If the reply already came, it returns without waiting. If
     * none came, the device is forced to DISCONNECTED with ERROR_TIMEOUT.
     */
    private void waitForRemoteDevice(int millis) {
        d("waitForRemoteDevice: " + millis);
        try {
            final long start = SystemClock.uptimeMillis();
            synchronized (mLock) {
                if (!mNotify) {
                    mLock.wait(millis);
                }
                // Checked again after the wait, because the wait also ends on a timeout or on
                // close's notifyAll, and neither sets mNotify.
                if (!mNotify) {
                    reportError(ERROR_TIMEOUT);
                    refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_TIMEOUT);
                }
            }
            d("waitForRemoteDevice return: " + (SystemClock.uptimeMillis() - start));
        } catch (InterruptedException e) {
            e(e);
            // An interrupted wait is treated as a failed step, with DISCONNECTED and no error
            // code.
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED);
        }
    }

    /**
     * Turns a connection status and a BluetoothProfile state into this class's states and decides
     * whether the change was expected. A successful report of the target state simply confirms it.
     * Any other report counts as a failure.
     */
    public void syncState(final int status, final int newState) {
        d(String.format("onConnectionStateChange: status->%d, newState->%d", status, newState));

        // A newState outside the four profile states leaves 0 here, which only matches a target of
        // 0.
        int cleanState = 0;

        switch (newState) {
            case BluetoothProfile.STATE_CONNECTING:
                cleanState = STATE_CONNECTING;
                break;
            case BluetoothProfile.STATE_CONNECTED:
                cleanState = STATE_CONNECTED;
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                cleanState = STATE_DISCONNECTING;
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                cleanState = STATE_DISCONNECTED;
                break;
        }

        // Example: during _connect the target is CONNECTED. A report of GATT_SUCCESS with
        // STATE_CONNECTED takes the else branch, while a non-zero status or a DISCONNECTED report
        // takes this branch.
        if (status != BluetoothGatt.GATT_SUCCESS || cleanState != mTargetState) {
            // Copied before closeBluetoothGatt and the state updates below, so the check uses the
            // states from before this report.
            final int targetState = mTargetState;
            final int currentState = mCurrentState;

            if (cleanState == STATE_DISCONNECTED) {
                closeBluetoothGatt();
                // A drop while the device was fully set up, with current and target both
                // SERVICES_DISCOVERED, counts as a lost link. The code reports ERROR_CONNECT_LOSE,
                // starts the reconnect loop, and returns without wakeup.
                if (targetState == currentState && currentState == STATE_SERVICES_DISCOVERED && shouldAutoConnection()) {
                    refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_CONNECT_LOSE);
                    reconnect();
                    return;
                }
            } else {
                // An unexpected state that is not a disconnect, for example CONNECTED while
                // DISCONNECTED was the target, tears the whole client down through close.
                close();
            }

            // The reported state becomes both current and target, and the raw GATT status is
            // passed as the error code.
            refreshGattClientState(cleanState, cleanState, status);
            e(GattError.parseConnectionError(status));
        } else {
            // Expected progress keeps the target and makes it the current state.
            refreshGattClientState(mTargetState, mTargetState);
        }

        // Releases the step blocked in waitForRemoteDevice, whether the report was good or bad.
        wakeup();
    }

    /**
     * On success it sets SERVICES_DISCOVERED, which _discoverServices expects, and queues
     * onServicesDiscovered on the handler thread. On failure it only wakes the waiter, which then
     * finds the state unchanged and gives up.
     */
    public void handleServicesDiscovered(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            refreshGattClientState(STATE_SERVICES_DISCOVERED, STATE_SERVICES_DISCOVERED);
            mLocalHandler.sendEmptyMessage(OP_DISCOVER_SERVICES);
        }
        wakeup();
    }

    public void readFirmwareVersion() {
        if (isServicesDiscovered()) {
            BluetoothGattService deviceInfoService = mBluetoothGatt
                    .getService(BLE_DEVICE_INFORMATION_SERVICE);
            if (deviceInfoService != null) {
                BluetoothGattCharacteristic firmwarmCh = deviceInfoService
                        .getCharacteristic(BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC);
                // The characteristic may be null if the service lacks it. readCharacteristic then
                // returns false, and with no retries set the request is dropped.
                enqueue(Request.newReadRequest(firmwarmCh));
            }
        }
    }

    /**
     * Queues a read of the battery level characteristic. It does nothing before discovery or when
     * the battery service is absent.
     */
    public void readBattery() {
        if (!isServicesDiscovered()) {
            return;
        }
        BluetoothGattService batteryService = mBluetoothGatt
                .getService(BLE_BATTERY_SERVICE);
        if (batteryService != null) {
            BluetoothGattCharacteristic batteryCharacteristic = batteryService
                    .getCharacteristic(BLE_BATTERY_CHARACTERISTIC);
            enqueue(Request.newReadRequest(batteryCharacteristic));
        }
    }

    /**
     * Enabling goes through the request queue and also writes the configuration descriptor.
     * Disabling is immediate and only local, with no descriptor write.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (enable) {
            enqueue(Request.newEnableNotificationsRequest(characteristic));
        } else if (gatt != null && characteristic != null) {
            // Skipped when there is no GATT object or no characteristic.
            gatt.setCharacteristicNotification(characteristic, false);
        }
    }

    /**
     * Below API 21 nothing is queued. _executeOnce repeats the same check.
     */
    public void requestConnectionPriority(int priorityType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enqueue(Request.newConnectionPriorityRequest(priorityType));
        }
    }

    public boolean isServicesDiscovered() {
        return getConnectionState() == STATE_SERVICES_DISCOVERED;
    }

    protected void sendBroadcast(Intent intent) {
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(mAppContext.getPackageName());
        mAppContext.sendBroadcast(intent);
    }

    /**
     * Dispatches the operation codes on the handler thread. Overrides must call super so these
     * codes keep working. Codes not listed here are ignored.
     */
    @CallSuper
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case OP_CONNECT:
                _connect();
                break;
            case OP_RECONNECT:
                _reconnect();
                break;
            case OP_DISCOVER_SERVICES:
                onServicesDiscovered();
                break;
            case OP_DISCONNECT:
                _disconnect();
                break;
            case OP_CLOSE:
                _close();
                break;
            case OP_DISPATCH_STATUS: {
                if (!onStateChanged(msg.arg1, msg.arg2)) {
                    notifyStateChanged(msg.arg1, msg.arg2);
                }
                break;
            }
            case OP_EXECUTE_REQUEST:
                _executeOnce((Request) msg.obj);
                break;
        }
    }

    /**
     * Runs the request on the calling thread and blocks it until the result arrives or 10 s pass.
     * It returns false at once when services are not discovered.
     */
    public final boolean execute(Request request) {
        return isServicesDiscovered() && _executeOnce(request);
    }

    /**
     * Hands the request to the handler thread so requests run one after another. It returns only
     * whether the message was queued, not whether the GATT operation succeeded.
     */
    public final boolean enqueue(Request request) {
        boolean acceptable = false;
        if (isServicesDiscovered()) {
            Message msg = mLocalHandler.obtainMessage(OP_EXECUTE_REQUEST, request);
            acceptable = mLocalHandler.sendMessage(msg);
        }
        return acceptable;
    }

    /**
     * Records a request's final status and releases _executeOnce from its wait. A status of 0
     * counts as success there.
     */
    void notifyRequestResult(int result) {
        synchronized (mLock) {
            mRequestResult = result;
            mLock.notifyAll();
        }
    }

    /**
     * Starts one GATT operation, then waits up to 10 s for notifyRequestResult. It returns true
     * only if the operation started and the reported status is 0. Failed attempts are queued again
     * while retries remain.
     */
    private boolean _executeOnce(Request request) {
        final Request.Type type = request.type;
        BluetoothGattCharacteristic chara;
        byte[] data;
        boolean execResult = false;
        // Resetting to -1 before starting means a result from an earlier request cannot be taken
        // for this one.
        mRequestResult = -1;

        final long s = System.currentTimeMillis();
        switch (type) {
            case READ:
                chara = request.characteristic;
                execResult = readCharacteristic(chara);
                break;
            case WRITE:
                chara = request.characteristic;
                data = (byte[]) request.value;
                // setValue runs first, so a write starts only when the value was stored on the
                // characteristic.
                execResult = chara.setValue(data) && writeCharacteristic(chara);
                break;
            case ENABLE_NOTIFICATIONS:
                chara = request.characteristic;
                execResult = enableNotifications(chara);
                break;
            case ENABLE_INDICATIONS:
                chara = request.characteristic;
                execResult = enableIndications(chara);
                break;
            case REQUEST_CONNECTION_PRIORITY:
                execResult = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Connection priority returns right after the call and never waits or retries,
                    // since no result is reported for it.
                    execResult = mBluetoothGatt.requestConnectionPriority((Integer) request.value);
                    d("connection priority: " + request.value);
                }
                return execResult;
            default:
                break;
        }

        synchronized (mLock) {
            try {
                // Skips the wait when the operation could not start, or when the result already
                // arrived while it was starting.
                if (execResult && mRequestResult == -1) {
                    mLock.wait(DEFAULT_CONNECT_TIMEOUT);
                }
                long delta = System.currentTimeMillis() - s;
                d("Exec duration: " + delta);
                d(String.format(Locale.getDefault(), "Exec result(%d): %s", mRequestResult, GattError.parse(mRequestResult)));
            } catch (InterruptedException e) {
                e(e);
            }
        }
        // Example: an enable-notifications request starts with one retry. If the first attempt
        // yields a non-zero or missing result, retryTimes drops to 0 and the request is queued
        // once more. A second failure ends there. Because a failed start leaves -1, start failures
        // are retried too.
        if (mRequestResult != 0 && request.retryTimes > 0) {
            request.retryTimes--;
            enqueue(request);
        }
        return execResult && mRequestResult == 0;
    }

    /**
     * Needs the notify property. It enables notification locally, then writes the notification
     * value to the client configuration descriptor. The return value is whether that write
     * started, and it is false when the descriptor is absent even though local notification stays
     * on.
     */
    protected final boolean enableNotifications(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null)
            return false;

        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)
            return false;

        d("gatt.setCharacteristicNotification(" + characteristic.getUuid() + ", true)");
        gatt.setCharacteristicNotification(characteristic, true);

        // Check if there is a Client Characteristic Configuration descriptor
        final BluetoothGattDescriptor clientCharacteristicConfigurationDescriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG2);
        if (clientCharacteristicConfigurationDescriptor != null) {
            byte[] data;
            data = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            clientCharacteristicConfigurationDescriptor.setValue(data);
            d("Enabling notifications for " + characteristic.getUuid());
            d("gatt.writeDescriptor(" + CLIENT_CHARACTERISTIC_CONFIG2 + ", value=0x01-00)");
            return gatt.writeDescriptor(clientCharacteristicConfigurationDescriptor);
        }
        return false;
    }

    /**
     * Same as enableNotifications, but it needs the indicate property and writes the indication
     * value to the descriptor.
     */
    protected final boolean enableIndications(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null)
            return false;

        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0)
            return false;

        d("gatt.setCharacteristicNotification(" + characteristic.getUuid() + ", true)");
        gatt.setCharacteristicNotification(characteristic, true);

        // Check if there is a Client Characteristic Configuration descriptor
        final BluetoothGattDescriptor clientCharacteristicConfiguration2Descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG2);
        if (clientCharacteristicConfiguration2Descriptor != null) {
            clientCharacteristicConfiguration2Descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            d("Enabling indications for " + characteristic.getUuid());
            d("gatt.writeDescriptor(" + CLIENT_CHARACTERISTIC_CONFIG2 + ", value=0x02-00)");
            return gatt.writeDescriptor(clientCharacteristicConfiguration2Descriptor);
        }
        return false;
    }

    /**
     * Returns false without calling GATT when there is no connection, no characteristic, or no
     * read property. Otherwise it returns whether the read started.
     */
    protected final boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null)
            return false;

        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) == 0)
            return false;

        d("Reading characteristic " + characteristic.getUuid());
        d("gatt.readCharacteristic(" + characteristic.getUuid() + ")");

        return gatt.readCharacteristic(characteristic);
    }

    protected final boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null)
            return false;

        final int properties = characteristic.getProperties();
        // Either write property is enough. The write goes out with the characteristic's own write
        // type.
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0)
            return false;

        d("Writing characteristic " + characteristic.getUuid() + " (" + getWriteType(characteristic.getWriteType()) + ")");
        d("gatt.writeCharacteristic(" + characteristic.getUuid() + ")");

        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Turns a write type into a label for log lines. Unknown values keep their number, for example
     * "UNKNOWN: 7".
     */
    protected String getWriteType(final int type) {
        final String typeName;
        switch (type) {
            case BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE:
                typeName = "WRITE COMMAND";
                break;
            case BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT:
                typeName = "WRITE REQUEST";
                break;
            case BluetoothGattCharacteristic.WRITE_TYPE_SIGNED:
                typeName = "WRITE SIGNED";
                break;
            default:
                typeName = "UNKNOWN: " + type;
                break;
        }
        return typeName;
    }

    /**
     * Only logs. It changes no state, and an error of 0 is ignored.
     */
    private void reportError(int error) {
        if (error != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ERROR(").append(error).append(")").append(" --> ");

            switch (error) {
                case ERROR_BLUETOOTH:
                    sb.append("Bluetooth unavailable");
                    break;
                case ERROR_DEVICE_BUSY:
                    sb.append("Device busy or not active");
                    break;
                case ERROR_TIMEOUT:
                    sb.append("Operation timeout");
                    break;
                case ERROR_CONNECT_LOSE:
                    sb.append("Connection lost");
                    break;
                case ERROR_NOT_FOUND_DEVICE:
                    sb.append("Not found device");
                    break;
                default:
                    sb.append("Unknown");
                    break;
            }

            e(sb.toString());
        }
    }

    @Override
    protected String getTag() {
        return "GattClient-" + getName();
    }

    /**
     * A set of functions to enqueue in {@link AbsBleDevice}<br/>
     * Those functions are executed one by one on the local handler thread.
     */
    public static final class Request {
        /**
         * Requests are built only through the static factories below.
         */
        private final Type type;
        private final BluetoothGattCharacteristic characteristic;
        /**
         * A byte array for WRITE and an Integer priority for REQUEST_CONNECTION_PRIORITY. Other
         * types leave it null.
         */
        private final Object value;
        /**
         * Remaining automatic retries. _executeOnce lowers it on each failed attempt, so one
         * instance must not be queued twice at once.
         */
        private int retryTimes;

        private Request(Type type, Object value) {
            this(type, null, value);
        }

        /**
         * Leaves retryTimes at 0, so read and indication requests are never retried.
         */
        private Request(Type type, BluetoothGattCharacteristic characteristic) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = null;
        }

        private Request(Type type, BluetoothGattCharacteristic characteristic, Object value) {
            this(type, characteristic, value, 0);
        }

        private Request(Type type, BluetoothGattCharacteristic characteristic, Object value, int retryTimes) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
            this.retryTimes = retryTimes;
        }

        /**
         * Creates a Read characteristic value request.
         *
         * @param characteristic
         *            The characteristic to be read.
         */
        public static Request newReadRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.READ, characteristic);
        }

        /**
         * Creates a Write characteristic value request.
         *
         * @param characteristic
         *            The characteristic to be written.
         * @param value
         *            The value to be written.
         */
        public static Request newWriteRequest(final BluetoothGattCharacteristic characteristic,
                                              final byte[] value) {
            return new Request(Type.WRITE, characteristic, value);
        }

        /**
         * Creates an Enable notifications request. This will call the
         * BluetoothGatt#setCharacteristicNotification(BluetoothGattCharacteristic,
         * boolean) method as well as set the {@link BluetoothGattDescriptor#ENABLE_NOTIFICATION_VALUE}
         * to the Client Characteristic Configuration descriptor if such exists.
         *
         * @param characteristic
         *            The characteristic to be marked as notification provider.
         */
        public static Request newEnableNotificationsRequest(
                final BluetoothGattCharacteristic characteristic) {
            // Notification requests are the only ones built with a retry, allowing one extra
            // attempt.
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic,null, 1);
        }

        /**
         * Creates an Enable indications request. This will call the
         * BluetoothGatt#setCharacteristicNotification(BluetoothGattCharacteristic,
         * boolean) method as well as set the {@link BluetoothGattDescriptor#ENABLE_INDICATION_VALUE}
         * to the Client Characteristic Configuration descriptor if such exists.
         *
         * @param characteristic
         *            The characteristic to be marked as indication provider.
         */
        public static Request newEnableIndicationsRequest(
                final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_INDICATIONS, characteristic);
        }

        /**
         * Creates the Set Connection Priority request. The connection priority will be set only on
         * Android API 21 (Lollipop) or newer. The request will have no effect on older Android
         * versions.
         *
         * @param connectionPriority
         *            The requested connection priority. Use one of
         *            {@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED},
         *            {@link BluetoothGatt#CONNECTION_PRIORITY_HIGH} or
         *            {@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER} values.
         * @return the new instance of request
         */
        public static Request newConnectionPriorityRequest(final int connectionPriority) {
            // The int is boxed to Integer and unboxed again in _executeOnce.
            return new Request(Type.REQUEST_CONNECTION_PRIORITY, null, connectionPriority);
        }

        private enum Type {
            WRITE,
            READ,
            ENABLE_NOTIFICATIONS,
            ENABLE_INDICATIONS,
            REQUEST_CONNECTION_PRIORITY
        }
    }

    /**
     * Equal only for the same concrete class with equal devices and equal addresses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbsBleDevice that = (AbsBleDevice) o;

        if (mBluetoothDevice != null ? !mBluetoothDevice.equals(that.mBluetoothDevice) : that.mBluetoothDevice != null)
            return false;
        return mDeviceAddress != null ? mDeviceAddress.equals(that.mDeviceAddress) : that.mDeviceAddress == null;

    }

    @Override
    public int hashCode() {
        // Uses only the address. Equal objects always have equal addresses, so this stays
        // consistent with equals.
        return mDeviceAddress != null ? mDeviceAddress.hashCode() : 0;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        e("Uncaught exception occurs");
        e(ex);
        MobclickAgent.reportError(mAppContext, ex);
    }
}
