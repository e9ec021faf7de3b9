/*
 * Delivers command status, received-file and progress events to in-process SprintListeners on the
 * main thread. The notify methods can be called from any thread. Each packs its arguments into a
 * Message for a handler bound to the main looper. handleMessage unpacks the message by its what
 * code and calls the matching private fan-out method, which loops over the listener list.
 * Listeners are kept on the single shared instance that getInstance returns.
 */
package im.xingzhe.lib.devices.sprint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalSprintNotifier implements SprintNotifier {

    private static final int NOTIFY_PROGRESS_UPDATE = 0;
    private static final int NOTIFY_FILE_RECEIVED = 1;
    private static final int NOTIFY_GET_FILELIST = 2;
    private static final int NOTIFY_CMD_STATUS = 3;
    private static final int NOTIFY_STATUS_CHANGED = 4;

    private static LocalSprintNotifier instance;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread, whichever
     * thread called notify.
     */
    private MainHandler handler = new MainHandler(this);

    /**
     * A copy-on-write list: iteration on the main thread sees a snapshot, so listeners may
     * register or unregister during a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<SprintListener> mListeners;

    public static LocalSprintNotifier getInstance() {
        synchronized (LocalSprintNotifier.class) {
            if (instance == null) {
                instance = new LocalSprintNotifier();
            }
        }
        return instance;
    }

    @Override
    public void notifyCmdStatus(Command command, int status, byte[] data) {
        Pair<Command, byte[]> param = new Pair<>(command, data);
        // The status travels in arg2 and arg1 is left as 0. The command and the data share one
        // Pair in obj, which handleMessage splits apart again.
        Message msg = handler.obtainMessage(
                NOTIFY_CMD_STATUS,
                0,
                status,
                param);
        msg.sendToTarget();
    }

    @Override
    public void notifyFileReceived(String filePath) {
        Message msg = handler.obtainMessage(
                NOTIFY_FILE_RECEIVED,
                filePath);
        msg.sendToTarget();
    }

    @Override
    public void notifyProgressUpdate(Command command, float progress) {
        Message msg = handler.obtainMessage(
                NOTIFY_PROGRESS_UPDATE,
                command);
        Bundle bundle = new Bundle();
        // Progress is carried in a Bundle under "progress". A message without that key is
        // delivered as 0.
        bundle.putFloat("progress", progress);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void registerSprintListener(SprintListener listener) {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }
        mListeners.add(listener);
    }

    public void unregisterSprintListener(SprintListener listener) {
        if (mListeners != null && listener != null) {
            mListeners.remove(listener);
        }
    }

    private void _notifyProgressUpdate(Command command, float progress) {
        if (mListeners != null) {
            for (SprintListener listener : mListeners) {
                listener.onProgressUpdate(command, progress);
            }
        }
    }

    private void _notifyFileReceived(String filePath) {
        if (mListeners != null) {
            for (SprintListener listener : mListeners) {
                listener.onFileReceived(filePath);
            }
        }
    }

    private void _notifyCmdStatus(Command command, int status, byte[] rawData) {
        // Any exception from a listener is logged and ends this round, so listeners after the one
        // that threw do not receive this status.
        try {
            if (mListeners != null) {
                for (SprintListener listener : mListeners) {
                    listener.onCmdStatus(command, status, rawData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class MainHandler extends Handler {

        /**
         * Weak reference: if the notifier has been collected, pending messages are dropped at the
         * null check in handleMessage.
         */
        WeakReference<LocalSprintNotifier> notifier;

        public MainHandler(LocalSprintNotifier notifier) {
            super(Looper.getMainLooper());
            this.notifier = new WeakReference<>(notifier);
        }

        @Override
        public void handleMessage(Message msg) {

            LocalSprintNotifier n = notifier.get();
            if (n == null) {
                return;
            }
            Bundle data = msg.getData();
            switch (msg.what) {
                case NOTIFY_PROGRESS_UPDATE:
                    Command cmd1 = (Command) msg.obj;
                    n._notifyProgressUpdate(
                            cmd1,
                            data.containsKey("progress") ? data.getFloat("progress") : 0);
                    break;

                case NOTIFY_FILE_RECEIVED:
                    n._notifyFileReceived((String) msg.obj);
                    break;

                case NOTIFY_CMD_STATUS:
                    Pair<Command, byte[]> pairObj = (Pair<Command, byte[]>) msg.obj;
                    n._notifyCmdStatus(pairObj.first, msg.arg2, pairObj.second);
                    break;

                // Message codes without a case here are ignored.
                default:
                    break;
            }
        }
    }

}
