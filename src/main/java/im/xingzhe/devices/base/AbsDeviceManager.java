/*
 * Keeps one PeerDevice per address and routes connect, query and disconnect calls to them.
 * createDeviceIfNeed picks a BLE or ANT+ class from the Device's protocol and type, caches it and
 * registers this manager as its connection listener, so state changes come back through
 * onStateChanged. When a cached device reports state 2, the manager saves it through
 * DeviceContext, closes other devices of the same type and settles the cadence/smart-assist
 * conflict. It then forwards the event to its own listeners. Lookups walk a copy of the cache.
 */
package im.xingzhe.devices.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import im.xingzhe.devices.antplus.AntPlusCadence;
import im.xingzhe.devices.antplus.AntPlusHearRate;
import im.xingzhe.devices.ble.bici.BiciController;
import im.xingzhe.devices.ble.device.BICIDevice;
import im.xingzhe.devices.ble.device.BrytonDevice;
import im.xingzhe.devices.ble.device.IGSportDevice;
import im.xingzhe.devices.ble.device.SmartAssistDevice;
import im.xingzhe.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.devices.ble.device.StandardHeartrateDevice;
import im.xingzhe.devices.ble.device.Wings;
import im.xingzhe.devices.ble.device.XingZheX1Client;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.devices.utils.CommonUtils;
import im.xingzhe.devices.utils.ConnectionStateNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AbsDeviceManager implements DeviceManager, ConnectionListener {

    protected Context mAppContext;

    /**
     * Keyed by device address; writes and snapshots hold this manager's lock.
     */
    private final Map<String, PeerDevice> mDevices;

    private final ConnectionStateNotifier mStateNotifier;

    public AbsDeviceManager(Context context) {
        this.mAppContext = context;
        this.mDevices = new HashMap<String, PeerDevice>();
        this.mStateNotifier = new ConnectionStateNotifier();
    }


    synchronized PeerDevice createDeviceIfNeed(Device device) {

        // protocol 0 is treated as BLE
        int protocol = device.getProtocol() == 0 ? 1 : device.getProtocol();
        PeerDevice peerDevice = null;
        switch (protocol) {
            case 1:
                peerDevice = createBleDeviceIfNeed(device);
                break;
            case 2:
                peerDevice = createAntDeviceIfNeed(device);
                break;
            default:
                break;
        }

        // The create helpers return the already cached device for a known address, so the put and
        // listener registration happen once per address.
        if (peerDevice != null && !mDevices.containsKey(peerDevice.getAddress())) {
            mDevices.put(device.getAddress(), peerDevice);
            peerDevice.registerConnectionListener(this);
        }

        return peerDevice;
    }

    private synchronized PeerDevice createAntDeviceIfNeed(Device device) {
        // Without the ANT+ plugin no device is returned, even one already cached.
        if (!CommonUtils.isAntPlusAvailable(mAppContext)) {
            return null;
        }
        PeerDevice peerDevice = getDeviceByAddress(device.getAddress());
        if (peerDevice == null) {
            // Type 2 builds a cadence sensor and type 3 a heart-rate strap; other types give null.
            switch (device.getType()) {
                case 2:
                    peerDevice = new AntPlusCadence(mAppContext, device);
                    break;
                case 3:
                    peerDevice = new AntPlusHearRate(mAppContext, device);
                    break;
                default:
                    break;
            }
        }
        return peerDevice;
    }

    private synchronized PeerDevice createBleDeviceIfNeed(Device device) {
        PeerDevice peerDevice = null;
        // A null device or empty address gives null, so such devices never reach the cache through
        // this path.
        if (device != null
                && !TextUtils.isEmpty(device.getAddress())) {
            peerDevice = getDeviceByAddress(device.getAddress());
            if (peerDevice == null) {
                d("Create device for: " + device.getName());
                switch (device.getType()) {
                    case 5:
                        peerDevice = new XingZheX1Client(mAppContext, device);
                        break;
                    case 12:
                        peerDevice = new BrytonDevice(mAppContext, device);
                        break;
                    case 1:
                        peerDevice = new BICIDevice(mAppContext, device);
                        break;
                    case 13:
                        peerDevice = new Wings(mAppContext, device);
                        break;
                    case 11:
                        peerDevice = new IGSportDevice(mAppContext, device);
                        break;
                    case 2:
                        peerDevice = new StandardCadenceDevice(mAppContext, device);
                        break;
                    case 3:
                        peerDevice = new StandardHeartrateDevice(mAppContext, device);
                        break;
                    case 6:
                        peerDevice = new SmartAssistDevice(mAppContext, device);
                        break;
                    default:
                        break;
                }
            }
        }

        return peerDevice;
    }

    public PeerDevice getDeviceByType(int protocol, int type) {
        PeerDevice ret = null;
        Iterator<Map.Entry<String, PeerDevice>> it = iterator();

        while (it.hasNext()) {
            Map.Entry<String, PeerDevice> entry = it.next();
            PeerDevice d = entry.getValue();
            // HashMap order decides which device wins if several share protocol and type.
            if (d.getProtocol() == protocol
                    && d.getType() == type) {
                ret = d;
                break;
            }
        }

        return ret;
    }

    @NonNull
    public List<PeerDevice> getMultiDevicesByType(int profileType) {
        List<PeerDevice> devices = new ArrayList<PeerDevice>();

        Iterator<Map.Entry<String, PeerDevice>> it = iterator();

        while (it.hasNext()) {
            Map.Entry<String, PeerDevice> entry = it.next();
            PeerDevice d = entry.getValue();
            // Protocol is not checked, so BLE and ANT+ devices of one type are returned together.
            if (d.getType() == profileType) {
                devices.add(d);
            }
        }

        return devices;
    }

    public PeerDevice getDeviceByAddress(String address) {
        PeerDevice ret = null;
        // An empty or null address returns null without scanning.
        if (!TextUtils.isEmpty(address)) {
            Iterator<Map.Entry<String, PeerDevice>> it = iterator();
            while (it.hasNext()) {
                Map.Entry<String, PeerDevice> entry = it.next();
                PeerDevice d = entry.getValue();
                if (address.equals(d.getAddress())) {
                    ret = d;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public PeerDevice getDevice(int protocol, int profileType) {
        return getDeviceByType(protocol, profileType);
    }

    @Override
    public PeerDevice getDevice(String address) {
        return getDeviceByAddress(address);
    }

    @Override
    public WingsController getWingsController() {
        // Gives null when no Wings device is cached; unlike getBiciController it does not create
        // one.
        return (Wings) getDeviceByType(1, 13);
    }

    @Override
    public BiciController getBiciController() {
        BICIDevice bicidevice = (BICIDevice) getDeviceByType(1, 1);
        // The saved type-1 Device is the fallback when no BICI instance is cached yet.
        Device device = DeviceContext.getDeviceByType(1);
        if (bicidevice == null && device != null) {
            //创建BICI设备并缓存
            bicidevice = (BICIDevice) createDeviceIfNeed(device);
        }
        if (bicidevice != null) {
            return bicidevice.getController();
        }
        return null;
    }

    @Override
    public void connect(Device device) {
        // A known address reuses the cached instance, so repeated connects reach the same object.
        PeerDevice subDevice = createDeviceIfNeed(device);
        if (subDevice != null) {
            subDevice.connect();
        }
    }

    @Override
    public boolean isConnected(int profileType) {
        // True if any device of this type, on either protocol, is connected.
        List<PeerDevice> peerDevices = getMultiDevicesByType(profileType);
        if (!peerDevices.isEmpty()) {
            for (PeerDevice peerDevice : peerDevices) {
                if (peerDevice.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isConnected(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);

        return peerDevice != null && peerDevice.isConnected();
    }

    @Override
    public void disconnect(int type) {
        List<PeerDevice> peerDevices = getMultiDevicesByType(type);
        if (!peerDevices.isEmpty()) {
            for (PeerDevice peerDevice : peerDevices) {
                peerDevice.close();
            }
        }
    }

    @Override
    public void disconnect(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null) {
            peerDevice.close();
        }
    }

    @Override
    public void onStateChanged(Device device, int newState, int err) {
        PeerDevice peerDevice = getDeviceByAddress(device.getAddress());
        // Only a cached device reaching state 2 triggers saving and exclusivity; every event is
        // still forwarded below.
        if (peerDevice != null && newState == 2) {
            DeviceContext.save(device);
            disconnectOtherDevices(device);
        }
        notifyStateChanged(device, newState, err);
    }

    private void disconnectOtherDevices(Device device) {
        // Example: if BLE cadence A connects while ANT+ cadence B is cached, B is closed unless
        // both names pass the Magene check.
        List<PeerDevice> peerDevices = getMultiDevicesByType(device.getType());
        String address = device.getAddress();
        if (!peerDevices.isEmpty()) {
            for (PeerDevice peerDevice : peerDevices) {
                if (!address.equals(peerDevice.getAddress())) {
                    // Magene cadence sensors may stay connected together
                    if (!(CommonUtils.isMageneCadence(device.getName()) && CommonUtils.isMageneCadence(peerDevice.getName()))) {
                        peerDevice.close();
                    }
                }
            }
        }

        // cadence and smart assist devices exclude each other
        if (device.getType() == 2) {
            if (isConnected(6)) {
                disconnect(6);
            }
        } else if (device.getType() == 6) {
            if (isConnected(2)) {
                disconnect(2);
            }
        }
    }

    @Override
    public void registerConnectionStateListener(ConnectionListener connectionListener) {
        mStateNotifier.registerConnectionListener(connectionListener);
    }

    @Override
    public void unregisterConnectionStateListener(ConnectionListener connectionListener) {
        mStateNotifier.unregisterConnectionListener(connectionListener);
    }

    protected void notifyStateChanged(Device device, int newState, int err) {
        mStateNotifier.notifyStateChanged(device, newState, err);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBluetooth(Context context) {
        boolean ret = false;

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only when both
        // permissions are granted.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
        permission |= ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null) {
                BluetoothAdapter ba = bm.getAdapter();
                if (ba != null) {
                    // Stays false when Bluetooth is off, the service is missing or no adapter
                    // exists.
                    ret = ba.isEnabled();
                }
            }
        }

        return ret;
    }

    /**
     * An iterator over a snapshot of the cache, so callers hold no lock while they iterate.
     */
    protected Iterator<Map.Entry<String, PeerDevice>> iterator() {
        synchronized (this) {
            return new HashMap<String, PeerDevice>(mDevices).entrySet().iterator();
        }
    }

    @Override
    public void release() {
        // Devices are closed from the snapshot outside the lock, then the cache is emptied, so
        // later lookups find nothing until devices are created again.
        Iterator<Map.Entry<String, PeerDevice>> it = iterator();

        while (it.hasNext()) {
            Map.Entry<String, PeerDevice> entry = it.next();
            PeerDevice bleDevice = entry.getValue();
            bleDevice.close();
        }

        synchronized (this) {
            mDevices.clear();
        }
    }

    /**
     * Logging hook; this base implementation discards the message.
     */
    protected void d(String msg) {
    }

}
