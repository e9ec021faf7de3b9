/*
 * Builds and tracks one client object (PeerDevice) per device address and hands out typed
 * controller views of those clients. createDeviceIfNeed picks a factory by protocol and a client
 * class by type code, adds the new client to the base manager and subscribes this manager to its
 * state changes. Those changes arrive in onConnectionStateChanged, go to the base notifier, and
 * can also be rebroadcast as an in-package Intent. Action Intents come in through a
 * DeviceActionReceiver set up by registerActionReceiver and are dispatched in handleDeviceAction.
 * Subclasses switch on optional behaviour by overriding shouldPublishDeviceStatus,
 * isGlobalListenerEnabled and isSupportedDevice, which return false here.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.text.TextUtils;

import im.xingzhe.lib.devices.antplus.AntPlusCadence;
import im.xingzhe.lib.devices.antplus.AntPlusHearRate;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.api.provider.HeartRateXossPluseOximeterController;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bryton.BrytonDevice;
import im.xingzhe.lib.devices.ble.battery.BatteryController;
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController;
import im.xingzhe.lib.devices.ble.device.BikeMeterDevice;
import im.xingzhe.lib.devices.ble.device.GlassDevice;
import im.xingzhe.lib.devices.ble.device.HeartRateBBPDevice;
import im.xingzhe.lib.devices.ble.device.LightDevice;
import im.xingzhe.lib.devices.ble.device.LightRadarDevice;
import im.xingzhe.lib.devices.ble.device.RadarDevice;
import im.xingzhe.lib.devices.ble.device.SmartAssistDevice;
import im.xingzhe.lib.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.lib.devices.ble.device.StandardHeartrateBeltDevice;
import im.xingzhe.lib.devices.ble.device.StandardHeartrateDevice;
import im.xingzhe.lib.devices.ble.device.SwitchableCadenceSpeedDevice;
import im.xingzhe.lib.devices.ble.device.Tx850MeterDevice;
import im.xingzhe.lib.devices.ble.device.XOSSFGDevice;
import im.xingzhe.lib.devices.ble.device.XingZheX1Client;
import im.xingzhe.lib.devices.ble.device.XossHeartrateX2ProDevice;
import im.xingzhe.lib.devices.ble.device.XossSGDevice;
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.ble.light.LightDeviceController;
import im.xingzhe.lib.devices.ble.radar.RadarLightController;
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.core.AbstractDeviceManager;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;
import im.xingzhe.lib.devices.core.dfu.IDfuDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.igpsport.IGPSportDevice;
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.lib.devices.utils.ConnectionStateReceiver;
import im.xingzhe.lib.devices.utils.DeviceActionReceiver;
import im.xingzhe.lib.devices.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Abstract manager that is itself the ConnectionListener of every client it creates, so all client
 * state changes funnel through onConnectionStateChanged.
 */
