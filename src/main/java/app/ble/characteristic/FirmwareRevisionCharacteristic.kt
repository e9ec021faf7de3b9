package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.FirmwareLogCollector
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirmwareRevisionCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    override fun onValueUpdate(value: ByteArray) {
        // Runs the collector on Dispatchers.Default in the scope registered under
        // CharacteristicScope.key, so onValueUpdate returns without waiting.
        app.scope.getStateCloseableScope(CharacteristicScope.key).launch(Dispatchers.Default) {
            FirmwareLogCollector(this@FirmwareRevisionCharacteristic, value).execute()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.firmwareRevision
    }

    override fun close() {}
}
