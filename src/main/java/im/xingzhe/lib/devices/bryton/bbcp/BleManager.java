/*
 * Base for Bluetooth LE GATT clients: it opens a connection, tracks progress in mConnectionState
 * and failures in mErrorState, and leaves services and characteristics to subclasses. _connect
 * blocks the calling thread on mLock while the GATT callback thread moves the state through
 * _handleConnectionStateChange and _handleServicesDiscovered. Each of those handlers sets
 * mNotified and wakes the waiter, which then rechecks the state. A successful discovery sets
 * STATE_CONNECTED_AND_READY, which lets _connect return. disconnect and terminateConnection take
 * the link down by waiting on the same lock, and the broadcast helpers send integer progress or
 * results inside the app through LocalBroadcastManager.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.xingzhe.lib.devices.bryton.nordic.dfu.AbortedException;
import im.xingzhe.lib.devices.bryton.nordic.dfu.DeviceDisconnectedException;

import java.lang.reflect.Method;

/**
 * 管理BLE连接的基础类，封装连接、异常、进度处理，对于方式服务和characteristic由子类实现。
 */
public abstract class BleManager {

    /**
     * Result codes: 0 means success, and every local error from 0x100 to 0x114 has the 0x100 bit
     * set, so ANDing any of them with ERROR_MASK gives a nonzero value.
     */
    public static final int BBCP_SUCCESS = 0;
    public static final int ERROR_DEVICE_DISCONNECTED = 0x100;
    public static final int ERROR_FILE_NOT_FOUND = 0x101;
    public static final int ERROR_FILE_CLOSED = 0x102;
    public static final int ERROR_FILE_INVALID = 0x103;
    public static final int ERROR_FILE_IO_EXCEPTION = 0x104;
    public static final int ERROR_SERVICE_DISCOVERY_NOT_STARTED = 0x105;
    public static final int ERROR_UNSUPPORTED_DEVICE = 0x106;
    public static final int ERROR_ABORTED = 0x107;
    public static final int ERROR_BBCP_PACKET_INVALID = 0x108;
    public static final int ERROR_DATA_INVALID = 0x109;
    public static final int ERROR_DATA_LOSS = 0x10A;
    public static final int ERROR_SERVICE_NOT_SUPPORT = 0x10B;
    public static final int ERROR_USER_ADDRESS_INVALID = 0x10C;
    public static final int ERROR_DEVICE_NOT_BONDED = 0x10D;
    public static final int ERROR_DEVICE_BUSY = 0x10E;
    public static final int ERROR_BBCP_RESPONSE_INVALID = 0X10F;
    public static final int ERROR_BLUETOOTH = 0x110;
    public static final int ERROR_DATA_TIMEOUT = 0x111;
    public static final int ERROR_RESPONSE_DEVICE_INFO = 0x112;
    public static final int ERROR_DATA_CRC = 0x113;
    // 一般错误
    public static final int ERROR_EXCEPTION = 0x114;
    // Mask errors
    public static final int ERROR_MASK = 0x100;
    /**
     * GATT status codes from callbacks are ORed into this bit, so status 8 becomes 0x408 in
     * mErrorState; the early return in _connect for an overlapping call stores 0x401.
     */
    public static final int ERROR_CONNECTION_MASK = 0x400;
    public static final int ERROR_REMOTE_MASK = 0x200;


    /**
     * Intent extra key under which the broadcast helpers put their integer progress or result.
     */
    protected static final String EXTRA_DATA = "com.brytonsport.bbcp.EXTRA_DATA";
    protected static final String EXTRA_TARGET = "com.brytonsport.bbcp.EXTRA_TARGET";
    /**
     * Disconnected is 0 and each other state is a distinct negative number.
     */
    public static final int STATE_CONNECTED_AND_READY = -3;
    public static final int STATE_CONNECTING = -1;
    public static final int STATE_DISCONNECTING = -4;
    public static final int STATE_CONNECTED = -2;
    public static final int STATE_DISCONNECTED = 0;

