/*
 * Pairs a connection state with the firmware version, passing a null version to sanitize as an
 * empty string.
 */
package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState

internal class FirmwareRefreshTriggerMapper {

    operator fun invoke(
        connectionState: XBluetoothDeviceConnectionState,
        firmwareVersion: String?,
    ): Pair<XBluetoothDeviceConnectionState, String> {
        return connectionState to sanitize(firmwareVersion ?: "")
    }
}
