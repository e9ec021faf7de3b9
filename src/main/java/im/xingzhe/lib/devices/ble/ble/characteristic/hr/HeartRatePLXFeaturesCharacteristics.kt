package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier

import java.util.UUID

/**
 * Reads the PLX Features characteristic and forwards every flag it carries to DataNotifier, keyed
 * by the device address.
 */
class HeartRatePLXFeaturesCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID {
        // Bluetooth SIG base UUID with the 16-bit assigned number 0x2A60, PLX Features.
        return UUID.fromString("00002a60-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Each update is parsed from scratch and nothing from earlier updates is kept, so every
     * notification reflects only the latest payload.
     */
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        log("Received PLX Features data: ${characteristic.value?.size ?: 0} bytes")
        // Optional fields that the flags do not announce, or that the payload is too short to
        // hold, come back as null.
        val features = HeartRatePLXFeatures(characteristic.value)
        log("HeartRatePLXFeatures: " +
                "\nSupportedFeatures: ${features.supportedFeatures}" +
                "\nMeasurementStatusSupport: ${features.measurementStatusSupport}" +
                "\nDeviceAndSensorStatusSupport: ${features.deviceAndSensorStatusSupport}")
        // Absent status fields are sent as all-false, so a false flag alone cannot tell "not set"
        // from "not supported". The two support booleans say which case applies. They come from
        // the features bitmap, so a field that is announced but truncated is reported as supported
        // with every flag false.
        DataNotifier.notifyHeartRatePLXFeatures(
            deviceMac = bleService.device.address,
            measurementStatusSupport = features.supportedFeatures.measurementStatusSupport,
            deviceAndSensorStatusSupport = features.supportedFeatures.deviceAndSensorStatusSupport,
            measurementStorageForSpotCheckMeasurementsIsSupported = features.supportedFeatures.measurementStorageForSpotCheckMeasurementsIsSupported,
            timestampForSpotCheckMeasurementsIsSupported = features.supportedFeatures.timestampForSpotCheckMeasurementsIsSupported,
            spO2PRFastMetricIsSupported = features.supportedFeatures.spO2PRFastMetricIsSupported,
            spO2PRSlowMetricIsSupported = features.supportedFeatures.spO2PRSlowMetricIsSupported,
            pulseAmplitudeIndexFieldIsSupported = features.supportedFeatures.pulseAmplitudeIndexFieldIsSupported,
            multipleBondsSupported = features.supportedFeatures.multipleBondsSupported,
            measurementOngoing = features.measurementStatusSupport?.measurementOngoing ?: false,
            earlyEstimatedData = features.measurementStatusSupport?.earlyEstimatedData ?: false,
            validatedData = features.measurementStatusSupport?.validatedData ?: false,
            fullyQualifiedData = features.measurementStatusSupport?.fullyQualifiedData ?: false,
            dataFromMeasurementStorage = features.measurementStatusSupport?.dataFromMeasurementStorage ?: false,
            dataForDemonstration = features.measurementStatusSupport?.dataForDemonstration ?: false,
            dataForTesting = features.measurementStatusSupport?.dataForTesting ?: false,
            calibrationOngoing = features.measurementStatusSupport?.calibrationOngoing ?: false,
            measurementUnavailable = features.measurementStatusSupport?.measurementUnavailable ?: false,
            questionableMeasurementDetected = features.measurementStatusSupport?.questionableMeasurementDetected ?: false,
            invalidMeasurementDetected = features.measurementStatusSupport?.invalidMeasurementDetected ?: false,
            extendedDisplayUpdateOngoing = features.deviceAndSensorStatusSupport?.extendedDisplayUpdateOngoing ?: false,
            equipmentMalfunctionDetected = features.deviceAndSensorStatusSupport?.equipmentMalfunctionDetected ?: false,
            signalProcessingIrregularityDetected = features.deviceAndSensorStatusSupport?.signalProcessingIrregularityDetected ?: false,
            inadequateSignalDetected = features.deviceAndSensorStatusSupport?.inadequateSignalDetected ?: false,
            poorSignalDetected = features.deviceAndSensorStatusSupport?.poorSignalDetected ?: false,
            lowPerfusionDetected = features.deviceAndSensorStatusSupport?.lowPerfusionDetected ?: false,
            erraticSignalDetected = features.deviceAndSensorStatusSupport?.erraticSignalDetected ?: false,
            nonpulsatileSignalDetected = features.deviceAndSensorStatusSupport?.nonpulsatileSignalDetected ?: false,
            questionablePulseDetected = features.deviceAndSensorStatusSupport?.questionablePulseDetected ?: false,
            signalAnalysisOngoing = features.deviceAndSensorStatusSupport?.signalAnalysisOngoing ?: false,
            sensorInterferenceDetected = features.deviceAndSensorStatusSupport?.sensorInterferenceDetected ?: false,
            sensorUnconnectedToUser = features.deviceAndSensorStatusSupport?.sensorUnconnectedToUser ?: false,
            unknownSensorConnected = features.deviceAndSensorStatusSupport?.unknownSensorConnected ?: false,
            sensorDisplaced = features.deviceAndSensorStatusSupport?.sensorDisplaced ?: false,
            sensorMalfunctioning = features.deviceAndSensorStatusSupport?.sensorMalfunctioning ?: false,
            sensorDisconnected = features.deviceAndSensorStatusSupport?.sensorDisconnected ?: false,
        )
    }

}
