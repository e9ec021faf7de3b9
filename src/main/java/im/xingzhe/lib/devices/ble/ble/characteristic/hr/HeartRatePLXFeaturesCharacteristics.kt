/*
 * Turns each value update of the PLX Features characteristic into one notification about the
 * connected device. The raw bytes go to HeartRatePLXFeatures, which reads a 2-byte little-endian
 * supported-features word and, only when its flags say so, a 2-byte measurement status at offset 2
 * and a 3-byte device and sensor status. The parsed result is logged and then flattened into
 * booleans for DataNotifier, keyed by the device address.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier

import java.util.UUID

class HeartRatePLXFeaturesCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    /**
     * The Bluetooth short UUID 0x2A60 written out in the standard Bluetooth base UUID form.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("00002a60-0000-1000-8000-00805f9b34fb")
    }

    /**
     * The sensor status offset depends on the measurement status flag. With both flags set and 7
     * bytes, it is read from bytes 4 to 6. With only the sensor status flag set, it starts at byte
     * 2 and needs 5 bytes. A shorter payload leaves that part null.
     */
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // A null value is logged as 0 bytes.
        log("Received PLX Features data: ${characteristic.value?.size ?: 0} bytes")
        val features = HeartRatePLXFeatures(characteristic.value)
        // The optional parts print as null when their flag is clear or the payload is too short.
        log("HeartRatePLXFeatures: " +
                "\nSupportedFeatures: ${features.supportedFeatures}" +
                "\nMeasurementStatusSupport: ${features.measurementStatusSupport}" +
                "\nDeviceAndSensorStatusSupport: ${features.deviceAndSensorStatusSupport}")
        // The arguments are positional, so their order must match the notifier's parameter list.
        // When a status part is null, each of its flags is sent as false. A receiver therefore
        // cannot tell an unreported field from one whose bits are all clear.
        DataNotifier.notifyHeartRatePLXFeatures(
            bleService.device.address,
            features.supportedFeatures.measurementStatusSupport,
            features.supportedFeatures.deviceAndSensorStatusSupport,
            features.supportedFeatures.measurementStorageForSpotCheckMeasurementsIsSupported,
            features.supportedFeatures.timestampForSpotCheckMeasurementsIsSupported,
            features.supportedFeatures.spO2PRFastMetricIsSupported,
            features.supportedFeatures.spO2PRSlowMetricIsSupported,
            features.supportedFeatures.pulseAmplitudeIndexFieldIsSupported,
            features.supportedFeatures.multipleBondsSupported,
            features.measurementStatusSupport?.measurementOngoing ?: false,
            features.measurementStatusSupport?.earlyEstimatedData ?: false,
            features.measurementStatusSupport?.validatedData ?: false,
            features.measurementStatusSupport?.fullyQualifiedData ?: false,
            features.measurementStatusSupport?.dataFromMeasurementStorage ?: false,
            features.measurementStatusSupport?.dataForDemonstration ?: false,
            features.measurementStatusSupport?.dataForTesting ?: false,
            features.measurementStatusSupport?.calibrationOngoing ?: false,
            features.measurementStatusSupport?.measurementUnavailable ?: false,
            features.measurementStatusSupport?.questionableMeasurementDetected ?: false,
            features.measurementStatusSupport?.invalidMeasurementDetected ?: false,
            features.deviceAndSensorStatusSupport?.extendedDisplayUpdateOngoing ?: false,
            features.deviceAndSensorStatusSupport?.equipmentMalfunctionDetected ?: false,
            features.deviceAndSensorStatusSupport?.signalProcessingIrregularityDetected ?: false,
            features.deviceAndSensorStatusSupport?.inadequateSignalDetected ?: false,
            features.deviceAndSensorStatusSupport?.poorSignalDetected ?: false,
            features.deviceAndSensorStatusSupport?.lowPerfusionDetected ?: false,
            features.deviceAndSensorStatusSupport?.erraticSignalDetected ?: false,
            features.deviceAndSensorStatusSupport?.nonpulsatileSignalDetected ?: false,
            features.deviceAndSensorStatusSupport?.questionablePulseDetected ?: false,
            features.deviceAndSensorStatusSupport?.signalAnalysisOngoing ?: false,
            features.deviceAndSensorStatusSupport?.sensorInterferenceDetected ?: false,
            features.deviceAndSensorStatusSupport?.sensorUnconnectedToUser ?: false,
            features.deviceAndSensorStatusSupport?.unknownSensorConnected ?: false,
            features.deviceAndSensorStatusSupport?.sensorDisplaced ?: false,
            features.deviceAndSensorStatusSupport?.sensorMalfunctioning ?: false,
            features.deviceAndSensorStatusSupport?.sensorDisconnected ?: false,
        )
    }

}
