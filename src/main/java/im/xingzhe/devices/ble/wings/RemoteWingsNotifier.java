/*
 * Keeps one shared set of remote listeners and passes each WingsNotifier event on to every
 * registered listener through its remote callback. Callers register listeners first; events raised
 * before any listener has been registered are dropped.
 */
package im.xingzhe.devices.ble.wings;

import android.os.RemoteException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoteWingsNotifier implements WingsNotifier {

    private static RemoteWingsNotifier instance = null;

    /**
     * Null until the first registration, so every notify method checks for null first. Being a
     * HashSet, it holds a listener registered twice only once.
     */
    private Set<IRemoteWingsListener> mListeners = null;

    public static RemoteWingsNotifier getInstance() {
        // Creates the single instance lazily; the lock covers only the null check and creation,
        // and the field is read again after the block.
        synchronized (LocalWingsNotifier.class) {
            if (instance == null)
                instance = new RemoteWingsNotifier();
        }
        return instance;
    }

    public void registerWingsListener(IRemoteWingsListener listener) {
        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        // Allocates the set on first use, then adds the listener.
        mListeners.add(listener);
    }

    public void unregisterWingsListener(IRemoteWingsListener listener) {
        // Does nothing for a null listener or when nothing has ever been registered.
        if (mListeners == null || listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    @Override
    public final void notifyProgressUpdate(int cmd, int progess) {
        if (mListeners != null) {
            for(IRemoteWingsListener listener : mListeners) {
                try {
                    listener.onProgressUpdate(cmd, progess);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void notifyFileReceived(WingsFile file) {
        if (mListeners != null) {
            for(IRemoteWingsListener listener : mListeners) {
                try {
                    listener.onFileReceived(file);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void notifyGetFileList(List<WingsFile> fileList) {
        if (mListeners != null) {
            for(IRemoteWingsListener listener : mListeners) {
                try {
                    listener.onGetFileList(fileList);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void notifyCmdStatus(int cmd, int err) {
        if (mListeners != null) {
            for (IRemoteWingsListener listener : mListeners) {
                try {
                    listener.onCmdStatus(cmd, err);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void notifyStatusChanged(int oldStatus, int newStatus) {
        if (mListeners != null) {
            for(IRemoteWingsListener listener : mListeners) {
                try {
                    // Only the new status is forwarded; oldStatus is not passed on to listeners.
                    listener.onStatusChanged(newStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
