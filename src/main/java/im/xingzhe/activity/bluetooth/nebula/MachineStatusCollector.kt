/*
 * Passes each machine-status value, including null, from a flow into the activity's
 * setUpUIByLightMachineStatus.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import kotlinx.coroutines.flow.FlowCollector

internal class MachineStatusCollector(
    private val activity: LightNebulaDeviceActivity
) : FlowCollector<LightMachineStatus?> {

    override suspend fun emit(value: LightMachineStatus?) = activity.setUpUIByLightMachineStatus(value)
}
