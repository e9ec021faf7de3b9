/*
 * Process-wide registry that forwards each TransmitMessage to registered listeners. It holds them
 * through weak references, so registration alone does not keep a listener alive. Registration,
 * removal and notification are synchronized on the instance, and listeners run on the notifying
 * thread in registration order. release empties the set and drops the singleton, so the next
 * getInstance starts with no listeners.
 */
package im.xingzhe.util;

import im.xingzhe.model.push.TransmitMessage;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class TransmitMessageDispatcher {

    private static TransmitMessageDispatcher instance;

    private Set<WeakReference<TransmitMessageListener>> listeners;


    /**
     * Package-private. It also stores itself as the singleton, replacing any existing instance.
     */
    TransmitMessageDispatcher() {
        instance = this;
    }

    public static TransmitMessageDispatcher getInstance() {
        synchronized (TransmitMessageDispatcher.class) {
            if (instance == null) {
                instance = new TransmitMessageDispatcher();
            }
            return instance;
        }
    }

    /**
     * 注销实例，接口反注册和数据源
     */
    public static void release() {
        synchronized (TransmitMessageDispatcher.class) {
            if (instance != null) {
                if (instance.listeners != null) {
                    instance.listeners.clear();
                }
                instance = null;
            }
        }
    }

    /**
     * Listeners that were garbage collected are skipped, but their references stay in the set.
     */
    public synchronized void notifyTransmitMessage(TransmitMessage message) {
        if (listeners != null) {
            for (WeakReference<TransmitMessageListener> ref : listeners) {
                TransmitMessageListener listener = ref.get();
                if (listener != null) {
                    listener.onTransmitMessage(message);
                }
            }
        }

    }

    public synchronized void registerMessageListener(TransmitMessageListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new LinkedHashSet<>();
        }

        // 防止重复添加
        for (WeakReference<TransmitMessageListener> ref : listeners) {
            if (listener.equals(ref.get())) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void unregisterMessageListener(TransmitMessageListener listener) {
        if (listener == null || listeners == null || listeners.isEmpty()) {
            return;
        }

        Iterator<WeakReference<TransmitMessageListener>> itor = listeners.iterator();
        while (itor.hasNext()) {
            WeakReference<TransmitMessageListener> ref = itor.next();
            if (listener.equals(ref.get())) {
                // Stops after the first match, since registration keeps at most one equal
                // listener.
                ref.clear();
                itor.remove();
                break;
            }
        }
    }

    public interface TransmitMessageListener {
        void onTransmitMessage(TransmitMessage message);
    }
}
