package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.ModelLogCollector
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ModelNumberCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    override fun onValueUpdate(value: ByteArray) {
        // The collector runs on Dispatchers.Default inside the CharacteristicScope.key scope, so
        // onValueUpdate returns immediately after launching.
        app.scope.getStateCloseableScope(CharacteristicScope.key).launch(Dispatchers.Default) {
            ModelLogCollector(this@ModelNumberCharacteristic, value).execute()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.modelNumber
    }

    override fun close() {}
}
