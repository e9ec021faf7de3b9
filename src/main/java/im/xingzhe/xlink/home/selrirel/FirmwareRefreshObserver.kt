/*
 * Watches a device's connection state and firmware version together. Each distinct pair goes to a
 * new FirmwareRefreshCollector, and repeats of the previous pair are dropped. collectLatest
 * cancels a collector that is still running, including its delay, when a newer pair arrives, so
 * only the latest state leads to a refresh.
 */
package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class FirmwareRefreshObserver(
    private val device: IXLinkSelriRelDevice,
    private val model: XLinkSelriRelViewModel,
) {

    suspend operator fun invoke() {
        device.deviceConnectionStateFlow
            .combine(device.disFirmwareVersion) { connectionState, firmwareVersion ->
                FirmwareRefreshTriggerMapper().invoke(connectionState, firmwareVersion)
            }
            .distinctUntilChanged()
            .collectLatest { FirmwareRefreshCollector(model).invoke(it) }
    }
}
