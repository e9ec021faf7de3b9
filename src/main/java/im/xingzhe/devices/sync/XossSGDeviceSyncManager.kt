/*
 * Sync manager for the SG device. Its sync, onSync and resync each return false, and its
 * readFileList, abort and delete do nothing.
 */
package im.xingzhe.devices.sync

import im.xingzhe.lib.devices.core.sync.AbstractSyncManager
import im.xingzhe.lib.devices.core.sync.DeviceFile

class XossSGDeviceSyncManager: AbstractSyncManager() {
    override fun sync(file: String): Boolean {
        return false
    }

    override fun onSync(deviceFile: DeviceFile): Boolean {
        return false
    }

    override fun resync(deviceFile: DeviceFile): Boolean {
        return false
    }

    override fun readFileList() {
    }

    override fun abort() {
    }

    /**
     * Calls abort first and then clears the base class's pending files.
     */
    override fun abortAll() {
        abort()
        clearPendingFiles()
    }

    override fun delete(fileId: Long) {
    }

}
