/*
 * Keeps one process-wide instance wrapping a ContextDelegate supplied by the host app. Static
 * helpers forward lookups, saving and creation to that delegate and return null, or do nothing,
 * while no instance or delegate exists. Devices are converted to and from byte arrays through
 * Android Parcel, new instances coming from the delegate's create(). init must run before any
 * helper returns data.
 */
package im.xingzhe.devices.base;

import android.content.Context;
import android.os.Parcel;

import im.xingzhe.devices.remote.IRemoteDeviceService;

import java.util.List;

public class DeviceContext {

    public interface ContextDelegate {

        Context getApplicationContext();

        IRemoteDeviceService getRemoteDeviceService();

        List<Device> getDevicesByType(int type);

        Device getDeviceByAddress(String address);

        void save(Device dbDevice);

        Device create();

        List<Device> getDevices();
    }

    private static DeviceContext INSTANCE;

    private DeviceContext(ContextDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only the first call takes effect; later calls keep the existing delegate.
     */
    public static void init(ContextDelegate delegate) {
        synchronized (DeviceContext.class) {
            if (INSTANCE != null) {
                return;
            }
        }
        
        INSTANCE = new DeviceContext(delegate);
    }

    public static DeviceContext getInstance() {
        return INSTANCE;
    }

    /**
     * RemoteDeviceManager.init runs on every call before the instance is returned.
     */
    public DeviceManager getRemoteDeviceManager() {
        RemoteDeviceManager.init(this);
        return RemoteDeviceManager.getInstance();
    }

    public DeviceManager getLocalDeviceManager() {
        LocalDeviceManager.init(getApplicationContext());
        return LocalDeviceManager.getInstance();
    }

    private ContextDelegate mDelegate;

    IRemoteDeviceService getRemoteDeviceService() {
        return mDelegate != null ? mDelegate.getRemoteDeviceService() : null;
    }

    public static List<Device> getDevicesByType(int type) {
        return INSTANCE != null && INSTANCE.mDelegate != null ?
                INSTANCE.mDelegate.getDevicesByType(type) : null;
    }

    /**
     * First element of the type's list, or null when the list is null or empty.
     */
    public static Device getDeviceByType(int type) {
        List<Device> devices = getDevicesByType(type);
        return devices != null && ! devices.isEmpty() ? devices.get(0) : null;
    }

    public static Device getDeviceByAddress(String address) {
        return INSTANCE != null && INSTANCE.mDelegate != null ?
                INSTANCE.mDelegate.getDeviceByAddress(address) : null;
    }

    public static void save(Device dbDevice) {
        if (INSTANCE != null && INSTANCE.mDelegate != null) {
            INSTANCE.mDelegate.save(dbDevice);
        }
    }

    /**
     * Accepts bytes from createByteArrayFromDevice; returns null for null input or when no
     * delegate can create a device, and the Parcel is recycled in every non-null case.
     */
    public static Device createDeviceFromByteArray(byte[] marsheled) {
        Device device = null;
        if (marsheled != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(marsheled, 0, marsheled.length);
            // unmarshall leaves the read position at the end, so it is rewound before
            // readFromParcel.
            in.setDataPosition(0);
            device = INSTANCE != null && INSTANCE.mDelegate != null ? INSTANCE.mDelegate.create() : null;
            if (device != null) {
                device.readFromParcel(in);
            }
            in.recycle();
        }
        return device;
    }

    public static Device createDevice() {
        return INSTANCE != null && INSTANCE.mDelegate != null ? INSTANCE.mDelegate.create() : null;
    }

    /**
     * The device must be non-null; the byte layout is whatever its writeToParcel and
     * readFromParcel agree on.
     */
    public static byte[] createByteArrayFromDevice(Device device) {
        Parcel out = Parcel.obtain();
        device.writeToParcel(out, 0);
        byte[] buffer = out.marshall();
        out.recycle();
        return buffer;
    }

    public static List<Device> getDevices() {
        return INSTANCE != null && INSTANCE.mDelegate != null ?
                INSTANCE.mDelegate.getDevices() : null;
    }

    public Context getApplicationContext() {
        return mDelegate != null ? mDelegate.getApplicationContext() : null;
    }
    
}
