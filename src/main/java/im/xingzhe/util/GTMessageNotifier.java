/*
 * Shared registry that passes received pass-through push messages on to listeners held only by
 * weak references, so registering does not keep a listener alive. getInstance creates the shared
 * instance lazily under a class lock; release clears its listeners and drops it, so the next
 * getInstance starts with an empty registry. Registering, unregistering and notifying synchronize
 * on the instance.
 */
package im.xingzhe.util;

import im.xingzhe.model.json.push.TransmitMessage;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * GTMessageNotifier.java :
 * 个推消息管理类
 */
public class GTMessageNotifier {
    /**
     * The constructor also assigns this field, so constructing an object directly replaces the
     * shared instance.
     */
    private static GTMessageNotifier instance;
    /**
     * Created on the first registration; null means no listener has ever registered.
     */
    private Set<WeakReference<GTMessageListener>> mListenerSet;

    GTMessageNotifier() {
        instance = this;
    }

    /**
     * 获取推送管理类实例
     *
     * @return 获取个推管理类实例
     */
    public static GTMessageNotifier getInstance() {
        synchronized (GTMessageNotifier.class) {
            if (instance == null) {
                instance = new GTMessageNotifier();
            }
        }

        return instance;
    }

    /**
     * 释放
     */
    public static void release() {
        synchronized (GTMessageNotifier.class) {
            if (instance != null) {
                if (instance.mListenerSet != null) {
                    instance.mListenerSet.clear();
                }
                instance = null;
            }
        }
    }

    /**
     * 向接口注册的监听通知收到了透传
     *
     * @param message 透传消息
     */
    public synchronized void notifyTransmitMessage(TransmitMessage message) {
        // Listeners already garbage-collected yield null and are skipped; their emptied references
        // stay in the set.
        if (mListenerSet != null) {
            for (WeakReference<GTMessageListener> listenerRef :
                    mListenerSet) {
                GTMessageListener listener = listenerRef.get();

                if (listener != null) {
                    listener.onTransmitMessage(message);
                }
            }
        }
    }


    /**
     * 注册
     *
     * @param listener 监听
     */
    public synchronized void registerMessageListener(GTMessageListener listener) {
        if (listener != null) {
            if (mListenerSet == null) {
                mListenerSet = new LinkedHashSet<>();
            }

            // WeakReference keeps identity equality, so the set alone cannot spot a second
            // reference to the same listener; this loop compares referents and ignores a repeat
            // registration.
            for (WeakReference<GTMessageListener> listenerRef :
                    mListenerSet) {
                if (listener.equals(listenerRef.get())) {
                    return;
                }
            }

            // LinkedHashSet keeps registration order, so notifications reach listeners in that
            // order.
            mListenerSet.add(new WeakReference<GTMessageListener>(listener));
        }
    }

    /**
     * 取消注册监听
     *
     * @param listener 监听
     */
    public synchronized void unregisterMessageListener(GTMessageListener listener) {
        if (listener != null && mListenerSet != null && !mListenerSet.isEmpty()) {
            for (Iterator<WeakReference<GTMessageListener>> iterator = mListenerSet.iterator();
                 iterator.hasNext(); ) {
                final WeakReference<GTMessageListener> listenerRef = iterator.next();
                if (listener.equals(listenerRef.get())) {
                    // Only the first match is removed, which is enough because registration admits
                    // no duplicates.
                    listenerRef.clear();
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 个推消息接收监听
     */
    public interface GTMessageListener {
        /**
         * 收到透传消息
         *
         * @param message 透传消息
         */
        void onTransmitMessage(TransmitMessage message);
    }


}
