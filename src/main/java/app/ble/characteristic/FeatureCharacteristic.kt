package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.ManufactureLogCollector
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeatureCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    override fun onValueUpdate(value: ByteArray) {
        // Hands the value to the collector on Dispatchers.Default in the CharacteristicScope.key
        // scope; onValueUpdate itself never waits for it.
        app.scope.getStateCloseableScope(CharacteristicScope.key).launch(Dispatchers.Default) {
            ManufactureLogCollector(this@FeatureCharacteristic, value).execute()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.manufacturerName
    }

    override fun close() {}
}
