package app.ble.sensor

import app.ble.CharacteristicHandler
import app.ble.service.HeartRateService2
import app.ble2.BleUuids
import co.lorvodex.xlink.core.model.data.BodySensorLocation
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Body Sensor Location (0x2A38) of the heart rate service, read once after connecting; the first
 * byte gives [flow] its [BodySensorLocation].
 */
class BodySensorSource(bleService: HeartRateService2) : CharacteristicHandler(bleService) {

    val flow = MutableStateFlow<BodySensorLocation?>(null)

    override fun onValueUpdate(value: ByteArray) {
        flow.value = BodySensorLocation.from(value.firstOrNull())
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.bodySensorLocation

    override fun close() {
    }
}
