package im.xingzhe.lib.devices.ble.ble.characteristic.light

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceStateScope
import im.xingzhe.lib.kt.toHexString
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 8CE5DD02-0A4D-11E9-AB14-D663BD873D93
 *
 * @see LightMachineStatus
 */
class LightMachineStatusCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    // Flow to notify observers when the light machine status changes
    var lightMachineStatus: MutableStateFlow<LightMachineStatus?> = MutableStateFlow(null)

    // Current light function status, passed along when parsing a machine status
    var lightFunctionStatus: LightFunctionStatus = LightFunctionStatus()

    /**
     * Must match the UUID in the class doc. It shares the 0A4D-11E9-AB14-D663BD873D93 suffix with
     * the other light characteristics.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("8CE5DD02-0A4D-11E9-AB14-D663BD873D93")
    }

    /**
     * Parsing, logging and emitting run in a coroutine on the device state scope, so the GATT
     * callback returns without waiting for them.
     */
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Launch a coroutine within the device state scope to handle the characteristic update
        val value = characteristic.value
        bleService.device.getDeviceStateScope().launch {
            // lightFunctionStatus is read when the coroutine runs; the characteristic value is
            // taken when the callback fires.
            val status = LightMachineStatus(
                lightFunctionStatus,  // Current light function status
                value // Raw value of the characteristic from the device
            )

            // Log detailed information about the light machine status for debugging purposes
            log(
                """
                LightMachineStatusCharacteristics lightMachineStatus onValueUpdate :
                 raw: ${value.toHexString(true)}
                lightMachineFlags: ${status.lightMachineFlags}
                index: ${status.index}
                lightType: ${status.lightType}
                modeType: ${status.modeType}
                beamMode: ${status.beamMode}
                beamFocusMode: ${status.beamFocusMode}
                intensity: ${status.intensity}
                lightFunctionStatus: ${status.lightFunctionStatus}
                """.trimIndent()
            )

            // Update the lightMachineStatus flow with the new LightMachineStatus
            lightMachineStatus.emit(status)
        }
    }

}
