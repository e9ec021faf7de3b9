/*
 * Registers a handler for the Xoss service's features characteristic by its UUID; every incoming
 * value is discarded, and closing does nothing.
 */
package app.ble.xoss

import app.ble.CharacteristicHandler
import app.ble.service.XossService2
import app.ble2.BleUuids
import java.util.UUID

class XossFeaturesCharacteristic(bleService: XossService2) : CharacteristicHandler(bleService) {

    override fun onValueUpdate(value: ByteArray) {

    }

    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_XOSS_CHAR_FEATURES

    override fun close() {
    }

}
