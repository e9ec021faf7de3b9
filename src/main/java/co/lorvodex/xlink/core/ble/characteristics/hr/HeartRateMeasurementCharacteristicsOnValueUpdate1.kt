/*
 * Publishes the heart rate held in a shared Ref.IntRef on the characteristic's flow when run as a
 * suspend block.
 */
package co.lorvodex.xlink.core.ble.characteristics.hr

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.ble.heartrate.HeartRateMeasurementCharacteristic

internal class HeartRateMeasurementCharacteristicsOnValueUpdate1(
    private val characteristics: HeartRateMeasurementCharacteristic,
    private val heartRateRef: Ref.IntRef,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The ref is read when invoke runs, not at construction, so any write made to it in
        // between is the value emitted.
        val heartRate = heartRateRef.element
        characteristics.flow.emit(heartRate)
    }
}
