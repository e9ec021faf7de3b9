/*
 * Keeps a lazily created HashSet of listeners and forwards each notification to every listener in
 * it; with none registered, every notify call does nothing.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.SmartDevice;

import java.util.HashSet;
import java.util.Set;

/**
 * BiciNotifier Implementation
 *
 */
public class BiciNotifierImpl implements BiciNotifier {

    /**
     * BiciListener
     */
    private Set<BiciController.BiciListener> mBiciListeners;

    /**
     * False both before any registration and after all listeners are removed.
     */
    @Override
    public boolean hasBiciListener() {
        return mBiciListeners != null && !mBiciListeners.isEmpty();
    }

    @Override
    public final void notifyCmdStatus(int commandId, int status) {
        if (mBiciListeners != null) {
            // HashSet iteration order is unspecified, so listeners must not rely on being called
            // in registration order.
            for (BiciController.BiciListener l : mBiciListeners) {
                l.onCmdStatus(commandId, status);
            }
        }
    }

    @Override
    public void notifyGetFile(String path) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener l : mBiciListeners) {
                l.onGetFile(path);
            }
        }
    }

    @Override
    public void notifyPackage(int commandId, byte[] data) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener l : mBiciListeners) {
                l.onPackage(commandId, data);
            }
        }
    }

    @Override
    public final void notifyProgressUpdate(int commandId, int progress) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener l : mBiciListeners) {
                l.onProgressUpdate(commandId, progress);
            }
        }
    }

    @Override
    public void notifyStateChanged(SmartDevice device, int oldState, int newState) {
        if (mBiciListeners != null) {
            for (BiciController.BiciListener l : mBiciListeners) {
                // Connection changes use the ConnectionListener callback that BiciListener
                // inherits.
                l.onConnectionStateChanged(device, oldState, newState);
            }
        }
    }

    @Override
    public void registerBiciListener(BiciController.BiciListener listener) {
        if (mBiciListeners == null) {
            // Created on the first registration, even when the listener passed is null.
            mBiciListeners = new HashSet<>();
        }

        if (listener != null) {
            // A listener added twice is stored once, so it is called once per event and a single
            // unregister removes it.
            mBiciListeners.add(listener);
        }
    }

    @Override
    public void unregisterBiciListener(BiciController.BiciListener listener) {
        if (mBiciListeners != null && listener != null) {
            // Must not be called from inside a listener callback, because changing the set during
            // a notify loop makes the HashSet iterator throw ConcurrentModificationException.
            mBiciListeners.remove(listener);
        }
    }
}
