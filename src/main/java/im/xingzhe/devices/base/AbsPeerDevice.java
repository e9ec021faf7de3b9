/*
 * Common base for peer devices that wraps the stored Device and gives each peer its own
 * ConnectionStateNotifier. When no Device is held, the getters fall back to null for address and
 * name and to 0 for flags, protocol and type. Subclasses report connection changes through
 * notifyStateChanged, which passes that Device to registered listeners. Log calls are tagged with
 * getTag, which subclasses may override.
 */
package im.xingzhe.devices.base;

import im.xingzhe.devices.utils.ConnectionStateNotifier;
import im.xingzhe.util.Log;

public abstract class AbsPeerDevice implements PeerDevice {

    private Device mDevice;

    private ConnectionStateNotifier mStateNotifier;

    protected AbsPeerDevice(Device device) {
        this.mDevice = device;
        this.mStateNotifier = new ConnectionStateNotifier();
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public String getAddress() {
        return mDevice != null ? mDevice.getAddress(): null;
    }
    
    @Override
    public String getName() {
        return mDevice != null ? mDevice.getName(): null;
    }

    public int getFlags() {
        return mDevice != null ? mDevice.getFlags() : 0;
    }

    @Override
    public int getProtocol() {
        return mDevice != null ? mDevice.getProtocol(): 0;
    }

    @Override
    public int getType() {
        return mDevice != null ? mDevice.getType(): 0;
    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        if (mStateNotifier != null) {
            mStateNotifier.registerConnectionListener(listener);
        }
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener listener) {
        if (mStateNotifier != null) {
            mStateNotifier.unregisterConnectionListener(listener);
        }
    }

    protected void notifyStateChanged(int newState, int err) {
        if (mStateNotifier != null) {
            // Listeners receive the wrapped Device, not this peer object.
            mStateNotifier.notifyStateChanged(mDevice, newState, err);
        }
    }

    protected String getTag() {
        return getName();
    }

    public final void e(String msg) {
        Log.e(getTag(), msg);
    }

    public final void e(Throwable t) {
        // The whole stack trace is logged as one error message.
        String err = android.util.Log.getStackTraceString(t);
        e(err);
    }

    public final void d(String msg) {
        Log.d(getTag(), msg);
    }

}