    /**
     * Zero while no error is recorded; any nonzero value ends the waits in _connect and
     * waitUntilDisconnected.
     */
    protected int mErrorState;
    protected String TAG;
    /**
     * Both wait loops check this flag; when it is set, _connect throws AbortedException, and
     * _connect clears it when it starts.
     */
    protected boolean mAborted;
    /**
     * Volatile because the GATT callback thread writes it while a caller blocked in _connect or
     * disconnect reads it.
     */
    protected volatile int mConnectionState;
    protected BluetoothGatt mBluetoothGatt;
    /**
     * Limit for a single wait on mLock in _connect; every notification starts a fresh wait, so the
     * total time can exceed 5 seconds while callbacks keep arriving.
     */
    private final int CONNECT_TIMEOUT_MS = 5 * 1000;
    protected Context mContext;
    /**
     * The GATT handlers set this to true under mLock; _connect clears it before each wait so it
     * can tell a notify from a wait that timed out.
     */
    private volatile boolean mNotified;
    /**
     * Monitor shared by _connect, waitUntilDisconnected and the GATT handlers that wake them.
     */
    protected final Object mLock = new Object();
    protected volatile Looper mAsyncLooper;
    /**
     * The connected branch of _handleConnectionStateChange posts discoverServices to this handler,
     * so it must be set before a connection reaches that branch.
     */
    protected volatile Handler mAsyncHandler;

