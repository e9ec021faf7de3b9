/*
 * Wraps a spot-check measurement update as a suspend block whose invoke throws
 * NullPointerException without touching either constructor argument.
 */
package co.lorvodex.xlink.core.ble.characteristics.hr

import kotlinx.coroutines.CoroutineScope
import co.lorvodex.xlink.core.model.data.HeartRatePLXSpotCheckMeasurement
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXSpotCheckMeasurementCharacteristics

internal class HeartRatePLXSpotCheckMeasurementCharacteristicsOnValueUpdate1(
    characteristics: HeartRatePLXSpotCheckMeasurementCharacteristics?,
    measurement: HeartRatePLXSpotCheckMeasurement?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The characteristics reference is never kept, so the body always fails here
        throw NullPointerException()
    }
}
