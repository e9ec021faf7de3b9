/*
 * Provides an auto-sync task that registers a device once and defines no periodic work.
 */
package app.sync

import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import im.xingzhe.xlink.device.operation.registerDevice

/**
 * One-time registration task without repeat sync.
 */
class DefaultAutoSyncTask(
    override val targetTypes: Set<DeviceType> = setOf(DeviceType.UNKNOWN)
) : IXLinkAutoSyncTask {
    /**
     * repeatMs is 0 and repeatSync does nothing, so only oneTimeSync has any effect.
     */
    override val repeatMs = 0L
    override suspend fun oneTimeSync(device: IXLinkDevice) {
        registerDevice(device)
    }
    override suspend fun repeatSync(device: IXLinkDevice) = Unit
}
