/*
 * Parses a PLX continuous measurement from the raw payload and reads its flags, measurement status
 * and device and sensor status when run as a suspend block. Invoke then throws
 * NullPointerException, so nothing reaches a flow.
 */
package co.lorvodex.xlink.core.ble.characteristics.hr

import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import co.lorvodex.xlink.core.model.data.HeartRatePLXContinuousMeasurement
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXContinuousMeasurementCharacteristics

internal class HeartRatePLXContinuousMeasurementCharacteristicsOnValueUpdate1(
    private val value: ByteArray,
    characteristics: HeartRatePLXContinuousMeasurementCharacteristics?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Construction decodes the whole payload here, so any exception it raises comes before the
        // status reads below.
        val measurement = HeartRatePLXContinuousMeasurement(value)
        val flags = measurement.falgs
        val measurementStatus = measurement.measurementStatus
        val deviceAndSensorStatus = measurement.deviceAndSensorStatus
        // Objects.toString renders a null argument as the text null, so these calls do not throw
        // when a field is missing.
        Objects.toString(flags)
        Objects.toString(measurementStatus)
        Objects.toString(deviceAndSensorStatus)
        // The characteristics reference is never kept, so the body always fails here
        throw NullPointerException()
    }
}
