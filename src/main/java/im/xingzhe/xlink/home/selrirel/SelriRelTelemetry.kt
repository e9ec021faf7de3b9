package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState

/**
 * It bundles the five device states into one value that equals another only
 * when all five states match.
 */
internal data class SelriRelTelemetry(
    val connection: XBluetoothDeviceConnectionState,
    val initial: XBluetoothDeviceInitialState,
    val sync: XBluetoothDeviceSyncState,
    val motion: XBluetoothDeviceMotionState,
    val occupation: XBluetoothDeviceOccupationState,
)
