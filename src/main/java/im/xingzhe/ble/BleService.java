/*
 * Runs as an Android service that finds, connects and talks to several kinds of BLE devices: the
 * bike unit, cadence and heart-rate sensors, an IGPS unit and other typed devices. onStartCommand
 * sets up the adapter and the device lists, queues stored devices, and starts a background loop.
 * The loop pops the head of connectingDevices about every 40 seconds, or sooner when notified, and
 * opens a GATT connection. The shared gattCallback classifies each device by the services it
 * exposes and stores its GATT in the static connectedGatts map by device type. It then parses
 * notifications and broadcasts results. Other components drive it through broadcast actions and
 * the static send methods.
 */
package im.xingzhe.ble;

import android.annotation.TargetApi;
import android.app.Service;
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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Strings;

import im.xingzhe.App;
import im.xingzhe.ble.helper.BleHelper;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.ble.BleDatasCalc;
import im.xingzhe.devices.ble.X1Manager;
import im.xingzhe.ble.cmd.CyclingCMD;
import im.xingzhe.ble.cmd.FileTransCMD;
import im.xingzhe.ble.cmd.StatusCMD;
import im.xingzhe.ble.cmd.UserConnectCMD;
import im.xingzhe.manager.SessionStarter;
import im.xingzhe.manager.UserManager;
import im.xingzhe.task.TaskExecutor;
import im.xingzhe.igps.IgpsParser;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.network.CouponApi;
import im.xingzhe.receiver.BiciOptionReceiver;
import im.xingzhe.util.HexUtils;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.text.StringUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接的服务
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class BleService extends Service {

    public static final String TAG = BleService.class.getSimpleName();

    /**
     * Service and characteristic UUIDs looked up on each discovered GATT, built from the strings
     * in BleCons. The bike unit uses the read, write and password ones; the rest belong to the
     * standard sensor, battery and device-information profiles.
     */
    public static final UUID READ_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_READ);
    public static final UUID WRITE_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_WRITE);
    public static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_READ);
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_WRITE);
    public static final UUID PASSWORD_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_PASSWORD);
    public static final UUID PASSWORD_READ_UUID = UUID.fromString(BleCons.BLE_CHARA_PASSWORD_READ);
    public static final UUID PASSWORD_WRITE_UUID = UUID.fromString(BleCons.BLE_CHARA_PASSWORD_WRITE);
    public static final UUID HEART_RATE_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_HEART_RATE);
    public static final UUID HEART_RATE_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_HEART_RATE);
    public static final UUID CADENCE_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_CADENCE);
    public static final UUID CADENCE_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_CADENCE);
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_BATTERY);
    public static final UUID BATTERY_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_BATTERY_LEVEL);
    public static final UUID IGPS_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_IGPS);
    public static final UUID FIRMWARE_SERVICE_UUID = UUID.fromString(BleCons.BLE_SERVICE_DEVICE_INFORMATION);
    public static final UUID FIRMWARE_CHARACTERISTIC_UUID = UUID.fromString(BleCons.BLE_CHARA_FIRMWARE_REVISION);

    /**
     * Five seconds. reconnectAfterInit waits this long before reconnecting, and the auto-connect
     * loop waits eight times this long, 40 000 ms, between attempts.
     */
    private static final int RECONNECT_DELAY_MS = 1000 * 5;

    /**
     * Used together with MAX_CHECK_RETRIES by checkConnectionValid. The first check and up to five
     * rescheduled ones, ten seconds apart, send the user-connect command at most six times in
     * about 50 seconds.
     */
    private static final int CHECK_DELAY_MS = 1000 * 10;
    private static final int MAX_CHECK_RETRIES = 5;

    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 2;

    /**
     * Type codes. In this class setNotification only tells DEVICE_TYPE_BICI apart from the rest,
     * and DEVICE_TYPE_HEART_RATE is the map key for heart-rate GATTs. Other map keys in this class
     * are written as plain numbers: 0, 1, 2, 6 and 11.
     */
    public final static int DEVICE_TYPE_UNKNOWN = 0;
    public final static int DEVICE_TYPE_BICI = 1;
    public final static int DEVICE_TYPE_CADENCE = 2;
    public final static int DEVICE_TYPE_HEART_RATE = 3;
    public final static int DEVICE_TYPE_IGPS = 4;
    public final static int DEVICE_TYPE_BATTERY = 5;

    /**
     * 只有第一次绑定的时候才会重新初始化
     */
    private static boolean firstBindPending = true;

    /**
     * 不要使用Boolean包装对象。 会出问题。
     */
    private static Object connectLock = new Object();


    /**
     * Created once in initCallbacks. One gattCallback instance serves every connection, so each
     * callback works out which device it is about from gatt.getDevice().
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothGattCallback gattCallback;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Static so the static send methods can reach it. It is keyed by device type, so put replaces
     * any earlier GATT of the same type, and at most one connection per type is reachable. It
     * stays null until onStartCommand gets past initBluetooth.
     */
    public static HashMap<Integer, BluetoothGatt> connectedGatts;

    /**
     * Filled in by handleBiciService when the bike unit's password service has both
     * characteristics.
     */
    private BluetoothGattCharacteristic passwordReadCharacteristic;
    private BluetoothGattCharacteristic passwordWriteCharacteristic;

    /**
     * Receives the parsed heart-rate, cadence and pressure values from onCharacteristicChanged.
     */
    private BleDatasCalc sensorDataHandler;

    /**
     * connectedDevices holds devices marked connected, one entry per equal Device. biciAddresses
     * holds the addresses treated as the bike unit: those seen with the scan marker, and stored
     * type 1 devices. isBiciAddress and getDeviceType depend on it.
     */
    private List<Device> connectedDevices;
    private List<String> biciAddresses;

    /**
     * connectingDevices is the auto-connect queue; its head is tried next, and
     * insertConnectingDevice keeps at most one entry per type. needReconnectDevices lists devices
     * that connected or were bound; when one of them disconnects, it is put back at the head of
     * the queue.
     */
    private List<Device> connectingDevices;
    private List<Device> needReconnectDevices;

    /**
     * Set by the auto-connect loop to whatever device it is connecting, of any type, and by
     * handleBiciService to the discovered bike unit. checkConnectionValid, the cadence name
     * fallback and onConnectionStateChange read it.
     */
    private Device currentBiciDevice;

    /**
     * isConnecting is true only while connectGatt runs. connectionCheckPending stops a second
     * check cycle from starting while one is scheduled. connectionCheckCount counts rescheduled
     * checks and is reset by each connectGatt and each handled user-connect reply.
     */
    private boolean isConnecting = false;
    private boolean connectionCheckPending = false;
    private int connectionCheckCount = 0;
    private Handler handler;
    /**
     * running keeps the auto-connect loop alive until onDestroy. When autoConnectEnabled is false,
     * a popped device is not put back at the tail. The two registration flags make
     * registerActionReceiver and startAutoConnecting run their bodies only once.
     */
    private boolean running;
    private boolean autoConnectEnabled;
    private boolean actionReceiverRegistered;
    private boolean autoConnectStarted;

    /**
     * Created lazily by feedIgpsData, which runs on the handler's thread, and released in
     * onDestroy.
     */
    private IgpsParser igpsParser;

    /**
     * Android constructs services on the main thread, so the Handler binds to the main looper.
     * Delayed runnables and the connection-check message therefore run there.
     */
    public BleService() {
        handler = new ServiceHandler(this);
        running = true;
        autoConnectEnabled = true;
    }

    /**
     * Holds the service weakly, so a queued delayed message does not keep a destroyed service
     * reachable. Once the service is collected, messages are dropped.
     */
    static class ServiceHandler extends Handler {
        private WeakReference<BleService> serviceRef;

        ServiceHandler(BleService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BleService service = serviceRef.get();
            if (service != null) {
                service.handleServiceMessage(msg);
            }
        }
    }

    /**
     * BleHelper is started here, before any start command. The option receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BleHelper.init(getApplicationContext()); //初始化
        BleHelper.getInstance().start();
        startOptionReceiver();
    }

    /**
     * Message 2 is the only handled message; checkConnectionValid schedules it to repeat the check
     * on currentBiciDevice.
     */
    private void handleServiceMessage(Message msg) {
        switch (msg.what) {
            case 2:
                checkConnectionValid(currentBiciDevice);
                break;
            default:
                break;
        }
    }

    /**
     * Binding is not supported. Clients start the service and reach it through broadcasts and the
     * static send methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, getClass().getName() + " onStartCommand ======= ");
        new SessionStarter(this);
        // initBluetooth fails when there is no Bluetooth manager or adapter, and then the service
        // stops itself without creating any lists.
        if (initBluetooth()) {
            LogUtil.debug(TAG, "onStartCommand, initialized!");
            // Only signed-in users override the flag; otherwise it keeps the true set in the
            // constructor.
            if (App.getInstance().isUserSignin()) {
                autoConnectEnabled = UserManager.getInstance().isAutoConnectEnabled();
            }
            CouponApi.reportDeviceInfo(Build.BOARD + " , " + Build.MODEL + " , " + this.getClass().getSimpleName());

            registerActionReceiver();

            //单独启动一个线程用于异步回调
            TaskExecutor.getInstance().createThread("ble_parse", 1);
            //单独启动一个线程用于发送命令
            TaskExecutor.getInstance().createThread("blecmd_sender", 1);

            // The lists are recreated on every successful start command. The auto-connect loop
            // reads the fields each pass, so it picks up the new instances.
            connectedGatts = new HashMap<>();
            connectedDevices = new ArrayList<>();
            biciAddresses = new ArrayList<>();
            connectingDevices = new ArrayList<>();
            needReconnectDevices = new ArrayList<>();
            sensorDataHandler = new BleDatasCalc();

            //clear cache at start
            RemoteServiceMap.clearBleDatas();

            // Devices are queued only when no workout is running. Types that BleHelper manages are
            // skipped. A type 1 device goes to the head, and only if bike auto-connect is enabled;
            // every other type goes to the tail.
            if (!RemoteServiceManager.getInstance().isSporting() && autoConnectEnabled) {
                //非运动状态下主动连接传感器
                List<Device> devices = Device.getNeedAutoConnectDevices();
                for (Device device : devices) {
                    if (!BleHelper.getInstance().isManagedType(device.getType())) {
                        if (device.getType() == 1) {
                            if (UserManager.getInstance().isBiciAutoConnectEnabled()) {
                                insertConnectingDevice(device, 0);
                            }

                        } else {
                            queueDevice(device);
                        }
                        // The bike unit's address is recorded even when it is not queued, so a
                        // later connection to it is still classified as type 1.
                        if (device.getType() == 1 && !biciAddresses.contains(device.getAddress())) {
                            biciAddresses.add(device.getAddress());
                        }
                    }
                }
            }

            startAutoConnecting();

            //启动10min后停止自动连接
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAutoConnectAtStart();
                }
            }, 10 * 60 * 1000L);

        } else {
            stopSelf();
        }
        // START_STICKY asks the system to restart the service after it is killed. The intent
        // argument is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, getClass().getName() + " onDestroy ======= ");
        // Connections are closed before running is cleared. The auto-connect loop ends only after
        // its current wait, up to 40 seconds, because nothing notifies it here.
        BleHelper.release();

        disconnectAll();

        running = false;
        unregisterActionReceiver();
        stopOptionReceiver();

        // Removing message 2 stops pending connection checks. Setting handler to null makes
        // checkConnectionValid and handleUserConnect skip their handler calls from then on.
        if (handler != null) {
            handler.removeMessages(2);
            handler = null;
        }

        if (igpsParser != null) {
            igpsParser.release();
        }

        super.onDestroy();
    }

    /**
     * Registered with the global registerReceiver, so these actions come from sendBroadcast, not
     * LocalBroadcastManager. The flag makes repeated start commands register it only once.
     */
    private void registerActionReceiver() {
        if (actionReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ACTION_SCAN");
        filter.addAction("ACTION_ACTION_STOP_SCAN");
        filter.addAction("ACTION_ACTION_CONNECT");
        filter.addAction("ACTION_ACTION_DISCONNECT");
        filter.addAction("ACTION_ACTION_BIND_SUCCESS");
        filter.addAction("ACTION_BICI_COMMAND_USER_CONNECT");
        filter.addAction("ACTION_ACTION_UNBIND");
        filter.addAction("ACTION_ACTION_SEND_CMD");
        filter.addAction("ACTION_REQUEST_BATTERY");
        filter.addAction("ACTION_REQUEST_DEVICE_INFORMATION");
        registerReceiver(actionReceiver, filter);
        actionReceiverRegistered = true;
    }

    private void clearPending() {

    }

    private void clearCache() {
    }

    private void unregisterActionReceiver() {
        if (actionReceiverRegistered) {
            unregisterReceiver(actionReceiver);
            actionReceiverRegistered = false;
        }
    }

    /**
     * Delivers only inside the app process through LocalBroadcastManager, unlike the sendBroadcast
     * calls used elsewhere in this class.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private BiciOptionReceiver optionReceiver;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole service.
     */
    private void startOptionReceiver() {
        optionReceiver = new BiciOptionReceiver(this);
        optionReceiver.register();
    }

    private void stopOptionReceiver() {
        if (optionReceiver != null) {
            optionReceiver.unregister();
        }
    }

    /**
     * Runs on the main thread and turns each registered action into the matching service call. The
     * ACTION_BICI_COMMAND_USER_CONNECT case also receives the broadcast that onRawData sends for
     * the bike unit's own user-connect reply.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug(TAG, "" + this.getClass() + " onReceive action = " + action);
            switch (action) {
                case "ACTION_ACTION_SCAN":
                    // An optional single service UUID narrows the scan; without it every LE device
                    // is reported.
                    UUID uuid = (UUID) intent.getSerializableExtra("EXTRA_SERVICE_UUID");
                    LogUtil.debug(TAG, "" + this.getClass() + " onReceive ACTION_ACTION_SCAN, uuid = " + uuid);
                    if (uuid != null) {
                        UUID[] uuids = new UUID[1];
                        uuids[0] = uuid;
                        startScan(uuids);
                    } else {
                        startScan(null);
                    }
                    break;
                case "ACTION_ACTION_STOP_SCAN":
                    stopScan();
                    break;
                case "ACTION_ACTION_CONNECT":
                    // Puts the device at the head of the queue and wakes the auto-connect loop at
                    // once.
                    Device device = intent.getParcelableExtra("EXTRA_DEVICE");
                    connectDirectly(device);
                    break;
                case "ACTION_ACTION_DISCONNECT":
                    //断开连接还是使用type比较合适，每种设备一个gatt，可以直接根据type找到相应的gatt
                    int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                    // Type 0 disconnects every stored GATT; any other type drops that type's queue
                    // entries and closes its GATT.
                    if (deviceType == 0) {
                        //not type ,all device disconnect
                        disconnectAll();
                    } else {
                        disconnectType(deviceType);
                    }
                    break;
                case "ACTION_ACTION_BIND_SUCCESS":
                    // Only marks the device for reconnection; it does not connect it.
                    Device device1 = intent.getParcelableExtra("EXTRA_DEVICE");
                    addNeedReconnect(device1);
                    break;
                case "ACTION_BICI_COMMAND_USER_CONNECT":
                    UserConnectCMD connectCMD = (UserConnectCMD) intent.getSerializableExtra("EXTRA_BICI_COMMAND");
                    if (connectCMD != null) {
                        handleUserConnect(connectCMD);
                    }
                    break;
                case "ACTION_ACTION_UNBIND":
                    // Removes the given device from both lists, then always disconnects type 1,
                    // whatever the device's type.
                    Device device2 = intent.getParcelableExtra("EXTRA_DEVICE");
                    if (device2 != null) {
                        removeDevice(device2);
                    }
                    disconnectType(1);
                    break;
                case "ACTION_ACTION_SEND_CMD":
                    // Unit defaults to 1, and perimeter and weight to 0, when the extras are
                    // missing. The config is sent only while X1Manager reports a connection;
                    // otherwise the user sees a message.
                    final int unit = intent.getIntExtra("EXTRA_XINGZHEX1_UNIT", 1);
                    final float perimeter = intent.getFloatExtra("EXTRA_XINGZHEX1_PERIMETER",0);
                    final int weight = intent.getIntExtra("EXTRA_XINGZHEX1_WEIGHT",0);
                    // 发送时需要连接状态，否则不发送
                    if (X1Manager.getInstance().isConnected() ) {
                        X1Manager.getInstance().sendConfigInfo(weight,perimeter,unit);
                    } else {
                        App.getInstance().showMessage("XingzheX1已断开连接");
                    }
                    break;
                case "ACTION_REQUEST_BATTERY":
                    // The default of -1 matches no key in connectedGatts, so a request without a
                    // type reads nothing.
                    int type = intent.getIntExtra("EXTRA_DEVICE_TYPE", -1);
                    readBattery(type);
                    break;
                case "ACTION_REQUEST_DEVICE_INFORMATION":
                    int type2 = intent.getIntExtra("EXTRA_DEVICE_TYPE", -1);
                    readFirmwareVersion(type2);
                    break;
            }


        }
    };

    /**
     * The loop runs on a TaskExecutor thread. Each pass holds connectLock, pops the head,
     * re-appends it when auto-connect is on, and starts connecting. It then waits 40 s, and wait
     * releases the lock so connectDirectly can insert and notify. Example: queue [A, B] becomes
     * [B, A] while A connects, then [A, B] while B connects 40 s later. markConnected removes a
     * device that succeeds, ending its rotation.
     */
    private void startAutoConnecting() {
        LogUtil.debug(TAG, "startAutoConnecting");
        if (autoConnectStarted) {
            return;
        }
        autoConnectStarted = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    synchronized (connectLock) {
                        int size = connectingDevices.size();
                        try {
                            for (Device device : connectingDevices) {
                                LogUtil.debug(TAG, "connectingDevices ：" + device.getName() + " , " + device.getAddress());
                            }
                            for (Device device : needReconnectDevices) {
                                LogUtil.debug(TAG, "needReconnectDevices ：" + device.getName() + " , " + device.getAddress());
                            }
                            if (size > 0) {
                                Device device = connectingDevices.remove(0);
                                if (autoConnectEnabled) {
                                    queueDevice(device);//放到最后
                                }
                                currentBiciDevice = device;
                                connectByAddress(device.getAddress());

                            } else {
                                // With an empty queue the loop clears currentBiciDevice, so a
                                // later connection check finds no device.
                                currentBiciDevice = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            //等待40秒后再尝试连接
                            try {
                                connectLock.wait(RECONNECT_DELAY_MS * 8);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 启动10分钟后停止自动连接传感器设备，并移除列表。
     */
    private void stopAutoConnectAtStart() {

        synchronized (connectLock) {
            List<Device> removeList = new ArrayList<>();
            for (Device device : connectingDevices) {
                if (device.getType() != 1 && !needReconnectDevices.contains(device)) {
                    removeList.add(device);
                    LogUtil.debug(TAG, "stopAutoConnectAtStart name = " + device.getName() + " address = " + device.getAddress());
                }
            }
            if (connectingDevices.size() > 0 && removeList.size() > 0) {
                connectingDevices.removeAll(removeList);
            }
        }
    }

    /**
     * Returns false only when there is no Bluetooth manager or adapter. A disabled adapter still
     * passes, and the callbacks are created either way.
     */
    private boolean initBluetooth() {

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            LogUtil.debug(TAG, "initialize, mBluetoothManager = " + bluetoothManager);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        LogUtil.debug(TAG, "initialize, mBluetoothAdapter = " + bluetoothAdapter + ", enable: " + bluetoothAdapter.isEnabled());

        initCallbacks();

        return true;
    }

    /**
     * Builds the scan callback and the single GATT callback used for every connection.
     */
    private void initCallbacks() {
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            // One intent is reused for every scan result; each result overwrites its device extra
            // before the broadcast.
            private Intent scanIntent = new Intent("ACTION_SCAN_DEVICE");

            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                // Builds a fresh Device from each advertisement, with name, address and signal
                // strength, then tags it with a type before broadcasting it as ACTION_SCAN_DEVICE.
                Device device = new Device();
                device.setName(bluetoothDevice.getName());
                device.setAddress(bluetoothDevice.getAddress());
                device.setRssi(rssi);

                // parse device type from broadcast data
                String biciId = "bc";
                // Copies the two bytes at offset 11 of the raw scan record and compares them,
                // lower-cased, with "bc". A match makes the device type 1 and records its address.
                // Otherwise the name decides: a XingZheQi name gives 6, a name starting with
                // "rider" gives 12, and anything else gives 0.
                int length = biciId.length();
                byte[] mark = new byte[length];
                System.arraycopy(scanRecord, 11, mark, 0, length);
                if (new String(mark).toLowerCase().equals(biciId)) {
                    if (!biciAddresses.contains(bluetoothDevice.getAddress())) {
                        biciAddresses.add(bluetoothDevice.getAddress());
                    }
                    device.setType(1);
                } else if (DeviceUtils.isXingZheQi(bluetoothDevice.getName())) {
                    device.setType(6);
                } else if (isRiderDevice(bluetoothDevice)) {
                    device.setType(12);
                } else {
                    device.setType(0);
                }
                // device found
                scanIntent.putExtra("EXTRA_DEVICE", device);
                sendBroadcast(scanIntent);
            }
        };

        gattCallback = new BluetoothGattCallback() {

            // Called on a Bluetooth binder thread for every GATT opened with this callback, for
            // both connects and disconnects.
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                LogUtil.debug(TAG, "onConnectionStateChange newState ======== " + newState
                        + " , " + gatt.getDevice().getName() + " , " + gatt.getDevice().getAddress() + " , " + connectedDevices.size());

                // A reconnect-listed device being connected by the loop is marked connected as
                // soon as the link is up, before service discovery.
                if (newState == BluetoothProfile.STATE_CONNECTED && needReconnectDevices.contains(currentBiciDevice)) {
                    markConnected(currentBiciDevice);
                }
                BluetoothDevice bluetoothDevice = gatt.getDevice();
                int deviceType = getDeviceType(bluetoothDevice);

                Intent intent = new Intent();
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bluetoothDevice.getAddress());
                boolean hasDevice;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Types 2 and 6 exclude each other: a newly connected device of one type
                    // closes any stored GATT of the other type and drops that type's queue
                    // entries.
                    if (deviceType == 2) {
                        disconnectType(6);
                    } else if (deviceType == 6) {
                        disconnectType(2);
                    }
                    // Discovery results arrive in onServicesDiscovered, where the device is
                    // classified and stored.
                    gatt.discoverServices();
                    intent.setAction("ACTION_CONNECTED");

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // hasDevice is true only if the address was in connectedDevices. Removing the
                    // GATT from the map's values drops it from whichever type key held it.
                    hasDevice = removeConnectedDevice(bluetoothDevice.getAddress());
                    intent.setAction("ACTION_DISCONNECTED");
                    //close bluetooth and release inner resource
                    if (gatt != null) {
                        connectedGatts.values().remove(gatt);
                        gatt.disconnect();
                        gatt.close();
                    }

                    if (hasDevice) {
                        // For the bike unit, the sync manager is told of the state change, and the
                        // phone's location is uploaded when the stored type 1 device equals the
                        // disconnected one.
                        if (deviceType == 1) {
                            WorkoutSyncManager.getInstance().onSyncState(4, 0);
                            Device device = Device.getByType(1);
                            if (null != device && device.equals(bluetoothDevice)) {
                                App.getInstance().uploadBiciLocationWithPhone(true);
                            }
                        }
                    }

                    // Reconnect-listed devices go back to the head of the queue without a notify,
                    // so the loop tries them on its next pass, within 40 s.
                    for (Device device : needReconnectDevices) {
                        if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                            insertConnectingDevice(device, 0);
                        }
                    }

                    if (deviceType == 5) {
                        X1Manager.getInstance().onX1Disconnect();//蓝牙断开后中断用户进程
                    }

                }
                sendBroadcast(intent);
            }


            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {

                LogUtil.debug(TAG, "onServicesDiscovered  status  " + status + " , " + gatt.getDevice().getName() + " , " + gatt.getDevice().getAddress());

                // Any failed discovery closes the GATT and broadcasts nothing.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LogUtil.debug(TAG, "mBluetoothGatt ======== " + gatt);
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService service : services) {
                        LogUtil.debug(TAG, "service ======== " + service.getUuid());
                    }

                    BluetoothDevice bluetoothDevice = gatt.getDevice();
                    final Device dbDevice = new Device();
                    dbDevice.setName(bluetoothDevice.getName());
                    dbDevice.setAddress(bluetoothDevice.getAddress());

                    final Intent intent = new Intent("ACTION_SERVICE_DISCOVERED");

                    LogUtil.debug(TAG, "BleCons.EXTRA_DEVICE_ADDRESS:" + bluetoothDevice.getAddress());
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", bluetoothDevice.getAddress());

                    BluetoothGattService heartRateService = gatt.getService(HEART_RATE_SERVICE_UUID);
                    LogUtil.debug(TAG, "heartRateService = " + heartRateService);
                    BluetoothGattService cadenceService = gatt.getService(CADENCE_SERVICE_UUID);
                    LogUtil.debug(TAG, "cadenceService = " + cadenceService);
                    BluetoothGattService batteryService = gatt.getService(BATTERY_SERVICE_UUID);
                    BluetoothGattService igpsService = gatt.getService(IGPS_SERVICE_UUID);
                    LogUtil.debug(TAG, "igpsService = " + igpsService);
                    BluetoothGattService x1Service = gatt.getService(BleCons.X1_SERVICE_UUID);
                    LogUtil.debug(TAG, "x1Service = " + x1Service);

                    //读取电量
                    if (batteryService != null) {
                        final BluetoothGattService finalBatteryService = batteryService;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothGattCharacteristic batteryCharacteristic = finalBatteryService.getCharacteristic(BATTERY_CHARACTERISTIC_UUID);
                                gatt.readCharacteristic(batteryCharacteristic);
                            }
                        }, 500);

                    }
                    //分情况处理
                    if (heartRateService != null) {
                        // 心率
                        handleHeartRateService(heartRateService, gatt, bluetoothDevice, dbDevice, intent);
                    } else if (cadenceService != null) {
                        // 踏频器
                        handleCadenceService(cadenceService, gatt, bluetoothDevice, dbDevice, intent);
                    } else if (isBiciAddress(bluetoothDevice)) {
                        // 单车系统
                        handleBiciService(gatt, bluetoothDevice, dbDevice, intent);
                    } else if (igpsService != null) {
                        // igps
                        handleIgpsService(igpsService, gatt, bluetoothDevice, dbDevice, intent);
                    } else {
                        // Unclassified devices are stored under key 0 and marked connected with no
                        // subscription.
                        connectedGatts.put(0, gatt);
                        markConnected(dbDevice);
                        intent.putExtra("EXTRA_DEVICE_TYPE", 0);
                    }

                    sendBroadcast(intent);
                } else {
                    disconnectGatt(gatt);
                }
            }


            // Replies to readCharacteristic calls; only battery and firmware values are handled,
            // and all other reads are just logged.
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                LogUtil.debug(TAG, "onCharacteristicRead, characteristic.getUuid() = " + characteristic.getUuid() + "datas = " + HexUtils.toHexString(characteristic.getValue()));
                if (BATTERY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                    onBatteryRead(gatt, characteristic);
                } else if (FIRMWARE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                    onFirmwareRead(gatt, characteristic);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                LogUtil.debug(TAG, "onCharacteristicChanged, characteristic.getUuid() = " + characteristic.getUuid() + "datas = " + HexUtils.toHexString(characteristic.getValue()));
                if (BATTERY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                    onBatteryRead(gatt, characteristic);
                } else if (HEART_RATE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                    LogUtil.debug(TAG, "got heartrate value : " + HexUtils.toHexString(characteristic.getValue()));
                    /**
                     * GATT协议规定：
                     * UINT8: Field Size: 0x01
                     * UINT16: Field Size: 0x02
                     */
                    int format = -1;
                    // First bit of the flags field as per spec
                    if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) == 0) {
                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    } else {
                        format = BluetoothGattCharacteristic.FORMAT_UINT16;
                    }

                    final int heartRate = characteristic.getIntValue(format, 1);
                    LogUtil.debug(TAG, String.format("Received heart rate: %d", heartRate));
                    //常规数据统一后续处理
                    sensorDataHandler.handlerHeartrate(heartRate);
                } else if (CADENCE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                    LogUtil.debug(TAG, "got cadence value : " + HexUtils.toHexString(characteristic.getValue()));
                    // Each flag bit adds fields after the flags byte. 0x01 adds a 4-byte wheel
                    // count and a 2-byte time; 0x02 adds a 2-byte crank count and a 2-byte time;
                    // 0x04 adds a 4-byte pressure and a 2-byte temperature. Example: with flag
                    // 0x03 the wheel fields are at offsets 1 and 5 and the cadence fields at 7 and
                    // 9. Absent fields stay -1.
                    final int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    int offset = 1;
                    int sumWheel = -1;
                    int wheelTime = -1;
                    int sumCadence = -1;
                    int cadenceTime = -1;
                    int pressure = -1;
                    int temperature = -1;
                    if ((flag & 0x01) > 0) {//wheel
                        sumWheel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                        offset += 4;
                        wheelTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                        offset += 2;
                    }
                    if ((flag & 0x02) > 0) {//cadence
                        sumCadence = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                        offset += 2;
                        cadenceTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                        offset += 2;
                    }

                    if ((flag & 0x04) > 0) {//temperature & pressure
                        pressure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                        offset += 4;
                        temperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                        offset += 2;
                        sensorDataHandler.handlerPressure(pressure, temperature);
                    }
                    LogUtil.debug(TAG, "sumWheel = " + sumWheel + " , wheelTime = " + wheelTime
                            + " , sumCadence = " + sumCadence + " , cadenceTime = " + cadenceTime
                            + " , pressure = " + pressure + " , temperature = " + temperature);
                    //常规数据统一后续处理
                    sensorDataHandler.handlerCadence(sumWheel, wheelTime, sumCadence, cadenceTime);
                } else if (UUID.fromString(BleCons.BLE_CHARA_IGPS_DATA).equals(characteristic.getUuid())) {
                    final byte[] igpsData = characteristic.getValue();
                    LogUtil.debug(TAG, "got igps data : " + HexUtils.toHexString(igpsData));
                    // IGPS data is posted to the main handler, so the parser is only fed on that
                    // one thread, in order of arrival.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            feedIgpsData(igpsData);
                        }
                    });
                } else {
                    final byte[] value = characteristic.getValue();
                    LogUtil.debug(TAG, " onCharacteristicChanged : " + characteristic.getUuid() + " , " + HexUtils.toHexString(value));

                    // A packet byte-equal to the last accepted one within 1000 ms is dropped. The
                    // time is updated only for accepted packets. Example: the same bytes at 0 ms
                    // and 500 ms keep only the first; at 0 ms and 1200 ms both are parsed.
                    if (lastValueTime != 0 && lastValue != null) {
                        //重复指令不再解析
                        if (System.currentTimeMillis() - lastValueTime < 1000) {
                            boolean equal = false;
                            if (value.length == lastValue.length) {
                                equal = true;
                                for (int i = 0; i < value.length; i++) {
                                    if (value[i] != lastValue[i]) {
                                        equal = false;
                                    }
                                }
                            }
                            if (equal) {
                                return;
                            }
                        }
                    }

                    lastValue = value;
                    lastValueTime = System.currentTimeMillis();

                    // Parsing runs on the "ble_parse" thread created in onStartCommand, off the
                    // Bluetooth callback thread.
                    TaskExecutor.getInstance().executeOn(new Runnable() {
                        @Override
                        public void run() {
                            onRawData(value);
                        }
                    }, "ble_parse");
                }
            }

            // Fields of the single callback object, so duplicate filtering is shared by all
            // connected devices.
            private long lastValueTime;

            private byte[] lastValue;
        };
    }

    /**
     * Uses the older LeScanCallback API; results go to scanCallback until stopScan is called with
     * the same callback.
     */
    private void startScan(UUID[] uuids) {
        LogUtil.debug(TAG, "start scanLeDevice ============ ");
        if (uuids != null) {
            bluetoothAdapter.startLeScan(uuids, scanCallback);
        } else {
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    private void stopScan() {
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    /**
     * 添加设备到队列尾部
     */
    private void queueDevice(Device device) {
        // Integer.MAX_VALUE is the append marker understood by insertConnectingDevice.
        insertConnectingDevice(device, Integer.MAX_VALUE);
    }

    /**
     * First removes the last queued entry of the same type, so each call leaves at most one device
     * per type. Then it appends for MAX_VALUE, inserts at the index for positive values, prepends
     * for 0, and adds nothing for negative indexes. Example: [cadence, heart rate] with a new
     * heart-rate device at 0 becomes [new heart rate, cadence].
     */
    private void insertConnectingDevice(Device device, int index) {
        Device mDevice = null;
        for (Device dv : connectingDevices) {
            if (dv.getType() == device.getType()) {
                mDevice = dv;
            }
        }
        if (mDevice != null) {
            connectingDevices.remove(mDevice);
        }

        if (index == Integer.MAX_VALUE) {
            connectingDevices.add(device);
            LogUtil.debug(TAG, "connectingDevices add device " + device.getName() + ", " + device.getAddress());
        } else if (index > 0) {
            connectingDevices.add(index, device);
            LogUtil.debug(TAG, "connectingDevices add device on position " + index + " , " + device.getName() + " , " + device.getAddress());
        } else if (index == 0) {
            connectingDevices.add(0, device);
            LogUtil.debug(TAG, "connectingDevices add device on position 0000 " + device.getName() + " , " + device.getAddress());
        }

    }

    /**
     * 直接连接一个设备
     */
    private void connectDirectly(Device device) {
        LogUtil.debug(TAG, "connectDirectly, " + device.getAddress());
        // Uses the same lock as the loop; notifyAll ends its 40 s wait, so the new head is tried
        // at once.
        synchronized (connectLock) {
            insertConnectingDevice(device, 0);
            LogUtil.debug(TAG, "syncObj.notifyAll ====== ");
            connectLock.notifyAll();
        }
    }

    /**
     * getRemoteDevice throws for a malformed address; inside the auto-connect loop that exception
     * is caught and logged.
     */
    private boolean connectByAddress(String address) {
        if (Strings.isNullOrEmpty(address)) {
            return false;
        }

        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice != null) {
            return connectGatt(bluetoothDevice);
        }

        return false;
    }


    /**
     * Returns true once the connection request is issued; the outcome arrives later in
     * gattCallback. If the system already holds a GATT link to the device, the stored GATT for its
     * type is closed first. connectGatt is called with autoConnect false, a direct connection
     * attempt.
     */
    private boolean connectGatt(BluetoothDevice bluetoothDevice) {
        if (isConnecting || bluetoothAdapter == null || bluetoothDevice == null) {
            return false;
        }

        final String address = bluetoothDevice.getAddress();
        if (Strings.isNullOrEmpty(address)) {
            return false;
        }

        LogUtil.debug(TAG, "connecting <<<< " + bluetoothDevice.getName() + ", " + bluetoothDevice.getAddress());
        // Each new attempt restarts the connection-check count, so checkConnectionValid allows
        // five rescheduled checks per connection.
        connectionCheckCount = 0;
        isConnecting = true;

        Intent intent = new Intent("ACTION_CONNECTING");
        intent.putExtra("EXTRA_DEVICE_ADDRESS", address);
        sendBroadcast(intent);
        try {
            List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            if (connectedDevices.contains(bluetoothDevice)) {
                LogUtil.debug(TAG, "connect, already connected!");
                //already connected,disconnect first
                BluetoothGatt gatt = connectedGatts.remove(getDeviceType(bluetoothDevice));
                if (gatt != null) {
                    LogUtil.debug(TAG, "connect, disconnect first!");
                    gatt.disconnect();
                    gatt.close();
                }
            }
            bluetoothDevice.connectGatt(this, false, gattCallback);

            LogUtil.debug(TAG, "try to connecting >>>>");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, " connecting exception >>>>");
            return false;
        } finally {
            isConnecting = false;
        }


        return true;
    }

    /**
     * disconnect all devices
     */
    private void disconnectAll() {
        // Nothing is connected before onStartCommand creates the map. disconnectGatt only edits
        // connectedDevices, so the key iteration here does not change the map.
        if (connectedGatts == null) {
            return;
        }
        for (Integer key : connectedGatts.keySet()) {
            BluetoothGatt gatt = connectedGatts.get(key);
            LogUtil.debug(TAG, "disConnectAll, gatt = " + gatt);
            if (gatt != null) {
                disconnectGatt(gatt);

            }
        }
        connectedGatts.clear();
        connectedDevices.clear();
        // Clearing biciAddresses means the bike unit is again recognised only through a scan match
        // or the stored device list on the next start.
        biciAddresses.clear();

    }

    /**
     * 按类型断开连接
     */
    private void disconnectType(int deviceType) {
        //清除队列
        removeDevicesOfType(deviceType);
        //断开连接
        if (connectedGatts != null) {
            BluetoothGatt gatt = connectedGatts.remove(deviceType);
            disconnectGatt(gatt);
        }
    }

    /**
     * Accepts null. It removes the device from connectedDevices by address before disconnecting
     * and closing, so the map entry is left to the caller.
     */
    private void disconnectGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            removeConnectedDevice(gatt.getDevice().getAddress());
            LogUtil.debug(TAG, "try to disconnect bluetooth gatt : " + gatt
                    + " , " + gatt.getDevice().getName() + " , " + gatt.getDevice().getAddress());
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Removes the device from the queue, then adds it to connectedDevices and persists it through
     * RemoteServiceMap, only if it was not already there.
     */
    private void markConnected(Device device) {
        if (connectingDevices.contains(device)) {
            connectingDevices.remove(device);
        }
        if (device != null && connectedDevices != null && !connectedDevices.contains(device)) {
            connectedDevices.add(device);
            RemoteServiceMap.saveConnectingDevice(device);
        }
    }

    /**
     * Removes the last entry with the address, clears it from RemoteServiceMap, and returns true
     * only when an entry was actually removed.
     */
    private boolean removeConnectedDevice(String address) {
        LogUtil.debug(TAG, "removeConnectedDevice");
        if (connectedDevices == null) {
            return false;
        }

        Device del = null;
        for (Device device : connectedDevices) {
            if (device.getAddress().equals(address)) {
                del = device;
            }
        }
        if (del != null) {
            LogUtil.debug(TAG, "removeConnectedDevice: " + del.getName() + ", " + del.getAddress());
            RemoteServiceMap.removeConnectingDevice(del);
            return connectedDevices.remove(del);
        }

        return false;
    }

    /**
     * Starts from the stored device's type, or 0 for an unknown address. A known bike address then
     * forces 1, and otherwise a XingZheQi name forces 6.
     */
    private int getDeviceType(BluetoothDevice bluetoothDevice) {
        int deviceType = 0;
        Device device = Device.getByAddress(bluetoothDevice.getAddress());
        if (device != null) {
            deviceType = device.getType();
        }
        if (isBiciAddress(bluetoothDevice)) {
            deviceType = 1;
        } else if (DeviceUtils.isXingZheQi(bluetoothDevice.getName())) {
            deviceType = 6;
        }
        LogUtil.debug(TAG, "getDeviceType: " + deviceType);
        return deviceType;
    }

    private boolean isBiciAddress(BluetoothDevice bluetoothDevice) {
        return biciAddresses != null && biciAddresses.contains(bluetoothDevice.getAddress());
    }

    /**
     * True only for a non-empty name beginning with "rider".
     */
    private boolean isRiderDevice(BluetoothDevice bluetoothDevice) {
        String deviceName = bluetoothDevice.getName();
        return !StringUtils.isEmpty(deviceName) && deviceName.startsWith("rider");
    }

    /**
     * The IGPS GATT is stored and typed as 11. DEVICE_TYPE_IGPS is passed to setNotification only
     * to pick the standard descriptor branch. The device is stored and marked for reconnection.
     */
    private void handleIgpsService(BluetoothGattService igpsService, BluetoothGatt gatt
            , BluetoothDevice bluetoothDevice, Device dbDevice, Intent intent) {
        BluetoothGattCharacteristic characteristic = igpsService.getCharacteristic(UUID.fromString(BleCons.BLE_CHARA_IGPS_DATA));
        gatt.readCharacteristic(characteristic);
        setNotification(gatt, characteristic, true, DEVICE_TYPE_IGPS);

        connectedGatts.put(11, gatt);
        dbDevice.setType(11);
        markConnected(dbDevice);
        intent.putExtra("EXTRA_DEVICE_TYPE", 11);

        Device.storeDevice(11, bluetoothDevice);

        App.getInstance().showMessage("IGPS已连上");
        LogUtil.debug(TAG, "handlerIgpsService IGPS已连上 ======= ");
        addNeedReconnect(dbDevice);
    }

    /**
     * Reads the heart-rate value once and subscribes to it, then stores the GATT under key 3,
     * persists the device, tells the user, and marks it for reconnection.
     */
    private void handleHeartRateService(BluetoothGattService heartRateService, BluetoothGatt gatt
            , BluetoothDevice bluetoothDevice, Device dbDevice, Intent intent) {
        BluetoothGattCharacteristic heartRateCharacteristic = heartRateService.getCharacteristic(HEART_RATE_CHARACTERISTIC_UUID);
        LogUtil.debug(TAG, "heartRateCharacteristic = " + heartRateCharacteristic + " , " + heartRateCharacteristic.getProperties());
        gatt.readCharacteristic(heartRateCharacteristic);
        setNotification(gatt, heartRateCharacteristic, true, DEVICE_TYPE_HEART_RATE);

        //保存连接并广播、提示
        connectedGatts.put(DEVICE_TYPE_HEART_RATE, gatt);
        dbDevice.setType(3);
        markConnected(dbDevice);
        intent.putExtra("EXTRA_DEVICE_TYPE", 3);

        Device.storeDevice(3, bluetoothDevice);

        App.getInstance().showMessage("心率计已连上");
        LogUtil.debug(TAG, "handlerHeartrateService 心率计已连上 ======= ");
        addNeedReconnect(dbDevice);
    }

    /**
     * Subscribes before the first read. It also needs a device name, because the name decides
     * between type 6 and type 2.
     */
    private void handleCadenceService(BluetoothGattService cadenceService, BluetoothGatt gatt
            , BluetoothDevice bluetoothDevice, Device dbDevice, Intent intent) {
        BluetoothGattCharacteristic cadenceCharacteristic = cadenceService.getCharacteristic(CADENCE_CHARACTERISTIC_UUID);
        LogUtil.debug(TAG, "cadenceCharacteristic = " + cadenceCharacteristic);
        setNotification(gatt, cadenceCharacteristic, true, DEVICE_TYPE_CADENCE);
        gatt.readCharacteristic(cadenceCharacteristic);
        //兼容测试
        String name = bluetoothDevice.getName();
        // An empty advertised name is taken from currentBiciDevice when the address matches,
        // otherwise from a queued entry with the same address.
        if (StringUtils.isEmpty(name)) {
            //局限使用
            Device connectingDevice = currentBiciDevice;
            String address = connectingDevice != null ? connectingDevice.getAddress() : "";
            if (connectingDevice != null && address.equals(bluetoothDevice.getAddress())) {
                name = connectingDevice.getName();
                LogUtil.debug(TAG, "device name: " + name);
            }
            if (StringUtils.isEmpty(name)) {
                for (Device device : connectingDevices) {
                    if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                        name = device.getName();
                    }
                }
            }
            // With no name the GATT is closed and nothing is stored; the caller still broadcasts
            // ACTION_SERVICE_DISCOVERED, with no device type extra.
            if (StringUtils.isEmpty(name)) {
                LogUtil.debug(TAG, "Unable to get the device name");
                //做必要断开
                gatt.disconnect();
                gatt.close();
                return;
            }
        }

        dbDevice.setName(name);
        dbDevice.setAddress(bluetoothDevice.getAddress());
        Integer deviceType = DeviceUtils.isXingZheQi(name) ? 6 : 2;
        connectedGatts.put(deviceType, gatt);
        dbDevice.setType(deviceType);
        markConnected(dbDevice);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);

        // Stores dbDevice, which carries the resolved name, rather than the raw BluetoothDevice.
        Device.storeDevice(deviceType, dbDevice);
        if (deviceType == 6) {
            App.getInstance().showMessage("鳍已连上");
        } else {
            App.getInstance().showMessage("踏频器已连上");
        }
        LogUtil.debug(TAG, "handlerCadenceService 踏频器已连上 ======= ");
        addNeedReconnect(dbDevice);
    }

    private void handleBiciService(BluetoothGatt gatt, BluetoothDevice bluetoothDevice
            , Device dbDevice, Intent intent) {
        // bici
        BluetoothGattService readService = gatt.getService(READ_SERVICE_UUID);
        BluetoothGattService writeService = gatt.getService(WRITE_SERVICE_UUID);
        BluetoothGattService passwordService = gatt.getService(PASSWORD_SERVICE_UUID);
        LogUtil.debug(TAG, "mReadService = " + readService + ", mWriteService = " + writeService + ", passwordService = " + passwordService);
        // The bike unit needs all three services and all four characteristics; if any is missing,
        // the GATT is closed and nothing is stored.
        if (readService == null || writeService == null || passwordService == null) {
            gatt.disconnect();
            gatt.close();

            return;
        }
        BluetoothGattCharacteristic readCharacteristic = readService.getCharacteristic(READ_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic writeCharacteristic = writeService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
        passwordReadCharacteristic = passwordService.getCharacteristic(PASSWORD_READ_UUID);
        passwordWriteCharacteristic = passwordService.getCharacteristic(PASSWORD_WRITE_UUID);
        LogUtil.debug(TAG, "passwordReadCharacteristic = " + passwordReadCharacteristic + ", passwordWriteCharacteristic = " + passwordWriteCharacteristic);
        if (readCharacteristic == null || writeCharacteristic == null || passwordReadCharacteristic == null || passwordWriteCharacteristic == null) {
            gatt.disconnect();
            gatt.close();
            return;
        }
        setNotification(gatt, readCharacteristic, true, DEVICE_TYPE_BICI);

        //第一次直接读取
        gatt.readCharacteristic(readCharacteristic);

        LogUtil.debug(TAG, " on bici discovered : " + bluetoothDevice.getName() + " , " + firstBindPending);
        // Kept under key 1, the key sendCommand writes to. currentBiciDevice now refers to this
        // new Device object.
        connectedGatts.put(1, gatt);
        currentBiciDevice = dbDevice;
        currentBiciDevice.setType(1);
        intent.putExtra("EXTRA_DEVICE_TYPE", 1);

        // During a workout the device is accepted at once, and the ride start command is sent
        // without binding or checks.
        if (RemoteServiceManager.getInstance().isSporting()) {
            //运动中，不进行绑定操作
            markConnected(currentBiciDevice);

            Device.storeDevice(1, bluetoothDevice);
            intent.setAction("ACTION_BICI_CONNECTED");
            sendBroadcast(intent);

            startTrackingSession();
            RemoteServiceManager.getInstance().inBiciMode();
        } else {
            //非运动状态，需要进行绑定
            Device device = Device.getByAddress(bluetoothDevice.getAddress());
            LogUtil.debug(TAG, "onServicesDiscovered, localDevice  = " + device + " , " + connectionCheckPending);
            // An address not in the database alternates on the static flag. A true flag broadcasts
            // ACTION_BINDING and clears it; the next unknown connection sets it again and closes
            // the link, reconnecting after 5 s. A known device starts the user-connect check cycle
            // unless one is already pending.
            if (device == null) {
                if (!firstBindPending) {
                    firstBindPending = true;
                    reconnectAfterInit(gatt);
                } else {
                    final Device bindingDevice = new Device();
                    bindingDevice.setType(1);
                    bindingDevice.setAddress(bluetoothDevice.getAddress());
                    bindingDevice.setName(bluetoothDevice.getName());

                    Intent bindingIntent = new Intent("ACTION_BINDING");
                    bindingIntent.putExtra("EXTRA_DEVICE", bindingDevice);
                    sendBroadcast(bindingIntent);

                    firstBindPending = false;
                }
            } else {
                //使用中检查有效连接
                if (!connectionCheckPending) {
                    connectionCheckPending = true;
                    checkConnectionValid(currentBiciDevice);
                }
            }
        }

    }


    /**
     * The value arrives in onCharacteristicRead and is broadcast by onBatteryRead. With no GATT
     * for the type, or no battery service, nothing happens and no reply is sent.
     */
    private void readBattery(int deviceType) {
        BluetoothGatt bluetoothGatt = null;
        if (connectedGatts != null) {
            bluetoothGatt = connectedGatts.get(deviceType);
        }

        LogUtil.log("readBattery: " + deviceType);
        if (bluetoothGatt != null) {
            BluetoothGattService batteryService = bluetoothGatt.getService(BATTERY_SERVICE_UUID);
            if (batteryService != null) {
                BluetoothGattCharacteristic batteryCharacteristic = batteryService.getCharacteristic(BATTERY_CHARACTERISTIC_UUID);
                bluetoothGatt.readCharacteristic(batteryCharacteristic);

            }
        }
    }

    /**
     * Works the same way as readBattery, but for the device-information firmware string;
     * onFirmwareRead broadcasts the reply.
     */
    private void readFirmwareVersion(int deviceType) {
        BluetoothGatt bluetoothGatt = null;
        if (connectedGatts != null) {
            bluetoothGatt = connectedGatts.get(deviceType);
        }

        LogUtil.log("readFirmwareVersionFor: " + deviceType);
        if (bluetoothGatt != null) {
            BluetoothGattService firmwareBattery = bluetoothGatt.getService(FIRMWARE_SERVICE_UUID);
            if (firmwareBattery != null) {
                BluetoothGattCharacteristic firmwareCharacteristic = firmwareBattery.getCharacteristic(FIRMWARE_CHARACTERISTIC_UUID);
                bluetoothGatt.readCharacteristic(firmwareCharacteristic);

            }
        }
    }


    /**
     * 断开连接，延迟若干秒后重连
     */
    private void reconnectAfterInit(final BluetoothGatt gatt) {

        disconnectGatt(gatt);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "init complete reconenct device : " + gatt.getDevice().getName() + " , " + gatt.getDevice().getAddress());
                connectGatt(gatt.getDevice());

            }
        }, RECONNECT_DELAY_MS);
    }

    /**
     * Packets shorter than two bytes are ignored. The first byte picks the command class. A
     * file-transfer packet is only constructed and never broadcast, because its action stays null.
     * The other three are broadcast with the parsed command under EXTRA_BICI_COMMAND.
     */
    private void onRawData(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        BaseCMD command = null;
        String action = null;
        switch (data[0]) {
            case UserConnectCMD.TYPE_USER_CONNECT:
                command = new UserConnectCMD(data);
                action = "ACTION_BICI_COMMAND_USER_CONNECT";
                break;
            case CyclingCMD.CMD_ID:
                command = new CyclingCMD(data);
                action = "ACTION_BICI_COMMAND_CYCING";
                break;
            case StatusCMD.TYPE_STATUS:
                command = new StatusCMD(data);
                action = "ACTION_BICI_COMMAND_STATUS";
                break;
            case FileTransCMD.CMD_ID:
                new FileTransCMD(data);
                break;
            default:
                break;
        }
        if (action != null) {
            Intent intent = new Intent(action);
            intent.putExtra("EXTRA_BICI_COMMAND", command);
            sendBroadcast(intent);
        }
    }


    /**
     * Enables notifications locally, then writes ENABLE_NOTIFICATION_VALUE to the descriptor. The
     * bike unit uses BleCons.DESCRIPTOR_UUID, and every other type uses the client characteristic
     * configuration descriptor. If the descriptor is absent, only the local setting is made.
     */
    private void setNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled, int type) {
        gatt.setCharacteristicNotification(characteristic, enabled);
        LogUtil.debug(TAG, "setCharacteristicNotification characteristic ======== " + characteristic.getUuid().toString());
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        for (BluetoothGattDescriptor descriptor : descriptors) {
            LogUtil.debug(TAG, "descriptor ======== " + descriptor.getUuid().toString());
        }

        if (type == DEVICE_TYPE_BICI) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleCons.DESCRIPTOR_UUID));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        } else {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleCons.DESCRIPTOR_UUID_CLIENT_CHARACTERISTIC_CONFIGURATION));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
    }


    /**
     * 电池数据返回
     */
    private void onBatteryRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtil.debug(TAG, "readBattery, characteristic.getValue() = " + characteristic.getValue());
        if (characteristic.getValue() != null) {
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int mDeviceType = 0;
            for (Integer type : connectedGatts.keySet()) {
                BluetoothGatt mGatt = connectedGatts.get(type);
                if (mGatt == gatt) {
                    mDeviceType = type;
                }
            }
            LogUtil.debug(TAG, "readBattery, got battery type = " + mDeviceType + " , value = " + battery);

            Intent intent = new Intent("ACTION_BATTERY");
            intent.putExtra("EXTRA_DEVICE_TYPE", mDeviceType);
            intent.putExtra("EXTRA_BATTERY", battery);
            sendBroadcast(intent);
        }
    }

    /**
     * 设备信息固件返回
     */
    private void onFirmwareRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtil.debug(TAG, "readFirmwareVersion, characteristic.getValue() = " + characteristic.getValue());
        if (characteristic.getValue() != null) {
            String firmwareVersion = characteristic.getStringValue(0);
            int mDeviceType = 0;
            for (Integer type : connectedGatts.keySet()) {
                BluetoothGatt mGatt = connectedGatts.get(type);
                if (mGatt == gatt) {
                    mDeviceType = type;
                }
            }
            LogUtil.debug(TAG, "readFirmwareVersion, got device type = " + mDeviceType + " , firmware version = " + firmwareVersion);

            Intent intent = new Intent("ACTION_DEVICE_INFORMATION");
            intent.putExtra("EXTRA_DEVICE_TYPE", mDeviceType);
            intent.putExtra("EXTRA_DEVICE_INFORMATION", firmwareVersion);
            sendBroadcast(intent);
        }
    }

    /**
     * While the device is still queued, that is, not yet marked connected, the user-connect
     * command is sent and another check is scheduled, up to five times. Example: counts 0 to 4
     * each reschedule, so the check at count 5 sends without rescheduling. A null or dequeued
     * device ends the cycle.
     */
    private void checkConnectionValid(Device device) {
        if (device == null) {
            connectionCheckPending = false;
            return;
        }
        if (connectingDevices != null && connectingDevices.contains(device)) {
            LogUtil.debug(TAG, "checkConnectionValid, name = " + device.getName() + " , address = " + device.getAddress());

            //发送校时，用户绑定指令
            BiciCommandSender.getInstance().sendUserConnect(UserManager.getInstance().getUserId());

            if (connectionCheckCount < MAX_CHECK_RETRIES) {
                connectionCheckCount++;

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, CHECK_DELAY_MS);
                }
            }
        } else {
            connectionCheckPending = false;
        }

    }

    /**
     * Ignored unless a type 1 device is bound. A result of 0 disconnects type 1; any other value
     * accepts the bike unit and starts the ride. Either way the check cycle is stopped.
     */
    private void handleUserConnect(UserConnectCMD connectCMD) {
        if (Device.isDeviceBound(1)) {
            connectionCheckCount = 0;
            if (connectCMD.getConnectResult() == 0) {
                disconnectType(1);

            } else {
                markConnected(currentBiciDevice);
                sendBroadcast(new Intent("ACTION_BICI_CONNECTED"));

                startTrackingSession();
                App.getInstance().showMessage("BiCi智能单车已连上");
                App.getInstance().uploadBiciLocationWithPhone(true);
            }
            connectionCheckPending = false;

            if (handler != null) {
                handler.removeMessages(2);
            }
        }
    }

    /**
     * Adds only devices not already in the list, so repeated connects and bind broadcasts leave
     * one entry.
     */
    private void addNeedReconnect(Device device) {
        if (needReconnectDevices != null && !needReconnectDevices.contains(device)) {
            needReconnectDevices.add(device);
        }
    }

    /**
     * Null lists are skipped, so an unbind before the first successful start does nothing.
     */
    private void removeDevice(Device device) {
        if (connectingDevices != null) {
            connectingDevices.remove(device);
        }
        if (needReconnectDevices != null) {
            needReconnectDevices.remove(device);
        }
    }

    /**
     * Removes only the last matching entry from each list. insertConnectingDevice keeps one per
     * type in the queue, but needReconnectDevices is deduplicated only by equals.
     */
    private void removeDevicesOfType(int type) {
        Device del = null;

        for (Device device : connectingDevices) {
            if (device.getType() == type) {
                del = device;
            }
        }
        if (del != null) {
            connectingDevices.remove(del);
        }

        Device del2 = null;
        for (Device device : needReconnectDevices) {
            if (device.getType() == type) {
                del2 = device;
            }
        }
        if (del2 != null) {
            needReconnectDevices.remove(del2);
        }
    }

    /**
     * 向主设备(bici)发送指令
     */
    public static boolean sendCommand(final byte[] cmdBytes) {
        // Always sends asynchronously to type 1, so the return value is true even when the write
        // later fails.
        return sendCommandAsync(cmdBytes, false);
    }

    /**
     * 向主设备(bici)发送指令，imm为false时异步发送
     */
    public static boolean sendCommandAsync(final byte[] cmdBytes, boolean imm) {
        // With imm true the write runs on the caller's thread and returns its real result.
        // Otherwise it is queued on the "blecmd_sender" thread and true is returned at once.
        boolean result = true;
        if (imm) {
            result = sendCommandToType(1, cmdBytes);
        } else {
            //发送命令异步处理
            TaskExecutor.getInstance().executeOn(new Runnable() {
                @Override
                public void run() {
                    sendCommandToType(1, cmdBytes);
                }
            }, "blecmd_sender");
        }

        return result;
    }

    //兼容
    public static void sendTextCommand(int deviceType, String cmdText) {
        // Converts the text with the platform default charset before sending it to the given type.
        sendCommandToType(deviceType, cmdText.getBytes());
    }

    /**
     * Needs a stored GATT for the type that exposes the bike unit's write service and
     * characteristic, and shows a user message for each missing piece. Payloads of 20 bytes or
     * more are split into 20-byte writes plus a shorter tail. Example: 45 bytes give 20, 20 and 5;
     * exactly 40 bytes give two chunks and no tail. Shorter payloads are written once with no
     * pause.
     */
    public static boolean sendCommandToType(int deviceType, final byte[] cmdBytes) {
        if (connectedGatts == null || connectedGatts.isEmpty()) {
            return false;
        }

        BluetoothGatt gatt = connectedGatts.get(deviceType);
        LogUtil.debug(TAG, "try to send cmd : " + HexUtils.toHexString(cmdBytes));
        if (gatt == null) {
            App.getInstance().showMessage("找不到可用的蓝牙连接。");
            return false;
        }
        BluetoothGattService mWriteService = gatt.getService(WRITE_SERVICE_UUID);
        if (mWriteService == null) {
            App.getInstance().showMessage("找不到可用的蓝牙服务。");
            return false;
        }
        BluetoothGattCharacteristic mWriteCharacteristic = mWriteService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
        if (mWriteCharacteristic == null) {
            App.getInstance().showMessage("找不到可用的蓝牙通道。");
            return false;
        }

        //先分成若干发送
        int count = cmdBytes.length / 20;
        int add = cmdBytes.length % 20;
        if (count > 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes);
            for (int i = 0; i < count; i++) {
                byte[] buffer = new byte[20];

                byteBuffer.get(buffer);
                writeChunk(mWriteCharacteristic, gatt, buffer);
            }
            if (add > 0) {
                byte[] buffer = new byte[add];
                byteBuffer.get(buffer);
                writeChunk(mWriteCharacteristic, gatt, buffer);

            }

        } else {
            mWriteCharacteristic.setValue(cmdBytes);
            gatt.writeCharacteristic(mWriteCharacteristic);
            LogUtil.debug(TAG, "send cmd : " + HexUtils.toHexString(cmdBytes));
        }


        return true;
    }

    /**
     * Blocks the calling thread for 20 ms after each write, which spaces out consecutive chunks.
     * The result of writeCharacteristic is not checked, and exceptions are only printed.
     */
    public static void writeChunk(BluetoothGattCharacteristic mWriteCharacteristic, BluetoothGatt gatt, byte[] buffer) {
        try {
            mWriteCharacteristic.setValue(buffer);
            gatt.writeCharacteristic(mWriteCharacteristic);
            LogUtil.debug(TAG, "send cmd : " + HexUtils.toHexString(buffer));

            Thread.sleep(20);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送开始骑行指令
     */
    private void startTrackingSession() {
        BiciCommandSender.getInstance().sendStartRiding();
    }


    /**
     * igps 发送指令
     */
    public static boolean sendIgpsCommand(final byte[] cmdBytes) {
        if (connectedGatts == null) {
            return false;
        }

        BluetoothGatt gatt = connectedGatts.get(11);
        LogUtil.debug(TAG, "try to send cmd : " + HexUtils.toHexString(cmdBytes));
        if (gatt == null) {
            App.getInstance().showMessage("找不到可用的蓝牙连接。");
            return false;
        }
        BluetoothGattService mWriteService = gatt.getService(UUID.fromString(BleCons.BLE_SERVICE_IGPS));
        if (mWriteService == null) {
            App.getInstance().showMessage("找不到可用的蓝牙服务。");
            return false;
        }
        BluetoothGattCharacteristic mWriteCharacteristic = mWriteService.getCharacteristic(UUID.fromString(BleCons.BLE_CHARA_IGPS_CMD));
        if (mWriteCharacteristic == null) {
            App.getInstance().showMessage("找不到可用的蓝牙通道。");
            return false;
        }
        int count = cmdBytes.length / 8;
        int add = cmdBytes.length % 8;
        if (count > 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes);
            for (int i = 0; i < count; i++) {
                byte[] buffer = new byte[8];
                byteBuffer.get(buffer);
                writeChunk(mWriteCharacteristic, gatt, buffer);
            }
            if (add > 0) {
                byte[] buffer = new byte[add];
                byteBuffer.get(buffer);
                writeChunk(mWriteCharacteristic, gatt, buffer);

            }

        } else {
            mWriteCharacteristic.setValue(cmdBytes);
            gatt.writeCharacteristic(mWriteCharacteristic);
            LogUtil.debug(TAG, "send cmd : " + HexUtils.toHexString(cmdBytes));
        }

        return true;
    }

    /**
     * Called only from runnables posted to the handler, so the parser is created and used on one
     * thread.
     */
    private void feedIgpsData(byte[] data) {
        if (igpsParser == null) {
            igpsParser = new IgpsParser();
        }
        igpsParser.parse(data);
    }
}
