/*
 * Merges an array of device-state flows into one telemetry stream. The stream emits only after
 * every flow has emitted once, and then again each time any of them emits. It reads each flow's
 * latest value by its position in the array.
 */
package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun telemetryFlow(flows: Array<Flow<Enum<*>?>>): Flow<SelriRelTelemetry> {
    // The value at index 1 is not part of the telemetry.
    return combine(*flows) {
        // Each cast relies on the array order: connection, initial, sync, motion, occupation. A
        // null or wrongly typed value throws, and so does an array of fewer than six flows.
        SelriRelTelemetry(
            connection = it[0] as XBluetoothDeviceConnectionState,
            initial = it[2] as XBluetoothDeviceInitialState,
            sync = it[3] as XBluetoothDeviceSyncState,
            motion = it[4] as XBluetoothDeviceMotionState,
            occupation = it[5] as XBluetoothDeviceOccupationState,
        )
    }
}
