/*
 * Sends push TransmitMessage objects to registered listeners through a singleton that is created
 * lazily. Listeners are held by WeakReference, so registering does not keep them alive, and
 * collected listeners are skipped on delivery. release drops the instance and its listeners, and
 * the next getInstance call starts with none. Instance methods lock the object, while the static
 * methods lock the class.
 */
package im.xingzhe.util;

import im.xingzhe.model.push.TransmitMessage;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushMessageNotifier {

    private static PushMessageNotifier instance;
    /**
     * Created on the first registration; references whose listeners were collected stay in it
     * until release clears the set.
     */
    private Set<WeakReference<PushMessageListener>> mListenerSet;

    PushMessageNotifier() {
        instance = this;
    }

    public static PushMessageNotifier getInstance() {
        synchronized (PushMessageNotifier.class) {
            if(instance == null) {
                // the constructor assigns the static instance
                new PushMessageNotifier();
            }
            return instance;
        }
    }

    public static void release() {
        synchronized (PushMessageNotifier.class) {
            if(instance == null) {
                return;
            }
            if(instance.mListenerSet != null) {
                instance.mListenerSet.clear();
            }
            instance = null;
        }
    }

    /**
     * Delivery runs on the caller's thread while the lock is held, in registration order; a
     * listener must not register or unregister inside its callback, since that would change the
     * set during iteration.
     */
    public synchronized void notifyTransmitMessage(TransmitMessage message) {
        if(mListenerSet != null) {
            for (WeakReference<PushMessageListener> reference : mListenerSet) {
                final PushMessageListener pushMessageListener = reference.get();
                if(pushMessageListener != null) {
                    pushMessageListener.onTransmitMessage(message);
                }
            }
        }
    }

    public synchronized void registerMessageListener(PushMessageListener listener) {
        if(listener == null) {
            return;
        }
        if(mListenerSet == null) {
            mListenerSet = new LinkedHashSet<>();
        }
        // WeakReference does not override equals, so the set cannot detect duplicate listeners by
        // itself; this loop compares the live referents with equals instead.
        for (WeakReference<PushMessageListener> reference : mListenerSet) {
            final PushMessageListener pushMessageListener = reference.get();
            if(listener.equals(pushMessageListener)) {
                return;
            }
        }
        mListenerSet.add(new WeakReference<>(listener));
    }

    public synchronized void unregisterMessageListener(PushMessageListener listener) {
        if(listener == null || mListenerSet == null || mListenerSet.isEmpty()) {
            return;
        }
        Iterator<WeakReference<PushMessageListener>> it = mListenerSet.iterator();
        while (it.hasNext()) {
            WeakReference<PushMessageListener> reference = it.next();
            final PushMessageListener pushMessageListener = reference.get();
            // Only the first match is removed, which is enough because registration refuses
            // duplicates.
            if(listener.equals(pushMessageListener)) {
                reference.clear();
                it.remove();
                break;
            }
        }
    }

    public interface PushMessageListener {
        void onTransmitMessage(TransmitMessage message);
    }
}
