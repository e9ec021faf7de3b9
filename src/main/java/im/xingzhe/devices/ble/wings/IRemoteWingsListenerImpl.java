/*
 * Receives wings callbacks through the IRemoteWingsListener binder stub and replays them on the
 * main thread to its own set of WingsListener objects. Each incoming call becomes a Message on one
 * static main-looper Handler. msg.obj holds the receiving instance, so the shared handler knows
 * whose listeners to call. File payloads travel in the message Bundle, and handleMessage moves
 * them into msg.obj before runOnMainThread switches on the message code.
 */
package im.xingzhe.devices.ble.wings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IRemoteWingsListenerImpl extends IRemoteWingsListener.Stub {

    /**
     * These message codes are used by the senders below and by handleMessage and runOnMainThread.
     */
    private static final int STATUS_CHANGE = 1;
    private static final int PROGRESS_UPDATE = 2;
    private static final int CMD_STATUS = 3;
    private static final int FILE_RECEIVED = 4;
    private static final int FILE_LIST = 5;

    private Set<WingsListener> mListeners;
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            IRemoteWingsListenerImpl listener = (IRemoteWingsListenerImpl) msg.obj;
            // Messages for an instance that has never registered a listener are dropped.
            if (listener == null || listener.mListeners == null) {
                return;
            }
            if (msg.what == FILE_RECEIVED) {
                Parcelable parcelable = msg.getData().getParcelable("file");
                // The instance has already been taken from msg.obj, so obj can carry the payload.
                // The Bundle keys must match those used in onFileReceived and onGetFileList.
                msg.obj = parcelable;
            } else if (msg.what == FILE_LIST) {
                ArrayList<WingsFile> fileList = msg.getData()
                        .getParcelableArrayList("file_list");
                msg.obj = fileList;
            }
            listener.runOnMainThread(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void runOnMainThread(int what, int arg1, int arg2, Object obj) {
        // Every registered listener gets the same event. Unknown codes match no case and are
        // ignored.
        for (WingsListener listener: mListeners) {
            switch (what) {
                case STATUS_CHANGE:
                    listener.onStatusChanged(arg1);
                    break;
                case PROGRESS_UPDATE:
                    listener.onProgressUpdate(arg1, arg2);
                    break;
                case CMD_STATUS:
                    listener.onCmdStatus(arg1, arg2);
                    break;
                case FILE_RECEIVED:
                    listener.onFileReceived((WingsFile) obj);
                    break;
                case FILE_LIST:
                    listener.onGetFileList((List<WingsFile>) obj);
                    break;
            }
        }
    }

    @Override
    public void onStatusChanged(int newStatus) throws RemoteException {
        // arg1 carries the new status; arg2 is unused.
        mMainHandler.obtainMessage(STATUS_CHANGE, newStatus, 0, this).sendToTarget();
    }

    @Override
    public void onProgressUpdate(int cmd, int percent) throws RemoteException {
        mMainHandler.obtainMessage(PROGRESS_UPDATE, cmd, percent, this).sendToTarget();
    }

    @Override
    public void onCmdStatus(int cmd, int err) throws RemoteException {
        mMainHandler.obtainMessage(CMD_STATUS, cmd, err, this).sendToTarget();
    }

    @Override
    public void onFileReceived(WingsFile file) throws RemoteException {
        // The file cannot go in obj, which already holds this instance, so it is put in a Bundle
        // under "file".
        Message message = mMainHandler.obtainMessage(FILE_RECEIVED, this);

        Bundle bundle = new Bundle();
        bundle.putParcelable("file", file);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public void onGetFileList(List<WingsFile> fileList) throws RemoteException {
        Message message = mMainHandler.obtainMessage(FILE_LIST, this);

        Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList, so the incoming list is copied into one.
        bundle.putParcelableArrayList("file_list", new ArrayList<>(fileList));
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * RemoteWingsController uses this count to release the remote registration once it reaches
     * zero.
     */
    public int size() {
        return mListeners != null ? mListeners.size() : 0;
    }

    public void registerWingsListener(WingsListener listener) {
        // The set is created on first registration. Registering the same listener twice keeps one
        // entry.
        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        mListeners.add(listener);
    }

    public void unregisterWingsListener(WingsListener listener) {
        // Null listeners, and calls made before any registration, are ignored.
        if (mListeners != null && listener != null) {
            mListeners.remove(listener);
        }
    }
}
