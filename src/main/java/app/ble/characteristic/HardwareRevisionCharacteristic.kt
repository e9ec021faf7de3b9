package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.HardwareLogCollector
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HardwareRevisionCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    override fun onValueUpdate(value: ByteArray) {
        // Collection runs on Dispatchers.Default in the CharacteristicScope.key scope;
        // onValueUpdate returns as soon as it is launched.
        app.scope.getStateCloseableScope(CharacteristicScope.key).launch(Dispatchers.Default) {
            HardwareLogCollector(this@HardwareRevisionCharacteristic, value).execute()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.softwareRevision
    }

    override fun close() {}
}
