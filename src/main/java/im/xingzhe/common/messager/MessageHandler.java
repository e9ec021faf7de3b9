/*
 * Main-thread handler that keeps weakly held listeners and offers each message to them, newest
 * first, until one returns true. Listeners are keyed by hashCode, with a list keeping registration
 * order.
 */
package im.xingzhe.common.messager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

class MessageHandler extends Handler {

    private final SparseArray<WeakReference<EventMessageListener>> messageListenerReferences =
            new SparseArray<WeakReference<EventMessageListener>>();
    /**
     * Keeps registration order for the keys in the sparse array; dispatch walks it from the end.
     */
    private final LinkedList<Integer> keyList;


    MessageHandler() {
        super(Looper.getMainLooper());
        keyList = new LinkedList<Integer>();
    }

    boolean registerListener(EventMessageListener messageListener) {
        synchronized (messageListenerReferences) {
            // Identity is the hashCode, so a listener whose hashCode equals one already registered
            // is rejected.
            int key = messageListener.hashCode();
            if (messageListenerReferences.get(key) != null)
                return false;

            WeakReference<EventMessageListener> listenerRef = new WeakReference<EventMessageListener>
                    (messageListener);
            messageListenerReferences.put(key, listenerRef);
            keyList.add(key);
        }
        return true;
    }

    boolean unregisterListener(EventMessageListener messageListener) {
        synchronized (messageListenerReferences) {
            // Boxed as Integer so keyList.remove removes this value, not the element at that
            // index.
            Integer key = messageListener.hashCode();
            if (messageListenerReferences.get(key) == null)
                return false;

            messageListenerReferences.remove(key);
            keyList.remove(key);
        }
        return true;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dispatchEvent(msg);
    }

    private void dispatchEvent(Message msg) {
        EventMessageListener messageListener;

        synchronized (messageListenerReferences) {
            // Walks backwards, so the listener registered last gets the message first.
            for (int i = keyList.size() - 1; i >= 0; i--) {
                int key = keyList.get(i);
                messageListener = messageListenerReferences.get(key).get();
                // Listeners that have been garbage collected are skipped; their keys stay
                // registered.
                if (messageListener == null)
                    continue;

                // A true return stops delivery to listeners registered earlier.
                if (messageListener.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj, msg.getData()))
                    break;
            }
        }
    }
}
