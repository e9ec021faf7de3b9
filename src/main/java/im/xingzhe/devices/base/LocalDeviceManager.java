/*
 * Manages device connections during rides as a process-wide singleton. init creates the single
 * instance, registers a DeviceActionReceiver that routes broadcasts to handleBroadcast, and starts
 * auto-connecting the bound devices. connectToBoundDevice filters the stored device list and hands
 * it to an AutoConnector. A manual connect stops auto-connection. terminate and release undo init
 * and clear INSTANCE, so init can run again.
 */
package im.xingzhe.devices.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.devices.ble.X1Manager;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.DeviceActionReceiver;
import im.xingzhe.devices.ble.dfu.DfuAdapter;
import im.xingzhe.devices.ble.dfu.IDfuDevice;
import im.xingzhe.devices.utils.CommonUtils;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * 骑行时设备管理类
 */
public class LocalDeviceManager extends AbsDeviceManager {

    static final String TAG = "LocalDeviceManager";

    private DeviceActionReceiver mReceiver;
    /**
     * Exists only while auto-connection is active. It is cleared by a manual connect and by
     * release.
     */
    AutoConnector mAutoConnector;

    /**
     * Set only by init and cleared by release; getInstance returns null outside that span.
     */
    static LocalDeviceManager INSTANCE;

    /**
     * 获取LocalDeviceManager实例。在Context初始化完成后调用。
     * 如果未调用init(Context)方法，返回null。
     */
    public static @Nullable LocalDeviceManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context appContext) {
        // The class lock makes init run once. Later calls return early until release clears
        // INSTANCE.
        synchronized (LocalDeviceManager.class) {
            if (INSTANCE != null) {
                return;
            }

            INSTANCE = new LocalDeviceManager(appContext);

            INSTANCE.mReceiver = new DeviceActionReceiver() {
                @Override
                protected boolean handleBroadcast(Intent intent) {
                    // Delegates to whatever instance INSTANCE holds when the broadcast arrives.
                    return INSTANCE.handleBroadcast(intent);
                }
            };
            INSTANCE.mReceiver.registerReceiver(appContext.getApplicationContext());

            INSTANCE.connectToBoundDevice();
        }
    }

    private LocalDeviceManager(Context appContext) {
        super(appContext);
        d("initial manager");
    }

    /**
     * 连接已绑定的设备。
     */
    public void connectToBoundDevice(){
        d("connect to bound devices");
        // Removes devices of type 11 or above, type 1 devices unless the BLE auto-connect setting
        // is on, and ANT+ devices when ANT+ is unavailable. The removal happens on the list
        // returned by DeviceContext.getDevices.
        List<Device> bound = DeviceContext.getDevices();
        if (bound == null || bound.isEmpty())
            return;

        Iterator<Device> iterator = bound.listIterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if(device.getType() >= 11) {
                iterator.remove();
            } else if (device.getType() == 1
                    && !SharedManager.getInstance().isBleAutoConnectWithMP()) {

                iterator.remove();
            } else if (!CommonUtils.isAntPlusAvailable(mAppContext) && device.getProtocol() == PeerDevice.PROTOCOL_ANT_PLUS) {
                iterator.remove();
            }
        }

        if (!bound.isEmpty()) {
            // An existing connector is restarted with the list it was built with; the list
            // filtered here is used only when a new connector is created.
            if (mAutoConnector == null) {
                mAutoConnector = new AutoConnector(bound);
                mAutoConnector.start();
            } else {
                mAutoConnector.start();
            }
        }
    }

    /**
     * With no address given, the device is looked up by type among BLE devices. If no device is
     * found, the method returns false before any action runs, except for Bluetooth state changes.
     * Otherwise the return value depends only on whether the type is supported, not on which
     * action was handled.
     */
    private boolean handleBroadcast(Intent intent) {
        String action = intent.getAction();
        // A missing type extra reads as 0, which isSupportedDevice rejects.
        int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
        String address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        PeerDevice device;
        if (TextUtils.isEmpty(address)) {
            device = getDeviceByType(PeerDevice.PROTOCOL_BLE, deviceType);
        } else {
            device = getDeviceByAddress(address);
        }

        if (device == null && !BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            return false;
        }

        switch (action) {
            // 蓝牙开关广播
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing state extra is read as STATE_OFF. Only a change to STATE_ON triggers
                // reconnection.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON) {
                    connectToBoundDevice();
                }
                break;

            case "ACTION_REQUEST_BATTERY":
                if (device instanceof AbsBleDevice) {
                    ((AbsBleDevice) device).readBattery();
                }
                break;

            case "ACTION_REQUEST_DEVICE_INFORMATION":
                if (device instanceof AbsBleDevice) {
                    ((AbsBleDevice) device).readFirmwareVersion();
                }
                break;

            case "im.xingzhe.action_dfu_modu_setup":
                // The mode defaults to 4, and only mode 2 makes the device enter DFU mode.
                final int mode = intent.getIntExtra("im.xingzhe.ACTION_ENTER_DFU_MODE", 4);

                if (device instanceof IDfuDevice) {
                    DfuAdapter dfuAdapter = ((IDfuDevice)device).getDfuAdapter();
                    if (mode == 2) {
                        dfuAdapter.enterDfuMode();
                    }
                }
                break;

            case "ACTION_ACTION_SEND_CMD":
                // Defaults used when the extras are absent are unit 1, perimeter 0 and weight 0.
                int unit = intent.getIntExtra("EXTRA_XINGZHEX1_UNIT", 1);
                float perimeter = intent.getFloatExtra("EXTRA_XINGZHEX1_PERIMETER", 0);
                int weight = intent.getIntExtra("EXTRA_XINGZHEX1_WEIGHT", 0);

                if (X1Manager.getInstance().isConnected()) {
                    X1Manager.getInstance().sendConfigInfo(weight, perimeter, unit);
                }else {
                    App.getContext().showMessage("XingzheX1已断开连接");
                }
                break;

            default:
                break;
        }

        // 返回是否为支持的设备类型
        return isSupportedDevice(deviceType);
    }

    @Override
    public void connect(Device device) {
        // 骑车时手动绑定连接设备，停止自动连接
        if (mAutoConnector != null) {
            mAutoConnector.quit();
            mAutoConnector = null;
        }
        super.connect(device);
    }

    /**
     * 暂时只实现几类设备
     * @param deviceType 设备类型
     * @return true:已实现，false:未实现
     */
    private boolean isSupportedDevice(int deviceType){
        // Types 1, 2, 3, 5 and 6 count as supported; handleBroadcast returns this check for every
        // handled action.
        return deviceType == 2
                || deviceType == 6
                || deviceType == 3
                || deviceType == 5
                || deviceType == 1;
    }

    public static void terminate(){
        synchronized (LocalDeviceManager.class) {
            if (INSTANCE != null) {
                // release clears INSTANCE itself, so a later init builds a new manager.
                INSTANCE.release();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        d("release manager");
        if (mAutoConnector != null) {
            mAutoConnector.quit();
            mAutoConnector = null;
        }
        if (mReceiver != null) {
            mReceiver.unregisterReceiver(mAppContext);
            mReceiver = null;
        }
        // Clearing the singleton lets init create a new instance afterwards.
        INSTANCE = null;
    }


    @Override
    protected void d(String log) {
        Log.d(TAG, log);
    }
}
