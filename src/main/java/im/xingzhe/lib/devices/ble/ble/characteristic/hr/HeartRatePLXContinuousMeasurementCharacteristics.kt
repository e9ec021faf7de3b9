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
        // Fields are parsed in the constructor, strictly in order. Each optional field is consumed
        // only when its flag bit is set, so offsets shift with the flags. Reordering the reads
        // would misalign every later field.
        val hp = HeartRatePLXContinuousMeasurement(value)
        // Absent optional fields appear as "null" in this log.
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
        // A missing measurement status or device and sensor status turns every one of its bits
        // into false. The has* values are the only way for receivers to tell an absent status from
        // one with all bits clear. Optional SFLOAT readings are passed as null when their flag is
        // clear.
        DataNotifier.notifyHeartRatePLXContinuousMeasurement(
            address = bleService.device.address,
            hasSpO2PRFast = hp.falgs.spO2PRFast,
            hasSpO2PRSlow = hp.falgs.spO2PRSlow,
            hasMeasurementStatus = hp.falgs.measurementStatus,
            hasDeviceAndSensorStatus = hp.falgs.deviceAndSensorStatus,
            hasPulseAmplitudeIndex = hp.falgs.pulseAmplitudeIndex,
            spO2 = hp.spO2,
            pulseRate = hp.pulseRate,
            spO2_fast = hp.spO2_fast,
            pulseRate_fast = hp.pulseRate_fast,
            spO2_slow = hp.spO2_slow,
            pulseRate_slow = hp.pulseRate_slow,
            pulseAmplitudeIndex = hp.pulseAmplitudeIndex,
            measurementOngoing = hp.measurementStatus?.measurementOngoing ?: false,
            earlyEstimatedData = hp.measurementStatus?.earlyEstimatedData ?: false,
            validatedData = hp.measurementStatus?.validatedData ?: false,
            fullyQualifiedData = hp.measurementStatus?.fullyQualifiedData ?: false,
            dataFromMeasurementStorage = hp.measurementStatus?.dataFromMeasurementStorage ?: false,
            dataForDemonstration = hp.measurementStatus?.dataForDemonstration ?: false,
            dataForTesting = hp.measurementStatus?.dataForTesting ?: false,
            calibrationOngoing = hp.measurementStatus?.calibrationOngoing ?: false,
            measurementUnavailable = hp.measurementStatus?.measurementUnavailable ?: false,
            questionableMeasurementDetected = hp.measurementStatus?.questionableMeasurementDetected ?: false,
            invalidMeasurementDetected = hp.measurementStatus?.invalidMeasurementDetected ?: false,
            extendedDisplayUpdateOngoing = hp.deviceAndSensorStatus?.extendedDisplayUpdateOngoing ?: false,
            equipmentMalfunctionDetected = hp.deviceAndSensorStatus?.equipmentMalfunctionDetected ?: false,
            signalProcessingIrregularityDetected = hp.deviceAndSensorStatus?.signalProcessingIrregularityDetected ?: false,
            inadequateSignalDetected = hp.deviceAndSensorStatus?.inadequateSignalDetected ?: false,
            poorSignalDetected = hp.deviceAndSensorStatus?.poorSignalDetected ?: false,
            lowPerfusionDetected = hp.deviceAndSensorStatus?.lowPerfusionDetected ?: false,
            erraticSignalDetected = hp.deviceAndSensorStatus?.erraticSignalDetected ?: false,
            nonPulsatileSignalDetected = hp.deviceAndSensorStatus?.nonPulsatileSignalDetected ?: false,
            questionablePulseDetected = hp.deviceAndSensorStatus?.questionablePulseDetected ?: false,
            signalAnalysisOngoing = hp.deviceAndSensorStatus?.signalAnalysisOngoing ?: false,
            sensorInterferenceDetected = hp.deviceAndSensorStatus?.sensorInterferenceDetected ?: false,
            sensorUnconnectedToUser = hp.deviceAndSensorStatus?.sensorUnconnectedToUser ?: false,
            unknownSensorConnected = hp.deviceAndSensorStatus?.unknownSensorConnected ?: false,
            sensorDisplaced = hp.deviceAndSensorStatus?.sensorDisplaced ?: false,
            sensorMalfunctioning = hp.deviceAndSensorStatus?.sensorMalfunctioning ?: false,
            sensorDisconnected = hp.deviceAndSensorStatus?.sensorDisconnected ?: false,
        )
    }

    /**
     * PLX Continuous Measurement characteristic, 0x2A5F in the Bluetooth base UUID.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb")
    }
}
