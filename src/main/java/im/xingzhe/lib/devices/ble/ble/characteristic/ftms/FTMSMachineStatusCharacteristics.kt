/*
 * Handles the FTMS Fitness Machine Status characteristic (0x2ADA). Each update is parsed into a
 * MachineStatus and its fields are written to the log. The parsed status is neither stored nor
 * forwarded, so the log output is the only effect of an update.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class FTMSMachineStatusCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    /**
     * The short UUID 0x2ADA expanded with the Bluetooth base UUID.
     */
    override fun targetUUID(): UUID = UUID.fromString("00002ada-0000-1000-8000-00805f9b34fb")

    override fun onValueUpdate(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // 读取数据
        val machineStatus = MachineStatus(characteristic.value)

        // The log lines carry no field names. They follow the order listed here, from
        // targetStartOrPause to targetedCadence, so read them by position.
        log("FTMSMachineStatusCharacteristics MachineStatus onValueUpdate :\n" +
                " : ${machineStatus.targetStartOrPause}\n" +
                " : ${machineStatus.targetSpeed}\n" +
                " : ${machineStatus.targetIncline}\n" +
                " : ${machineStatus.targetResistanceLevel}\n" +
                " : ${machineStatus.targetPower}\n" +
                " : ${machineStatus.targetHeartRate}\n" +
                " : ${machineStatus.targetExpendedEnergy}\n" +
                " : ${machineStatus.targetNumberOfSteps}\n" +
                " : ${machineStatus.targetNumberOfStrides}\n" +
                " : ${machineStatus.targetDistance}\n" +
                " : ${machineStatus.targetTimeInTwoHeartRateZones}\n" +
                " : ${machineStatus.targetTimeInThreeHeartRateZones}\n" +
                " : ${machineStatus.targetTimeInFiveHeartRateZones}\n" +
                " : ${machineStatus.targetIndoorBikeSimParameters}\n" +
                " : ${machineStatus.wheelCircumference}\n" +
                " : ${machineStatus.spinDownStatus}\n" +
                " : ${machineStatus.targetedCadence}")
    }
}
