/*
 * Decodes a sensor location from a raw payload and emits it on the reader's flow when run as a
 * suspend block.
 */
package co.lorvodex.xlink.core.ble.characteristics.generic

import codec.ByteDecoder
import co.lorvodex.xlink.core.model.data.SensorLocation
import kotlinx.coroutines.CoroutineScope
import app.ble.sensor.ControlPointReader as SensorLocationCharacteristics

internal class SensorLocationCharacteristicsOnValueUpdate1(
    private val characteristics: SensorLocationCharacteristics,
    private val value: ByteArray,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Unlike the body sensor location handler, which takes the single first byte, this decodes
        // an int starting at offset 0 and hands it to SensorLocation.from.
        val location = SensorLocation.from(ByteDecoder.readInt(value, 0))
        characteristics.flow.emit(location)
    }
}
