/*
 * Provides the auto-sync task for bike-computer device types. A one-time step starts the state
 * observers and syncs, and a repeat step only syncs.
 */
package app.sync

import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import im.xingzhe.xlink.device.operation.autoSync
import im.xingzhe.xlink.device.operation.observer.startObserveDeviceStateFlows

/**
 * bike-computer repeat-able task
 */
class SelriRelAutoSyncTask(
    override val targetTypes: Set<DeviceType> = DeviceType.bikeComputers().toSet()
) : IXLinkAutoSyncTask {
    /**
     * 10 * 60_000 ms is 600,000 ms, or ten minutes.
     */
    override val repeatMs = 10 * 60_000L
    override suspend fun oneTimeSync(device: IXLinkDevice) {
        // A device that asSelriRel cannot convert returns early, with no work and no error.
        val selriRel = device.asSelriRel() ?: return
        selriRel.startObserveDeviceStateFlows()
        selriRel.autoSync()
    }

    /**
     * Observers are started only in oneTimeSync, so each repeat only calls autoSync again.
     */
    override suspend fun repeatSync(device: IXLinkDevice) {
        val selriRel = device.asSelriRel() ?: return
        selriRel.autoSync()
    }
}
