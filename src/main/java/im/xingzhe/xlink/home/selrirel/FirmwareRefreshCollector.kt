/*
 * Reacts to one pair of connection state and firmware version. On any state but connected, it
 * stops a pending firmware refresh and publishes the reported version with no update. Once
 * connected, it waits and then asks the view model to refresh firmware info.
 */
package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import kotlinx.coroutines.delay

internal class FirmwareRefreshCollector(
    private val model: XLinkSelriRelViewModel,
) {

    suspend operator fun invoke(trigger: Pair<XBluetoothDeviceConnectionState, String>) {
        val (connectionState, firmwareVersion) = trigger
        // Every state other than DEVICE_STATE_CONNECTED takes this reset branch.
        if (connectionState != XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED) {
            model.firmwareRefreshJob?.cancel()
            model.firmwareStatus.value = SelriRelFirmwareStatus(
                currentFirmwareVersion = firmwareVersion,
                hasUpdate = false,
            )
        } else {
            // Give the freshly connected device a moment before querying firmware info
            delay(800L)
            model.refreshFirmwareInfo()
        }
    }
}
