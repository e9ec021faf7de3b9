/*
 * Process-wide singleton that keeps a set of WingsListener objects and delivers each notify call
 * to all of them synchronously on the calling thread. Listeners go into a lazily created HashSet,
 * so a duplicate is kept once. Every notify method does nothing before the first registration.
 */
package im.xingzhe.devices.ble.wings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalWingsNotifier implements WingsNotifier {

    private static LocalWingsNotifier instance;

    private Set<WingsListener> mListeners;

    public static LocalWingsNotifier getInstance() {
        // The class lock makes concurrent first calls share one instance.
        synchronized (LocalWingsNotifier.class) {
            if (instance == null) {
                instance = new LocalWingsNotifier();
            }
        }
        return instance;
    }

    public void registerWingsListener(WingsListener listener) {
        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        mListeners.add(listener);
    }

    public void unregisterWingsListener(WingsListener listener) {
        // Null listeners are ignored.
        if (mListeners != null && listener != null) {
            mListeners.remove(listener);
        }
    }

    @Override
    public final void notifyProgressUpdate(int cmd, int progress) {
        if (mListeners != null) {
            for (WingsListener listener: mListeners) {
                listener.onProgressUpdate(cmd, progress);
            }
        }
    }

    @Override
    public final void notifyFileReceived(WingsFile file) {
        if (mListeners != null) {
            for (WingsListener listener: mListeners) {
                listener.onFileReceived(file);
            }
        }
    }

    @Override
    public final void notifyGetFileList(List<WingsFile> fileList) {
        if (mListeners != null) {
            for (WingsListener listener: mListeners) {
                listener.onGetFileList(fileList);
            }
        }
    }

    @Override
    public final void notifyCmdStatus(int cmd, int err) {
        if (mListeners != null) {
            for (WingsListener listener: mListeners) {
                listener.onCmdStatus(cmd, err);
            }
        }
    }

    @Override
    public final void notifyStatusChanged(int status, int newStatus) {
        if (mListeners != null) {
            for (WingsListener listener: mListeners) {
                listener.onStatusChanged(newStatus);
            }
        }
    }
}
