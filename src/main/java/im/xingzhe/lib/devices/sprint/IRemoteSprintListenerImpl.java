/*
 * Receives sprint device callbacks through the remote listener stub. Each callback is packed into
 * a Message with a Bundle and posted to one Handler on the main looper. That handler unpacks the
 * message and calls every registered SprintListener. The Message's obj carries the instance
 * itself, so the shared static handler knows which listener set to notify. Listeners are added and
 * removed locally, and the set is created only on the first registration.
 */
package im.xingzhe.lib.devices.sprint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class IRemoteSprintListenerImpl extends IRemoteSprintListener.Stub {

    /**
     * Created on first registration. As a HashSet it keeps one entry for a listener added twice,
     * and its delivery order is not defined.
     */
    private Set<SprintListener> mListeners;

    /**
     * Values of Message.what that tie each posted callback to its branch in the handler and in
     * runOnMainThread.
     */
    private static final int STATUS_CHANGE = 1;
    private static final int PROGRESS_UPDATE = 2;
    private static final int CMD_STATUS = 3;
    private static final int FILE_RECEIVED = 4;
    private static final int FILE_LIST = 5;

    /**
     * Static, so one main-looper handler serves every instance, whatever thread the binder call
     * arrives on.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final IRemoteSprintListenerImpl holder = (IRemoteSprintListenerImpl) msg.obj;
            // A message for an instance that never had a listener registered is dropped.
            if (holder == null || holder.mListeners == null) {
                return;
            }

            Command command = null;
            Object param = null;
            final Bundle data = msg.getData();
            if (msg.what == FILE_RECEIVED) {
                final String filePath = data.getString("file");
                param = filePath;
            } else if (msg.what == CMD_STATUS) {
                final byte[] cmdBytes = data.getByteArray("command");
                final byte[] value = data.getByteArray("data");
                param = value;
                command = Commands.create(cmdBytes);
            } else if (msg.what == PROGRESS_UPDATE) {
                final byte[] cmdBytes = data.getByteArray("command");
                command = Commands.create(cmdBytes);
                param = data.getFloat("progress");
            }
            // The fourth argument carries the rebuilt Command and the fifth carries the payload,
            // which runOnMainThread casts according to the action.
            holder.runOnMainThread(msg.what, msg.arg1, msg.arg2, command, param);
        }
    };

    /**
     * Runs on the main thread. param is the Command, and value is the file path, the status bytes
     * or the progress Float, cast per action.
     */
    private void runOnMainThread(int action, final int arg1, final int arg2, Object param, final Object value) {
        for (final SprintListener listener : mListeners) {
            switch (action) {
                case FILE_RECEIVED: {
                    final String filePath = (String) value;
                    listener.onFileReceived(filePath);
                    break;
                }
                case CMD_STATUS: {
                    final byte[] valueBytes = (byte[]) value;
                    try {
                        listener.onCmdStatus((Command) param, arg2, valueBytes);
                    } catch (IOException e) {
                        // As in LocalSprintNotifier, a listener's failure is only logged.
                        e.printStackTrace();
                    }
                    break;
                }
                case PROGRESS_UPDATE: {
                    final Float progress = (Float) value;
                    listener.onProgressUpdate((Command) param, progress);
                    break;
                }
                default:
                    // other actions are ignored
            }
        }
    }

    @Override
    public void onProgressUpdate(byte[] cmdBytes, float progress) throws RemoteException {
        final Bundle data = new Bundle();
        data.putFloat("progress", progress);
        data.putByteArray("command", cmdBytes);

        // arg1 and arg2 are left at zero here, because the progress fraction and the command bytes
        // ride in the bundle.
        final Message msg = mMainHandler.obtainMessage(PROGRESS_UPDATE, 0, 0, this);
        msg.setData(data);
        mMainHandler.sendMessage(msg);
    }

    @Override
    public void onCmdStatus(final byte[] cmdBytes, final int status, final byte[] value) throws RemoteException {
        final Message msg = mMainHandler.obtainMessage(CMD_STATUS, 0, status, this);
        final Bundle data = new Bundle();
        data.putByteArray("data", value);
        data.putByteArray("command", cmdBytes);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void onFileReceived(final String filePath) throws RemoteException {
        // This overload leaves arg1 and arg2 at zero, and only the path is sent.
        final Message msg = mMainHandler.obtainMessage(FILE_RECEIVED, this);
        final Bundle data = new Bundle();
        data.putString("file", filePath);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Returns 0 before the first registration. RemoteXossDeviceController checks this to know when
     * to detach from the remote side.
     */
    public int size() {
        return mListeners != null ? mListeners.size() : 0;
    }

    public void registerSprintListener(SprintListener callback) {
        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        mListeners.add(callback);
    }

    public void unregisterSprintListener(SprintListener callback) {
        // A null callback, or one that was never added, leaves the set unchanged.
        if (mListeners != null && callback != null) {
            mListeners.remove(callback);
        }
    }

}
