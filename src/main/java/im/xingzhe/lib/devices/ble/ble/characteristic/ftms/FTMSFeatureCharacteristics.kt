/*
 * Decodes the FTMS Fitness Machine Feature characteristic (short UUID 0x2ACC) into two flag
 * objects that other code can query. When a value update arrives, onValueUpdate reads two 32-bit
 * words, wraps them in FitnessMachineFeaturesField and TargetSettingFeatures, stores both on the
 * instance and logs every decoded flag. Both properties stay null until the first update, so
 * readers must handle null. Each later update replaces both together.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.kt.readUInt32LE

import java.util.UUID

class FTMSFeatureCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    /**
     * Lists the measurements the machine reports, decoded from the first 32-bit word; null until
     * onValueUpdate has run once.
     */
    var fitnessMachineFeaturesField: FitnessMachineFeaturesField? = null
    /**
     * Lists the targets the machine accepts for control, decoded from the second 32-bit word at
     * byte offset 4; null before the first update.
     */
    var targetSettingFeatures: TargetSettingFeatures? = null

    /**
     * The 16-bit assigned number 0x2ACC expanded with the Bluetooth base UUID; changing it makes
     * this class handle a different characteristic.
     */
    override fun targetUUID(): UUID = UUID.fromString("00002acc-0000-1000-8000-00805f9b34fb")

    override fun onValueUpdate(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // 读取数据
        val rawFitnessMachineFeaturesField = characteristic.value.readUInt32LE().toInt()
        // The payload is two little-endian 32-bit words back to back, so it must hold at least 8
        // bytes, and the second read starts at byte 4. toInt keeps the 32-bit pattern: a word with
        // bit 31 set becomes a negative Int, but every flag bit keeps its position.
        val rawTargetSettingFeaturesField = characteristic.value.readUInt32LE(4).toInt()

        // 存储数据
        fitnessMachineFeaturesField = FitnessMachineFeaturesField(rawFitnessMachineFeaturesField)
        // Both objects are rebuilt from the new bytes on every update and are never merged with
        // earlier values.
        targetSettingFeatures = TargetSettingFeatures(rawTargetSettingFeaturesField)

        // The ?. operator is needed even right after assignment because the properties are mutable
        // and nullable, so Kotlin can't smart-cast them.
        log("FTMSFeatureCharacteristics FitnessMachineFeaturesField onValueUpdate :\n" +
                "rawFitnessMachineFeaturesField: $rawFitnessMachineFeaturesField\n" +
                "averageSpeedSupported: ${fitnessMachineFeaturesField?.averageSpeedSupported}\n" +
                "cadenceSupported: ${fitnessMachineFeaturesField?.cadenceSupported}\n" +
                "totalDistanceSupported: ${fitnessMachineFeaturesField?.totalDistanceSupported}\n" +
                "inclinationSupported: ${fitnessMachineFeaturesField?.inclinationSupported}\n" +
                "elevationGainSupported: ${fitnessMachineFeaturesField?.elevationGainSupported}\n" +
                "paceSupported: ${fitnessMachineFeaturesField?.paceSupported}\n" +
                "stepCountSupported: ${fitnessMachineFeaturesField?.stepCountSupported}\n" +
                "resistanceLevelSupported: ${fitnessMachineFeaturesField?.resistanceLevelSupported}\n" +
                "strideCountSupported: ${fitnessMachineFeaturesField?.strideCountSupported}\n" +
                "expendedEnergySupported: ${fitnessMachineFeaturesField?.expendedEnergySupported}\n" +
                "heartRateMeasurementSupported: ${fitnessMachineFeaturesField?.heartRateMeasurementSupported}\n" +
                "metabolicEquivalentSupported: ${fitnessMachineFeaturesField?.metabolicEquivalentSupported}\n" +
                "elapsedTimeSupported: ${fitnessMachineFeaturesField?.elapsedTimeSupported}\n" +
                "remainingTimeSupported: ${fitnessMachineFeaturesField?.remainingTimeSupported}\n" +
                "powerMeasurementSupported: ${fitnessMachineFeaturesField?.powerMeasurementSupported}\n" +
                "forceOnBeltAndPowerOutputSupported: ${fitnessMachineFeaturesField?.forceOnBeltAndPowerOutputSupported}\n" +
                "userDataRetentionSupported: ${fitnessMachineFeaturesField?.userDataRetentionSupported}")
        // Logs the second word the same way. The raw value prints as a signed decimal Int, so a
        // word with its top bit set shows as a negative number.
        log("FTMSFeatureCharacteristics TargetSettingFeatures onValueUpdate :\n" +
                "rawTargetSettingFeaturesField: $rawTargetSettingFeaturesField\n" +
                "speedTargetSettingSupported: ${targetSettingFeatures?.speedTargetSettingSupported}\n" +
                "inclinationTargetSettingSupported: ${targetSettingFeatures?.inclinationTargetSettingSupported}\n" +
                "resistanceTargetSettingSupported: ${targetSettingFeatures?.resistanceTargetSettingSupported}\n" +
                "powerTargetSettingSupported: ${targetSettingFeatures?.powerTargetSettingSupported}\n" +
                "heartRateTargetSettingSupported: ${targetSettingFeatures?.heartRateTargetSettingSupported}\n" +
                "targetedExpendedEnergyConfigurationSupported: ${targetSettingFeatures?.targetedExpendedEnergyConfigurationSupported}\n" +
                "targetedStepNumberConfigurationSupported: ${targetSettingFeatures?.targetedStepNumberConfigurationSupported}\n" +
                "targetedStrideNumberConfigurationSupported: ${targetSettingFeatures?.targetedStrideNumberConfigurationSupported}\n" +
                "targetedDistanceConfigurationSupported: ${targetSettingFeatures?.targetedDistanceConfigurationSupported}\n" +
                "targetedTrainingTimeConfigurationSupported: ${targetSettingFeatures?.targetedTrainingTimeConfigurationSupported}\n" +
                "targetedTimeInTwoHeartRateZonesConfigurationSupported: ${targetSettingFeatures?.targetedTimeInTwoHeartRateZonesConfigurationSupported}\n" +
                "targetedTimeInThreeHeartRateZonesConfigurationSupported: ${targetSettingFeatures?.targetedTimeInThreeHeartRateZonesConfigurationSupported}\n" +
                "targetedTimeInFiveHeartRateZonesConfigurationSupported: ${targetSettingFeatures?.targetedTimeInFiveHeartRateZonesConfigurationSupported}\n" +
                "indoorBikeSimulationParametersSupported: ${targetSettingFeatures?.indoorBikeSimulationParametersSupported}\n" +
                "wheelCircumferenceConfigurationSupported: ${targetSettingFeatures?.wheelCircumferenceConfigurationSupported}\n" +
                "spinDownControlSupported: ${targetSettingFeatures?.spinDownControlSupported}\n" +
                "targetedCadenceConfigurationSupported: ${targetSettingFeatures?.targetedCadenceConfigurationSupported}")
    }
}
