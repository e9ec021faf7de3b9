package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.SerialNumberLogCollector
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SerialNumberCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    override fun onValueUpdate(value: ByteArray) {
        // Launches collection on Dispatchers.Default in the scope keyed by
        // CharacteristicScope.key, so onValueUpdate does not block on it.
        app.scope.getStateCloseableScope(CharacteristicScope.key).launch(Dispatchers.Default) {
            SerialNumberLogCollector(this@SerialNumberCharacteristic, value).execute()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.serialNumber
    }

    override fun close() {}
}
