package sensor.emit

import app.ble.sensor.ControlPointReader
import co.lorvodex.xlink.core.model.data.SensorLocation
import codec.ByteDecoder

class SensorLocationEmitter(
    private val source: ControlPointReader,
    private val data: ByteArray,
) {
    suspend fun emit() {
        // ByteDecoder reads an int starting at offset 0. That int is mapped to a SensorLocation
        // and emitted on the reader's flow.
        val location = SensorLocation.from(ByteDecoder.readInt(data, 0))
        source.flow.emit(location)
    }
}