    public BleManager() {
        mNotified = false;
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a space, and negative bytes print
     * unsigned: {0x0A, (byte) 0xFF} gives "0A FF " with a trailing space, and an empty array gives
     * an empty string.
     */
    public static String toHexString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte _byte : array) {
            sb.append(String.format("%02X ", _byte));
        }
        return sb.toString();
    }

    /**
     * 连接到设备，阻塞直到服务发现完成、出错、中止或超时。
     *
     * @param context         the current context
     * @param device           Bluetooth device to connect to
     * @param gattCallback     callback receiving the GATT events
     * @param receiver         not used
     * @throws DeviceDisconnectedException if the connection failed or timed out
     * @throws AbortedException if the connection was aborted
     */
    protected void _connect(Context context, final BluetoothDevice device, BluetoothGattCallback gattCallback,
                            BroadcastReceiver receiver) throws AbortedException, DeviceDisconnectedException {
        // A second call while a connect is in progress records ERROR_CONNECTION_MASK | 1 (0x401)
        // and returns without throwing, so the caller has to check mErrorState.
        if (mConnectionState == STATE_CONNECTING) {
            logi("Connection error: during connecting");
            mErrorState = ERROR_CONNECTION_MASK | 1;
            return;
        }
        // The flags are reset before connectGatt so that callbacks from this attempt start from a
        // clean state.
        mAborted = false;
        mErrorState = 0;
        mConnectionState = STATE_CONNECTING;


        mContext = context;


        // Connect to the device
        logi("Connecting to the device...");
        // autoConnect is false, so this requests a direct connection instead of waiting for the
        // device in the background.
        mBluetoothGatt = device.connectGatt(context, false, gattCallback);

        if (mBluetoothGatt == null) {
            mErrorState = ERROR_BLUETOOTH;
            loge("return null gatt");
            throw new DeviceDisconnectedException("return null gatt", mConnectionState);
        }

        // Wait until the connection is established
        try {
            synchronized (mLock) {
                // Waits while the link is still connecting, or connected without discovered
                // services, with no error and no abort; a notify loops back to recheck, and a wait
                // that ends without one counts as a timeout.
                while (true) {
                    if (((mConnectionState == STATE_CONNECTING) || (mConnectionState == STATE_CONNECTED))
                            && (mErrorState == 0) && (!mAborted)) {
                        mNotified = false;
                        mLock.wait(CONNECT_TIMEOUT_MS);
                        if (mNotified) {
                            continue;
                        }

                        loge("connect timeout");
                        break;
                    } else {
                        break;
                    }
                }
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }

        // 直到所有服务都已发现，才成功建立蓝牙连接。
        if (mErrorState > 0) {
            loge("An error occurred while connecting to the device");
            throw new DeviceDisconnectedException("An error occurred while connecting to the device", mConnectionState);
        }
        if (mAborted) {
            logi("connect aborted");
            mErrorState = ERROR_ABORTED;
            throw new AbortedException();
        }
        // mNotified is false when the last wait ran out; the state is moved off STATE_CONNECTING
        // first because closeBluetoothGatt does nothing while connecting.
        if (!mNotified) {
            mErrorState = ERROR_DATA_TIMEOUT;
            if (mConnectionState == STATE_CONNECTING) {
                mConnectionState = STATE_DISCONNECTED;
                closeBluetoothGatt();
            }
            throw new DeviceDisconnectedException("An error occurred while connecting to the device", mConnectionState);
        }
    }

    /**
     * Runs on the GATT callback; it updates the state, starts service discovery on connect, and
     * wakes the waiters on mLock in every path except the early return below.
     */
    protected void _handleConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        // If an error is already recorded while still connecting, a later state change only marks
        // the link disconnected and skips the rest, including the notify.
        if (mErrorState != 0 && mConnectionState == STATE_CONNECTING) {
            mConnectionState = STATE_DISCONNECTED;
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                logi("Connected to GATT server");

                mConnectionState = STATE_CONNECTED;

                // Attempts to discover the services of the device
                mAsyncHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean started = gatt.discoverServices();
                        logi("Attempting to start service discovery..." + (started ? "succeed" : "failed"));
                        if (!started) {
                            loge("discover services failed");
                            mErrorState = ERROR_SERVICE_DISCOVERY_NOT_STARTED;
                        }
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logi("Disconnected from GATT server");
                // A disconnect that disconnect() did not start (state not DISCONNECTING) is
                // handled by calling disconnect on the stored gatt.
                if (mConnectionState != STATE_DISCONNECTING) {
                    logi("Disconnected from remote device");
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                    }
                }
                mConnectionState = STATE_DISCONNECTED;
            }
        } else {
            loge("Connection state change error: " + status + " newState: " + newState);
            // Any status other than success records ERROR_CONNECTION_MASK | status; during a
            // connect the state is set to disconnected first so that closeBluetoothGatt really
            // closes.
            mErrorState = ERROR_CONNECTION_MASK | status;
            if (mConnectionState == STATE_CONNECTING) {
                mConnectionState = STATE_DISCONNECTED;
                closeBluetoothGatt();
            }
        }
        synchronized (mLock) {
            logi("ConnectionStateChange: notify all");
            mNotified = true;
            mLock.notifyAll();
        }
    }

    // 服务发现完成的回调
    protected void _handleServicesDiscovered(final BluetoothGatt gatt, final int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            logi("Services discovered");
            mConnectionState = STATE_CONNECTED_AND_READY;
        } else {
            loge("Service discovery error: " + status);
            mErrorState = ERROR_CONNECTION_MASK | status;
        }
        synchronized (mLock) {
            mNotified = true;
            mLock.notifyAll();
        }
    }

    /**
     * Does nothing while the state is STATE_CONNECTING, so code that must close during a connect
     * attempt changes the state first; otherwise it closes the gatt and drops it, which makes a
     * second call do nothing.
     */
    public void closeBluetoothGatt() {
        if (mConnectionState != STATE_CONNECTING) {
            logi("Cleaning up...");
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
    }

    /**
     * Acts only from CONNECTED or CONNECTED_AND_READY; it does nothing while connecting,
     * disconnecting or already disconnected.
     */
    public void disconnect() {
        logi("connection state=" + String.valueOf(mConnectionState));
        if (mConnectionState == STATE_CONNECTING) {
            return;
        }

        if (mConnectionState == STATE_CONNECTED || mConnectionState == STATE_CONNECTED_AND_READY) {
            // mErrorState is cleared because waitUntilDisconnected stops early on any nonzero
            // error; DISCONNECTING marks the coming state change as started locally.
            mErrorState = 0;
            mConnectionState = STATE_DISCONNECTING;
            if (mBluetoothGatt != null) {
                logi("Disconnecting from the device...");
                mBluetoothGatt.disconnect();

                // Waits at most two rounds of 2 seconds for the callback to report the disconnect,
                // then closes and sets the state to disconnected whether or not the report came.
                waitUntilDisconnected(2);
                closeBluetoothGatt();
                mConnectionState = STATE_DISCONNECTED;
            }
        }
        logi("disconnected");
    }

    protected void loge(String msg) {
        Log.e(TAG, msg);
    }

    protected void loge(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    protected void logi(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 刷新设备缓存，由于底层实现进行了处理，因此对于此操作不一定会成功。
     *
     * @param gatt
     */
    protected void refreshDeviceCache(BluetoothGatt gatt) {
        // refresh is a hidden BluetoothGatt method reached through reflection; getMethod throws
        // when the method is absent instead of returning null, and that error and any failure of
        // the call are caught and logged.
        try {
            final BluetoothGatt localGatt = gatt;
            final Method refresh = localGatt.getClass().getMethod("refresh");
            if (refresh != null) {
                final boolean success = (Boolean) refresh.invoke(localGatt);
                logi("Refreshing result: " + success);
            }
        } catch (final Exception e) {
            loge("An exception occured while refreshing device", e);
        }
    }

    /**
     * Needs mContext, which _connect sets; the broadcast goes through LocalBroadcastManager, so
     * only receivers registered in this process get it.
     */
    protected void sendProgressBroadcast(int progress, String sendAction) {
        Intent bcIntent = new Intent(sendAction);
        bcIntent.putExtra(EXTRA_DATA, progress);
        bcIntent.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(bcIntent);
    }



    /**
     * Uses the same EXTRA_DATA key as sendProgressBroadcast, so receivers can tell a result from
     * progress only by the action.
     */
    protected void sendResultBroadcast(int result, String sendAction) {
        Intent bcIntent = new Intent(sendAction);
        bcIntent.putExtra(EXTRA_DATA, result);
        bcIntent.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(bcIntent);
    }

    /**
     * The error is stored last because disconnect clears mErrorState; closeBluetoothGatt runs even
     * when the link was already disconnected.
     */
    protected void terminateConnection(BluetoothGatt gatt, int error) {
        logi("terminateConnection");
        if (mConnectionState != STATE_DISCONNECTED) {
            disconnect();
        }
        closeBluetoothGatt();
        mErrorState = error;
    }

    /**
     * Each wake, whether from a notify or a 2-second timeout, uses up one count; the loop also
     * stops on disconnect, error or abort, so a waitCount of 2 waits about 4 seconds at most.
     */
    protected void waitUntilDisconnected(int waitCount) {
        try {
            synchronized (mLock) {
                while (((mConnectionState != STATE_DISCONNECTED) && (mErrorState == 0) && (!mAborted) && (waitCount > 0))) {
                    mLock.wait(2000);
                    if (waitCount > 0)
                        waitCount--;
                    logi(String.format("wake: connectionState=%d, error=%d,mAborted=%b, waitCount=%d", mConnectionState, mErrorState, mAborted
                            , waitCount));
                }
                // Logs a timeout whenever the count has run out, even when the last wake did bring
                // the disconnect.
                if (waitCount == 0) {
                    loge("disconnect timeout");
                }

                logi(String.format("leave: connectionState=%d, error=%d,mAborted=%b, waitCount=%d", mConnectionState, mErrorState, mAborted
                        , waitCount));
            }
        } catch (InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
    }
}
