package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.sync.AbstractSyncManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;

/**
 * Sync manager that does nothing: listing, deleting and aborting are empty, and every sync entry
 * point returns false. abortAll still clears the pending queue through the base class.
 */
public final class NoOpSyncManager extends AbstractSyncManager {

    @Override
    public void readFileList() {

    }

    @Override
    public boolean sync(String id) {
        return false;
    }

    @Override
    protected boolean onSync(DeviceFile item) {
        return false;
    }

    @Override
    public boolean resync(DeviceFile item) {
        return false;
    }

    @Override
    public void abort() {

    }

    @Override
    public void abortAll() {
        abort();
        clearPendingFiles();
    }

    @Override
    public void delete(long id) {

    }
}
