/*
 * Turns notifications from one BLE characteristic into a RemoteMachineStatus and publishes the
 * newest one through a state flow. onValueUpdate copies the raw bytes and launches a coroutine on
 * the device's state scope. That coroutine parses the bytes, logs the decoded fields and emits the
 * result, so parsing and emitting happen outside the callback itself.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceStateScope
import im.xingzhe.lib.kt.toHexString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 遥控器状态
 */
class RemoteMachineStatusCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    /**
     * Holds null until the first notification is parsed. Because it is a state flow, collectors
     * only see the most recent status, not every update.
     */
    var remoteMachineStatus: MutableStateFlow<RemoteMachineStatus?> = MutableStateFlow(null)
    override fun targetUUID(): UUID {
        return UUID.fromString("ADB40002-B1C6-11ED-AFA1-0242AC120002")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        try {
            // The copy is taken before launching because the characteristic's value array can
            // change with later callbacks while the coroutine is still running.
            val value = characteristic.value.copyOf()
            bleService.device.getDeviceStateScope().launch {
                Log.d("RemoteMachineStatus", "init start")
                val status = RemoteMachineStatus(value)
                Log.d("RemoteMachineStatus", "init over")
                log("RemoteMachineStatusCharacteristics machineStatus onValueUpdate :\n raw: ${value.toHexString(true)}" +
                        "\nremoteMachineFlags: ${status.remoteMachineFlags}" +
                        "\nremoteType: ${status.remoteTypeFlags}" +
                        "\nremoteMode: ${status.remoteMode}" +
                        "\nglassStatus: ${status.glassBoxBattery}" +
                        "\ncameraStatus: ${status.cameraStatus}" +
                        "\ndisplayStatus: ${status.displayStatus}")
                log("onValueUpdate call back done")
                remoteMachineStatus.emit(status)
            }
        } catch (e: Exception) {
            // This only catches failures from copying or launching. An exception thrown inside the
            // coroutine, for example from RemoteMachineStatus parsing, is not caught here.
            Log.e("RemoteMachine", e.message.toString())
        }

    }
}
