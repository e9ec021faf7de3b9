/*
 * Composite singleton that forwards every notify call to each registered WingsNotifier. Delivery
 * follows HashSet iteration order, which is not registration order. Register and unregister return
 * this, so calls can be chained. A notifier added twice is still called once, and with nothing
 * registered every notify method does nothing.
 */
package im.xingzhe.devices.ble.wings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiWingsNotifier implements WingsNotifier {

    private static MultiWingsNotifier instance;

    public static MultiWingsNotifier getInstance() {
        // The class lock makes concurrent first calls share one instance.
        synchronized (MultiWingsNotifier.class) {
            if (instance == null) {
                instance = new MultiWingsNotifier();
            }
        }
        return instance;
    }

    private Set<WingsNotifier> mNotifierSet;

    public MultiWingsNotifier registerWingsNotifier(WingsNotifier notifier) {
        if (mNotifierSet == null) {
            mNotifierSet = new HashSet<>();
        }
        mNotifierSet.add(notifier);
        return this;
    }

    public MultiWingsNotifier unregisterWingsNotifier(WingsNotifier notifier) {
        // Removing a null notifier, or removing before any registration, is ignored.
        if (mNotifierSet != null && notifier != null) {
            mNotifierSet.remove(notifier);
        }
        return this;
    }

    @Override
    public void notifyProgressUpdate(int cmd, int progress) {
        if (mNotifierSet != null) {
            for (WingsNotifier notifier: mNotifierSet) {
                notifier.notifyProgressUpdate(cmd, progress);
            }
        }
    }

    @Override
    public void notifyFileReceived(WingsFile file) {
        if (mNotifierSet != null) {
            for (WingsNotifier notifier: mNotifierSet) {
                notifier.notifyFileReceived(file);
            }
        }
    }

    @Override
    public void notifyGetFileList(List<WingsFile> fileList) {
        if (mNotifierSet != null) {
            for (WingsNotifier notifier: mNotifierSet) {
                notifier.notifyGetFileList(fileList);
            }
        }
    }

    @Override
    public void notifyCmdStatus(int cmd, int err) {
        if (mNotifierSet != null) {
            for (WingsNotifier notifier: mNotifierSet) {
                notifier.notifyCmdStatus(cmd, err);
            }
        }
    }

    @Override
    public void notifyStatusChanged(int status, int newStatus) {
        if (mNotifierSet != null) {
            for (WingsNotifier notifier: mNotifierSet) {
                // Both the old and the new status are passed on unchanged, so each notifier
                // decides which one it uses.
                notifier.notifyStatusChanged(status, newStatus);
            }
        }
    }
}
