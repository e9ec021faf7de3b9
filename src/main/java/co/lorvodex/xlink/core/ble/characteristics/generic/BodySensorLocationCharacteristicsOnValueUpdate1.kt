/*
 * Turns a raw notification payload into a BodySensorLocation and emits it on the source's flow
 * when run as a suspend block; the scope argument is not used.
 */
package co.lorvodex.xlink.core.ble.characteristics.generic

import co.lorvodex.xlink.core.model.data.BodySensorLocation
import kotlinx.coroutines.CoroutineScope
import app.ble.sensor.BodySensorSource

internal class BodySensorLocationCharacteristicsOnValueUpdate1(
    private val characteristics: BodySensorSource,
    private val value: ByteArray,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only the first byte is decoded, so an empty payload throws
        // ArrayIndexOutOfBoundsException before anything is emitted.
        val location = BodySensorLocation.from(value[0])
        characteristics.flow.emit(location)
    }
}
