/*
 * Holds connection listeners and delivers connection state changes to them. Listeners are held
 * through weak references, so registering does not keep a listener alive, and entries whose
 * listener was collected are skipped during delivery. All methods synchronise on the instance, and
 * the set is created lazily on first registration and discarded by removeAllListeners.
 */
package im.xingzhe.devices.utils;

import im.xingzhe.devices.base.ConnectionListener;
import im.xingzhe.devices.base.Device;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 设备连接状态通知helper
 *
 */
public final class ConnectionStateNotifier {

    /**
     * Null until the first registration and again after removeAllListeners; LinkedHashSet keeps
     * notification in registration order.
     */
    private Set<WeakReference<ConnectionListener>> mListenerSet;

    /**
     * notify connection state changed
     */
    public synchronized void notifyStateChanged(Device client, int state, int status) {
        if (mListenerSet != null) {
            // Iterates a copy, so a listener that registers or unregisters from its callback on
            // this thread does not cause a ConcurrentModificationException.
            for (WeakReference<ConnectionListener> listenerRef : new LinkedHashSet<>(mListenerSet)) {
                ConnectionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(client, state, status);
                }
            }
        }
    }


    public synchronized void registerConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            if (mListenerSet == null) {
                mListenerSet = new LinkedHashSet<>();
            } else {
                // skip if already registered
                Iterator<WeakReference<ConnectionListener>> iterator = mListenerSet.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ConnectionListener> listenerRef = iterator.next();
                    if (listener.equals(listenerRef.get())) {
                        return;
                    }
                }
            }
            mListenerSet.add(new WeakReference<>(listener));
        }
    }

    public synchronized void unregisterConnectionListener(ConnectionListener listener) {
        if (listener != null && mListenerSet != null && !mListenerSet.isEmpty()) {
            Iterator<WeakReference<ConnectionListener>> iterator = mListenerSet.iterator();
            while (iterator.hasNext()) {
                WeakReference<ConnectionListener> listenerRef = iterator.next();
                if (listener.equals(listenerRef.get())) {
                    // Clears the reference as well as removing it, then stops at the first match.
                    listenerRef.clear();
                    iterator.remove();
                    break;
                }
            }
        }
    }


    public synchronized void removeAllListeners() {
        if (mListenerSet != null) {
            for (WeakReference<ConnectionListener> ref : mListenerSet) {
                ref.clear();
            }
            mListenerSet.clear();
        }
        // Nulling the set means the next registration starts a fresh one.
        mListenerSet = null;
    }
}
