/*
 * Drives one Bluetooth LE device: connecting and disconnecting a GATT client, live-data
 * notifications, BBCP read and write commands, binding and firmware update, with every outcome
 * reported to a BBDeviceCallbacks. Most public requests first call isReady and either broadcast a
 * refusal code or post their work to one HandlerThread, so operations run one at a time in posting
 * order while mAction names the one in progress. GATT callbacks and failure paths publish results
 * as local broadcasts that mReceiver turns into callback calls, clearing mAction for connect,
 * disconnect, bind and live-data results. BBCP and DFU results arrive through the manager callback
 * methods implemented here, which call the device callbacks directly. Worker code that must block
 * waits on mLock, which the connection handlers, onDataReceived and the scan callback notify.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Registers itself as the BbcpManager callback in initialize and as the DfuManager callback in
 * updateSoftware, so the callback methods at the end of the class receive those managers' results.
 */
@TargetApi(value= Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BBDevice implements DfuManagerCallbacks, BbcpManagerCallbacks {

    private static final String TAG = "BBDevice";

    public static final int BBCP_SUCCESS = 0;
    public static final int BBCP_READ_MORE_DATA = 0x01;

    /**
     * Operation codes are stored in mAction while an operation runs, travel as the action extra of
     * progress broadcasts, and are the first argument passed to onDataRead and onDataWrite.
     */
    public static final int ACTION_CONNECT = 0;
    public static final int ACTION_DISCONNECT = 1;
    public static final int ACTION_UPDATE_SOFTWARE = 2;
    public static final int ACTION_WRITE_USER_ADDRESS = 3;
    public static final int ACTION_LIVE_DATA = 4;
    public static final int ACTION_REFRESH_DATA = 5;
    public static final int ACTION_READ_DEVICE_INFO = 6;
    public static final int ACTION_BIND = 7;
    public static final int ACTION_WRITE_PROFILE = 8;
    public static final int ACTION_WRITE_ALARM = 9;
    public static final int ACTION_READ_LOG_DATA = 10;
    public static final int ACTION_WRITE_SYNC_TIME = 11;
    public static final int ACTION_READ_DEVICE_STATE = 12;
    public static final int ACTION_READ_LOG_FILE_LIST = 13;
    public static final int ACTION_READ_LOG_FILE = 14;
    public static final int ACTION_READ_PROFILE = 15;
    public static final int ACTION_WRITE_SERVEREE = 16;

    public static final int ACTION_ABORT = 17;
    /**
     * ACTION_NONE (-1) means idle, and isReady refuses new work while mAction holds anything else.
     * An unexpected link drop is broadcast with -1 as its action, which the receiver turns into
     * onStateChanged.
     */
    private static final int ACTION_NONE = -1;
    private static final int ACTION_BUSY = -2;

    /**
     * Connection moves from CONNECTING to CONNECTED when the link comes up and to
     * CONNECTED_AND_READY once services are discovered. STATE_DISCONNECTED is the only zero value.
     */
    public static final int STATE_CONNECTING = -1;
    public static final int STATE_CONNECTED = -2;
    public static final int STATE_CONNECTED_AND_READY = -3;
    public static final int STATE_DISCONNECTING = -4;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CLOSED = -5;

    /**
     * Progress broadcasts carry the status code and the operation code, plus the ActionType extra
     * only when isReady refused the request.
     */
    private static final String EXTRA_DATA = "status";
    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_ACTION_TYPE = "action.type";
    private static final String BBDEVICE_BROADCAST_PROGRESS = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_PROGRESS";

    /**
     * The connection broadcast carries a BluetoothProfile state, which the receiver passes to
     * handleConnectionStateChanged.
     */
    static final String EXTRA_CONNECTION_STATE = "connection.state";
    private static final String BBDEVICE_BROADCAST_CONNECTION = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_CONNECTION";

    static final String EXTRA_DEVICE_NAME = "name";
    static final String EXTRA_DEVICE_ADDRESS = "address";
    static final String EXTRA_DEVICE_RSSI = "rssi";
    static final String EXTRA_DEVICE_SCAN_RECORD = "scanRecord";
    static final String BBDEVICE_BROADCAST_SCAN = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN";
    static final String BOOTLOADER_NAME = "DfuTarg";

    /**
     * Lets the receiver choose between onDataRead and onDataWrite when it reports a refused
     * operation. The int value is what travels in EXTRA_ACTION_TYPE.
     */
    private enum ActionType{
        ACTION_READ(0),
        ACTION_WRITE(1);

        private int mValue;

        ActionType(int v){
            mValue = v;
        }

        int intValue(){
            return mValue;
        }
    };

    /**
     * Volatile because the worker thread writes it while the main thread (receiver) and GATT
     * callback threads read it.
     */
    private volatile int mAction;
    /**
     * Reply slot for the bind sequence. onDataReceived is the only code here that sets it to data,
     * and readResponse hands it back. _bind clears it before each command so it cannot pick up a
     * stale reply.
     */
    private byte[] mResponse;
    /**
     * These four are filled by setDeviceInfo from the device-info reply during bind, and stay null
     * until a bind succeeds.
     */
    private String mModel;
    private String mVersion;
    private String mUuid;
    private String mCapability;

    private volatile int mConnectionState;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothManager mBluetoothManager;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter mBluetoothAdapter;
    private BbcpManager mBbcpManager;
    private DfuManager mDfuManager;
    private Context mContext;
    /**
     * Packet counts handed to BbcpManager by readLogFile and writeServeree. They are read when
     * those tasks run on the worker.
     */
    private short mReadPacketsOfFlowControl = 10;
    private short mWritePacketsOfFlowControl = 5;

    /**
     * Set by connect. The receiver and the manager callbacks call it without a null check, so a
     * connect must have run before any result is delivered.
     */
    private BBDeviceCallbacks mDeviceCallback;
    /**
     * Static, so isConnected answers for the process, not for one instance. The GATT connect
     * callback sets it, and every disconnect or close path clears it.
     */
    private static BBDevice sConnectedDevice = null;

    /**
     * Holds the value the device confirmed in onDescriptorWrite, not the value requested. It gates
     * delivery of live data in the receiver.
     */
    private boolean mNotificationsEnabled = false;
    private boolean mAutoConnect;
    /**
     * Every posted operation runs on this single thread. A task that blocks in one of the mLock
     * waits therefore delays all later tasks, including service discovery.
     */
    private volatile Looper mAsyncLooper;
    private volatile Handler mAsyncHandler;
    /**
     * Last BBCP sequence number used. createSeqNo keeps it in the range 0 to 7.
     */
    private byte mSeqNo;

    private BBDeviceAdapter mAdapter;
    private boolean mDeviceDiscovered;
    /**
     * Monitor for every blocking wait in this class; it also guards mCurData.
     */
    private final Object mLock = new Object();

    /**
     * Shared error slot. Codes used in this class, kept here or passed straight to broadcasts: 256
     * not ready or link lost, 270 busy, 272 connect or disconnect failure, 261 discovery could not
     * start, 265 command validation failed, 267 service or characteristic missing, 269 and 274 no
     * reply during bind, GATT status ORed with 0x400, and device status byte ORed with 0x200.
     */
    private int mErrorState;
    /**
     * Static, so only the first _connect in the process runs the two-second LE scan. Later
     * connects skip it.
     */
    private static boolean mNeedScan = true;

    // UUID of the standard BLE descriptor that allows for notifications.
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = new UUID(0x290200001000l, 0x800000805f9b34fbl);
    /**
     * Latest value from onCharacteristicChanged. The receiver copies it under mLock before passing
     * it on.
     */
    private byte[] mCurData;

    /**
     * Does nothing with results. It only exists so _connect can run its timed scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }
    };

    /**
     * Registered in _connect and delivered on the main thread, so broadcasts sent before the first
     * connect are not seen here. It turns progress broadcasts into BBDeviceCallbacks calls and
     * clears mAction only for operations whose result comes by broadcast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            logi("BBDevice onReceive");
            String action = intent.getAction();
            if (BBDEVICE_BROADCAST_CONNECTION.equals(action)) {
                // A missing extra reads as disconnected.
                int newState = intent.getIntExtra(EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_DISCONNECTED);
                // Uses the current mBluetoothGatt, not anything carried in the intent.
                handleConnectionStateChanged(mBluetoothGatt, newState);
            } else if (BBDEVICE_BROADCAST_PROGRESS.equals(action)) {
                int operation = intent.getIntExtra(EXTRA_ACTION, 0);
                int status = intent.getIntExtra(EXTRA_DATA, 0);
                logi("receive action=" + operation + ",result=" + status + ",mAction=" + mAction);
                switch (operation) {
                    case ACTION_NONE:
                        logi("onReceive: connectStateChanged");
                        mDeviceCallback.onStateChanged(mConnectionState);
                        break;
                    case ACTION_CONNECT:
                        // The connect result ends a pending connect. A connect result arriving
                        // when no connect is pending is passed on as a state change instead.
                        if (mAction == ACTION_CONNECT) {
                            logi("onConnectCompleted");
                            mAction = ACTION_NONE;
                            mDeviceCallback.onConnectCompleted(status);
                        }else {
                            loge("connect state is not consistent");
                            mDeviceCallback.onStateChanged(mConnectionState);
                        }
                        break;
                    case ACTION_DISCONNECT:
                        logi("onDisconnectCompleted");
                        mAction = ACTION_NONE;
                        mDeviceCallback.onDisconnectCompleted(status);
                        break;
                    case ACTION_LIVE_DATA:
                        // A refusal from isReady carries the type extra. It is forwarded without
                        // touching mAction, because the refused call never took ownership of it
                        // and a 270 means another operation still owns it.
                        if (intent.hasExtra(EXTRA_ACTION_TYPE)) {
                            mDeviceCallback.onLiveDataEnabled(status, mNotificationsEnabled);
                        } else if (mAction == ACTION_LIVE_DATA) {
                            mAction = ACTION_NONE;
                            mDeviceCallback.onLiveDataEnabled(status, mNotificationsEnabled);
                        } else if (status == 270) {
                            mDeviceCallback.onLiveDataEnabled(status, mNotificationsEnabled);
                        }
                        return;
                    case ACTION_REFRESH_DATA:
                        // Sends a notification to the user receiving the updates.
                        if (mNotificationsEnabled) {
                            byte[] data;
                            synchronized (mLock) {
                                data = new byte[mCurData.length];
                                System.arraycopy(mCurData, 0, data, 0, mCurData.length);
                            }
                            mDeviceCallback.onLiveDataChanged(data);
                        }
                        break;
                    case ACTION_BIND:
                        // _bind runs under ACTION_WRITE_USER_ADDRESS, so all three bind-phase
                        // actions must accept the result, and so must a refusal from isReady
                        // (256 or 270).
                        if (intent.hasExtra(EXTRA_ACTION_TYPE)) {
                            mDeviceCallback.onBonded(status);
                        } else if ((mAction == ACTION_WRITE_USER_ADDRESS) ||
                                (mAction == ACTION_READ_DEVICE_INFO) ||
                                (mAction == ACTION_BIND)) {
                            mAction = ACTION_NONE;
                            logi("onBonded() is called");
                            mDeviceCallback.onBonded(status);
                        } else if ((status == 270) || (status == 256)) {
                            mDeviceCallback.onBonded(status);
                        }
                        break;
                    case ACTION_ABORT:
                    // Results of BBCP reads and writes go straight through onDataReceived and
                    // onDataSend, so only refusal codes are acted on here. A missing type extra
                    // reads as 0, which selects onDataRead.
                    default:
                        if ((status == 270) ||
                                (status == 256) ) {
                            int type = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
                            if ( type == ActionType.ACTION_READ.intValue()) {
                                mDeviceCallback.onDataRead(operation, status, null, null);
                            } else {
                                mDeviceCallback.onDataWrite(operation, status);
                            }
                        }
                        break;
                }
            }

        }

    };

    /**
     * Any scan report counts as finding the device. _updateSoftware passes the wanted address to
     * the scan, then waits for this flag.
     */
    private BBDeviceAdapter.ScanDeviceCallbacks scanCallbacks = new BBDeviceAdapter.ScanDeviceCallbacks() {

        @Override
        public void onScanDevice(String address, String name, int rssi, byte[] scanRecord) {

            logi("scanned device name=" + name);
            mDeviceDiscovered = true;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    };

    /**
     * initialize starts the worker thread. Its boolean result is ignored, so on failure the
     * handler is never created.
     */
    public BBDevice(Context context) {
        mContext = context;
        mAction = ACTION_NONE;
        mAutoConnect = false;
        mConnectionState = STATE_DISCONNECTED;
        initialize(mContext);
    }

    private byte createSeqNo() {
        byte ret;
        // The cast runs before the modulo. With mSeqNo at 7, (byte)8 % 8 gives 0, so successive
        // calls yield 1 through 7 and then 0.
        ret=(byte)((byte)(mSeqNo+1)%8);
        mSeqNo = ret;
        return ret;
    }

    /**
     * Runs on the worker thread. The result arrives later through onConnectionStateChange and
     * onServicesDiscovered, or as a 272 broadcast if no GATT client is obtained.
     */
    private void _connect(String address) {
        mConnectionState = STATE_CONNECTING;
        mAction = ACTION_CONNECT;

        // Drops any previous client first so a repeated connect does not leave the old one open.
        disconnectGatt();
        closeBluetoothGatt();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        // Unregistering first means repeated connects never register the receiver twice.
        manager.unregisterReceiver(mReceiver);
        manager.registerReceiver(mReceiver, makeIntentFilter());

        // Blocks the worker for two seconds; scan results are discarded.
        if (mNeedScan) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mNeedScan = false;
        }
        logi("Connecting to the device..." + address + ",thread id=" + String.valueOf(Thread.currentThread().getId()));
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothDevice != null) {
            logi("connectGatt...");
            // On success onServicesDiscovered later broadcasts ACTION_CONNECT with status 0, which
            // the receiver reports through onConnectCompleted.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, mAutoConnect, mGattCallback);
            if (null == mBluetoothGatt) {
                loge("connectGatt failed");
                mConnectionState = STATE_DISCONNECTED;
                // 272 is reported as the ACTION_CONNECT result; the receiver clears mAction when
                // it delivers it.
                sendBroadcast(mAction, 272);
            }
        } else {
            loge("get remote device error: address=" + address);
            mConnectionState = STATE_DISCONNECTED;
            sendBroadcast(mAction, 272);
        }
        logi("connecting successfully");
    }

    private void _disconnect() {
        // A second disconnect that runs while the first is still in progress just closes the
        // client and reports 272.
        if ( mConnectionState == STATE_DISCONNECTING) {
            closeBluetoothGatt();
            mConnectionState = STATE_DISCONNECTED;
            sendBroadcast(ACTION_DISCONNECT, 272);
            return;
        }
        // Waits for a pending connect to settle, at most three waits of two seconds, before
        // tearing it down.
        if (mConnectionState == STATE_CONNECTING) {
            logi("during connecting, wait...");
            waitUntilConnected(3);
        }
        logi("Start disconnecting,thread id=" + String.valueOf(Thread.currentThread().getId()));
        mConnectionState = STATE_DISCONNECTING;
        // A running BBCP operation holds its own link through BbcpManager, which is closed here
        // before the main GATT client.
        if ( (mAction != ACTION_NONE) && (mAction != ACTION_CONNECT)) {
            logi("disconnect bbcp manager");
            BbcpManager manager = getBbcpManager();
            manager.disconnect();
            manager.closeBluetoothGatt();
        }
        // Setting ACTION_DISCONNECT before calling disconnectGatt makes
        // handleConnectionStateChanged take its quiet path: it sets mErrorState to 0 and wakes
        // this thread instead of closing the client and broadcasting a drop.
        mAction = ACTION_DISCONNECT;
        logi("Disconnecting to the device...");
        if (null != mBluetoothGatt) {
            if (null != mBluetoothDevice) {
                // Asks the system for the real link state. A disconnect and wait are issued only
                // for a connected or connecting link; otherwise no callback would come to end the
                // wait.
                int connectState = mBluetoothManager.getConnectionState(mBluetoothDevice, BluetoothProfile.GATT);
                logi("bluetoothManager connect state=" + String.valueOf(connectState));
                if ( (connectState == BluetoothProfile.STATE_CONNECTED) || (connectState == BluetoothProfile.STATE_CONNECTING) ) {
                    logi("gatt disconnect");
                    disconnectGatt();
                    waitUntilDisconnected(2);
                }
            } else {
                loge("null bluetooth device");
                sendBroadcast(ACTION_DISCONNECT, 272);
            }
            closeBluetoothGatt();
            mConnectionState = STATE_DISCONNECTED;
            // Reports what the callbacks left in mErrorState: 0 after a normal disconnect
            // callback, or the GATT status ORed with 0x400 after a failed one.
            sendBroadcast(mAction, mErrorState);
            logi("bluetooth gatt disconnect()");
            return;
        }
        loge("null bluetooth gatt");
        sendBroadcast(ACTION_DISCONNECT, 272);
    }

    /**
     * Wait next connect state change.
     *
     * @param maxWaitTime - wait at most this many times 2 seconds. 0 means no wait
     */
    private void waitUntilConnected(int maxWaitTime) {
        // Each pass waits up to two seconds and spends one count, even when woken early by an
        // unrelated notifyAll. With 3 the wait lasts at most about six seconds. The state is
        // rechecked after every wake, so it does not depend on a notify.
        try {
            synchronized (mLock) {
                while ((mConnectionState != STATE_CONNECTED) && (mConnectionState != STATE_CONNECTED_AND_READY) && (maxWaitTime > 0)) {
                    mLock.wait(2000);
                    if (maxWaitTime > 0) {
                        maxWaitTime--;
                    }
                    logi(String.format("wait connect wake: connectionState=%d, error=%d, waitCount=%d", mConnectionState, mErrorState, maxWaitTime));
                }
                if (maxWaitTime == 0) {
                    loge("wait connect timeout");
                }
                logi(String.format("wait connect leave: connectionState=%d, error=%d, waitCount=%d", mConnectionState, mErrorState, maxWaitTime));
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
    }

    /**
     * Wait next connect state change.
     *
     * @param maxWaitTime - wait at most this many times 2 seconds. 0 means no wait
     */
    protected void waitUntilDisconnected(int maxWaitTime) {
        // handleConnectionStateChanged and handleConnectionFailed notify mLock when the link goes
        // down, ending this wait early.
        try {
            synchronized (mLock) {
                while ((mConnectionState != STATE_DISCONNECTED) && (maxWaitTime > 0)) {
                    mLock.wait(2000);
                    if (maxWaitTime > 0) {
                        maxWaitTime--;
                    }
                    logi(String.format("wake: connectionState=%d, error=%d, waitCount=%d", mConnectionState, mErrorState, maxWaitTime));
                }
                if (maxWaitTime == 0) {
                    loge("disconnect timeout");
                }
                logi(String.format("leave: connectionState=%d, error=%d, waitCount=%d", mConnectionState, mErrorState, maxWaitTime));
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
    }

    /**
     * Should wait until disconnect event is received.
     */
    private void waitUntilDisconnected(){
        // No time limit. It is used after the reset command in _updateSoftware, where
        // handleConnectionStateChanged notifies under ACTION_UPDATE_SOFTWARE.
        try {
            synchronized (mLock) {
                while (mConnectionState != STATE_DISCONNECTED) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
    }

    /**
     * No time limit. It returns only after scanCallbacks sets the flag and notifies.
     */
    private void waitUntilDeviceDiscovered(){
        try {
            synchronized (mLock) {
                while (mDeviceDiscovered == false) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
    }

    /**
     * Leaves the reason in mErrorState for the caller to broadcast. The connection is checked
     * first, so a device that is both disconnected and busy reports 256.
     */
    private boolean isReady(){

        if (mConnectionState != STATE_CONNECTED_AND_READY) {
            loge("not connected and ready, mConnectionState=" + mConnectionState);
            mErrorState = 256;
            return false;
        }

        if (mAction != ACTION_NONE) {
            loge("device is busy,action=" + mAction);
            mErrorState = 270;
            return false;
        }

        mErrorState = 0;
        return true;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    private boolean initialize(Context context) {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                loge("Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            loge("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        // Registers this object with BbcpManager before any operation can run.
        getBbcpManager().setGattCallbacks(this, context);

        // Every posted operation runs on this one thread, in the order it was posted.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mAsyncLooper = handlerThread.getLooper();
        mAsyncHandler = new Handler(mAsyncLooper);

        return true;
    }

    /**
     * Synchronized on the instance rather than mLock, so it cannot interleave with disconnectGatt.
     * Clearing sConnectedDevice makes isConnected false as soon as the client is released.
     */
    private synchronized void closeBluetoothGatt() {
        logi("Cleaning up...");
        sConnectedDevice = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Nulling the field makes getDfuManager build a new manager next time.
     */
    private void closeDfuManager() {
        if (mDfuManager != null) {
            mDfuManager.close();
            mDfuManager = null;
        }
    }

    /**
     * Only requests the disconnect and keeps the client, so the disconnect callback can still
     * arrive. closeBluetoothGatt releases the client afterwards.
     */
    private synchronized void disconnectGatt() {
        sConnectedDevice = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * On a failed connect attempt it reports mErrorState, which holds the GATT status ORed with
     * 0x400: status 8 gives 0x408 = 1032. Otherwise a dropped link is marked disconnected, and
     * during a disconnect or a drop the waiting thread is woken.
     */
    protected void handleConnectionFailed(BluetoothGatt gatt, int newState) {
        // mErrorState already holds the code set in onConnectionStateChange. The receiver's
        // connect branch clears mAction when it delivers this broadcast.
        if ( mAction == ACTION_CONNECT ) {
            logi("handleConnectionFailed");
            mConnectionState = STATE_DISCONNECTED;
            closeBluetoothGatt();
            sendBroadcast(mAction, mErrorState);
            return;
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mConnectionState = STATE_DISCONNECTED;
        }
        // Wakes _disconnect's timed wait and any readResponse, which then sees the disconnected
        // state.
        if ( mAction == ACTION_DISCONNECT || mConnectionState == STATE_DISCONNECTED ) {
            synchronized(mLock) {
                mLock.notifyAll();
            }
        }
    }
    /**
     * 连接状态发生改变
     *
     * @param gatt     Gatt 实例
     * @param newState 新的状态
     */
    private void handleConnectionStateChanged(BluetoothGatt gatt, int newState) {
        // Called from the GATT callback thread and, through the connection broadcast, from the
        // main thread.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            logi("Connected to GATT server");

            mConnectionState = STATE_CONNECTED;
            // Discovery is posted to the worker, so it starts only after any task already running
            // there finishes.
            mAsyncHandler.post(new Runnable() {

                @Override
                public void run() {

                    final boolean serviceDiscovered = gatt.discoverServices();
                    logi("Attempting to start service discovery..." + (serviceDiscovered ? "succeed" : "failed"));
                    if (!serviceDiscovered) {
                        loge("discover services failed");
                        // Reported as an ACTION_CONNECT result so a pending connect ends with 261.
                        mErrorState = 261;
                        mConnectionState = STATE_DISCONNECTED;
                        disconnectGatt();
                        closeBluetoothGatt();
                        sendBroadcast(ACTION_CONNECT, mErrorState);
                    }
                }
            });
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            logi("Disconnected from GATT server");
            mConnectionState = STATE_DISCONNECTED;
            // The reset command in _updateSoftware drops the link on purpose. The client is left
            // open here, and _updateSoftware closes it after waking.
            if (mAction == ACTION_UPDATE_SOFTWARE) {
                logi("device reset");
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                return;
            } else if (mAction == ACTION_DISCONNECT) {
                mErrorState = 0;
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                return;
            }
            // Unexpected drop: the client is released and -1 is broadcast, so the receiver reports
            // onStateChanged with STATE_DISCONNECTED (0). The notify also ends any readResponse,
            // which then reports 256.
            disconnectGatt();
            closeBluetoothGatt();
            sendBroadcast(-1, 0);
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    }

    /**
     * @return Returns true if a device is currently connected.
     */
    public static boolean isConnected() {
        return sConnectedDevice != null;
    }

    /**
     * Starts connecting to the device with the given address on the worker thread.
     *
     * @param callbacks a BBDeviceCallbacks object
     * @return Returns false if a connection is already being made or established.
     */
    public boolean connect(String address, boolean autoConnect, BBDeviceCallbacks callbacks) {

        // DISCONNECTING and CLOSED are accepted, so a new connect may be queued behind a running
        // disconnect.
        if ( mConnectionState == STATE_CONNECTING ||
                mConnectionState == STATE_CONNECTED ||
                mConnectionState == STATE_CONNECTED_AND_READY ) {
            return false;
        }

        // The callback is replaced before posting, so the new connect's results go to it.
        mDeviceCallback = callbacks;
        mAutoConnect = autoConnect;

        final String thisAddress = address;
        mAsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                _connect(thisAddress);
            }
        });
        return true;
    }

    /**
     * Call this asynchronously to disconnect
     *
     * @return Returns true if it was connected and disconnection started.
     */
    public boolean disconnect() {

        if (mConnectionState == STATE_DISCONNECTED) {
            return false;
        }

        mAsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                _disconnect();
            }
        });
        return true;
    }

    /**
     * Try to abort current operation.
     *
     * @return Returns false if no operation is running.
     */
    public boolean abort() {
        // When idle, every task still queued on the worker is dropped; a task already running is
        // not affected.
        if (mAction == ACTION_NONE) {
            logi("abort none");
            mAsyncHandler.removeCallbacksAndMessages(null);
            return false;
        }

        // Otherwise the cancellation is left to BbcpManager's current task.
        BbcpManager manager = getBbcpManager();
        manager.abortTask();
        return true;
    }

    public void bind(final String theAddress) {

        if (!isReady()) {
            sendBroadcast(ACTION_BIND, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _bind(theAddress);
            }
        });
    }

    private void _bind(String theAddress) {
        // mAction stays at ACTION_WRITE_USER_ADDRESS for the whole sequence, so onDataReceived
        // routes both replies to readResponse, and the receiver's bind branch accepts the final
        // broadcast and clears mAction.
        mAction = ACTION_WRITE_USER_ADDRESS;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            sendBroadcast(ACTION_BIND, status);
            return;
        }

        try {
            logi("write user address: " + theAddress);
            BbcpCommand writeUserAddressCommand = BbcpCommand.createUserAddressCommand(createSeqNo(), theAddress);
            // Both slots are cleared before sending so readResponse waits for this command's
            // reply.
            mResponse = null;
            mErrorState = 0;
            manager.sendCommand(writeUserAddressCommand);
            logi("waiting for response");
            byte[] bytes = readResponse();
            // A null reply becomes 269 unless readResponse marked the link lost with 256. An error
            // code delivered without data is also replaced by 269.
            if (bytes == null) {
                if (mErrorState != 256) {
                    mErrorState = 269;
                }
                sendBroadcast(ACTION_BIND, mErrorState);
            } else if ((mErrorState == 0) && (bytes[0] == 2)) {
                logi("read device info");
                mResponse = null;
                mErrorState = 0;

                BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 6, createSeqNo());
                manager.requestData(cmd);

                logi("waiting for response of device info");
                bytes = readResponse();
                if (bytes == null) {
                    loge("response is null for device info");
                    if (mErrorState != 256) {
                        mErrorState = 274;
                    }
                }
                // setDeviceInfo is only reached with a reply present, because a null reply always
                // leaves a non-zero error.
                if (mErrorState == 0) {
                    if (setDeviceInfo(bytes)) {
                        sendBroadcast(ACTION_BIND, mErrorState);
                    }
                } else {
                    sendBroadcast(ACTION_BIND, mErrorState);
                }
            } else {
                logi("bind error: statusCode=" + String.valueOf(bytes[0]));
                // A refusal byte of 3 gives 0x203 = 515. A byte of 0x80 or above sign-extends, so
                // the OR yields a negative status. This branch also handles a reply that came with
                // a non-zero error.
                status = 0x200 | bytes[0];
                sendBroadcast(ACTION_BIND, status);
            }
            // The manager link is closed whatever the outcome. mAction is cleared later, by the
            // receiver, when it delivers the ACTION_BIND broadcast.
            manager.disconnect();
            manager.closeBluetoothGatt();
        } catch (BbcpValidationException e) {
            manager.disconnect();
            manager.closeBluetoothGatt();
            status = 265;
            sendBroadcast(ACTION_BIND, status);
        }
    }

    /**
     * Enables or disables notifications for the BBCP data characteristic.
     * The result is reported through BBDeviceCallbacks#onLiveDataEnabled.
     */
    public void enableLiveDataNotification(boolean enable) {

        // Runs on the calling thread and uses this class's own GATT client, not BbcpManager.
        if (!isReady()) {
            sendBroadcast(ACTION_LIVE_DATA, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        // Set before the descriptor write so onDescriptorWrite broadcasts the result. The receiver
        // clears mAction when it delivers it.
        mAction = ACTION_LIVE_DATA;

        final BluetoothGattService bbcpService = mBluetoothGatt.getService(BbcpManager.BBCP_DATA_SERVICE_UUID);
        if (bbcpService == null) {
            loge("Device has no required service");
            // mAction is already ACTION_LIVE_DATA, so the receiver clears it when reporting 267.
            sendBroadcast(mAction, 267);
            return;
        }
        final BluetoothGattCharacteristic curChar = bbcpService.getCharacteristic(BbcpManager.BBCP_DATA_UUID);
        if (curChar == null) {
            loge("Device has no required characteristic");
            sendBroadcast(mAction, 267);
            return;
        }

        setCharacteristicNotification(mBluetoothGatt, curChar, enable);
    }

    /**
     * Both steps are needed: setCharacteristicNotification only enables local delivery, and
     * writing the client configuration descriptor asks the device to send notifications. The
     * outcome arrives in onDescriptorWrite.
     */
    private void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {

        // Reset so that a stale error is not reported as this write's result.
        mErrorState = 0;
        logi((enable ? "Enabling " : "Disabling") + " notifications...");
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * GATT callbacks run on a Bluetooth binder thread, not on the worker or the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleConnectionStateChanged(gatt, newState);
            } else {
                loge("Connection state change error: " + status + " newState: " + newState);
                // Status 19 (0x13), for example, becomes 0x413 = 1043.
                mErrorState = status | 0x400;
                handleConnectionFailed(gatt, newState);
            }

            // Updated whatever the status, so a failed state change still sets or clears the
            // static connected device.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                sConnectedDevice = BBDevice.this;
            }else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                sConnectedDevice = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            int action;
            int result = 0;

            // Captured once, so the broadcast names the operation pending at discovery, normally
            // ACTION_CONNECT.
            action = mAction;
            // The captured action is broadcast with status 0, or for a failed discovery with the
            // status ORed with 0x400 after the GATT is closed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logi("Services discovered");
                // The only place the ready state is set, and isReady requires it for every BBCP
                // operation.
                mConnectionState = STATE_CONNECTED_AND_READY;
            } else {
                loge("Service discovery error: " + status);
                mConnectionState = STATE_DISCONNECTED;
                result = status | 0x400;
                disconnectGatt();
                closeBluetoothGatt();
            }
            sendBroadcast(action, result);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Stored under the same lock the receiver copies under, then handed to the main thread
            // by broadcast.
            synchronized (mLock) {
                mCurData=characteristic.getValue();
            }
            sendBroadcast(ACTION_REFRESH_DATA, 0);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                    // The first byte of ENABLE_NOTIFICATION_VALUE is 1 and of
                    // DISABLE_NOTIFICATION_VALUE is 0.
                    mNotificationsEnabled = (descriptor.getValue()[0] == 1);
                    logi("descriptor enable=" + String.valueOf(mNotificationsEnabled));
                    mErrorState = 0;
                }
            } else {
                loge("Descriptor write error: " + status);
                mErrorState = status | 0x400;
            }
            // Only reported while enableLiveDataNotification's action is pending. Other descriptor
            // writes update the flag silently.
            if (mAction == ACTION_LIVE_DATA) {
                sendBroadcast(mAction, mErrorState);
            }
            return;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }
    };

    private void loge(String text) {

        Log.e(TAG, text);
    }

    private void loge(String text, Throwable t) {

        Log.e(TAG, text, t);
    }

    private void logi(String text) {

        Log.i(TAG, text);
    }

    /**
     * Every call to this overload follows a refusal from isReady. The type extra is what marks the
     * broadcast as a refusal for the receiver.
     */
    private void sendBroadcast(final int operation, final int status, ActionType actionType) {

        final Intent broadcast = new Intent(BBDEVICE_BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, status);
        broadcast.putExtra(EXTRA_ACTION, operation);
        broadcast.putExtra(EXTRA_ACTION_TYPE, actionType.intValue());
        broadcast.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }

    /**
     * Used for real results and failures. Without the type extra, the receiver's state checks
     * decide whether mAction is cleared.
     */
    private void sendBroadcast(int action, int status) {

        final Intent broadcast = new Intent(BBDEVICE_BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, status);
        broadcast.putExtra(EXTRA_ACTION, action);
        broadcast.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }

    private void sendConnectBroadcast(int connectState) {
        final Intent broadcast = new Intent(BBDEVICE_BROADCAST_CONNECTION);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, connectState);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }


    /**
     * Both broadcasts this class sends are received by mReceiver.
     */
    private static IntentFilter makeIntentFilter() {

        final IntentFilter filter = new IntentFilter();
        filter.addAction(BBDEVICE_BROADCAST_PROGRESS);
        filter.addAction(BBDEVICE_BROADCAST_CONNECTION);
        return filter;
    }

    private byte[] readResponse() {

        try {
            // wait for data
            synchronized (mLock) {
                // Ends on a lost link, a reply, or a non-zero error. Callers must clear mResponse
                // and mErrorState before sending, or a leftover value ends the wait at once.
                while ((mConnectionState != STATE_DISCONNECTED) && (mResponse == null) && (mErrorState == 0)) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            loge("Sleeping interrupted", e);
        }
        // A lost link is reported as 256 even when a reply arrived first.
        if (mConnectionState == STATE_DISCONNECTED) {
            mErrorState = 256;
        }
        return mResponse;
    }

    /**
     * Refreshes the Android device's GATT cache through the hidden refresh() method.
     * This method is not guarantied to work since it uses a hidden API.
     */
    private void refreshDeviceCache(final BluetoothGatt gatt) {

        try {
            // getMethod throws when the method is absent rather than returning null. The catch
            // covers that case, a failed invoke, and a null gatt.
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                final boolean success = (Boolean) refresh.invoke(gatt);
                logi("Refreshing result: " + success);
            }
        } catch (final Exception e) {
            loge("An exception occured while refreshing device", e);
        }
    }

    private DeviceLogFileInfo[] createFileListInfos(byte[] data, byte[] recordCountBytes) {

        int index = 0;
        int offset = 0;
        DeviceLogFileInfo[] fileInfos;
        if (data == null || recordCountBytes == null || recordCountBytes.length < 2) {
            return new DeviceLogFileInfo[0];
        }
        // The record count comes from the first two bytes of recordCountBytes. A count of zero or
        // less gives an empty array.
        short recordCount = BbcpData.toShort(recordCountBytes, index);
        if (recordCount <= 0) {
            return new DeviceLogFileInfo[0];
        }
        // Records are assumed to be of equal length. For example, 60 bytes with 3 records gives
        // records of 20 bytes starting at 0, 20 and 40; leftover bytes from an uneven division are
        // ignored.
        int fileListLength = data.length / recordCount;
        fileInfos = new DeviceLogFileInfo[recordCount];
        for (index = 0; index < recordCount; ++index) {
            offset = fileListLength * index;
            fileInfos[index] = new DeviceLogFileInfo();
            // A truncated record leaves its entry with default values from the first field that
            // does not fit.
            if (!hasBytes(data, offset, 1)) {
                continue;
            }
            // The leading byte is compared with the offset of each field's last byte; a field is
            // read only if the byte is greater. Layout: fileId at 1, activityTime at 5,
            // activityDistance at 9, workout flag at 13, workoutId at 14, sportType at 18. A
            // leading byte of 19 reads every field. Values of 0x80 and above are negative as a
            // Java byte, so no fields are read.
            byte flags = data[offset];
            if (flags > 4) {
                ++offset;
                if (!hasBytes(data, offset, 4)) {
                    continue;
                }
                fileInfos[index].fileId = BbcpData.toInt(data, offset);
            }
            if (flags > 8) {
                offset += 4;
                if (!hasBytes(data, offset, 4)) {
                    continue;
                }
                fileInfos[index].activityTime = BbcpData.toInt(data, offset);
            }
            if (flags > 12) {
                offset += 4;
                if (!hasBytes(data, offset, 4)) {
                    continue;
                }
                fileInfos[index].activityDistance = BbcpData.toInt(data, offset);
            }
            if (flags > 13) {
                offset += 4;
                if (!hasBytes(data, offset, 1)) {
                    continue;
                }
                fileInfos[index].isWorkout = (data[offset] == 1);
            }
            if (flags > 17) {
                ++offset;
                if (!hasBytes(data, offset, 4)) {
                    continue;
                }
                fileInfos[index].workoutId = BbcpData.toInt(data, offset);
            }
            // offset still points at workoutId here, so the sport type is the byte just after it,
            // at record offset 18.
            if (flags > 18) {
                if (!hasBytes(data, offset + 4, 1)) {
                    continue;
                }
                fileInfos[index].sportType = data[offset + 4];
            }
        }
        return fileInfos;
    }

    private static boolean hasBytes(byte[] data, int offset, int length) {
        // Written as offset <= length - count to avoid overflowing offset + count. For a 19-byte
        // array, offset 18 with length 1 passes and offset 19 fails.
        return offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    /**
     * No isReady check. It needs mBluetoothDevice and mBluetoothGatt from an earlier connect, and
     * it reads the device name on the calling thread before posting.
     */
    public void updateSoftware(final String fileName, final Uri stream) {
        // Each update gets a fresh DfuManager with this object as its callback.
        closeDfuManager();
        getDfuManager().setGattCallbacks(this, mContext);
        final String bootloaderName = mBluetoothDevice.getName();
        refreshDeviceCache(mBluetoothGatt);
        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _updateSoftware(fileName, stream, bootloaderName);
            }
        });
    }

    private void _updateSoftware(String filePath, Uri fileUri, String bootloaderName) {
        mAction = ACTION_UPDATE_SOFTWARE;

        String deviceAddress = mBluetoothDevice.getAddress();
        logi("_updateSoftware, name=" + bootloaderName + ", address=" + deviceAddress);

        // Unless the device already reports the bootloader name, it is first reset into it over
        // BBCP, then found again by scanning.
        if ( (null == bootloaderName) || !(bootloaderName.equals(BOOTLOADER_NAME)) ) {
            logi("starting bbcp to reset device");
            BbcpManager manager = getBbcpManager();
            manager.connect(mContext, mBluetoothDevice);
            // Command 9 makes the device drop the link. The unbounded wait ends when
            // handleConnectionStateChanged sees the disconnect under ACTION_UPDATE_SOFTWARE.
            BbcpCommand resetCommand = new BbcpCommand((byte) 0, (byte) 9, createSeqNo());
            manager.sendCommand(resetCommand);
            logi("waiting for disconnection");
            waitUntilDisconnected();
            manager.disconnect();
            manager.closeBluetoothGatt();

            logi("clean the cache of gatt...");
            // The GATT cache is refreshed so the next connection does not reuse the services
            // cached before the reset.
            refreshDeviceCache(mBluetoothGatt);
            mBluetoothGatt.close();
            mBluetoothDevice = null;

            logi("Scanning the device...");
            // The flag is reset before scanning so an earlier discovery cannot end the wait.
            mDeviceDiscovered = false;
            BBDeviceAdapter adapter = getAdapter();
            adapter.startScanDeviceWithAddress(null, scanCallbacks, deviceAddress);
            waitUntilDeviceDiscovered();
            adapter.stopScanDevice();

            // A new BluetoothDevice is obtained for the same address the device had before the
            // reset.
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        }

        // Progress is reported through onProgressUpdate and completion through onUploaded.
        logi("starting dfu manager: device name=" + mBluetoothDevice.getName());
        DfuManager manager = getDfuManager();
        manager.connect(mContext, mBluetoothDevice);
        manager.uploadFirmware(filePath, fileUri);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    public void readLogData(final Date sinceTime) {

        if (!isReady()) {
            sendBroadcast(ACTION_READ_LOG_DATA, mErrorState, ActionType.ACTION_READ);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _readLogData(sinceTime);
            }
        });
    }

    /**
     * A connect failure goes through onDataReceived's default branch, so the caller gets
     * onDataRead with null data. A validation failure goes through onDataSend, so this read
     * reports 265 via onDataWrite.
     */
    private void _readLogData(Date date) {
        mAction = ACTION_READ_LOG_DATA;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataReceived(status, null, null);
            return;
        }

        try {
            BbcpCommand cmd = BbcpCommand.createReadLogDataCommand(createSeqNo(), date);
            manager.requestData(cmd);
            manager.disconnect();
            manager.closeBluetoothGatt();
        } catch (BbcpValidationException e) {
            e.printStackTrace();
            manager.disconnect();
            manager.closeBluetoothGatt();
            onDataSend(265);
        }
    }

    public void readDeviceStatus() {

        if (!isReady()) {
            sendBroadcast(ACTION_READ_DEVICE_STATE, mErrorState, ActionType.ACTION_READ);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _readDeviceStatus();
            }
        });
    }

    /**
     * Command 7 is sent with sendCommand, and the manager link is closed when that call returns.
     */
    private void _readDeviceStatus() {
        mAction = ACTION_READ_DEVICE_STATE;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataReceived(status, null, null);
            return;
        }
        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 7, createSeqNo());
        manager.sendCommand(cmd);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    public void readLogFileList() {

        if (!isReady()) {
            sendBroadcast(ACTION_READ_LOG_FILE_LIST, mErrorState, ActionType.ACTION_READ);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _readLogFileList();
            }
        });
    }

    /**
     * Command 11. Its reply is parsed by the READ_LOG_FILE_LIST branch of onDataReceived.
     */
    private void _readLogFileList() {
        mAction = ACTION_READ_LOG_FILE_LIST;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataReceived(status, null, null);
            return;
        }

        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 11, createSeqNo(), null);
        manager.requestData(cmd);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    public void readLogFile(final int fileId, final byte fileType) {

        if (!isReady()) {
            sendBroadcast(ACTION_READ_LOG_FILE, mErrorState, ActionType.ACTION_READ);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _readLogFile(fileId, fileType);
            }
        });
    }

    private void _readLogFile(int fileId, byte fileType) {
        mAction = ACTION_READ_LOG_FILE;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataReceived(status, null, null);
            return;
        }

        logi("read file id=" + String.valueOf(fileId) + ", type=" + String.valueOf(fileType));
        BbcpCommand cmd = BbcpCommand.createReadLogFileCommand(createSeqNo(), fileId, fileType);
        // Uses the read packet count current when the task runs.
        manager.requestData(cmd, mReadPacketsOfFlowControl);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    /**
     * Takes effect for readLogFile and writeServeree tasks that run after this call.
     */
    public void setFlowControlPackets(short readPackets, short writePackets) {
        mReadPacketsOfFlowControl = readPackets;
        mWritePacketsOfFlowControl = writePackets;
    }

    /**
     * The caller's map reference is used when the worker runs, so it should not be changed until
     * the write completes.
     */
    public void writeProfile(final TreeMap<String, String> theProfile) {

        if (!isReady()) {
            sendBroadcast(ACTION_WRITE_PROFILE, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _writeProfile(theProfile);
            }
        });
    }

    public void readProfile() {

        if (!isReady()) {
            sendBroadcast(ACTION_READ_PROFILE, mErrorState, ActionType.ACTION_READ);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {

                // Command 13. onDataReceived unpacks the reply into key/value pairs for this
                // action only.
                mAction = ACTION_READ_PROFILE;
                BbcpManager manager = getBbcpManager();
                int status = manager.connect(mContext, mBluetoothDevice);
                if (status != 0) {
                    onDataReceived(status, null, null);
                    return;
                }

                BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 13, createSeqNo(), null);
                manager.requestData(cmd);
                manager.disconnect();
                manager.closeBluetoothGatt();
            }
        });
    }

    private void _writeProfile(TreeMap<String, String> theProfile) {
        mAction = ACTION_WRITE_PROFILE;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataSend(status);
            return;
        }

        // The profile map is passed to sendData, and the result is reported through onDataSend.
        BbcpCommand cmd = BbcpCommand.createWriteProfileCommand(createSeqNo());
        manager.sendData(cmd, theProfile);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    public void writeSyncTime(final int theTime, final short theOffset) {

        if (!isReady()) {
            sendBroadcast(ACTION_WRITE_SYNC_TIME, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _writeSyncTime(theTime, theOffset);
            }
        });
    }

    private void _writeSyncTime(int theTime, short theOffset) {
        mAction = ACTION_WRITE_SYNC_TIME;

        byte[] timeDataPack = new byte[6];
        byte[] timeBytes = BbcpData.intToBytes(theTime);
        // The first four bytes hold the time in the order BbcpData.intToBytes produces.
        System.arraycopy(timeBytes, 0, timeDataPack, 0, 4);
        // The offset is written big-endian into bytes 4 and 5. For 480 (0x01E0) that is 0x01 then
        // 0xE0; for -60 (0xFFC4) it is 0xFF then 0xC4.
        timeDataPack[5] = (byte) (theOffset & 0xff);
        timeDataPack[4] = (byte) ((theOffset >> 8) & 0xff);

        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataSend(status);
            return;
        }
        // Command 10. The device's reply is checked in the WRITE_SYNC_TIME branch of
        // onDataReceived.
        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 10, createSeqNo(), timeDataPack);
        manager.sendCommand(cmd);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

    /**
     * Created lazily and reused for later scans, including the rescan in _updateSoftware.
     */
    public BBDeviceAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new BBDeviceAdapter(mBluetoothAdapter, mContext);
        }
        return mAdapter;
    }

    public int getConnectionState() {

        return mConnectionState;
    }

    /**
     * Holds the "UD" value from the last bind's device info, or null if none was read.
     */
    public String getId() {
        return mUuid;
    }

    public String getModel() {
        return mModel;
    }

    public String getVersion() {
        return mVersion;
    }

    public void writeAlarmSettings(final AlarmSettings theSettings) {

        if (!isReady()) {
            sendBroadcast(ACTION_WRITE_ALARM, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _writeAlarmSettings(theSettings);
            }
        });
    }

    private void _writeAlarmSettings(AlarmSettings theSettings) {
        mAction = ACTION_WRITE_ALARM;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataSend(status);
            return;
        }

        BbcpCommand cmd = BbcpCommand.createWriteAlarmSettingsCommand(createSeqNo());
        // getBbcpData may throw validation before anything is sent, which is reported as 265.
        try {
            manager.sendData(cmd, theSettings.getBbcpData());
            manager.disconnect();
            manager.closeBluetoothGatt();
        } catch (BbcpValidationException e) {
            e.printStackTrace();
            manager.disconnect();
            manager.closeBluetoothGatt();
            onDataSend(265);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {

        mDeviceCallback.onProgressUpdate(progress);
    }

    @Override
    public void onUploaded(int error) {

        // The manager is released so the next update builds a new one. Code 1 means the upload
        // completed and is reported as 0; every other code is passed on unchanged.
        closeDfuManager();
        // 1 means the upload completed
        if (error == 1) {
            error = 0;
        }
        mDeviceCallback.onSoftwareUpdated(error);
    }

    @Override
    public void onDataReceived(int status, byte[] data, byte[] recordCount) {
        // The action is captured before any branch clears mAction, so the callback still receives
        // the operation that produced the data.
        int action = mAction;

        logi("onDataReceived: operation=" + String.valueOf(action) + ",status=" + String.valueOf(status));
        switch (action) {
            case ACTION_UPDATE_SOFTWARE:
                logi("update software response=" + String.valueOf(data[0]));
                break;
            // Bind replies are handed to the waiting readResponse and mAction is kept. The bind
            // result is reported later by broadcast.
            case ACTION_WRITE_USER_ADDRESS:
            case ACTION_READ_DEVICE_INFO:
                mErrorState = status;
                mResponse = data;
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                return;
            case ACTION_READ_LOG_FILE_LIST:
                // mAction is cleared before the callback so the callback can start another
                // operation without being refused as busy.
                mAction = ACTION_NONE;
                DeviceLogFileInfo[] fileInfos = null;
                // The callback receives null on failure or missing data, and an empty array when
                // the count is zero.
                if ((status != 0) || (data == null)) {
                    fileInfos = null;
                } else {
                    fileInfos = createFileListInfos(data, recordCount);
                }
                logi("onLogFileListRead() is called");
                mDeviceCallback.onLogFileListRead(status, fileInfos);
                return;
            case ACTION_WRITE_SYNC_TIME:
                mAction = ACTION_NONE;

                // the device answers 2 in data[0] on success
                if ((status == 0) && (data.length == 1)) {
                    if (data[0] != 2) {
                        status = (0x200 | data[0]);
                    }
                }
                logi("onDataWrite() is called");
                mDeviceCallback.onDataWrite(action, status);
                break;
            case ACTION_READ_LOG_FILE:
            case ACTION_READ_PROFILE:
            // Also reached when a read could not open the BBCP link; data is then null. Only a
            // profile reply is unpacked into a map.
            default:
                mAction = ACTION_NONE;
                TreeMap<String, String> tree = null;
                if (action==ACTION_READ_PROFILE && data!= null && status == 0) {
                    tree = BbcpData.unpackAsciiPayload(data);
                }
                logi("onDataRead() is called");
                mDeviceCallback.onDataRead(action, status, data, tree);
                break;
        }
    }

    /**
     * A missing key leaves that field null. The method always returns true.
     */
    private boolean setDeviceInfo(byte[] data) {
        TreeMap<String, String> map = BbcpData.unpackAsciiPayload(data);
        mUuid = map.get("UD");
        mModel = map.get("MN");
        mVersion = map.get("IV");
        mCapability = map.get("CP");
        logi("uuid=" + mUuid);
        logi("model=" + mModel);
        logi("version=" + mVersion);
        return true;
    }

    @Override
    public void onDataSend(int status) {
        // Captured and cleared before the callback so the callback can start a new operation.
        int action = mAction;

        mAction = ACTION_NONE;
        mDeviceCallback.onDataWrite(action, status);
    }

    /**
     * One BbcpManager is reused for every operation. It was registered with this object's
     * callbacks in initialize.
     */
    private BbcpManager getBbcpManager() {
        if (null == mBbcpManager) {
            mBbcpManager = new BbcpManager();
        }
        return mBbcpManager;
    }

    private DfuManager getDfuManager() {
        if (null == mDfuManager) {
            mDfuManager = new DfuManager();
        }
        return mDfuManager;
    }

    public void writeServeree(final String thefilePath, final int theExpiredDate) {

        if (!isReady()) {
            sendBroadcast(ACTION_WRITE_SERVEREE, mErrorState, ActionType.ACTION_WRITE);
            return;
        }

        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                _writeServeree(thefilePath, theExpiredDate);
            }
        });
    }

    public void _writeServeree(String filePath, int expiredDate) {
        mAction = ACTION_WRITE_SERVEREE;
        BbcpManager manager = getBbcpManager();
        int status = manager.connect(mContext, mBluetoothDevice);
        if (status != 0) {
            onDataSend(status);
            return;
        }

        // The expiry is encoded in BbcpData.intToBytes order and sent with command 14 alongside
        // the file, using the write packet count current when the task runs.
        byte[] timeBytes = BbcpData.intToBytes(expiredDate);
        BbcpCommand cmd = new BbcpCommand((byte) 0,
                (byte) 14, createSeqNo(), null);
        manager.sendFile(cmd, filePath, timeBytes, mWritePacketsOfFlowControl);
        manager.disconnect();
        manager.closeBluetoothGatt();
    }

}
