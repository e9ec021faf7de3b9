/*
 * Drives one BLE peripheral over Android GATT from a private HandlerThread. Public calls such as
 * connect, disconnect, close and enqueue only post operation codes, and handleMessage runs the
 * blocking _connect, _discoverServices, _disconnect, _close and request steps one at a time on
 * that thread. Each blocking step clears mNotify and waits on mLock until syncState or
 * handleServicesDiscovered call wakeup, or until a timeout marks the device disconnected.
 * mCurrentConnectionState and mTargetState hold progress, and refreshGattClientState sends changes
 * to listeners on the handler thread. A failed service discovery restarts the whole connect, up to
 * twice, while listener updates are held back.
 */
package im.xingzhe.lib.devices.core.ble;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.CallSuper;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.AbstractPeerDevice;
import im.xingzhe.lib.devices.core.scanner.BleDeviceScanner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 具有完整，独立处理蓝牙请求调度能力的对象
 *
 * 连接状态取值：1 连接中，2 已连接，3 断开中，4 已断开，8 服务已发现，9 服务发现中，0 未知
 *
 * 错误码取值：256 蓝牙不可用，512 操作超时，2048 连接丢失，4096 找不到设备，4352 设备忙，4864 服务发现失败
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AbsBleDevice extends AbstractPeerDevice
        implements
        IGattClient,
        SpecificationAttributes,
        Thread.UncaughtExceptionHandler,
        IDeviceLoggerContainer {

    /**
     * Base of getTag, which appends the device name, so a device named "HRM" logs under
     * "GattClient-HRM".
     */
    private static final String TAG = "GattClient";

    /**
     * Operation codes are small numbers shifted left by 16 bits and used as Message.what values;
     * for example 1 << 16 = 0x10000. handleMessage matches them by exact value.
     */
    private static final int OP_SHIFT = 16;

    private static final int OP_CONNECT = 1 << OP_SHIFT;        // 0x10000，连接
    private static final int OP_RECONNECT = 2 << OP_SHIFT;      // 0x20000，重连
    private static final int OP_DISCOVER_SERVICES = 4 << OP_SHIFT; // 0x40000，发现服务
    private static final int OP_DISCONNECT = 8 << OP_SHIFT;     // 0x80000，断开
    private static final int OP_CLOSE = 0x10 << OP_SHIFT;       // 0x100000，关闭
    private static final int OP_DISPATCH_STATUS = 0x20 << OP_SHIFT; // 0x200000，状态分发
    private static final int OP_EXECUTE_REQUEST = 0x40 << OP_SHIFT; // 0x400000，执行请求
    /**
     * 5 << 16 = 0x50000 has the same bits as OP_CONNECT | OP_DISCOVER_SERVICES. It is still a
     * separate code, because handleMessage compares whole values in a switch and never masks bits.
     */
    private static final int OP_DISCOVERING_SERVICES = 5 << OP_SHIFT; // 0x50000， 发现服务中
    /**
     * 0x21 << 16 = 0x210000. This message carries the new device state boxed in msg.obj rather
     * than in arg1, and handleMessage unboxes it as an Integer.
     */
    private static final int OP_DISPATCH_DEVICE_STATUS = 0x21 << OP_SHIFT;

    /**
     * 65 << 16 = 0x410000. requestMtu posts it with a delay and handleMtuRequest removes it, so it
     * only fires when no MTU answer has arrived by then.
     */
    protected static final int OP_REQUEST_MTU_TIMEOUT = 65 << OP_SHIFT;//mtu请求超时

    private static final int DEFAULT_RECONNECT_SCAN_DURATION = 25 * 1000;
    /**
     * After calling connect(), _reconnect and reconnect both post OP_RECONNECT again with this
     * delay. An attempt that has not ended in a connection after 35 s is therefore tried again.
     * _connect removes the pending message when it succeeds.
     */
    private static final int DEFAULT_RECONNECT_DELAY = 35 * 1000;//自动重连的间隔

    private static final long SERVICE_DISCOVERY_RETRY_DELAY_MS = 2000;  // 服务发现重试延迟

    private static final int MAX_SERVICE_DISCOVER_RETRY = 2;  // 最多重试2次（总共3次）

    /**
     * The connect, disconnect and discovery timeouts are passed to waitForRemoteDevice. If one
     * lapses without a wakeup, the state becomes disconnected with ERROR_TIMEOUT.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;

    private static final int DEFAULT_DISCONNECT_TIMEOUT = 30 * 1000;

    private static final int DEFAULT_DISCOVER_TIMEOUT = 30 * 1000;

    private static final int DEFAULT_MTU = 23;

    private static final int DEFAULT_REQUEST_MTU = 512;

    /**
     * 当前正在连接的设备个数
     */
    private static AtomicInteger mConnectingDevices = new AtomicInteger(0);

    /**
     * MTU变更超时时间
     */
    private static final int DEFAULT_MTU_CHANGE_TIMEOUT = 30 * 1000;

    /**
     * 日志输出
     */
    private IDeviceLogger mLogger = null;

    /**
     * 蓝牙适配器
     */
    protected BluetoothAdapter mBluetoothAdapter;

    /**
     * 应用程式上下文
     */
    protected Context mAppContext;


    /**
     * 设备地址
     */
    private String mDeviceAddress;

    /**
     * 远程蓝牙设备
     */
    protected BluetoothDevice mBluetoothDevice;

    /**
     * connectGatt in _connect sets this handle and closeBluetoothGatt sets it back to null.
     * syncState can call closeBluetoothGatt from whatever thread invokes it while the handler
     * thread is running, so most methods check the handle for null before using it.
     */
    protected BluetoothGatt mBluetoothGatt;

    /**
     * Passed to every connectGatt call in _connect. Its results must be routed back into
     * syncState, handleServicesDiscovered, notifyRequestResult and handleMtuRequest, or the waits
     * in this class only end by timeout.
     */
    private BluetoothGattCallback mGattCallback;

    /**
     * handleServicesDiscovered raises this count on each failure. The count survives into _connect
     * only while mIsServiceDiscoveryRetrying is true. connect(), disconnect(), close() and a
     * successful discovery reset both the count and the flag.
     */
    private int mServicesDiscoverFailureCount = 0;
    /**
     * While this flag is true, refreshGattClientState still updates the fields but withholds
     * listener updates. syncState, _reconnect and reconnect also skip automatic reconnection, so
     * only the retry runnable posted by handleServicesDiscovered reopens the link.
     */
    private boolean mIsServiceDiscoveryRetrying = false;

    /**
     * Created on demand by initLocalScheduler and set to null by the last runnable of _close.
     * Every underscore method runs on its looper, which keeps GATT steps strictly one after
     * another.
     */
    protected GattClientHandler mLocalHandler;//本地调度线程的Handler

    /**
     * 请求结果
     */
    private int mRequestResult;
    /**
     * lock对象用于加锁
     */
    private final Object mLock = new Object();
    /**
     * mNotify是等待远程设备回应的通知标志位
     */
    private boolean mNotify;

    /**
     * The current state is what listeners see. The target is where the pending operation should
     * end: _connect sets connecting toward connected, and syncState accepts a callback as success
     * only when its mapped state equals the target. Both fields are volatile because callback
     * threads and the handler thread read and write them.
     */
    private volatile int mCurrentConnectionState;//在连接State表中的状态
    private volatile int mTargetState;//连接状态的目标状态

    /**
     * Changed only through refreshDeviceState, which ignores a value equal to the current one.
     */
    private volatile int mCurrentDeviceState = 17;
    private volatile String mCurrentTransFileName = "";

    private int heartRateBodyLocation;

    /**
     * Only handleMtuRequest changes this, and only on a successful answer. With 23 bytes, a single
     * ATT write carries 20 bytes of payload after its 3-byte header.
     */
    protected int mtuExchanged = DEFAULT_MTU;//mtu交换设置为默认值23，需要交换时调用当前类的requestMtu进行请求
    /**
     * disconnect() sets this to true and connect() sets it to false. While it is true, syncState,
     * _reconnect, reconnect and the discovery-retry runnable do not reconnect automatically.
     */
    protected boolean disConnectFromUser = false;//蓝牙设备是否是从用户端断开

    private BleDeviceScanner mScanner;

    private String manufacturer;

    private String model;

    private String firmwareVersion;

    private String hardwareVersion;

    private String serial;

    private String softwareVersion;

    private int mBatteryValue;

    protected AbsBleDevice(SmartDevice device) {
        super(device);
    }

    /**
     * Must run before connect. getDefaultAdapter returns null on hardware without Bluetooth, and
     * _connect then reports ERROR_BLUETOOTH.
     */
    protected void init(Context context, String deviceAddress, BluetoothGattCallback gattCallback) {
        mAppContext = context;
        mGattCallback = gattCallback;
        mDeviceAddress = deviceAddress;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取默认的本地蓝牙适配器
    }

    /**
     * 响应连接请求，
     */
    protected void _connect() {
        // Runs only on the handler thread, from OP_CONNECT or the discovery-retry runnable. It
        // blocks that thread twice: up to 30 s for the link, then up to 30 s for discovery.
        // Success means the state ends as discovering or discovered; every other path ends as
        // disconnected or unchanged, with a log entry.
        d(">>>>> _connect() START - Device: " + getName() + " (" + mDeviceAddress + ")");
        d("_connect() - Thread: " + Thread.currentThread().getName() + " ID: " + Thread.currentThread().getId());
        d("_connect() - Current connection state: " + mCurrentConnectionState);
        d("_connect() - Current connecting devices count: " + mConnectingDevices.get());
        
        // 如果是首次连接（非重试），重置失败计数器
        if (!mIsServiceDiscoveryRetrying) {
            // On a fresh attempt the count starts again. During a retry it must survive, so that
            // the third failure in handleServicesDiscovered ends the cycle.
            d("_connect() - Resetting service discovery failure count (new connection)");
            mServicesDiscoverFailureCount = 0;
        } else {
            d("_connect() - Keeping service discovery failure count during retry: " + mServicesDiscoverFailureCount);
        }
        
        // Drops any MTU callback still pending from an earlier link, so it cannot be answered with
        // this link's result.
        initBeforeConnect();
        //如果bluetoothGatt的状态不为空，执行意外断开的操作
        if (mBluetoothGatt != null) {
            d("_connect() - Found existing mBluetoothGatt, closing and cleaning up");
            try {
                // Closing the previous handle before opening a new one leaves a single GATT client
                // for this object.
                mBluetoothGatt.close();
                d("_connect() - Successfully closed existing GATT");
            } catch (Throwable e) {
                e("_connect() - Error closing existing GATT: " + e.getMessage());
            }
            mBluetoothGatt = null;

            try {
                d("_connect() - Sleeping 500ms for GATT cleanup");
                // The pause runs on the handler thread, so every queued message also waits these
                // 500 ms before the new connection starts.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                d("_connect() - Sleep interrupted: " + e.getMessage());
            }
        } else {
            d("_connect() - No existing GATT connection to clean up");
        }

        d("_connect() - Starting connection attempt to: " + getName());

        // Cleared before connecting so that a wakeup left over from an earlier step cannot end the
        // coming wait at once.
        mNotify = false;
        initLocalScheduler();//初始化本地的handler
        refreshGattClientState(STATE_CONNECTING, STATE_CONNECTED);//mCurrentConnectionState=1,mTargetState=2

        d("_connect() - Checking Bluetooth availability");
        // Both adapter failures set current and target to disconnected with ERROR_BLUETOOTH. They
        // return before the connecting counter is raised, so there is nothing to decrement.
        if (mBluetoothAdapter == null) {
            e("_connect() - FAILED: mBluetoothAdapter is null");
            reportError(ERROR_BLUETOOTH);
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_BLUETOOTH);
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            e("_connect() - FAILED: Bluetooth is not enabled");
            reportError(ERROR_BLUETOOTH);
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_BLUETOOTH);
            return;
        }

        d("_connect() - Bluetooth adapter is available and enabled");

        d("_connect() - Checking Bluetooth device availability");
        if (mBluetoothDevice == null) {
            d("_connect() - mBluetoothDevice is null, attempting to get remote device");
            if (mDeviceAddress != null) {
                d("_connect() - Getting remote device for address: " + mDeviceAddress);
                try {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address. The
                    // catch turns that into the null check below, which reports
                    // ERROR_NOT_FOUND_DEVICE.
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                    d("_connect() - Successfully got remote device: " + mBluetoothDevice);
                } catch (Exception e) {
                    e("_connect() - Error getting remote device: " + e.getMessage());
                }
            } else {
                e("_connect() - mDeviceAddress is null");
            }

            if (mBluetoothDevice == null) {
                e("_connect() - FAILED: Cannot get Bluetooth device");
                reportError(ERROR_NOT_FOUND_DEVICE);
                refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_NOT_FOUND_DEVICE);
                return;
            }
        }

        d("_connect() - Bluetooth device is ready: " + mBluetoothDevice.getAddress());

        //AtomicInteger.incrementAndGet() 让计数器的值+1并以原子方式获取该值。而 getAndIncrement 是让计数器的值+1并以原子方式 原值。因此最终会把原值返回。
        mConnectingDevices.incrementAndGet();
        // The shared counter rises only once a device is in hand. Every path after this point
        // decrements it exactly once: on the successful return, or at the common end of the
        // method.
        d("_connect() - Incremented connecting devices count to: " + mConnectingDevices.get());

        d("_connect() - Starting GATT connection");
        if (mBluetoothGatt != null && mBluetoothGatt.getDevice() != null && mBluetoothGatt.getDevice().getAddress().equals(mDeviceAddress)) {
            d("_connect() - Using existing GATT connection");
            mBluetoothGatt.connect();
        } else {
            d("_connect() - Creating new GATT connection - Android SDK: " + android.os.Build.VERSION.SDK_INT);
            d("_connect() - Using Android O+ connectGatt with PHY_LE_1M_MASK");
            // autoConnect false asks for a direct connection attempt. This five-argument overload,
            // with its transport and PHY mask, exists from Android O (API 26).
            mBluetoothGatt = mBluetoothDevice.connectGatt(
                    mAppContext,
                    false,
                    mGattCallback,
                    BluetoothDevice.TRANSPORT_LE,           // 指定使用 BLE 传输
                    BluetoothDevice.PHY_LE_1M_MASK          // 明确使用 1M PHY (最兼容)
            );
        }

        if (mBluetoothGatt != null) {
            d("_connect() - GATT connection initiated successfully");

            d("[TransLog] AbsBleDevice: schedule/execute connect to " + getAddress());
            d("_connect() - Waiting for remote device with timeout: " + (DEFAULT_CONNECT_TIMEOUT * mConnectingDevices.get()) + "ms");

            long startWaitTime = System.currentTimeMillis();
            d("_connect() - mConnectingDevices count = " + mConnectingDevices.get());
            // Returns when syncState calls wakeup or 30 s pass. On timeout, waitForRemoteDevice
            // itself sets the state to disconnected, so the check below takes the failure branch.
            waitForRemoteDevice(DEFAULT_CONNECT_TIMEOUT, OP_CONNECT);
            long waitDuration = System.currentTimeMillis() - startWaitTime;
            d("_connect() - Wait completed after " + waitDuration + "ms, current state: " + mCurrentConnectionState);

            //mCurrentConnectionState变量值被改变是通过执行refreshGattClientState()方法
            if (mCurrentConnectionState == STATE_CONNECTED) {
                d("_connect() - Device connected successfully");

                // The cache is refreshed before discovery so that discoverServices builds the
                // service table from the device rather than from a stored copy. A subclass can
                // return false from shouldRefreshCache to skip this.
                if (shouldRefreshCache()) {
                    d("_connect() - Refreshing device cache");
                    refreshDeviceCache();
                } else {
                    d("_connect() - Skipping device cache refresh");
                }

                d("_connect() - Starting service discovery");
                // Blocks again, until handleServicesDiscovered calls wakeup or the discovery
                // timeout lapses.
                _discoverServices();

                // 需要判断状态
                if ((mCurrentConnectionState == STATE_SERVICES_DISCOVERING) || (mCurrentConnectionState == STATE_SERVICES_DISCOVERED)) {
                    // Discovering counts as success because the discovering branch of
                    // handleServicesDiscovered only posts OP_DISCOVERING_SERVICES. That message
                    // runs on this same thread after _connect returns, and only then validates the
                    // services and moves the state to discovered.
                    d("_connect() - SERVICE DISCOVERY SUCCESSFUL");
                    // Removing the pending OP_CONNECT and OP_RECONNECT stops the 35 s reconnect
                    // timer from starting another connect on a link that is already up.
                    mLocalHandler.removeMessages(OP_CONNECT);
                    mLocalHandler.removeMessages(OP_RECONNECT);
                    
                    // 连接和服务发现都成功，减少正在连接的设备计数
                    mConnectingDevices.decrementAndGet();
                    d("_connect() - Connection completed successfully, decremented connecting devices to: " + mConnectingDevices.get());
                    d("<<<<< _connect() END - SUCCESS");
                    return;
                } else {
                    e("_connect() - Service discovery failed, final state: " + mCurrentConnectionState);
                }
            } else {
                e("_connect() - Device connection failed, final state: " + mCurrentConnectionState);
            }
        } else {
            e("_connect() - FAILED: mBluetoothGatt is null after connection attempt");
            reportError(ERROR_BLUETOOTH);
        }

        
        // 连接失败，也要减少正在连接的设备计数
        mConnectingDevices.decrementAndGet();
        e("_connect() - Connection failed, decremented connecting devices to: " + mConnectingDevices.get());
        e("<<<<< _connect() END - FAILED");
    }

    protected void initBeforeConnect() {
        tempMtuRequestCallback = null;
    }

    /**
     * Does nothing when the state is already disconnecting or disconnected. Otherwise it removes
     * any queued connect so it cannot reopen the link right after, sets the target to
     * disconnected, and blocks up to 30 s until syncState reports it.
     */
    protected void _disconnect() {
        // 需要判断下bluetoothGatt对象是否已经为null了，由于多线程的问题可能出现空指针
        if (mBluetoothGatt == null) {
            e("No gatt client");
            return;
        }
        if ((mCurrentConnectionState != STATE_DISCONNECTING) && (mCurrentConnectionState != STATE_DISCONNECTED)) {
            mNotify = false;
            if (mLocalHandler != null) {
                mLocalHandler.removeMessages(OP_RECONNECT);
                mLocalHandler.removeMessages(OP_CONNECT);
            }
            refreshGattClientState(STATE_DISCONNECTING, STATE_DISCONNECTED);
            mBluetoothGatt.disconnect();
            waitForRemoteDevice(DEFAULT_DISCONNECT_TIMEOUT, OP_DISCONNECT);
        }
    }

    /**
     * The handler-thread counterpart of reconnect, with the same guards. While the adapter is off
     * it only posts itself again 35 s later, so it keeps checking until Bluetooth is back.
     */
    protected void _reconnect() {
        // 在断开连接回调里判断
        if (isDisConnectFromUser() || !shouldAutoConnection()) {
            d("Skip reconnect: user requested disconnect or auto-connection disabled");
            return;
        }
        
        // 检查是否正在进行服务发现重试
        if (mIsServiceDiscoveryRetrying) {
            d("Skip reconnect: service discovery retry in progress");
            return;
        }
        
        // 检查当前连接状态，避免重复连接
        if (isConnected() || isConnecting()) {
            d("Skip reconnect: already connected or connecting");
            return;
        }
        
        if (!mBluetoothAdapter.isEnabled()) {
            if (mLocalHandler != null) {
                mLocalHandler.removeMessages(OP_RECONNECT);
            }
            mLocalHandler.sendEmptyMessageDelayed(OP_RECONNECT, DEFAULT_RECONNECT_DELAY);
            return;
        }
        if (mLocalHandler != null) {
            mLocalHandler.removeMessages(OP_RECONNECT);
            mLocalHandler.removeMessages(OP_CONNECT);
        }
        // connect() queues OP_CONNECT behind this message. The delayed OP_RECONNECT acts as a
        // timer: when it runs, its guards end it if the link is up, and otherwise it tries again.
        connect();
        mLocalHandler.sendEmptyMessageDelayed(OP_RECONNECT, DEFAULT_RECONNECT_DELAY);
    }

    /**
     * 发现远程设备的服务，并等待结果
     */
    protected void _discoverServices() {
        // Needs a GATT handle and the plain connected state. If either is missing it returns
        // without touching the state, so _connect sees no discovery and logs a failure.
        if (mBluetoothGatt == null) {
            e("BluetoothGatt is null - cannot discover services");
            return;
        }
        if (mCurrentConnectionState != STATE_CONNECTED) {
            e("Not in connected state - current state: " + mCurrentConnectionState);
            return;
        }
        d("try to discover services: ");

        mNotify = false;
        // Only the target moves, to services discovering; the current state stays connected.
        // refreshGattClientState therefore sends nothing to listeners here.
        refreshGattClientState(mCurrentConnectionState, STATE_SERVICES_DISCOVERING);

        // 设置高优先级连接优先级，加快服务发现
        try {
            // Asks the link for high priority while discovery runs. If that throws, the exception
            // is only logged and discovery continues.
            mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        } catch (Exception e) {
            e("Failed to set connection priority: " + e.getMessage());
        }

        // A false return means discovery never started, so no callback will come. The state is set
        // to disconnected directly instead of waiting 30 s.
        if (mBluetoothGatt.discoverServices()) {
            d("Service discovery started, waiting with timeout: " + DEFAULT_DISCOVER_TIMEOUT + "ms");
            // handleServicesDiscovered calls wakeup in every branch, so this wait ends on the
            // discovered result, on the discovering stage, or on a failure.
            waitForRemoteDevice(DEFAULT_DISCOVER_TIMEOUT, OP_DISCOVER_SERVICES);

            // 检查状态和Gatt实例
            if (mCurrentConnectionState == STATE_SERVICES_DISCOVERED) {
                d("Services discovered successfully");
                // 此时Gatt应该已有服务列表
                if(mBluetoothGatt.getServices() != null) {
                    d("Total services discovered: " + mBluetoothGatt.getServices().size());
                } else {
                    e("getServices() returned null after successful discovery");
                }
            } else {
                e("Service discovery not completed - current state: " + mCurrentConnectionState);
            }
        } else {
            e("Failed to start discover services");
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_BLUETOOTH);
        }
    }

    /**
     * 关闭与终止与远程蓝牙设备的一切活动，释放GATT资源
     */
    @Override
    public void close() {
        // The hasMessages check folds repeated calls into a single queued OP_CLOSE. notifyAll
        // releases any wait blocking the handler thread so OP_CLOSE can run. A connection wait
        // released this way still sees mNotify false and takes its timeout branch.
        if ((mLocalHandler != null) && !mLocalHandler.hasMessages(OP_CLOSE)) {
            // 重置重试状态
            mIsServiceDiscoveryRetrying = false;
            mServicesDiscoverFailureCount = 0;
            mLocalHandler.removeMessages(OP_EXECUTE_REQUEST);
            mLocalHandler.removeMessages(OP_RECONNECT);
            mLocalHandler.removeMessages(OP_CONNECT);
            synchronized (mLock) {
                mLock.notifyAll();
            }
            mLocalHandler.sendEmptyMessage(OP_CLOSE);
        } else {
            e("Already closed");
        }
    }

    /**
     * Returns at once after posting OP_CONNECT, creating the handler thread first if none exists,
     * for example after close. Clearing the user-disconnect flag turns automatic reconnection back
     * on.
     */
    @Override
    public void connect() {
        // 主动连接时，重置服务发现重试状态
        // 这确保每次用户主动连接都是全新的尝试，而不是继承之前的失败计数
        if (mIsServiceDiscoveryRetrying) {
            d("connect() - User initiated new connection, resetting retry state");
            mIsServiceDiscoveryRetrying = false;
            mServicesDiscoverFailureCount = 0;
        }
        setDisConnectFromUser(false);
        initLocalScheduler();
        mLocalHandler.sendEmptyMessage(OP_CONNECT);
    }

    /**
     * The user-disconnect flag stops syncState and the reconnect paths from reopening the link. If
     * no handler exists, the call only sets the flags.
     */
    @Override
    public void disconnect() {
        setDisConnectFromUser(true);
        // 用户主动断开连接时，重置服务发现重试状态
        mIsServiceDiscoveryRetrying = false;
        mServicesDiscoverFailureCount = 0;
        if (mLocalHandler != null) {
            mLocalHandler.removeMessages(OP_RECONNECT);
            mLocalHandler.removeMessages(OP_CONNECT);
            mLocalHandler.sendEmptyMessage(OP_DISCONNECT);
        }
    }

    /**
     * Same as {@link #execute(Request)} but it executes the request only once.
     *
     * @param request operation
     */
    private boolean _executeOnce(Request request) {

        // Runs one request and blocks for up to 2 s. It returns true only when the operation
        // started and the callback reported GATT_SUCCESS. A null characteristic fails at once
        // unless the request is a connection priority change and a GATT handle exists.
        final BluetoothGattCharacteristic characteristic = request.characteristic;
        // 连接优先级请求不需要特征值
        if (characteristic == null
                && (request.type != Request.Type.REQUEST_CONNECTION_PRIORITY || mBluetoothGatt == null)) return false;

        final long start = System.currentTimeMillis();
        boolean result = false;

        // Before the operation a mRequestResult value is set to -1. If result is still -1, but the wait(...) finished not by timeout, it means
        // that a GATT operation has completed, but its callback has not been called.
        // 蓝牙操作结果的返回值采用默认值，即在接收到蓝牙协议回调结果之前都是-1
        mRequestResult = -1;

        // 分类进行处理
        switch (request.type) {
            case READ:
                // readCharacteristic returns false when the characteristic lacks the READ property
                // or the stack refuses to start the read. The value itself arrives later through
                // the GATT callback, not here.
                result = readCharacteristic(request.characteristic);
                break;
            case WRITE:
                // For a write, the local result comes from setValue and writeCharacteristic. The
                // outcome of the transfer itself comes from the status delivered by
                // notifyRequestResult; a write that did not start has no callback to wait for.
                result = characteristic.setValue((byte[]) request.value) && writeCharacteristic(characteristic);
                if (!result) return false;
                break;
            case ENABLE_NOTIFICATIONS:
                result = enableNotifications(request.characteristic);
                break;
            case ENABLE_INDICATIONS:
                result = enableIndications(request.characteristic);
                break;
            case REQUEST_CONNECTION_PRIORITY: {
                // 连接优先级请求不等待回调，直接返回
                boolean priorityResult = mBluetoothGatt.requestConnectionPriority((int) request.value);
                d("connection priority: " + request.value);
                return priorityResult;
            }
        }
        
        // 等待蓝牙操作结果的超时——2s
        synchronized (mLock) {
            try {
                // The wait is skipped when the callback already arrived between starting the
                // operation and this point. mLock is shared with wakeup and close, so a notifyAll
                // from those can also end the wait early, leaving -1.
                if (mRequestResult == -1)
                    // 蓝牙操作有可能成功或失败，但都要在这个地方同步等待蓝牙操作结果
                    mLock.wait(2000);
                d("Exec duration: " + (System.currentTimeMillis() - start));
                d(String.format(Locale.getDefault(), "Exec result(%d): %s", mRequestResult, GattError.parse(mRequestResult)));
            } catch (final InterruptedException e) {
                e(e);
            }
        }
        // Any result other than GATT_SUCCESS, including -1 after a lapsed wait, queues the request
        // again while retries remain. A notification request is built with 1 retry and so gets one
        // more attempt; read, write and indication requests get none.
        if (mRequestResult != BluetoothGatt.GATT_SUCCESS) {
            if (request.retryTimes > 0) {
                request.retryTimes -= 1;
                enqueue(request);
            }
        }
        // 返回蓝牙操作结果
        return result && mRequestResult == BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * Enqueues the operation. The request is only accepted while services are discovered or being discovered.
     *
     * @param request the request to be executed
     * @return true if enqueued, false otherwise.
     */
    public final boolean enqueue(Request request) {
        // Requests are accepted only while services are discovering or discovered. They then run
        // in FIFO order behind any connect or disconnect step already queued. A request with a
        // null characteristic is still queued and fails later in _executeOnce.
        if (isServicesDiscovered() || isServicesDiscovering()) {
            // 将请求作为一个message放入Handler的消息队列中
            final Message message = mLocalHandler.obtainMessage(OP_EXECUTE_REQUEST, request);
            return mLocalHandler.sendMessage(message);
        }
        return false;
    }

    /**
     * Just does the same as {@link #enqueue(Request)} but the result is known and returned immediately (or up to 2s after).
     * Blocks the calling thread while waiting for the result.
     *
     * @param request operation
     * @return result of the operation
     */
    public final boolean execute(Request request) {
        // Runs the request on the caller's thread, skipping the queue, and blocks that thread for
        // up to 2 s while waiting for the result.
        return (isServicesDiscovered() || isServicesDiscovering()) && _executeOnce(request);
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    /**
     * @return mBluetoothGatt
     */
    @Override
    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public int getBattery() {
        return mBatteryValue;
    }

    protected Handler getHandler() {
        return mLocalHandler;
    }

    public BluetoothGattCallback getBluetoothGattCallback() {
        return mGattCallback;
    }

    public int getMtuExchanged() {
        return mtuExchanged;
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    public boolean isDisConnectFromUser() {
        return disConnectFromUser;
    }

    @Override
    public void setDisConnectFromUser(boolean disConnectFromUser) {
        this.disConnectFromUser = disConnectFromUser;
    }

    public int getHeartRateBodyLocation() {
        return heartRateBodyLocation;
    }

    public void setHeartRateBodyLocation(int heartRateBodyLocation) {
        this.heartRateBodyLocation = heartRateBodyLocation;
    }

    @Override
    public String getAddress() {
        if (mDeviceAddress != null) {
            return mDeviceAddress;
        }
        if (mBluetoothDevice != null) {
            return mBluetoothDevice.getAddress();
        }
        return null;
    }

    /**
     * 获取当前连接状态
     *
     * @return 状态
     */
    @Override
    public int getConnectionState() {
        return mCurrentConnectionState;
    }

    /**
     * 获取当前传输的文件的文件名，如果当前没有在传输文件或者不支持返回为空
     */
    @Override
    public String getCurrentFileNameInTransfer() {
        return mCurrentTransFileName;
    }

    @Override
    public int getDeviceState() {
        return mCurrentDeviceState;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSerial() {
        return serial;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Holds the one pending MTU callback; a second requestMtu before the answer replaces it.
     * handleMtuRequest and initBeforeConnect clear it.
     */
    MtuRequestCallback tempMtuRequestCallback = null;

    /**
     * 更新指定characteristic的通知状态
     *
     * @param characteristic the characteristic whose notifications state is to be changed.
     * @param enabled        the required notification state
     */
    public void setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled) {
        // 采用的是请求的方式，会执行相应的蓝牙操作
        final BluetoothGatt gatt = mBluetoothGatt;
        // Enabling goes through the queue because it ends in a descriptor write, and Android runs
        // one GATT operation at a time. Disabling only clears the local notification flag and
        // writes no descriptor.
        if (enabled) {
            enqueue(Request.newEnableNotificationsRequest(characteristic));
        } else if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, false);
        }
    }

    /**
     * 是否在断开后自动重连
     */
    public boolean shouldAutoConnection() {
        // Subclasses return false to turn off every automatic reconnect; syncState, _reconnect and
        // reconnect all check this.
        return true;
    }

    /**
     * 连接成功后是否刷新GATT本地缓存
     */
    protected boolean shouldRefreshCache() {
        // _connect consults this once for each link that reaches the connected state, just before
        // discovery.
        return true;
    }

    /**
     * 将写入类型转换为可读字符串
     *
     * @param writeType result
     * @return writeType string
     */
    protected String getWriteType(int writeType) {
        // Used only to build the log line in writeCharacteristic. The constants are the platform
        // write types: request, command and signed.
        switch (writeType) {
            case BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT:
                return "WRITE REQUEST";
            case BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE:
                return "WRITE COMMAND";
            case BluetoothGattCharacteristic.WRITE_TYPE_SIGNED:
                return "WRITE SIGNED";
            default:
                return "UNKNOWN: " + writeType;
        }
    }

    public void readFirmwareVersion() {
        // Requires services fully discovered; the discovering state is not enough here, although
        // enqueue would accept it. If the service lacks the characteristic, getCharacteristic
        // returns null and the queued request fails in _executeOnce.
        if (!isServicesDiscovered()) {
            e("AbsBleDevice -> isServicesDiscovered == false");
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            e("AbsBleDevice -> deviceInfoService == null");
            return;
        }
        final BluetoothGattCharacteristic firmwareRevisionCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC);
        final Request requestFirmwareVersion = Request.newReadRequest(firmwareRevisionCharacteristic);
        enqueue(requestFirmwareVersion);
    }

    /**
     * Same pattern as readFirmwareVersion, but each failed check returns silently without logging.
     */
    public void readModel() {
        if (!isServicesDiscovered()) {
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            return;
        }
        final BluetoothGattCharacteristic modelCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_MODEL_CHARACTERISTIC);
        final Request requestModel = Request.newReadRequest(modelCharacteristic);
        enqueue(requestModel);
    }

    /**
     * Requests a connection parameters to be updated.
     *
     * @param priority one of: {@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED}, {@link BluetoothGatt#CONNECTION_PRIORITY_HIGH} or {@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER}
     */
    public void requestConnectionPriority(int priority) {
        // Going through the queue keeps the priority change in order with other requests. It is
        // dropped unless services are discovering or discovered.
        enqueue(Request.newConnectionPriorityRequest(priority));
    }

    public void setSerial(String value) {
        // Each text setter removes every NUL character, so "SN01\0\0" is stored as "SN01". value
        // must be non-null, or replace throws.
        this.serial = value.replace("\0", "");
    }

    public void setHardwareVersion(String value) {
        this.hardwareVersion = value.replace("\0", "");
    }

    public void setManufacturer(String value) {
        this.manufacturer = value.replace("\0", "");
    }

    public void setFirmwareVersion(String value) {
        this.firmwareVersion = value.replace("\0", "");
    }

    public void setSoftwareVersion(String value) {
        this.softwareVersion = value.replace("\0", "");
    }

    public void setModel(String value) {
        this.model = value.replace("\0", "");
    }

    /**
     * Stored as given; no range check is applied.
     */
    public void setBattery(int value) {
        mBatteryValue = value;
    }

    public void readSoftwareVersion() {
        if (!isServicesDiscovered()) {
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            return;
        }
        final BluetoothGattCharacteristic swCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC);
        final Request requestSw = Request.newReadRequest(swCharacteristic);
        enqueue(requestSw);
    }

    public void readSerial() {
        if (!isServicesDiscovered()) {
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            return;
        }

        final BluetoothGattCharacteristic serialCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_SERIAL_CHARACTERISTIC);
        final Request requestSerial = Request.newReadRequest(serialCharacteristic);
        enqueue(requestSerial);
    }

    public void readHardware() {
        if (!isServicesDiscovered()) {
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            return;
        }
        final BluetoothGattCharacteristic hwRCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC);
        final Request requestHwR = Request.newReadRequest(hwRCharacteristic);
        enqueue(requestHwR);
    }

    public void readManufacturer() {
        if (!isServicesDiscovered()) {
            return;
        }
        final BluetoothGattService deviceInfoService = mBluetoothGatt.getService(BLE_DEVICE_INFORMATION_SERVICE);
        if (deviceInfoService == null) {
            return;
        }
        final BluetoothGattCharacteristic manufacturerCharacteristic = deviceInfoService.getCharacteristic(BLE_DEVICE_MANUFACTURER_CHARACTERISTIC);
        final Request requestManufacturer = Request.newReadRequest(manufacturerCharacteristic);
        enqueue(requestManufacturer);
    }

    public void readBattery() {
        // Only the GATT handle is checked here. enqueue still refuses the read unless services are
        // discovering or discovered.
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        BluetoothGattService batteryService = gatt.getService(BLE_BATTERY_SERVICE);
        if (batteryService != null) {
            BluetoothGattCharacteristic batteryCharacteristic = batteryService.getCharacteristic(BLE_BATTERY_CHARACTERISTIC);
            Request batteryReadRequest = Request.newReadRequest(batteryCharacteristic);
            enqueue(batteryReadRequest);
        }
    }

    public void readHeartRateBodyLocation() {
        // getCharacteristic returns null for a missing characteristic, and contains(null) is
        // false, so nothing is queued in that case. mBluetoothGatt must be non-null when this is
        // called.
        BluetoothGattService heartRateService = mBluetoothGatt.getService(BLE_HEART_RATE_BODY_LOCATION_SERVICE);
        if (heartRateService != null) {
            BluetoothGattCharacteristic heartRateCharacteristic = heartRateService.getCharacteristic(BLE_HEART_RATE_BODY_LOCATION_CHARACTERISTIC);
            if (heartRateService.getCharacteristics().contains(heartRateCharacteristic)) {
                Request heartRateRequest = Request.newReadRequest(heartRateCharacteristic);
                enqueue(heartRateRequest);
            }
        }
    }

    /**
     * 关闭客户端：断开连接，释放GATT资源并退出本地调度线程
     */
    protected void _close() {
        // Order matters here. The scanner is released and every queued message dropped, including
        // pending reconnects. Then _disconnect blocks until the link is down, the state is forced
        // to disconnected, the handle is closed, and the final runnable quits the looper.
        if (mScanner != null) {
            mScanner.release();
            mScanner = null;
        }
        if (mLocalHandler != null) {
            // With everything removed first, the quit runnable posted below only runs after
            // messages posted during the disconnect wait, such as a status dispatch from
            // syncState.
            mLocalHandler.removeCallbacksAndMessages(null);
        }

        _disconnect();

        // Forced because _disconnect returns early when there is no handle or the state is already
        // disconnected, and the state must still end as disconnected.
        refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED);
        closeBluetoothGatt();
        // 需要置空，方便GC
        mBluetoothDevice = null;
        // 在队列中已有的任务执行完后再退出
        final GattClientHandler handler = mLocalHandler;
        mLocalHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.mClientRef = null; // clear the reference to this object in order to prevent more callbacks
                handler.getLooper().quit(); // 退出队列后不再接受新的消息
                // Set to null so that the next initLocalScheduler starts a new thread instead of
                // posting to a looper that has quit.
                mLocalHandler = null;
            }
        });
        d("Close gatt client");
    }

    /**
     * Two objects are equal only when they share a concrete class, remote device and address.
     * hashCode uses the address alone, which stays consistent because equal objects always have
     * equal addresses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbsBleDevice absBleDevice = (AbsBleDevice) o;

        if (mBluetoothDevice != null ? !mBluetoothDevice.equals(absBleDevice.mBluetoothDevice) : absBleDevice.mBluetoothDevice != null)
            return false;
        return mDeviceAddress != null ? mDeviceAddress.equals(absBleDevice.mDeviceAddress) : absBleDevice.mDeviceAddress == null;
    }

    /**
     * Allows you to directly read a specific characteristic. You need to have discovered all services for this to work.
     *
     * @param characteristic the characteristic to read.
     * @return operation
     */
    protected final boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        // PROPERTY_READ is 0x02. Properties 0x12 (READ | NOTIFY) pass the check, while 0x10 fails
        // and returns false without touching the stack.
        if ((mBluetoothGatt == null) || (characteristic == null))
            return false;

        // Check characteristic property
        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) == 0)
            return false;

        d("Reading characteristic " + characteristic.getUuid());
        d("gatt.readCharacteristic(" + characteristic.getUuid() + ")");
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Enables indications for the given characteristic. If such characteristic does not have indicate property, than this method returns false.
     *
     * @param characteristic the characteristic to receive indications for.
     * @return true if the properties contain indicate property and request has been sent, false otherwise.
     */
    protected final boolean enableIndications(final BluetoothGattCharacteristic characteristic) {
        if ((mBluetoothGatt == null) || (characteristic == null))
            return false;

        // Check characteristic property
        final int properties = characteristic.getProperties();
        // The local notification flag is set before the descriptor lookup. If the characteristic
        // has no CCCD, the method returns false even though the local flag is already on.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0)
            return false;

        d("gatt.setCharacteristicNotification(" + characteristic.getUuid() + ", true)");
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG2);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            d("Enabling indications for " + characteristic.getUuid());
            d("gatt.writeDescriptor(" + CLIENT_CHARACTERISTIC_CONFIG2 + ", value=0x02-00)");
            return mBluetoothGatt.writeDescriptor(descriptor);
        }
        return false;
    }

    /**
     * Enables notifications for the given characteristic. If such characteristic does not have notify property, than this method returns false.
     *
     * @param characteristic the characteristic to receive notifications for.
     * @return true if the properties contain notify property and request has been sent, false otherwise.
     */
    protected final boolean enableNotifications(final BluetoothGattCharacteristic characteristic) {
        if ((mBluetoothGatt == null) || (characteristic == null))
            return false;

        // Check characteristic property
        final int properties = characteristic.getProperties();
        // PROPERTY_NOTIFY is 0x10. As in enableIndications, a missing CCCD returns false after the
        // local flag has been set.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)
            return false;

        d("gatt.setCharacteristicNotification(" + characteristic.getUuid() + ", true)");
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG2);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            d("Enabling notifications for " + characteristic.getUuid());
            d("gatt.writeDescriptor(" + SpecificationAttributes.CLIENT_CHARACTERISTIC_CONFIG2 + ", value=0x01-00)");
            return mBluetoothGatt.writeDescriptor(descriptor);
        }
        return false;
    }

    /**
     * Writes the characteristic's current value to the device. Returns false if the characteristic has neither the WRITE nor the
     * WRITE_NO_RESPONSE property.
     * <p/>
     * You should use {@link #enqueue(Request)} instead.
     * <p/>
     *
     * @param characteristic the characteristic to write to. Should be included in one of the services discovered.
     * @return true if the data has been sent, false otherwise.
     */
    protected final boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if ((mBluetoothGatt == null) || (characteristic == null))
            return false;

        // Check characteristic property
        final int properties = characteristic.getProperties();
        // The mask is WRITE 0x08 | WRITE_NO_RESPONSE 0x04 = 0x0C. Properties 0x04 pass and 0x02
        // fail. The write type used comes from the characteristic's own setting, not from this
        // method.
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0)
            return false;

        d("Writing characteristic " + characteristic.getUuid() + " (" + getWriteType(characteristic.getWriteType()) + ")");
        d("gatt.writeCharacteristic(" + characteristic.getUuid() + ")");
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public int hashCode() {
        // Returns 0 when no address was given to init.
        return mDeviceAddress != null ? mDeviceAddress.hashCode() : 0;
    }

    //-------------------------------------------------------连接状态相关的逻辑模块------------------------------------------------------

    /**
     * 等待远程蓝牙设备的回应，超时后将状态置为已断开并报告超时错误
     *
     * @param timeout 超时时间（毫秒）
     * @param from    OP_CONNECT、OP_DISCOVER_SERVICES或者OP_DISCONNECT
     */
    private void waitForRemoteDevice(int timeout, int from) {
        // Callers clear mNotify before starting the GATT call. Checking it before wait handles a
        // wakeup that arrived between that call and this point. A timeout on connect, discover or
        // disconnect always ends with the state disconnected and ERROR_TIMEOUT.
        d("waitForRemoteDevice: " + timeout);
        try {
            final long beginTime = SystemClock.uptimeMillis();//SystemClock: 系统内部时钟：SystemClock.uptimeMillis();表示开机到现在的毫秒数 (手机睡眠的时间不包括在内)；SystemClock.elapsedRealtime();表示开机到现在已经过去的时间 (包括手机睡眠的时间)；
            synchronized (mLock) {
                if (!mNotify) {
                    // A notifyAll from notifyRequestResult or close can end the wait early. The
                    // second mNotify check, not the elapsed time, decides between success and
                    // timeout.
                    mLock.wait(timeout);//等待超时时间
                }
                if (!mNotify) {// 在超时之后，mNotify还不为true的话返回错误，超时了
                    if (from == OP_CONNECT) {
                        e("time out is connect result");
                    } else if (from == OP_DISCOVER_SERVICES) {
                        e("time out is discoverService result");
                    } else if (from == OP_DISCONNECT) {
                        e("time out is disconnect result");
                    }
                    reportError(ERROR_TIMEOUT);
                    refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_TIMEOUT);
                }
            }
            final long elapsed = SystemClock.uptimeMillis() - beginTime;
            d("waitForRemoteDevice return: " + elapsed);
        } catch (InterruptedException e) {
            e(e);
            if(from == OP_CONNECT) {
                e("time out is connect result");
            } else if (from == OP_DISCOVER_SERVICES) {
                e("time out is discoverService result");
            } else if (from == OP_DISCONNECT) {
                e("time out is disconnect result");
            }
            // An interrupt marks the state disconnected with no error code and, unlike a timeout,
            // reports no error.
            refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED);
        }
    }

    /**
     * 唤醒wait的线程
     */
    private void wakeup() {
        // The flag is set under the same lock the waiter holds, so the waiter either sees true
        // before waiting or is woken by notifyAll.
        synchronized (mLock) {
            mNotify = true;
            mLock.notifyAll();
        }
    }

    /**
     * Synchronized so that concurrent connect() calls create only one thread. The thread is named
     * after the device name, or the address when there is no name. Its uncaught exceptions only
     * reach uncaughtException, which logs them.
     */
    protected synchronized void initLocalScheduler() {
        if (mLocalHandler != null) {
            return;
        }
        final String address = getName() == null ? getAddress() : getName();
        HandlerThread thread = new HandlerThread(address);
        thread.setUncaughtExceptionHandler(this);
        thread.start();
        mLocalHandler = new GattClientHandler(this, thread.getLooper());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e("Uncaught exception occurs");
        e(e);
    }

    /**
     * 蓝牙操作执行控制中心！
     *
     * @param msg
     */
    @CallSuper
    protected void handleMessage(Message msg) {
        // @CallSuper: a subclass override must call this method, or none of these operations runs.
        // Codes with no case here, such as OP_DISCOVER_SERVICES, fall through with no effect.
        switch (msg.what) {
            case OP_CONNECT:
                _connect();
                break;
            case OP_RECONNECT:
                _reconnect();
                break;
            case OP_DISCONNECT:
                _disconnect();
                break;
            case OP_CLOSE:
                _close();
                break;
            case OP_DISPATCH_STATUS:
                // A subclass returns true from onStateChanged to consume the event, and the
                // listener dispatch is then skipped.
                if (!onStateChanged(msg.arg1, msg.arg2)) {
                    notifyStateChanged(msg.arg1, msg.arg2);
                }
                break;
            case OP_EXECUTE_REQUEST:  // 一旦请求的蓝牙操作的结果（即mRequestResult）不是预设值-1，那么就需要进行重发
                // When an earlier request has left a known result and this request still has
                // retries, it is moved to the back of the queue instead of running. For example, a
                // notification request (1 retry) arriving after any finished request is queued
                // again with 0 retries, then runs.
                if ((mRequestResult != -1) && (((Request) msg.obj).retryTimes > 0)) {
                    ((Request) msg.obj).retryTimes -= 1;
                    // 把蓝牙操作请求重新放入到消息队列中
                    enqueue((Request) msg.obj);
                    return;
                }
                _executeOnce((Request) msg.obj);
                break;
            case OP_DISCOVERING_SERVICES:
                // 服务尚未发现完成时，校验服务列表
                if (mCurrentConnectionState != STATE_SERVICES_DISCOVERED) {
                    onServicesDiscovering();
                }
                break;
            case OP_REQUEST_MTU_TIMEOUT:
                // The timeout is reported as a failure carrying the unchanged mtuExchanged, so the
                // caller gets the current value, such as 23.
                handleMtuRequest(BluetoothGatt.GATT_FAILURE, mtuExchanged);
                break;
            case OP_DISPATCH_DEVICE_STATUS:
                notifyDeviceStateChanged((Integer) msg.obj);
                break;
        }
    }

    /**
     * Stores the GATT status under mLock, so _executeOnce either sees it before waiting or is
     * woken by notifyAll.
     */
    void notifyRequestResult(int result) {
        synchronized (mLock) {
            mRequestResult = result;
            mLock.notifyAll();
        }
    }

    /**
     * Logs an error on every false result, so frequent polling shows up in the log.
     */
    public boolean isServicesDiscovered() {
        if (getConnectionState() != STATE_SERVICES_DISCOVERED) {
            e("isServicesDiscovered --> getConnectionState() != STATE_SERVICES_DISCOVERED");
        }
        return getConnectionState() == STATE_SERVICES_DISCOVERED;
    }

    public boolean isServicesDiscovering() {
        if (getConnectionState() != STATE_SERVICES_DISCOVERING) {
            e("isServicesDiscovering --> getConnectionState() != STATE_SERVICES_DISCOVERING");
        }
        return getConnectionState() == STATE_SERVICES_DISCOVERING;
    }

    @Override
    public boolean isConnected() {
        // Any state with the link up counts as connected: connected, discovering or discovered.
        // requestMtu and the reconnect guards rely on this.
        return mCurrentConnectionState == STATE_CONNECTED
                || mCurrentConnectionState == STATE_SERVICES_DISCOVERED
                || mCurrentConnectionState == STATE_SERVICES_DISCOVERING;
    }

    @Override
    public boolean isConnecting() {
        return mCurrentConnectionState == STATE_CONNECTING;
    }

    /**
     * 将状态变更分发给监听者
     *
     * @param newState  当前状态
     */
    @Override
    protected void notifyStateChanged(int newState, int error) {
        // Called off the handler thread, the dispatch is moved onto it, so listeners always
        // receive state changes on that thread. With no handler, it runs on the caller's thread.
        if (mLocalHandler != null && Looper.myLooper() != mLocalHandler.getLooper()) {
            mLocalHandler.post(new Runnable() {
                @Override
                public void run() {//在本地调度线程中分发状态
                    AbsBleDevice.super.notifyStateChanged(newState, error);
                }
            });
        } else {
            super.notifyStateChanged(newState, error);
        }
    }


    /**
     * 同步GATT底层的结果与设备上次的结果，当连接失败,检测是否需要进行重连
     *
     * @param status   gatt错误状态
     * @param newState gatt所监听到的状态
     */
    public void syncState(int status, int newState) {
        // Maps the platform connection state to this class's states; any non-success status maps
        // to disconnected whatever newState says. For example, status 0 with
        // BluetoothProfile.STATE_CONNECTED while the target is connected matches, sets the state,
        // and wakes _connect.
        d(String.format("onConnectionStateChange: status->%d, newState->%d", status, newState));
        // GATT常量转换为GattClient定义的连接状态
        d(String.format(Locale.getDefault(), "syncState enter: status=%d, newState=%d, current=%d, target=%d, userDisconnect=%s, auto=%s",
                status, newState, mCurrentConnectionState, mTargetState, String.valueOf(isDisConnectFromUser()), String.valueOf(shouldAutoConnection())));
        int mappedState;
        if (status == BluetoothGatt.GATT_SUCCESS) {  // 连接成功
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTING:
                    mappedState = STATE_CONNECTING;
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    mappedState = STATE_CONNECTED;
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    mappedState = STATE_DISCONNECTING;
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    mappedState = STATE_DISCONNECTED;
                    break;
                default:
                    mappedState = 0;
            }
        } else {
            mappedState = STATE_DISCONNECTED;
        }
        d(String.format(Locale.getDefault(), "syncState map: status=%d, newState=%d -> mapped=%d", status, newState, mappedState));
        // 判断是否达到目标状态
        if ((status == BluetoothGatt.GATT_SUCCESS) && (mappedState == mTargetState)) {
            d(String.format(Locale.getDefault(), "syncState target matched: mapped=%d == target=%d", mappedState, mTargetState));
            refreshGattClientState(mTargetState, mTargetState);
        } else {  // 需要断开连接
            d(String.format(Locale.getDefault(), "syncState branch: mapped=%d, curr=%d, target=%d, status=%d", mappedState, mCurrentConnectionState, mTargetState, status));
            if (mappedState == STATE_DISCONNECTED) {
                // 服务已发现状态下的意外断开，或133/连接超时错误，视为可重连
                boolean isAbleToLinkAgain = (((mTargetState == mCurrentConnectionState) && (mCurrentConnectionState == STATE_SERVICES_DISCOVERED)) || ((status == GattError.GATT_ERROR_133) ||  (status == GattError.GATT_CONN_TIMEOUT)));
                d(String.format(Locale.getDefault(), "syncState DISCONNECTED: reconnectCandidate=%s, serviceDiscoveryRetrying=%s", String.valueOf(isAbleToLinkAgain), String.valueOf(mIsServiceDiscoveryRetrying)));

                // 正在进行服务发现重试时不触发重连
                if (isAbleToLinkAgain && !mIsServiceDiscoveryRetrying) {
                    // 是否需要重连
                    if (shouldAutoConnection() && !isDisConnectFromUser()) {
                        d(String.format(Locale.getDefault(), "syncState do reconnect: auto=%s, userDisconnect=%s", String.valueOf(shouldAutoConnection()), String.valueOf(isDisConnectFromUser())));
                        // The state must become disconnected first, because reconnect() returns
                        // early while isConnected or isConnecting is true. Listeners see
                        // ERROR_CONNECT_LOSE unless a discovery retry is holding updates back.
                        refreshGattClientState(STATE_DISCONNECTED, STATE_DISCONNECTED, ERROR_CONNECT_LOSE);
                        reconnect();
                        setDisConnectFromUser(false);
                        d("syncState exit (reconnect scheduled)");
                        // This return skips the wakeup at the end of the method, so a step waiting
                        // at this moment ends only by its timeout.
                        return;
                    }
                } else if (mIsServiceDiscoveryRetrying) {
                    d("syncState: Skip reconnect, service discovery retry is in progress");
                }
                d("syncState closeBluetoothGatt (no reconnect)");
                // Without a reconnect, the handle is released so that the next connect builds a
                // new one.
                closeBluetoothGatt();
            } else {
                d(String.format(Locale.getDefault(), "syncState mappedState=%d with status=%d -> close()", mappedState, status));
                // Any other unmatched state, such as connecting while connected is the target, or
                // the unknown value 0, closes the whole client through OP_CLOSE.
                close();
            }
            // The raw GATT status is passed as the error code listeners receive.
            refreshGattClientState(mappedState, mappedState, status);
            d(String.format(Locale.getDefault(), "syncState final refresh: current=%d, target=%d, status=%d", mCurrentConnectionState, mTargetState, status));
            e(GattError.parseConnectionError(status));
        }
        wakeup();
        d("syncState exit");
    }

    /**
     * Closes and nulls the Bluetooth Gatt object
     */
    private synchronized void closeBluetoothGatt() {
        d("fuc closeBluetoothGatt: close & Assign to null");
        if (mBluetoothGatt != null) {
            try {
                mBluetoothGatt.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mBluetoothGatt = null;
        }
    }

    /**
     * 通过反射调用隐藏的 BluetoothGatt.refresh() 清除本地GATT缓存
     */
    private void refreshDeviceCache() {
        // refresh is a hidden BluetoothGatt method, so it is found by reflection. Any failure is
        // only logged and the connection goes on.
        try {
            Method method = mBluetoothGatt.getClass().getMethod("refresh");
            if (method != null) {
                d("Refreshing result: " + ((Boolean) method.invoke(mBluetoothGatt)).booleanValue());
            }
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * The counterpart of _reconnect for the syncState path, with the same guards. It returns
     * quietly when no handler exists, for example after close.
     */
    private void reconnect() {
        if (mLocalHandler == null) {
            return;
        }
        // 在断开连接回调里判断
        if (isDisConnectFromUser() || !shouldAutoConnection()) {
            d("Skip scheduling reconnect: user disconnected or auto-connection disabled");
            return;
        }
        
        // 检查是否正在进行服务发现重试
        if (mIsServiceDiscoveryRetrying) {
            d("Skip scheduling reconnect: service discovery retry in progress");
            return;
        }
        
        // 检查当前连接状态，避免重复连接
        if (isConnected() || isConnecting()) {
            d("Skip scheduling reconnect: already connected or connecting");
            return;
        }
        
        mLocalHandler.removeMessages(OP_RECONNECT);
        mLocalHandler.removeMessages(OP_CONNECT);
        connect();
        mLocalHandler.sendEmptyMessageDelayed(OP_RECONNECT, DEFAULT_RECONNECT_DELAY);
    }

    /**
     * 处理服务发现的结果：成功时更新状态，失败时在重试次数内断开并重新连接，超过次数后通知服务发现失败
     *
     * @param status 服务状态
     * @param type   服务类型
     */
    public void handleServicesDiscovered(int status, int type) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                switch (type) {
                    case STATE_SERVICES_DISCOVERED:
                        refreshGattClientState(STATE_SERVICES_DISCOVERED, STATE_SERVICES_DISCOVERED);
                        // The switch in handleMessage here has no case for this code, so the
                        // wakeup below is what releases _discoverServices.
                        mLocalHandler.sendEmptyMessage(OP_DISCOVER_SERVICES);
                        d("handleServicesDiscovered state DISCOVER_SERVICES - SUCCESS");
                        mServicesDiscoverFailureCount = 0;
                        mIsServiceDiscoveryRetrying = false;
                        break;
                    case STATE_SERVICES_DISCOVERING:
                        refreshGattClientState(STATE_SERVICES_DISCOVERING, STATE_SERVICES_DISCOVERING);
                        // Validation is posted so that it runs after the current blocking step,
                        // such as _connect, has finished on the handler thread.
                        mLocalHandler.sendEmptyMessage(OP_DISCOVERING_SERVICES);
                        d("handleServicesDiscovered state DISCOVERING_SERVICES");
                        break;
                }
                break;
            default:
                // 服务发现失败时增加计数器
                mServicesDiscoverFailureCount++;
                e(String.format(Locale.getDefault(), 
                    "handleServicesDiscovered FAILED: status=%d, type=%d, failureCount=%d", 
                    status, type, mServicesDiscoverFailureCount));
                
                // 只有在失败次数超过最大重试次数时才放弃
                if (mServicesDiscoverFailureCount > MAX_SERVICE_DISCOVER_RETRY) {
                    e("Service discovery failed after 3 attempts, giving up");
                    e("Setting mIsServiceDiscoveryRetrying=false and notifying ViewModel with ERROR_SERVICE_DISCOVERY_FAILED=4864");
                    // 重置重试标志
                    mIsServiceDiscoveryRetrying = false;
                    // 通过refreshGattClientState通知监听者服务发现失败
                    refreshGattClientState(
                        STATE_DISCONNECTED, 
                        STATE_DISCONNECTED, 
                        ERROR_SERVICE_DISCOVERY_FAILED,
                        true  // forceNotify = true，强制通知监听器
                    );
                    e("refreshGattClientState called with ERROR_SERVICE_DISCOVERY_FAILED and forceNotify=true");
                } else {
                    // 失败次数未达上限，执行重试逻辑
                    e("Service discovery failed, will retry (attempt " + mServicesDiscoverFailureCount + " of 3)");

                    // 设置重试标志，避免UI显示断开连接状态
                    mIsServiceDiscoveryRetrying = true;
                    e("Set mIsServiceDiscoveryRetrying=true to suppress state notifications during retry");

                    // 移除所有可能导致连接的待处理消息
                    if (mLocalHandler != null) {
                        mLocalHandler.removeMessages(OP_RECONNECT);
                        mLocalHandler.removeMessages(OP_CONNECT);
                        d("Removed all pending OP_RECONNECT and OP_CONNECT messages");
                    }

                    // 先断开连接，等待2秒后重试
                    if (mLocalHandler != null) {
                        // Posting places the disconnect behind the current message. The nested
                        // delayed runnable calls _connect directly rather than connect(), so the
                        // retry flag and failure count survive into the new attempt.
                        mLocalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                d("Disconnecting for retry...");
                                // 使用_disconnect()而不是disconnect()，避免设置disConnectFromUser标志
                                _disconnect();

                                // 等待2秒后重试连接整个流程
                                mLocalHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A user disconnect during the 2 s pause cancels the retry
                                        // and clears the flag, so later automatic reconnects are
                                        // no longer held back by it.
                                        if (!isDisConnectFromUser()) {
                                            d("Retrying connection after service discovery failure (attempt " + mServicesDiscoverFailureCount + ")");
                                            _connect();
                                        } else {
                                            d("User disconnected, canceling retry");
                                            mIsServiceDiscoveryRetrying = false; // 用户断开时重置标志
                                        }
                                    }
                                }, SERVICE_DISCOVERY_RETRY_DELAY_MS); // 2秒延迟后重试整个连接流程
                            }
                        });
                    }
                }
                break;
        }
        // 唤醒
        wakeup();
    }


    // 子类可重写该回调处理状态变更，返回true表示已处理，不再分发
    protected boolean onStateChanged(int state, int error) {
        // Hook run on the handler thread before listeners are told. The default returns false, so
        // every change is sent on.
        return false;
    }

    /**
     * Validate if the services discovered are available on this device
     */
    protected boolean validateServices() {
        // Only checks that the service list is non-empty. Subclasses can override this to require
        // specific services, and a false result feeds the retry counter through
        // onServicesDiscovering.
        if (mBluetoothGatt == null) {
            e("validateServices: mBluetoothGatt is null");
            return false;
        }
        List<BluetoothGattService> services = mBluetoothGatt.getServices();
        if (services == null || services.isEmpty()) {
            e("validateServices: No services found");
            return false;
        }
        d("validateServices: Found " + services.size() + " services");
        return true;
    }

    /**
     * The flag is ignored here; the overload only gives subclasses a second entry point.
     */
    protected boolean validateServices(boolean isBaseServiceAdded) {
        return validateServices();
    }

    /**
     * Reached from OP_DISCOVERING_SERVICES. Valid services move the state to discovered, and
     * invalid ones count as a discovery failure.
     */
    public void onServicesDiscovering() {//重要
        d("-------------------------------onServicesDiscovering--AbsBleDevice s");

        // 验证服务列表是否有效
        if (validateServices()) {
            // 重置服务发现失败计数器和重试标志（确保下次重试是从零开始）
            mServicesDiscoverFailureCount = 0;
            mIsServiceDiscoveryRetrying = false;
            // 8 is the discovered state in the class comment's table, so handleServicesDiscovered
            // takes its discovered case.
            handleServicesDiscovered(BluetoothGatt.GATT_SUCCESS, 8);
            d("-------------------------------onServicesDiscovering--AbsBleDevice e - SUCCESS");
        } else {
            // 验证失败，不要立即断开，触发重试逻辑
            e("-------------------------------onServicesDiscovering--AbsBleDevice e - FAILED: Services validation failed");
            // The failure branch uses the type only in its log line, so 9 (discovering) changes
            // nothing but the logged text.
            handleServicesDiscovered(BluetoothGatt.GATT_FAILURE, 9);
        }
    }

    @SuppressLint("MissingPermission")
    protected void setupNotificationForCharacteristic(BluetoothGattCharacteristic characteristic, String charName) {
        // Writes descriptors straight from the calling thread without using the queue. The match
        // is a substring test, so any UUID whose text contains 2902, such as the standard
        // 00002902-0000-1000-8000-00805f9b34fb, is treated as the CCCD.
        if (mBluetoothGatt != null && characteristic != null) {
            try {
                // Enable local notifications
                boolean localSet = mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                d("Local notification for " + charName + ": " + localSet);

                // Get all descriptors for debugging
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                d("Found " + descriptors.size() + " descriptors for " + charName);

                // 遍历所有描述符，专门处理CCCD描述符（0x2902）
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    String descriptorUuid = descriptor.getUuid().toString();
                    d("Processing descriptor: " + descriptorUuid);

                    // 只专门处理CCCD描述符（标准UUID为0x2902）
                    if (descriptorUuid.toLowerCase(Locale.ROOT).contains("2902") ||
                        descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG2)) {

                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        boolean descriptorSet = mBluetoothGatt.writeDescriptor(descriptor);
                        d("CCCD descriptor write for " + charName + ": " + descriptorSet);
                        
                        // 确保描述符写入命令被发送
                        try {
                            // Android accepts one outstanding descriptor write at a time, and 50
                            // ms spaces consecutive writeDescriptor calls apart.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // Ignore
                        }
                    } else {
                        // 对于其他描述符，只需要确保它们有值，避免空值问题
                        try {
                            byte[] currentValue = descriptor.getValue();
                            if (currentValue == null || currentValue.length == 0) {
                                // Descriptors other than the CCCD that read back null or empty are
                                // given 0x01 0x00 and written.
                                descriptor.setValue(new byte[]{0x01, 0x00});
                                boolean descriptorSet = mBluetoothGatt.writeDescriptor(descriptor);
                                d("Additional descriptor setup for " + charName + ": " + descriptorSet);
                            }
                        } catch (Exception e) {
                            d("Could not configure additional descriptor: " + e.getMessage());
                        }
                    }
                }
                
                d("Notification setup completed for " + charName);

            } catch (Exception e) {
                // On an exception it falls back to a queued enable request, which enqueue drops
                // unless services are discovering or discovered.
                e("Error setting up notification for " + charName + ": " + e.getMessage());
                // Fallback to basic notification setup
                setCharacteristicNotification(characteristic, true);
            }
        } else {
            e("Cannot setup notification for " + charName + ": gatt or characteristic is null");
        }
    }

    /**
     * 刷新设备当前的设备状态，当前设备状态有变化进行对外回调
     *
     * @param deviceState 设备状态
     */
    protected void refreshDeviceState(int deviceState, String deviceFileName) {  // 蓝牙设备状态
        // The file name is stored on every call, even when the state is unchanged. Only a change
        // of state is passed on, and it is moved to the handler thread when needed.
        mCurrentTransFileName = deviceFileName;
        if (mCurrentDeviceState == deviceState) {
            return;
        }
        int oldDeviceState = mCurrentDeviceState;
        mCurrentDeviceState = deviceState;

        d(String.format("Device State Changed: old State-> %d, new State-> %d", oldDeviceState, deviceState));
        if (mLocalHandler.getLooper() != Looper.myLooper()) {
            // 切换到本地调度线程处理
            Message message = mLocalHandler.obtainMessage(OP_DISPATCH_DEVICE_STATUS, deviceState);
            message.sendToTarget();
        } else {
            notifyDeviceStateChanged(deviceState);
        }
    }

    /**
     * 将状态变更事件进行分发
     *
     * @param currentState 当前连接状态
     * @param targetState  目标连接状态
     * @param error
     */
    private void refreshGattClientState(int currentState, int targetState, int error) {
        refreshGattClientState(currentState, targetState, error, false);
    }

    private void refreshGattClientState(int currentState, int targetState) {
        refreshGattClientState(currentState, targetState, 0, false);
    }

    /**
     * Returns early when neither value changes, unless forced. A change of target alone updates
     * the fields but sends nothing. While a discovery retry runs, the fields still change but only
     * forced calls reach listeners.
     */
    private void refreshGattClientState(int currentState, int targetState, int error, boolean forceNotify) {
        // forceNotify为true时，即使状态不变也会强制分发状态告知给用户层
        // 这确保了服务发现失败等特殊情况能够正确通知用户
        if (!forceNotify && mCurrentConnectionState == currentState && mTargetState == targetState)
            return;
        d(String.format("onStateChanged: old currentState-> %d, old targetState-> %d,  currentState-> %d, targetState->%d, forceNotify=%s",
                mCurrentConnectionState, mTargetState, currentState, targetState, String.valueOf(forceNotify)));
        // Compared before the field is overwritten; afterwards both sides would always be equal.
        final boolean unchanged = currentState == mCurrentConnectionState;
        mCurrentConnectionState = currentState;
        mTargetState = targetState;

        // 当前状态有更新需要通知到用户层
        if (!unchanged || forceNotify) {
            // 如果设备在重试服务发现且不是强制通知，抑制状态通知，避免界面闪烁
            if (mIsServiceDiscoveryRetrying && !forceNotify) {
                d("Skipping state change notification during service discovery retry: state=" + currentState);
                return;
            }

            // Off the handler thread, the state goes out as a message with arg1 = state and arg2 =
            // error, and handleMessage runs the same onStateChanged check.
            if (mLocalHandler.getLooper() != Looper.myLooper()) {
                Message message = mLocalHandler.obtainMessage(OP_DISPATCH_STATUS, currentState, error);
                message.sendToTarget();
            } else {
                if (!onStateChanged(currentState, error)) {
                    notifyStateChanged(currentState, error);
                }
            }
        }
    }

    protected void sendBroadcast(Intent intent) {
        // setPackage limits delivery to components of this app's own package.
        intent.setPackage(mAppContext.getPackageName());
        mAppContext.sendBroadcast(intent);
    }

    /**
     * 记录错误日志
     *
     * @param error 错误码
     */
    private void reportError(int error) {
        // Only writes a log line and notifies nobody; 0 means no error and logs nothing. Listeners
        // learn the error through refreshGattClientState.
        if (error != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ERROR(").append(error).append(") --> ");
            switch (error) {
                case ERROR_BLUETOOTH:
                    sb.append("Bluetooth unavailable");
                    break;
                case ERROR_TIMEOUT:
                    sb.append("Operation timeout");
                    break;
                case ERROR_NOT_FOUND_DEVICE:
                    sb.append("Not found device");
                    break;
                case ERROR_DEVICE_BUSY:
                    sb.append("Device busy or not active");
                    break;
                case ERROR_CONNECT_LOSE:
                    sb.append("Connection lost");
                    break;
                case ERROR_SERVICE_DISCOVERY_FAILED:
                    sb.append("Service discovery failed");
                    break;
                default:
                    sb.append("Unknown");
                    break;
            }
            e(sb.toString());
        }
    }

    /**
     * Requests the given mtu and reports the result to the callback.
     *
     * @param mtu mtu size.
     */
    @SuppressLint("MissingPermission")
    public void requestMtu(final int mtu, final MtuRequestCallback callback) {
        // callback must be non-null. It gets false at once when there is no link or the stack
        // refuses the request. Otherwise handleMtuRequest answers it, or the timeout does after
        // 3000 ms on API 35 and later, 1500 ms before that.
        if (mBluetoothGatt != null && isConnected()) {
            // Return value - true = request success; false = failed.
            if (mBluetoothGatt.requestMtu(mtu)) {
                tempMtuRequestCallback = callback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    mLocalHandler.sendEmptyMessageDelayed(OP_REQUEST_MTU_TIMEOUT, 3000);
                    return;
                } else {
                    // If the request is successful, waiting for onMtuChanged callback, if not will not call onMtuChanged callback;
                    mLocalHandler.sendEmptyMessageDelayed(OP_REQUEST_MTU_TIMEOUT, 1500);
                }
                return;
            }
        }
        callback.onMtuResult(false, mtuExchanged);
    }

    public void handleMtuRequest(int status, int mtu) {
        // An answer that arrives after the timeout finds the callback already cleared and falls
        // into the else branch, so mtuExchanged keeps its old value.
        mLocalHandler.removeMessages(OP_REQUEST_MTU_TIMEOUT);
        if (status == BluetoothGatt.GATT_SUCCESS && tempMtuRequestCallback != null) {
            // Example: requestMtu(512) is accepted and the device settles on 247, so mtuExchanged
            // becomes 247 and the callback receives (true, 247).
            mtuExchanged = mtu;
            tempMtuRequestCallback.onMtuResult(true, mtu);
            tempMtuRequestCallback = null;
        } else {
            if (tempMtuRequestCallback != null) {
                tempMtuRequestCallback.onMtuResult(false, mtuExchanged);
                tempMtuRequestCallback = null;
            }
        }
    }

    @Override
    protected String getTag() {
        return TAG + "-" + getName();
    }

    @Override
    public void setLogger(IDeviceLogger logger) {
        this.mLogger = logger;
    }

    @Override
    public void d(String message) {
        // With a logger set, d and e both go through the same log call, so only the message text
        // tells the levels apart.
        if (mLogger != null) {
            mLogger.log(getTag(), message);
        } else {
            super.d(message);
        }
    }

    @Override
    public void e(String message) {
        if (mLogger != null) {
            mLogger.log(getTag(), message);
        } else {
            super.e(message);
        }
    }

    /**
     * Describes one queued GATT operation. Every field is fixed except retryTimes, which the retry
     * paths decrement in place on the same object.
     */
    public static final class Request {

        private enum Type {WRITE, READ, ENABLE_NOTIFICATIONS, ENABLE_INDICATIONS, REQUEST_CONNECTION_PRIORITY}

        private final AbsBleDevice.Request.Type type;

        private final BluetoothGattCharacteristic characteristic;
        private final Object value;
        private int retryTimes;

        private Request(final AbsBleDevice.Request.Type type, final BluetoothGattCharacteristic characteristic) {
            this(type, characteristic, null, 0);
        }

        private Request(final AbsBleDevice.Request.Type type, final BluetoothGattCharacteristic characteristic, final Object value) {
            this(type, characteristic, value, 0);
        }

        /**
         * retrtyTime sets the remaining retries. Among the factories, only
         * newEnableNotificationsRequest passes a non-zero value, namely 1.
         */
        private Request(final AbsBleDevice.Request.Type type, final BluetoothGattCharacteristic characteristic, final Object value, final int retrtyTime) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
            retryTimes = retrtyTime;
        }

        /**
         * Leaves the characteristic null, which _executeOnce accepts only for the connection
         * priority type.
         */
        private Request(final AbsBleDevice.Request.Type type, final Object value) {
            this(type, null, value);
        }

        /**
         * Creates new read operation for the given characteristic.
         *
         * @param characteristic the characteristic to read.
         * @return the new operation
         */
        public static AbsBleDevice.Request newReadRequest(final BluetoothGattCharacteristic characteristic) {
            return new AbsBleDevice.Request(AbsBleDevice.Request.Type.READ, characteristic);
        }

        /**
         * Creates new write operation for the given characteristic.
         *
         * @param characteristic the characteristic to write.
         * @param value          the value to write.
         * @return the new operation
         */
        public static AbsBleDevice.Request newWriteRequest(final BluetoothGattCharacteristic characteristic, final byte[] value) {
            return new AbsBleDevice.Request(AbsBleDevice.Request.Type.WRITE, characteristic, value);
        }

        /**
         * Creates new enable notification operation for the given characteristic.
         *
         * @param characteristic the characteristic to enable notifications.
         * @return the new operation
         */
        public static AbsBleDevice.Request newEnableNotificationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new AbsBleDevice.Request(AbsBleDevice.Request.Type.ENABLE_NOTIFICATIONS, characteristic, null, 1);
        }

        /**
         * Creates new enable indications operation for the given characteristic.
         *
         * @param characteristic the characteristic to enable indications.
         * @return the new operation
         */
        public static AbsBleDevice.Request newEnableIndicationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new AbsBleDevice.Request(AbsBleDevice.Request.Type.ENABLE_INDICATIONS, characteristic);
        }

        /**
         * Creates new operation which will change the connection priority. The priority must be one of: <ul> <li>{@link BluetoothGatt#CONNECTION_PRIORITY_HIGH},</li>
         * <li>{@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED},</li> <li>{@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER}.</li> </ul>
         *
         * @param priority one of the {@link BluetoothGatt#CONNECTION_PRIORITY_HIGH},
         *                 {@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED},
         *                 {@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER}
         * @return the new operation
         */
        public static AbsBleDevice.Request newConnectionPriorityRequest(int priority) {
            // The int priority is boxed to an Integer here and unboxed again in _executeOnce.
            return new AbsBleDevice.Request(AbsBleDevice.Request.Type.REQUEST_CONNECTION_PRIORITY, priority);
        }
    }
}
