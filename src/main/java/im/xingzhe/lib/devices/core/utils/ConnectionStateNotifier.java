/*
 * Keeps a list of ConnectionListener objects and passes each connection state change to them in
 * registration order. The list is a CopyOnWriteArrayList, so a notify loop works on a snapshot and
 * is not affected by concurrent additions. The mutating methods and notify are synchronized on the
 * instance. removeAllListeners sets the list to null; registerConnectionListener2 recreates the
 * list in that case, but registerConnectionListener does not.
 */
package im.xingzhe.lib.devices.core.utils;

import android.util.Log;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionStateNotifier {

    private volatile CopyOnWriteArrayList<ConnectionListener> mListenerSet = new CopyOnWriteArrayList<ConnectionListener>();
    String TAG = "ABDss";

    /**
     * Returns the live list, not a copy, and null after removeAllListeners.
     */
    public List<ConnectionListener> getLis(){
        return mListenerSet;
    }
    /**
     * False when the list is null, so a notifier after removeAllListeners does not report empty.
     */
    public boolean isEmpty(){
        return mListenerSet != null && mListenerSet.isEmpty();
    }

    /**
     * Null entries are skipped; an exception from any listener ends the loop, so the listeners
     * after it miss that change.
     */
    public synchronized void notifyStateChanged(SmartDevice device, int state, int previousState) {
        if (mListenerSet == null) {
            return;
        }
        try{
            for (ConnectionListener lis : mListenerSet) {
                if (lis == null) {
                    continue;
                }
                lis.onConnectionStateChanged(device, state, previousState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void registerConnectionListener(ConnectionListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are rejected by equals, so each listener is notified at most once per change.
        if (mListenerSet.contains(listener)) {
            return;
        }
        try {
            mListenerSet.add(listener);
        } catch (Exception e) {
            Log.e("msg",e.getMessage());
        }
    }
    /**
     * Same as registerConnectionListener, but it recreates a null list and logs rejected and
     * accepted registrations.
     */
    public synchronized void registerConnectionListener2(ConnectionListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return;
        }
        if (mListenerSet == null) {
            mListenerSet = new CopyOnWriteArrayList<>();
        }
        if (mListenerSet.contains(listener)) {
            Log.e(TAG, "listener contains ,listener is"+listener);
            return;
        }
        try {
            mListenerSet.add(listener);
            Log.d(TAG, "after add  mListenerSet size is"+ mListenerSet.size());
        } catch (Exception e) {
            Log.e("msg",e.getMessage());
        }
    }
    public synchronized void removeAllListeners() {
        if (mListenerSet != null) {
            mListenerSet.clear();
        }
        mListenerSet = null;
    }
    public synchronized void unregisterConnectionListener(ConnectionListener listener) {
        if (listener == null) {
            return;
        }
        if (mListenerSet == null || mListenerSet.isEmpty()) {
            return;
        }
        if (mListenerSet.contains(listener)) {
            try {
                mListenerSet.remove(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
