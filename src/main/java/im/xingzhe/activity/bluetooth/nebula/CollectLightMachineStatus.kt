package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.lib.devices.ble.light.LightDeviceController

// Without a status flow the UI is set up once from the current value instead
internal suspend fun LightNebulaDeviceActivity.collectLightMachineStatus(controller: LightDeviceController?) {
    // collect suspends this call for as long as the flow keeps emitting.
    controller?.lightMachineStatusFlow?.run {
        collect(MachineStatusCollector(this@collectLightMachineStatus))
    } ?: setUpUIByLightMachineStatus(controller?.lightMachineStatusFlow?.value)
}
