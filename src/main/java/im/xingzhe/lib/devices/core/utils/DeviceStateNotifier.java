/*
 * Keeps device state listeners behind weak references and passes each state change on to the
 * listeners that are still reachable. Registration ignores null and any listener already present
 * by equals. The set is created on the first registration and set back to null by
 * removeAllListeners. Every method except isEmpty synchronizes on this instance, so notifying,
 * registering and removing never interleave.
 */
package im.xingzhe.lib.devices.core.utils;

import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.SmartDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DeviceStateNotifier {
    /**
     * Null until the first registration. LinkedHashSet calls listeners in the order they
     * registered. Entries whose listener has been collected stay here and are only skipped.
     */
    private Set<WeakReference<DeviceStateListener>> mListenerSet;

    /**
     * Counts references, not live listeners, so this can return false even when every listener has
     * been collected.
     */
    public boolean isEmpty() {
        return mListenerSet == null || mListenerSet.isEmpty();
    }

    public synchronized void notifyStateChanged(SmartDevice device, int status) {
        if (mListenerSet != null) {
            // Callbacks run while this object's lock is held. A callback that registers or
            // unregisters on this notifier changes the set, so a copy of it is iterated.
            for (WeakReference<DeviceStateListener> reference : new ArrayList<>(mListenerSet)) {
                DeviceStateListener listener = reference.get();
                if (listener != null) {
                    listener.onDeviceStateChanged(device, status);
                }
            }
        }
    }

    public synchronized void registerDeviceStateListener(DeviceStateListener listener) {
        if (listener == null) {
            return;
        }
        if (mListenerSet == null) {
            mListenerSet = new LinkedHashSet<>();
        }
        // WeakReference does not override equals, so duplicates are found by comparing the
        // referents. A collected referent is null and never matches.
        for (WeakReference<DeviceStateListener> reference : mListenerSet) {
            DeviceStateListener stateListener = reference.get();
            if (listener.equals(stateListener)) {
                return;
            }
        }
        WeakReference<DeviceStateListener> listenerWeakReference = new WeakReference<>(listener);
        mListenerSet.add(listenerWeakReference);
    }

    public synchronized void removeAllListeners() {
        if (mListenerSet != null) {
            for (WeakReference<DeviceStateListener> reference : mListenerSet) {
                reference.clear();
            }
            mListenerSet.clear();
            // Setting the field to null makes the next registration create a fresh set.
            mListenerSet = null;
        }
    }

    public synchronized void unregisterDeviceStateListener(DeviceStateListener listener) {
        if (listener == null || mListenerSet == null || mListenerSet.isEmpty()) {
            return;
        }
        Iterator<WeakReference<DeviceStateListener>> iterator = mListenerSet.iterator();

        while (iterator.hasNext()) {
            WeakReference<DeviceStateListener> listenerWeakReference = iterator.next();
            DeviceStateListener deviceStateListener = listenerWeakReference.get();

            // Only the first match is removed; registration rejects duplicates, so there is at
            // most one.
            if (listener.equals(deviceStateListener)) {
                listenerWeakReference.clear();
                iterator.remove();
                return;
            }
        }
    }
}
