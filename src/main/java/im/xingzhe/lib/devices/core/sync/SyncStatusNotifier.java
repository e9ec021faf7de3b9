/*
 * Takes sync events from any thread and delivers them to registered DeviceSyncListener objects on
 * the main thread. Each notify method packs its arguments into a Message for a Handler bound to
 * the main Looper. The handler unpacks the message by its kind and calls the matching dispatch
 * method, which loops over a snapshot of the listener set. After release the handler reference is
 * null, so notify calls return at once and queued messages are dropped.
 */
package im.xingzhe.lib.devices.core.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncStatusNotifier {

    /**
     * Message.what values; each one matches a case in handleMessage.
     */
    private static final int MESG_SYNC_STATUS = 1;
    private static final int MESG_GET_FILES = 2;
    private static final int MESG_UPDATE_PROGRESS = 3;
    private static final int MESG_DEVICE_STATUS = 4;
    /**
     * volatile so notify calls on worker threads see the null written by release; each notify
     * reads it once into a local, so a release between the check and the send cannot cause a null
     * access.
     */
    private volatile SyncHandlerOnMainThread mMainHandler;

    /**
     * Created on first registration; a HashSet, so a listener registered twice is held once and
     * callback order is unspecified.
     */
    private Set<DeviceSyncListener> mListenerSet;

    public SyncStatusNotifier() {
        mMainHandler = new SyncHandlerOnMainThread(this);
    }

    /**
     * Drops all listeners and queued messages, and clears the handler's back-reference so the
     * handler no longer holds this notifier.
     */
    public void release() {
        if (mListenerSet != null) {
            mListenerSet.clear();
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.nofifier = null;
            mMainHandler = null;
        }
    }

    public void registerSyncListener(DeviceSyncListener listener) {
        if (mListenerSet == null) {
            mListenerSet = new HashSet<DeviceSyncListener>();
        }
        mListenerSet.add(listener);
    }

    public void unregisterSyncListener(DeviceSyncListener listener) {
        if (mListenerSet != null) {
            mListenerSet.remove(listener);
        }
    }

    public void notifySyncStatus(DeviceFile deviceFile, int status) {
        notifySyncStatus(deviceFile, status, null);
    }

    /**
     * status travels in arg1 and the text in a Bundle under "mesg"; a null mesg reaches listeners
     * as null.
     */
    public void notifySyncStatus(DeviceFile deviceFile, int status, String mesg) {
        SyncHandlerOnMainThread handler = mMainHandler;
        if (handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mesg", mesg);
        Message msg = handler.obtainMessage(MESG_SYNC_STATUS, status, 0, deviceFile);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * The list itself is queued and copied only at dispatch time, so changes made to it before the
     * main thread handles the message are visible to listeners.
     */
    public void notifyReadFileList(List<DeviceFile> fileList) {
        SyncHandlerOnMainThread handler = mMainHandler;
        if (handler == null) {
            return;
        }
        handler.obtainMessage(MESG_GET_FILES, fileList).sendToTarget();
    }

    /**
     * Uses handler.sendMessage instead of sendToTarget, which has the same effect; progress is
     * carried in the Bundle under "progress".
     */
    public void notifyProgressUpdate(DeviceFile deviceFile, float progress) {
        SyncHandlerOnMainThread handler = mMainHandler;
        if (handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putFloat("progress", progress);

        Message msg = handler.obtainMessage(MESG_UPDATE_PROGRESS, deviceFile);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void notifyDeviceStatus(byte status) {
        SyncHandlerOnMainThread handler = mMainHandler;
        if (handler == null) {
            return;
        }
        // The byte is autoboxed to Byte as the message object and unboxed by the cast in
        // handleMessage.
        handler.obtainMessage(MESG_DEVICE_STATUS, status).sendToTarget();
    }

    private void dispatchStatus(DeviceFile deviceFile, int status, String mesg) {
        // Iterating a copy lets a listener register or unregister inside its callback without a
        // ConcurrentModificationException.
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            listener.onSyncStatus(deviceFile, status, mesg);
        }
    }

    private void dispatchProgress(DeviceFile deviceFile, float progress) {
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            listener.onProgressUpdate(deviceFile, progress);
        }
    }

    private void dispatchFiles(List<DeviceFile> fileList) {
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            // Each listener gets its own copy, so one listener changing its list does not affect
            // the others; a null list stays null.
            listener.onReadFile(fileList != null ? new ArrayList<>(fileList) : null);
        }
    }

    private void dispatchDeviceStatus(byte status) {
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            listener.onDeviceStatus(status);
        }
    }

    /**
     * Static nested handler that reaches the notifier through a plain field, which release clears.
     */
    private static class SyncHandlerOnMainThread extends Handler {

        SyncStatusNotifier nofifier;

        SyncHandlerOnMainThread(SyncStatusNotifier nofifier) {
            super(Looper.getMainLooper());
            this.nofifier = nofifier;
        }

        @Override
        public void handleMessage(Message mesg) {
            // Drops the message when released or when no listener is registered; the dispatch
            // methods rely on this because they assume mListenerSet is non-null.
            if (nofifier == null || nofifier.mListenerSet == null || nofifier.mListenerSet.isEmpty()) {
                return;
            }
            Bundle data = mesg.getData();
            switch (mesg.what) {
                case MESG_DEVICE_STATUS:
                    nofifier.dispatchDeviceStatus((Byte) mesg.obj);
                    break;

                case MESG_SYNC_STATUS:
                    DeviceFile deviceFile = (DeviceFile) mesg.obj;
                    String status = null;
                    if (data != null) {
                        status = data.getString("mesg");
                    }
                    nofifier.dispatchStatus(deviceFile, mesg.arg1, status);
                    break;

                case MESG_GET_FILES:
                    List<DeviceFile> fileList = (List<DeviceFile>) mesg.obj;
                    nofifier.dispatchFiles(fileList);
                    break;

                case MESG_UPDATE_PROGRESS:
                    // Stays 0.0f when the data has no progress entry.
                    float progress = 0.0f;
                    if (data != null) {
                        progress = data.getFloat("progress");
                    }
                    nofifier.dispatchProgress((DeviceFile) mesg.obj, progress);
                    break;
            }
        }
    }
}
