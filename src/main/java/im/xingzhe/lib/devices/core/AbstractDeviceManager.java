/*
 * Keeps a registry of peer devices keyed by address and answers lookups, connection queries and
 * disconnects by scanning a copy of that registry taken under this object's lock. Subclasses
 * supply createDeviceIfNeed, which connect uses to get the peer to connect, and getContext. The
 * manager is also a connection and device-state listener: every callback it receives goes to its
 * own two notifiers, which hold the listeners registered through it. Devices enter the registry
 * only through addPeerDevice. disconnect(String) and release remove them, while disconnectAll and
 * disconnect(int) only close them.
 */
package im.xingzhe.lib.devices.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.ConnectionStateNotifier;
import im.xingzhe.lib.devices.core.utils.DeviceStateNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractDeviceManager implements DeviceManager, ConnectionListener, DeviceStateListener {

    /**
     * Keyed by the address each peer reported when it was added. Reads scan iterator() copies and
     * writes hold this object's lock. A second peer with the same address replaces the first.
     */
    private final Map<String, PeerDevice> mDevices;
    private final ConnectionStateNotifier mStateNotifier;
    private final DeviceStateNotifier mDeviceStateNotifier;

    protected AbstractDeviceManager() {
        mDevices = new HashMap<>();
        mStateNotifier = new ConnectionStateNotifier();
        mDeviceStateNotifier = new DeviceStateNotifier();
    }

    /**
     * A null result makes connect do nothing.
     */
    protected abstract PeerDevice createDeviceIfNeed(SmartDevice smartDevice);

    /**
     * 是否支持该类型的设备，默认不支持
     */
    protected boolean isSupportedDevice(int type) {
        return false;
    }

    /**
     * 检查蓝牙权限及蓝牙是否已开启
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBluetooth (Context context){

        // checkSelfPermission returns PERMISSION_GRANTED, which is 0, or PERMISSION_DENIED, which
        // is -1, so both values start from the granted state.
        int scanPermission = 0x00;
        int connectPermission = 0x00;

        // From Android 12 scanning and connecting are runtime permissions. Earlier releases use
        // the install-time BLUETOOTH and BLUETOOTH_ADMIN pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            scanPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            connectPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            scanPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
            connectPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
        }

        // OR-ing the two results is nonzero if either permission is missing. For example granted 0
        // | denied -1 = -1, so the method returns false.
        if ((scanPermission | connectPermission) != 0) {
            return false;
        }

        // A missing Bluetooth service, a missing adapter or an adapter that is switched off also
        // yields false.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * 注册一个peerDevice
     *
     * @param peerDevice
     */
    public synchronized void addPeerDevice(PeerDevice peerDevice) {
        // A null address is accepted, since HashMap allows a null key.
        mDevices.put(peerDevice.getAddress(), peerDevice);
    }

    /**
     * 连接一个设备
     *
     * @param smartDevice
     */
    @Override
    public void connect(SmartDevice smartDevice) {
        // 创建一个新的PeerDevice或直接连接
        PeerDevice peerDevice = createDeviceIfNeed(smartDevice);
        if (peerDevice != null) {
            peerDevice.connect();
        }
    }

    @Override
    public void disconnect(int deviceType) {
        // Closes every registered peer of this type, whatever its connection state, and leaves it
        // registered, unlike disconnect(String).
        List<PeerDevice> connectedDevices = getMultiDevicesByType(deviceType);
        if (!connectedDevices.isEmpty()) {
            for (PeerDevice device : connectedDevices) {
                device.close();
            }
        }
    }
    @Override
    public void disconnectAll() {
        // Peers are closed but stay in the registry, so later lookups and connect calls still find
        // them.
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            peerDevice.close();
        }
    }

    /**
     * Both conditions must hold: matching type and isConnected. Protocol is ignored.
     */
    public List<PeerDevice> getConnectedDevicesByType(int deviceType) {
        List<PeerDevice> connectedDevices = new ArrayList<>();
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            if (peerDevice.getType() != deviceType) continue;
            if (peerDevice.isConnected()) {
                connectedDevices.add(peerDevice);
            }
        }
        return connectedDevices;
    }

    protected ConnectionStateNotifier getConnectionStateNotifier() {
        return mStateNotifier;
    }

    @Override
    public PeerDevice getDevice(int type, int deviceType) {
        return getDeviceByType(type, deviceType);
    }

    @Override
    public PeerDevice getDevice(String addr) {
        return getDeviceByAddress(addr);
    }

    /**
     * 根据设备地址获取一个设备实例
     *
     * @param addr
     * @return 对应的设备实例
     */
    public PeerDevice getDeviceByAddress(String addr) {
        // Null and empty addresses return null without scanning.
        if (TextUtils.isEmpty(addr)) {
            return null;
        }
        // Compares against each peer's current getAddress, not the map key it was stored under.
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            if (addr.equals(peerDevice.getAddress())) {
                return peerDevice;
            }
        }
        return null;
    }

    /**
     * 根据协议和设备类型取得一个设备实例
     *
     * @param protocolType 协议类型
     * @param deviceType   设备类型
     * @return 对应的设备实例
     */
    public PeerDevice getDeviceByType(int protocolType, int deviceType) {
        // Returns the first match in HashMap order, which is unspecified. With several peers of
        // the same protocol and type, which one comes back is not fixed.
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            if (peerDevice.getProtocol() == protocolType && peerDevice.getType() == deviceType) {
                return peerDevice;
            }
        }
        return null;
    }

    @Override
    public int getDeviceState(String address) {
        // A null, empty or unregistered address takes the else branch.
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null) {
            return peerDevice.getDeviceState();
        } else {
            // 未知状态
            return 17;
        }
    }

    protected DeviceStateNotifier getDeviceStateNotifier() {
        return mDeviceStateNotifier;
    }

    @Override
    public List<PeerDevice> getDevices(int type, int deviceType) {
        return getDevicesByType(type, deviceType);
    }

    /**
     * Returns every peer matching both protocol (the type argument) and device type, or an empty
     * list. Unlike getDeviceByType it never returns null.
     */
    public List<PeerDevice> getDevicesByType(int type, int deviceType) {
        Iterator<Map.Entry<String, PeerDevice>> iterator = iterator();
        ArrayList<PeerDevice> list = new ArrayList<>();
        while (iterator.hasNext()) {
            PeerDevice peerDevice = iterator.next().getValue();
            if (peerDevice.getProtocol() == type && peerDevice.getType() == deviceType) {
                list.add(peerDevice);
            }
        }
        return list;
    }

    @NonNull
    public List<PeerDevice> getMultiDevicesByType(int deviceType) {
        List<PeerDevice> list = new ArrayList<>();
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            if (peerDevice.getType() == deviceType) {
                list.add(peerDevice);
            }
        }
        return list;
    }

    protected void d(String s) {
    }

    @Override
    public boolean isConnected(int deviceType) {
        // Returns true as soon as one peer of the type is connected. An empty list gives false.
        List<PeerDevice> devices = getMultiDevicesByType(deviceType);
        if (!devices.isEmpty()) {
            for (PeerDevice device : devices) {
                if (device.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isConnected(String deviceId) {
        PeerDevice peerDevice = getDeviceByAddress(deviceId);
        return peerDevice != null && peerDevice.isConnected();
    }

    @Override
    public boolean isConnecting(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null) {
            return peerDevice.isConnecting();
        } else {
            return false;
        }
    }

    /**
     * An iterator over a snapshot of the registry, so callers hold no lock while they iterate.
     */
    protected Iterator<Map.Entry<String, PeerDevice>> iterator() {
        synchronized (this) {
            // Iterating the copy cannot throw ConcurrentModificationException when another thread
            // adds or removes peers. Peers added after the copy is taken are not seen by that
            // iteration.
            return new HashMap<String, PeerDevice>(mDevices).entrySet().iterator();
        }
    }

    protected void notifyDeviceStateChanged(final SmartDevice device, final int state) {
        mDeviceStateNotifier.notifyStateChanged(device, state);
    }

    protected void notifyStateChanged(final SmartDevice smartDevice, final int state, final int reason) {
        mStateNotifier.notifyStateChanged(smartDevice, state, reason);
    }

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int reason) {
        // Connection callbacks reaching the manager are rebroadcast unchanged to the listeners
        // registered on the manager.
        notifyStateChanged(smartDevice, state, reason);
    }

    @Override
    public void onDeviceStateChanged(SmartDevice smartDevice, int state) {
        notifyDeviceStateChanged(smartDevice, state);
    }

    @Override
    public void registerConnectionStateListener(ConnectionListener listener) {
        mStateNotifier.registerConnectionListener(listener);
    }

    @Override
    public void registerDeviceStateListener(DeviceStateListener listener) {
        mDeviceStateNotifier.registerDeviceStateListener(listener);
    }

    @Override
    public void release() {
        // Each peer in the copy is closed first. Then the registry is emptied under the lock.
        for (Iterator<Map.Entry<String, PeerDevice>> iterator = iterator(); iterator.hasNext(); ) {
            final PeerDevice peerDevice = iterator.next().getValue();
            peerDevice.close();
        }
        synchronized (this) {
            mDevices.clear();
        }
    }

    @Override
    public void removeDeviceByAddress(String address) {
        // Only the first match is removed. A null address throws at equals. The iterator is a
        // snapshot, so the entry is removed from the registry by its key.
        Iterator<Map.Entry<String, PeerDevice>> iterator = iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, PeerDevice> entry = iterator.next();
            final PeerDevice peerDevice = entry.getValue();
            if (address.equals(peerDevice.getAddress())) {
                synchronized (this) {
                    mDevices.remove(entry.getKey());
                }
                return;
            }
        }
    }

    @Override
    public void unregisterConnectionStateListener(ConnectionListener listener) {
        mStateNotifier.unregisterConnectionListener(listener);
    }

    @Override
    public void unregisterDeviceStateListener(DeviceStateListener listener) {
        mDeviceStateNotifier.unregisterDeviceStateListener(listener);
    }

    /**
     * 断开一个已连接的设备
     *
     * @param address 设备地址
     */
    @Override
    public void disconnect(String address) {
        PeerDevice peerDevice = getDeviceByAddress(address);
        if (peerDevice != null) {
            // The user-initiated flag is set before close, so it is already in place while the
            // peer closes. The peer is then removed from the registry. An unknown address does
            // nothing.
            peerDevice.setDisConnectFromUser(true);
            peerDevice.close();
            removeDeviceByAddress(address);
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public abstract Context getContext();
}
