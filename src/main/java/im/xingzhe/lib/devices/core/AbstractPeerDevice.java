/*
 * Wraps a SmartDevice and reads address, name, type, protocol and flags from it, falling back to
 * null or 0 when there is none. Each peer owns its own connection notifier and device-state
 * notifier, to which listeners register directly. Subclasses report changes through
 * notifyStateChanged and notifyDeviceStateChanged. A connection state of 4 also closes every
 * Closeable held in the extra-object map, which putObj and getObj fill and read under that map's
 * own lock.
 */
package im.xingzhe.lib.devices.core;

import android.util.Log;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.ConnectionStateNotifier;
import im.xingzhe.lib.devices.core.utils.DeviceStateNotifier;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

public abstract class AbstractPeerDevice implements PeerDevice {

    private ConnectionStateNotifier mStateNotifier;
    private DeviceStateNotifier mDeviceStateNotifier;
    private SmartDevice mDevice;
    /**
     * Used for the notifier and listener logs. d and e use getTag instead, which is the device
     * name.
     */
    String TAG = "ABDss";

    protected AbstractPeerDevice(SmartDevice smartDevice) {
        mDevice = smartDevice;
        mStateNotifier = new ConnectionStateNotifier();
        Log.d(TAG, "mStateNotifier = new ConnectionStateNotifier()");
        mDeviceStateNotifier = new DeviceStateNotifier();
    }

    protected void clearObj() {
        // Closeable values are closed but stay in the map, so getObj still returns them
        // afterwards. An IOException from one is printed and the loop goes on, but any runtime
        // exception ends it.
        synchronized (extraObj) {
            for (Object obj : extraObj.values()) {
                if (obj instanceof Closeable) {
                    Closeable closeable = (Closeable) obj;
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void d(String message) {
        Log.d(getTag(), message);
    }

    public final void e(Throwable throwable) {
        e(Log.getStackTraceString(throwable));
    }

    /**
     * Writes at debug level, the same as d.
     */
    public void e(String message) {
        Log.d(getTag(), message);
    }

    @Override
    public String getAddress() {
        return mDevice != null ? mDevice.getAddress() : null;
    }

    public SmartDevice getDevice() {
        return mDevice;
    }

    public int getFlags() {
        return mDevice != null ? mDevice.getFlags() : 0;
    }

    @Override
    public String getName() {
        return mDevice != null ? mDevice.getName() : null;
    }

    /**
     * Guarded by its own monitor rather than the peer's.
     */
    private final HashMap<String, Object> extraObj = new HashMap<>();

    /**
     * 通过指定的Key获取任意Object
     *
     * @param key 键值
     * @param <T> 类型
     * @return 指定Key的值
     */
    public <T> T getObj(String key) {
        if (extraObj == null) {
            return null;
        }
        T tObject = null;
        synchronized (extraObj) {
            try {
                // The cast is unchecked and erased, so it cannot fail inside this try. A wrong
                // type throws ClassCastException at the caller's assignment instead.
                tObject = (T) extraObj.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tObject;
    }

    @Override
    public int getProtocol() {
        return mDevice != null ? mDevice.getProtocol() : 0;
    }

    protected String getTag() {
        return getName();
    }

    @Override
    public int getType() {
        return mDevice != null ? mDevice.getType() : 0;
    }

    protected void notifyDeviceStateChanged(int state) {
        if (mDeviceStateNotifier != null) {
            mDeviceStateNotifier.notifyStateChanged(mDevice, state);
        }
    }

    protected void notifyStateChanged(int state, int reason) {
        if (mStateNotifier != null) {
            // Logs each listener before the state is delivered.
            for (ConnectionListener l : mStateNotifier.getLis()) {
                Log.d(TAG, "notify listeners " + l);
            }
            mStateNotifier.notifyStateChanged(mDevice, state, reason);
        }
        // 断开后释放附加对象
        if (state == 4) {
            // Runs after the listeners are notified, so during the callback they still see the
            // extra objects open.
            clearObj();
        }
    }

    /**
     * Returns the stored object so a caller can store and use it in one expression. A later put
     * under the same key replaces the old value without closing it.
     */
    public <T> T putObj(String key, T object) {
        synchronized (extraObj) {
            extraObj.put(key, object);
        }
        return object;

    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        if (mStateNotifier != null) {
            Log.d(TAG, "add listener is " + listener);
            mStateNotifier.registerConnectionListener2(listener);
        } else {
            Log.d(TAG, "mStateNotifier == null when registerConnectionListener");
        }
    }

    @Override
    public void registerStateListener(DeviceStateListener listener) {
        if (mDeviceStateNotifier != null) {
            mDeviceStateNotifier.registerDeviceStateListener(listener);
        }
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener connectionListener) {
        if (mStateNotifier != null) {
            mStateNotifier.unregisterConnectionListener(connectionListener);
        }
    }

    @Override
    public void unregisterStateListener(DeviceStateListener listener) {
        if (mDeviceStateNotifier != null) {
            mDeviceStateNotifier.unregisterDeviceStateListener(listener);
        }
    }

}
