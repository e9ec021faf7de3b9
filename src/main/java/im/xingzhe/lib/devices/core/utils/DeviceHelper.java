/*
 * Static access point to the app's DeviceManager and DeviceProvider, both taken from a
 * DeviceApplication held by weak reference. setDeviceApplication must be called first. Until then,
 * or once the application object is collected, getters return null, boolean checks return false
 * and the action methods do nothing. The class also converts a SmartDevice to and from a byte
 * array through Parcel, and picks an address for a device type, preferring a connected device.
 */
package im.xingzhe.lib.devices.core.utils;

import android.os.Parcel;

import androidx.annotation.Nullable;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceApplication;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.SmartDevice;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class DeviceHelper {

    /**
     * Weak, so this helper does not keep the application object alive.
     */
    private static WeakReference<DeviceApplication> deviceApplicationRef;

    public static DeviceManager getDeviceManager() {
        DeviceApplication app = deviceApplicationRef != null ? deviceApplicationRef.get() : null;
        return app != null ? app.getDeviceManager() : null;
    }

    public static DeviceProvider getDeviceProvider() {
        DeviceApplication app = getDeviceApplication();
        return app != null ? app.getDeviceProvider() : null;
    }

    public static DeviceApplication getDeviceApplication() {
        return deviceApplicationRef != null ? deviceApplicationRef.get() : null;
    }

    /**
     * Reverses the provider's returned list in place, then returns the first connected address. If
     * none is connected, it returns the first address after reversal, which is the last one the
     * provider listed. Example: provider returns [A, B, C], none connected, result is C; if B is
     * connected, result is B. Returns null when the manager or provider is missing or the list is
     * null or empty.
     */
    public static String getDeviceAddressByType(int type) {
        DeviceManager manager = getDeviceManager();
        DeviceProvider provider = getDeviceProvider();
        if (manager == null || provider == null) {
            return null;
        }

        List<SmartDevice> devices = provider.getDevicesByType(type);
        if (devices != null && !devices.isEmpty()) {
            Collections.reverse(devices);

            for (SmartDevice device : devices) {
                String address = device.getAddress();
                if (manager.isConnected(address)) {
                    return address;
                }
            }
            return devices.get(0).getAddress();
        }
        return null;
    }


    public static SmartDevice createDevice() {
        DeviceProvider deviceProvider = getDeviceProvider();
        return deviceProvider != null ? deviceProvider.create() : null;
    }

    /**
     * device must be non-null; it is written with flags 0, and the parcel is recycled after
     * marshalling.
     */
    public static byte[] createByteArrayFromDevice(SmartDevice device) {
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Rebuilds a device by creating an empty one from the provider and reading the bytes into it.
     * The bytes must come from createByteArrayFromDevice with the same device class, since
     * readFromParcel reads in the order writeToParcel wrote. Returns null when data or the
     * provider is missing, or when the provider creates nothing.
     */
    public static SmartDevice createDeviceFromByteArray(byte[] data) {
        DeviceProvider deviceProvider = getDeviceProvider();
        if (data == null || deviceProvider == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0);
        SmartDevice ret = deviceProvider.create();
        if (ret != null) {
            ret.readFromParcel(parcel);
        }
        parcel.recycle();
        return ret;
    }

    @Nullable
    public static List<SmartDevice> getDevicesByType(int type) {
        DeviceProvider deviceProvider = getDeviceProvider();
        return deviceProvider != null ? deviceProvider.getDevicesByType(type) : null;
    }

    /**
     * Each call replaces the reference; passing null makes every lookup return null.
     */
    public static void setDeviceApplication(DeviceApplication deviceApplication) {
        deviceApplicationRef = new WeakReference<>(deviceApplication);
    }

    public static void connect(SmartDevice device) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.connect(device);
        }
    }

    public static void disconnect(String address) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.disconnect(address);
        }
    }

    public static void disconnect(int type) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.disconnect(type);
        }
    }

    public static void disconnectAll() {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.disconnectAll();
        }
    }

    /**
     * The device's address is read only when a manager exists, so device must be non-null in that
     * case.
     */
    public static boolean isConnecting(SmartDevice device) {
        DeviceManager manager = getDeviceManager();
        return manager != null && manager.isConnecting(device.getAddress());
    }

    public static boolean isConnecting(String address) {
        DeviceManager manager = getDeviceManager();
        return manager != null && manager.isConnecting(address);
    }

    public static boolean isConnected(String address) {
        DeviceManager manager = getDeviceManager();
        return manager != null && manager.isConnected(address);
    }

    public static boolean isConnected(int deviceType) {
        DeviceManager manager = getDeviceManager();
        return manager != null && manager.isConnected(deviceType);
    }

    public static void registerConnectionStateListener(ConnectionListener listener) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.registerConnectionStateListener(listener);
        }
    }

    public static void unregisterConnectionStateListener(ConnectionListener listener) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.unregisterConnectionStateListener(listener);
        }
    }

    public static String getWorkDir(int deviceType) {
        DeviceManager manager = getDeviceManager();
        return manager != null ? manager.getWorkDir(deviceType) : null;
    }

    public static void registerDeviceStateListener(DeviceStateListener listener) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.registerDeviceStateListener(listener);
        }
    }

    public static void unregisterDeviceStateListener(DeviceStateListener listener) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) {
            manager.unregisterDeviceStateListener(listener);
        }
    }

}
