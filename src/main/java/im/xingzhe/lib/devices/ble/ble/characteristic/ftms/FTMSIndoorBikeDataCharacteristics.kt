/*
 * Turns each Indoor Bike Data notification (FTMS characteristic 0x2AD2) into an IndoorBikeData
 * object and forwards it to DataNotifier. onValueUpdate parses the raw bytes once, logs every
 * field, then passes the presence flags, the device address and all values to notifyIndoorBikeData
 * in one call. Nothing is stored on the instance, so each packet is handled on its own.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier
import im.xingzhe.lib.kt.model.IndoorBikeData

import java.util.UUID

class FTMSIndoorBikeDataCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    /**
     * The short UUID 0x2AD2 expanded with the Bluetooth base UUID.
     */
    override fun targetUUID(): UUID = UUID.fromString("00002ad2-0000-1000-8000-00805f9b34fb")

    override fun onValueUpdate(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // IndoorBikeData decodes the leading flags and the optional fields after them. Those flags
        // decide which of its values actually came from this packet.
        val bikeData = IndoorBikeData(characteristic.value)
        
        log("FTMSIndoorBikeDataCharacteristics indoor bike data:\n\n" +
                "flgas: ${bikeData.flags}\n" +
                "instantaneousSpeed: ${bikeData.instantaneousSpeed}\n" +
                "averageSpeed: ${bikeData.averageSpeed}\n" +
                "instantaneousCadence: ${bikeData.instantaneousCadence}\n" +
                "averageCadence: ${bikeData.averageCadence}\n" +
                "totalDistance: ${bikeData.totalDistance}\n" +
                "resistanceLevel: ${bikeData.resistanceLevel}\n" +
                "instantaneousPower: ${bikeData.instantaneousPower}\n" +
                "averagePower: ${bikeData.averagePower}\n" +
                "totalEnergy: ${bikeData.totalEnergy}\n" +
                "energyPerHour: ${bikeData.energyPerHour}\n" +
                "energyPerMinute: ${bikeData.energyPerMinute}\n" +
                "heartRate: ${bikeData.heartRate}\n" +
                "metabolicEquivalent: ${bikeData.metabolicEquivalent}\n" +
                "elapsedTime: ${bikeData.elapsedTime}\n" +
                "remainingTime: ${bikeData.remainingTime}")
        // The arguments are positional: thirteen flags, then the address, then fifteen values. The
        // receiver must take them in this exact order, so adding a field means changing both ends.
        // No flag is passed for instantaneous speed, because in FTMS that field is present when
        // the More Data bit is clear. The device address lets the receiver tell connected machines
        // apart.
        DataNotifier.notifyIndoorBikeData(
            bikeData.flags.MoreData,
            bikeData.flags.AverageSpeedPresent,
            bikeData.flags.InstantaneousCadencePresent,
            bikeData.flags.AverageCadencePresent,
            bikeData.flags.TotalDistancePresent,
            bikeData.flags.ResistanceLevelPresent,
            bikeData.flags.InstantaneousPowerPresent,
            bikeData.flags.AveragePowerPresent,
            bikeData.flags.ExpendedEnergyPresent,
            bikeData.flags.HeartRatePresent,
            bikeData.flags.MetabolicEquivalentPresent,
            bikeData.flags.ElapsedTimePresent,
            bikeData.flags.RemainingTimePresent,
            bleService.device.address,
            bikeData.instantaneousSpeed,
            bikeData.averageSpeed,
            bikeData.instantaneousCadence,
            bikeData.averageCadence,
            bikeData.totalDistance,
            bikeData.resistanceLevel,
            bikeData.instantaneousPower,
            bikeData.averagePower,
            bikeData.totalEnergy,
            bikeData.energyPerHour,
            bikeData.energyPerMinute,
            bikeData.heartRate,
            bikeData.metabolicEquivalent,
            bikeData.elapsedTime,
            bikeData.remainingTime
        )
    }
}
