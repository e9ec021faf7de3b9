/*
 * Handles notifications from the PLX Continuous Measurement characteristic (0x2A5F). Each raw
 * value is decoded by HeartRatePLXContinuousMeasurement, logged, and then passed to DataNotifier
 * as a flat list of flags, readings and status booleans. The decoder reads fields one after
 * another through a single cursor. The optional fields are read only when their flag bits are set,
 * so a field's byte offset depends on which flags come before it.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier

import java.util.UUID

class HeartRatePLXContinuousMeasurementCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value: ByteArray = characteristic.value
        // Parsing happens in the constructor. For example, flags 0x04 means only the measurement
        // status is present, so the layout is flag (1 byte), SpO2 (2), pulse rate (2) and status
        // (2), 7 bytes in total. The fast, slow, device-status and amplitude fields stay null.
        val hp = HeartRatePLXContinuousMeasurement(value)
        // Logs every decoded field, including the nulls for absent ones, before notifying.
        log("HeartRatePLXContinuousMeasurement: \n${
            """
            flags: ${hp.falgs}
            spO2: ${hp.spO2}
            pulseRate: ${hp.pulseRate}
            spO2_fast: ${hp.spO2_fast}
            pulseRate_fast: ${hp.pulseRate_fast}
            spO2_slow: ${hp.spO2_slow}
            pulseRate_slow: ${hp.pulseRate_slow}
            measurementStatus: ${hp.measurementStatus}
            deviceAndSensorStatus: ${hp.deviceAndSensorStatus}
            pulseAmplitudeIndex: ${hp.pulseAmplitudeIndex}
            
        """.trimIndent()
        }")
        // The flag booleans come first so receivers can tell a missing optional reading (passed as
        // null) from a present one. When the measurement-status block or the
        // device-and-sensor-status block is absent, each of its bits is passed as false via ?:.
        // Receivers therefore cannot tell an absent block from one whose bits are all clear
        // without checking the matching flag.
        DataNotifier.notifyHeartRatePLXContinuousMeasurement(
            bleService.device.address,
            hp.falgs.spO2PRFast,
            hp.falgs.spO2PRSlow,
            hp.falgs.measurementStatus,
            hp.falgs.deviceAndSensorStatus,
            hp.falgs.pulseAmplitudeIndex,
            hp.spO2,
            hp.pulseRate,
            hp.spO2_fast,
            hp.pulseRate_fast,
            hp.spO2_slow,
            hp.pulseRate_slow,
            hp.pulseAmplitudeIndex,
            hp.measurementStatus?.measurementOngoing ?: false,
            hp.measurementStatus?.earlyEstimatedData ?: false,
            hp.measurementStatus?.validatedData ?: false,
            hp.measurementStatus?.fullyQualifiedData ?: false,
            hp.measurementStatus?.dataFromMeasurementStorage ?: false,
            hp.measurementStatus?.dataForDemonstration ?: false,
            hp.measurementStatus?.dataForTesting ?: false,
            hp.measurementStatus?.calibrationOngoing ?: false,
            hp.measurementStatus?.measurementUnavailable ?: false,
            hp.measurementStatus?.questionableMeasurementDetected ?: false,
            hp.measurementStatus?.invalidMeasurementDetected ?: false,
            hp.deviceAndSensorStatus?.extendedDisplayUpdateOngoing ?: false,
            hp.deviceAndSensorStatus?.equipmentMalfunctionDetected ?: false,
            hp.deviceAndSensorStatus?.signalProcessingIrregularityDetected ?: false,
            hp.deviceAndSensorStatus?.inadequateSignalDetected ?: false,
            hp.deviceAndSensorStatus?.poorSignalDetected ?: false,
            hp.deviceAndSensorStatus?.lowPerfusionDetected ?: false,
            hp.deviceAndSensorStatus?.erraticSignalDetected ?: false,
            hp.deviceAndSensorStatus?.nonPulsatileSignalDetected ?: false,
            hp.deviceAndSensorStatus?.questionablePulseDetected ?: false,
            hp.deviceAndSensorStatus?.signalAnalysisOngoing ?: false,
            hp.deviceAndSensorStatus?.sensorInterferenceDetected ?: false,
            hp.deviceAndSensorStatus?.sensorUnconnectedToUser ?: false,
            hp.deviceAndSensorStatus?.unknownSensorConnected ?: false,
            hp.deviceAndSensorStatus?.sensorDisplaced ?: false,
            hp.deviceAndSensorStatus?.sensorMalfunctioning ?: false,
            hp.deviceAndSensorStatus?.sensorDisconnected ?: false,
        )
    }

    /**
     * This UUID is what routes the 0x2A5F notifications to this handler.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb")
    }
}
