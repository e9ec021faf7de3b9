package im.xingzhe.common.messager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Main-looper Handler that passes each message to registered listeners, newest first, stopping at
 * the first one that returns true. Listeners are keyed by hashCode and held through weak
 * references; listenerOrder keeps their registration order for dispatch.
 */
class ListenerHandler extends Handler {

    private final SparseArray<WeakReference<MessageListener>> listenersByHash;
    private final LinkedList<Integer> listenerOrder;

    ListenerHandler() {
        super(Looper.getMainLooper());
        listenersByHash = new SparseArray<>();
        listenerOrder = new LinkedList<>();
    }

    private synchronized void notifyListeners(Message msg) {
        // Takes a snapshot under the lock and calls listeners outside it, so a listener may
        // register or unregister during dispatch without changing the current round.
        ArrayList<WeakReference<MessageListener>> refs = new ArrayList<>();
        synchronized (listenersByHash) {
            int msgLen = listenerOrder.size();
            // Walks backwards, so the most recently added listener is asked first.
            for (int i = msgLen - 1; i >= 0; i--) {
                Integer hash = listenerOrder.get(i);
                refs.add(listenersByHash.get(hash));
            }
        }
        LISTENERS:
        for (WeakReference<MessageListener> ref : refs) {
            MessageListener listener = ref.get();
            // A collected listener stays in the map and is just skipped.
            if (listener != null
                    && listener.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj, msg.getData())) {
                // 消息截断，推出
                break LISTENERS;
            }
        }
    }

    /**
     * 添加监听器
     *
     * @return true: 添加成功  false:添加失败
     */
    boolean addListener(MessageListener listener) {
        synchronized (listenersByHash) {
            int hash = listener.hashCode();
            // Two listeners with equal hashCode cannot both be registered; the second is rejected.
            if (listenersByHash.get(hash) == null) {
                WeakReference<MessageListener> ref = new WeakReference<>(listener);
                listenersByHash.put(hash, ref);
                listenerOrder.add(hash);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 移除监听
     */
    boolean removeListener(MessageListener listener) {
        synchronized (listenersByHash) {
            // Boxed as Integer so listenerOrder.remove removes that value, not the element at that
            // index.
            Integer hash = listener.hashCode();
            if (listenersByHash.get(hash) != null) {
                listenersByHash.remove(hash);
                listenerOrder.remove(hash);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        notifyListeners(msg);
    }
}
