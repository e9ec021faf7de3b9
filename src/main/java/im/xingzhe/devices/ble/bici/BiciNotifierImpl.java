/*
 * Keeps a lazily created set of BiciListeners and forwards each notify call to every member. Until
 * the first registration the set is null, so every notify call is a no-op and hasBiciListener
 * returns false.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.devices.base.Device;

import java.util.HashSet;
import java.util.Set;

public class BiciNotifierImpl implements BiciNotifier {

    /**
     * HashSet, so registering the same listener twice keeps one entry and calls it once per event.
     * Delivery order is unspecified.
     */
    private Set<BiciController.BiciListener> mBiciListeners;

    public final void notifyCmdStatus(int cmdId, int cmdStatus) {
        if(mBiciListeners != null){
            for(BiciController.BiciListener listener : mBiciListeners){
                listener.onCmdStatus(cmdId, cmdStatus);
            }
        }
    }

    public final void notifyProgressUpdate(int cmd, int percent) {
        if(mBiciListeners != null){
            for(BiciController.BiciListener listener : mBiciListeners){
                listener.onProgressUpdate(cmd, percent);
            }
        }
    }

    @Override
    public void notifyStateChanged(Device device, int newsState, int error) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener listener : mBiciListeners) {
                listener.onStateChanged(device, newsState, error);
            }
        }
    }

    @Override
    public void notifyGetFile(String filePath) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener listener : mBiciListeners) {
                listener.onGetFile(filePath);
            }
        }
    }

    @Override
    public void notifyPackage(int cmdId, byte[] data) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener listener : mBiciListeners) {
                listener.onPackage(cmdId, data);
            }
        }
    }

    @Override
    public void registerBiciListener(BiciController.BiciListener listener) {
        // The set is created even for a null listener. A null listener is never stored, so
        // hasBiciListener stays false after register(null).
        if(mBiciListeners==null){
            mBiciListeners = new HashSet<BiciController.BiciListener>();
        }
        if(listener!=null){
            mBiciListeners.add(listener);
        }
    }

    @Override
    public boolean hasBiciListener() {
        // True only when at least one listener is held. RemoteBiciController uses this to decide
        // when to detach from the remote side.
        return mBiciListeners!=null && !mBiciListeners.isEmpty();
    }

    @Override
    public void unregisterBiciListener(BiciController.BiciListener listener) {
        // A null listener is ignored, and removing a listener that is not in the set changes
        // nothing.
        if (mBiciListeners != null && listener != null) {
            mBiciListeners.remove(listener);
        }
    }
}