public abstract class AbstractXZDeviceManager extends AbstractDeviceManager implements XZDeviceManager,
        ConnectionListener {

    /**
     * Created lazily by registerActionReceiver and reused on later registrations; release
     * unregisters it but keeps the instance.
     */
    private DeviceActionReceiver mActionReceiver;
    /**
     * Non-null only between the first listener registration with the global listener enabled and
     * the unregistration that leaves no listeners; read and written under synchronized(this).
     */
    private ConnectionStateReceiver mStateReceiver;

    /**
     * Does nothing when the receiver was never created, so it can be called before any
     * registration.
     */
    protected void unregisterActionReceiver() {
        if (mActionReceiver != null) {
            mActionReceiver.unregisterReceiver(getContext());
        }
    }

    /**
     * Stops the shared AutoConnector singleton and unregisters the action receiver before the base
     * class releases its own state.
     */
    @Override
    public void release() {
        AutoConnector.Companion.getInstance().stop();
        unregisterActionReceiver();
        super.release();
    }

    @Override
    public void startAndRefreshAutoConnector() {
        d("connect to bound devices");
    }

    @Override
    public void stopAutoConnector() {
        d("stop autoConnector to bound devices");
    }


    /**
     * Hook defaulting to false; handleDeviceAction returns this for the intent's type after acting
     * on a found client, so with this default those intents report false.
     */
    @Override
    protected boolean isSupportedDevice(int deviceType) {
        return false;
    }

    @Override
    public void onConfigHeartRate(boolean enable, int autoConnect) {
    }

    /**
     * Called by each client created in createDeviceIfNeed; the base notifier is always told first,
     * and the broadcast is an extra sent only when a subclass opts in.
     */
    @Override
    public void onConnectionStateChanged(SmartDevice device, int state, int bandAuthenticationStatus) {
        super.notifyStateChanged(device, state, bandAuthenticationStatus);
        // 如果需要通过系统广播通知 state change
        if (shouldPublishDeviceStatus()) {
            notifyStateChangedByBroadcast(device, state, bandAuthenticationStatus);
        }
    }

    /**
     * Hook defaulting to false; a subclass returns true to mirror every state change as the
     * broadcast built in notifyStateChangedByBroadcast.
     */
    protected boolean shouldPublishDeviceStatus() {
        return false;
    }


    protected void notifyStateChangedByBroadcast(SmartDevice smartDevice, int state,
                                                 int bandAuthenticationStatus) {

        Context context = getContext();
        // The flag is checked again so a direct call from a subclass still respects the opt-out;
        // without a Context there is nothing to send the broadcast with.
        if (context == null || !shouldPublishDeviceStatus()) {
            return;
        }
        // Receivers read these action and extra keys by name, so any change here must be matched
        // on the receiving side.
        Intent intent = new Intent("action_connection_state_change");
        intent.putExtra("action_connection_state", state);
        intent.putExtra("extra_smart_device", smartDevice);
        intent.putExtra("extra_connection_error", bandAuthenticationStatus);
        // Limits delivery to this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * The anonymous receiver routes every received intent to handleDeviceAction, so a subclass can
     * override that method to change dispatch.
     */
    protected void registerActionReceiver() {
        if (null == mActionReceiver) {
            mActionReceiver = new DeviceActionReceiver() {

                @Override
                protected boolean handleBroadcast(Intent intent) {
                    return handleDeviceAction(intent);
                }
            };
        }
        // Unregisters any earlier registration before registering again.
        unregisterActionReceiver();
        mActionReceiver.registerReceiver(getContext());
    }


    /**
     * Resolves the target client, then runs the action. It returns false when no client matches,
     * true right away for a DFU request to a GlassDevice, and otherwise isSupportedDevice for the
     * intent's type, whichever branch ran.
     */
    protected boolean handleDeviceAction(Intent intent) {
        String action = intent.getAction();
        // Defaults to 0 when the extra is absent.
        int device_type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
        // EXTRA_DEVICE_ADDRESS is tried first and extra_address only when the first is missing.
        String address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        if (null == address) {
            address = intent.getStringExtra("extra_address");
        }
        AbsBleDevice bleDevice = null;
        PeerDevice device;
        // Example: an intent with EXTRA_DEVICE_TYPE 3 and no address goes to getDeviceByType(1,
        // 3); with an address present, the type plays no part in the lookup.
        if (TextUtils.isEmpty(address)) {
            device = getDeviceByType(1, device_type);
        } else {
            device = getDeviceByAddress(address);
        }
        // With no matching client there is nothing to act on, and the intent is reported as not
        // handled.
        if (null == device){
            return false;
        }
        switch (action) {
            // Only issues the three reads; nothing is returned or broadcast from this branch.
            case "ACTION_REQUEST_DEVICE_INFORMATION":
                if (device instanceof AbsBleDevice) {
                    bleDevice = (AbsBleDevice) device;
                    bleDevice.readFirmwareVersion();
                    bleDevice.readModel();
                    bleDevice.readManufacturer();
                }
                break;
            case "ACTION_HEARTRATE_BODY_LOCATION":
                if (device instanceof AbsBleDevice) {
                    ((AbsBleDevice) device).readHeartRateBodyLocation();
                }
                break;
            case "ACTION_REQUEST_BATTERY":
                if (device instanceof AbsBleDevice) {
                    bleDevice = (AbsBleDevice) device;
                    bleDevice.readBattery();
                }
                break;
            // Reports the values the client already holds, without issuing new reads, so fields
            // not read yet carry whatever the getters return at this moment.
            case "ACTION_READ_DEVICE_INFORMATION":
                if (device instanceof AbsBleDevice) {
                    bleDevice = (AbsBleDevice) device;
                    Intent result = new Intent("ACTION_READ_DEVICE_INFORMATION_RESULT");
                    result.putExtra("EXTRA_DEVICE_TYPE", device.getType());
                    result.putExtra("EXTRA_BATTERY", bleDevice.getBattery());
                    result.putExtra("EXTRA_EXTRA_MANUFACTURE", bleDevice.getManufacturer());
                    result.putExtra("EXTRA_MODEL", bleDevice.getModel());
                    result.putExtra("EXTRA_DEVICE_INFORMATION", bleDevice.getFirmwareVersion());
                    result.putExtra("EXTRA_SERIAL", bleDevice.getSerial());
                    result.putExtra("EXTRA_HARDWARE_VERSION", bleDevice.getHardwareVersion());
                    result.putExtra("EXTRA_DEVICE_NAME", bleDevice.getName());
                    // The target package comes from DeviceContext's application context, while the
                    // broadcast is sent through getContext().
                    result.setPackage(DeviceContext.getApplicationContext().getPackageName());
                    getContext().sendBroadcast(result);
                }
                break;
            // Needs no particular client class to reach here; the connection is checked again by
            // address and the settings go only to an XingZheX1Client. Defaults when extras are
            // absent: unit 1, perimeter 0.0, weight 0.
            case "ACTION_ACTION_SEND_CMD":
                int unit = intent.getIntExtra("EXTRA_XINGZHEX1_UNIT", 1);
                float perimeter = intent.getFloatExtra("EXTRA_XINGZHEX1_PERIMETER", 0.00f);
                int weight = intent.getIntExtra("EXTRA_XINGZHEX1_WEIGHT", 0);
                if (isConnected(address)) {
                    XingZheX1Controller x1Controller = getXingZheX1Controller(address);
                    if (null != x1Controller) {
                        x1Controller.set(weight, perimeter, unit);
                    }
                }
                break;
            case "im.xingzhe.action_dfu_modu_setup":
                // Defaults to 4 when the extra is absent; only the value 2 switches an IDfuDevice
                // into DFU mode, any other value does nothing.
                int dfuModel = intent.getIntExtra("im.xingzhe.ACTION_ENTER_DFU_MODE", 4);
                // Glass clients take the early return of true, so isSupportedDevice is not
                // consulted for them.
                if (device instanceof GlassDevice) {
                    return true;
                }
                if (device instanceof IDfuDevice) {
                    IDfuAdapter adapter = ((IDfuDevice) device).getDfuAdapter();
                    if (dfuModel == 2) {
                        adapter.enterDfuMode();
                    }
                    break;
                }
                break;
            // Maps the requested characteristic UUID to the matching read; a missing extra or an
            // unlisted UUID issues no read.
            case "action_read_characteristic":
                if (device instanceof AbsBleDevice) {
                    bleDevice = (AbsBleDevice) device;
                    ParcelUuid uuidParcel = intent.getParcelableExtra("extra_uuid");
                    if (uuidParcel != null) {
                        if (SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readSoftwareVersion();
                        } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readFirmwareVersion();
                        } else if (SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readBattery();
                        } else if (SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readManufacturer();
                        } else if (SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readModel();
                        } else if (SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readSerial();
                        } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC.equals(uuidParcel.getUuid())) {
                            bleDevice.readHardware();
                        }
                    }
                }
                break;
            default:
        }
        // Reached for every action that found a client, including unknown actions that fall
        // through the default case.
        return isSupportedDevice(device_type);

    }


    /**
     * 注册连接状态广播
     *
     * @param listener 连接广播监听
     */
    @Override
    public void registerConnectionStateListener(ConnectionListener listener) {
        // The first registration that finds the global listener enabled and a Context present also
        // creates one ConnectionStateReceiver. It feeds notifyStateChanged, so state broadcasts
        // reach this manager's listeners; later registrations reuse it.
        super.registerConnectionStateListener(listener);
        Context context = getContext();
        // Locking on this keeps creation here and teardown in unregisterConnectionStateListener
        // from interleaving.
        synchronized (this) {
            if (null == mStateReceiver && isGlobalListenerEnabled() && null != context) {
                mStateReceiver = new ConnectionStateReceiver();
                mStateReceiver.register(getContext(), new ConnectionListener() {

                    @Override
                    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int errorCode) {
                        notifyStateChanged(smartDevice, state, errorCode);
                    }
                });
            }
        }
    }

    /**
     * Removes the listener through the base, then tears down the shared receiver once the notifier
     * has no listeners left, pairing with the lazy creation in registerConnectionStateListener.
     */
    @Override
    public void unregisterConnectionStateListener(ConnectionListener listener) {
        super.unregisterConnectionStateListener(listener);
        synchronized (this) {
            if (getConnectionStateNotifier().isEmpty()) {
                if (null != mStateReceiver) {
                    mStateReceiver.unregister(getContext());
                    mStateReceiver = null;
                }
            }
        }
    }


    /**
     * Hook defaulting to false, so no ConnectionStateReceiver is ever created unless a subclass
     * enables it.
     */
    protected boolean isGlobalListenerEnabled() {
        return false;
    }



    @Override
    public List<LightDeviceController> getLightDeviceController(int type) {
        // A new list is returned each time, empty when no client of the type implements
        // LightDeviceController.
        List<LightDeviceController> ret = new ArrayList<LightDeviceController>();
        List<PeerDevice> devices = getMultiDevicesByType(type);
        for (PeerDevice p : devices) {
            if (p instanceof LightDeviceController) {
                ret.add((LightDeviceController) p);
            }
        }
        return ret;
    }


    /**
     * 创建设备 客户端
     */
    @Override
    protected synchronized PeerDevice createDeviceIfNeed(SmartDevice device) {
        // An existing client for the address is returned as is, which keeps one client per
        // address. Otherwise protocol 0 is treated as 1, and 1 and 2 pick the two factories; any
        // other protocol yields null.
        PeerDevice ret = null;
        ret = getDeviceByAddress(device.getAddress());
        if (ret == null) {
            int protocol = device.getProtocol();
            if (protocol == 0) {
                protocol = 1;
            }
            switch (protocol) {
                case 2:
                    ret = createAntDeviceIfNeed(device);
                    break;
                case 1:
                    ret = createBleDeviceIfNeed(device);
                    break;
            }

            // Only a newly built client is added and subscribed, so repeated calls for one address
            // do not subscribe twice.
            if (ret != null) {
                addPeerDevice(ret);
                ret.registerConnectionListener(this);
            }
        }
        return ret;
    }

    /**
     * Returns null without a Context, a device or a non-empty address, and for any type code not
     * listed below; an existing client for the address is returned unchanged.
     */
    private synchronized PeerDevice createBleDeviceIfNeed(SmartDevice device) {
        Context context = getContext();
        if (context == null || device == null || TextUtils.isEmpty(device.getAddress())) {
            return null;
        }

        PeerDevice ret = getDeviceByAddress(device.getAddress());
        if (ret != null) {
            return ret;
        }

        d("Create device for: " + device.getName());

        // Several type codes share one client class, and codes 3 and 16 can yield the same class;
        // clients needing a work directory get the one for their own type, except type 34.
        switch (device.getType()) {
            case 1:
                ret = new BICIDevice(context, device);
                break;
            case 2:
                ret = new StandardCadenceDevice(context, device);
                break;
            case 3:
                // Type 3 is split by name: a name such as "Abc-XOSS" contains "xoss" after
                // lower-casing and gets the belt client, while a null or other name gets the plain
                // heart-rate client. Locale.ROOT keeps the lower-casing independent of the
                // device's language setting.
                if (device.getName() != null && device.getName().toLowerCase(Locale.ROOT).contains("xoss")) {
                    ret = new StandardHeartrateBeltDevice(context, device);
                } else {
                    ret = new StandardHeartrateDevice(context, device);
                }
                break;
            case 16:
                ret = new StandardHeartrateBeltDevice(context, device);
                break;
            case 5:
                ret = new XingZheX1Client(context, device);
                break;
            case 9:
            case 14:
            case 17:
            case 26:
            case 27:
            case 29:
            case 32:
            case 33:
            case 39:
                ret = new XOSSFGDevice(getContext(), device, getWorkDir(device.getType()));
                break;
            case 11:
                ret = new IGPSportDevice(context, device, getWorkDir(device.getType()));
                break;
            case 12:
                ret = new BrytonDevice(context, device);
                break;
            case 18:
                ret = new RadarDevice(context, device);
                break;
            case 19:
                ret = new SwitchableCadenceSpeedDevice(context, device);
                break;
            case 6:
                ret = new SmartAssistDevice(context, device);
                break;
            case 28:
                ret = new XossSGDevice(context, device, getWorkDir(device.getType()));
                break;
            case 30:
                ret = new XossHeartrateX2ProDevice(context, device, getWorkDir(device.getType()));
                break;
            case 31:
            case 35:
                ret = new LightDevice(context, device, getWorkDir(device.getType()));
                break;
            case 37:
                ret = new GlassDevice(context, device, getWorkDir(device.getType()));
                break;
            case 34:
                // Type 34 is given the work directory of type 30, so it shares that directory with
                // type 30 clients.
                ret = new HeartRateBBPDevice(context, device, getWorkDir(30));
                break;
            case 36:
                ret = new LightRadarDevice(device);
                break;
            case 38:
                ret = new BikeMeterDevice(device);
                break;
            case 40:
                ret = new Tx850MeterDevice(device);
                break;
        }
        return ret;
    }

    /**
     * Returns null when there is no Context or ANT+ is reported unavailable; only types 3 and 2
     * get clients, and any other type returns null.
     */
    private synchronized PeerDevice createAntDeviceIfNeed(SmartDevice device) {
        Context context = getContext();
        if (context == null || !AntPlusUtils.isAntPlusAvailable(context)) {
            return null;
        }
        PeerDevice ret = getDeviceByAddress(device.getAddress());
        if (ret != null) {
            return ret;
        }

        switch (device.getType()) {
            case 3:
                ret = new AntPlusHearRate(context, device);
                break;
            case 2:
                ret = new AntPlusCadence(context, device);
                break;
            default:
        }
        return ret;
    }


    /**
     * Closes and removes every connected client of xzDevice's type except the one at its address.
     * If xzDevice's name marks it dual-mode, one more dual-mode client is spared. Types 2 and 6
     * exclude each other.
     */
    private void disconnectOtherDevices(SmartDevice xzDevice) {
        List<PeerDevice> allDevices = getConnectedDevicesByType(xzDevice.getType());
        String address = xzDevice.getAddress();
        // 排除
        for (ListIterator<PeerDevice> iterator = allDevices.listIterator(); iterator.hasNext(); ) {
            PeerDevice nxt = iterator.next();
            if (address.equals(nxt.getAddress())) {
                iterator.remove();
            }
        }
        // 双模设备
        if (DeviceUtils.isDualModeDevice(xzDevice.getName())) {
            // Because of the break, only the first dual-mode client found is spared. Example:
            // connected clients A, B, C of one type, target A, with dual-mode names on A, B and C;
            // B is kept and C is closed.
            for (ListIterator<PeerDevice> iterator = allDevices.listIterator(); iterator.hasNext(); ) {
                PeerDevice nxt = iterator.next();
                if (DeviceUtils.isDualModeDevice(nxt.getName())) {
                    iterator.remove();
                    break;
                }
            }
        }

        for (PeerDevice nxt : allDevices) {
            // Each remaining client is closed and then dropped from the manager by its address.
            nxt.close();
            removeDeviceByAddress(nxt.getAddress());
        }

        // Connecting a type 2 device disconnects a connected type 6 device, and the reverse.
        if (xzDevice.getType() == 2) {
            if (isConnected(6)) {
                disconnect(6);
            }
        } else if (xzDevice.getType() == 6) {
            if (isConnected(2)) {
                disconnect(2);
            }
        }

    }

    @Override
    public void connect(SmartDevice device) {
        super.connect(device);
    }

    /**
     * Overridden with an empty body, so the d(...) calls in this class produce no output.
     */
    @Override
    protected void d(String msg) {
    }

    @Override
    public HeartRateXossPluseOximeterController getHeartRateXossPluseOximeterController(String address, String name, int deviceType) {
        // For a null address nothing is looked up or created.
        if (address == null) {
            return null;
        }

        PeerDevice peerDevice = getDeviceByAddress(address);
        // When no client exists, one is built from a fresh SmartDevice with the given name and
        // type on protocol 1 and registered through createDeviceIfNeed. It stays registered even
        // if it turns out not to implement the controller.
        if (peerDevice == null) {
            SmartDevice device1 = DeviceContext.getDeviceProvider().create();
            device1.setName(name);
            device1.setAddress(address);
            int type = deviceType;
            device1.setType(type);
            device1.setProtocol(1);
            peerDevice = createDeviceIfNeed(device1);
        }

        if (peerDevice instanceof HeartRateXossPluseOximeterController) {
            return (HeartRateXossPluseOximeterController) peerDevice;
        }

        return null;
    }

    @Override
    public HeartRateBeltX2PController getHeartRateBeltX2Controller(String address) {
        // For a null address nothing is looked up or created.
        if (address == null) {
            return null;
        }

        PeerDevice peerDevice = getDeviceByAddress(address);
        // Always builds with type 30 and no name, so the type 3 name check never applies and the
        // client is a XossHeartrateX2ProDevice. The record comes from DeviceHelper's provider
        // rather than DeviceContext's.
        if (peerDevice == null) {
            SmartDevice device1 = DeviceHelper.getDeviceProvider().create();
            device1.setAddress(address);
            int type = 30;
            device1.setType(type);
            device1.setProtocol(1);
            peerDevice = createDeviceIfNeed(device1);
        }

        // A client already at this address with another type is not replaced; it yields null
        // unless it implements the controller.
        if (peerDevice instanceof HeartRateBeltX2PController) {
            return (HeartRateBeltX2PController) peerDevice;
        }

        return null;
    }

    @Override
    public XossDeviceController getXossDeviceController(String address, String name,
                                                        int deviceType) {
        // Same flow as the oximeter getter, except that it checks the client against
        // XossDeviceController.
        if (address == null) {
            return null;
        }

        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice == null) {
            SmartDevice device1 = DeviceContext.getDeviceProvider().create();
            device1.setName(name);
            device1.setAddress(address);
            int type = deviceType;
            device1.setType(type);
            device1.setProtocol(1);
            peerDevice = createDeviceIfNeed(device1);
        }

        if (peerDevice instanceof XossDeviceController) {
            return (XossDeviceController) peerDevice;
        }

        return null;
    }

    @Override
    public String getWorkDir(int deviceType) {
        // Per-type root directory from the shared device configuration, handed to the client
        // constructors that take a work directory.
        return DeviceContext.getDeviceConfiguration().getRootDir(deviceType);
    }


    @Override
    public DisInfoController getDisInfoController(String address) {
        // Like the lookup-only getters that follow, this never creates a client: it returns null
        // unless a client for the address already exists and implements the requested interface.
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof DisInfoController) {
            return (DisInfoController) peerDevice;
        }
        return null;
    }

    @Override
    public GlassDeviceController getGlassDeviceController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof GlassDeviceController) {
            return (GlassDeviceController) peerDevice;
        }
        return null;
    }

    @Override
    public LightDeviceController getLightDeviceController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof LightDeviceController) {
            return (LightDeviceController) peerDevice;
        }
        return null;
    }

    @Override
    public IDeviceLoggerContainer getDeviceLoggerContainer(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof IDeviceLoggerContainer) {
            return (IDeviceLoggerContainer) peerDevice;
        }
        return null;
    }

    @Override
    public BatteryController getBatteryController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof BatteryController) {
            return (BatteryController) peerDevice;
        }
        return null;
    }


    @Override
    public RadarLightController getRadarLightController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null && peerDevice instanceof RadarLightController) {
            return (RadarLightController) peerDevice;
        }
        return null;
    }

    @Override
    public SwitchableCadenceController getSwitchableCadenceController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        // Checks the concrete SwitchableCadenceSpeedDevice class, which createBleDeviceIfNeed
        // builds for type 19, so any other SwitchableCadenceController implementation yields null.
        if (peerDevice != null && peerDevice instanceof SwitchableCadenceSpeedDevice) {
            return (SwitchableCadenceController) peerDevice;
        }
        return null;
    }

    @Override
    public XossDeviceController getXossDeviceController(String address) {
        // Unlike the other address-only getters, this creates the client on demand from the
        // SmartDevice record DeviceContext holds for the address; with no record it returns null.
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice == null) {
            SmartDevice smartDevice = DeviceContext.getDeviceByAddress(address);
            if (smartDevice != null) {
                peerDevice = createDeviceIfNeed(smartDevice);
            }
        }

        if (peerDevice != null && peerDevice instanceof XossDeviceController) {
            return (XossDeviceController) peerDevice;
        }
        return null;
    }

    @Override
    public XingZheX1Controller getXingZheX1Controller(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        // Checks the concrete XingZheX1Client class, which createBleDeviceIfNeed builds for type
        // 5; the send-command action in handleDeviceAction depends on this getter.
        if (peerDevice != null && peerDevice instanceof XingZheX1Client) {
            return (XingZheX1Controller) peerDevice;
        }

        return null;
    }

    @Override
    public HeartRateBeltController getHeartRateBeltController(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        // Checks the concrete StandardHeartrateBeltDevice class, built for type 16 and for type 3
        // when the name contains "xoss".
        if (peerDevice != null && peerDevice instanceof StandardHeartrateBeltDevice) {
            return (HeartRateBeltController) peerDevice;
        }

        return null;
    }

    @Override
    public BiciController getBiciController(String address) {
        // Returns the controller exposed by the BICI client rather than the client itself; the
        // DeviceContext record is fetched even when a client already exists, though it is only
        // used to create one.
        BICIDevice peerDevice = (BICIDevice) getDeviceByAddress(address);
        SmartDevice smartDevice = DeviceContext.getDeviceByAddress(address);
        if (peerDevice == null && smartDevice != null) {
            // Like the other getters, this path adds the client to the manager and subscribes to
            // its state changes.
            peerDevice = (BICIDevice) createDeviceIfNeed(smartDevice);
        }

        if (peerDevice != null) {
            return peerDevice.getController();
        }
        return null;
    }

}
