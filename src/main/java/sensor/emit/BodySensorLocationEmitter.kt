package sensor.emit

import app.ble.sensor.BodySensorSource
import co.lorvodex.xlink.core.model.data.BodySensorLocation

class BodySensorLocationEmitter(
    private val source: BodySensorSource,
    private val data: ByteArray,
) {
    suspend fun emit() {
        // Only the first byte is read. An empty array throws ArrayIndexOutOfBoundsException before
        // anything is emitted.
        val location = BodySensorLocation.from(data[0])
        source.flow.emit(location)
    }
}
