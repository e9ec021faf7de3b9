/*
 * Ties a characteristic handler inside an XossService2 to the sender UUID; value updates and close
 * take no action.
 */
package app.ble.channel

import app.ble.CharacteristicHandler
import app.ble.service.XossService2
import app.ble2.BleUuids
import java.util.UUID

class SenderCharacteristic(service: XossService2) : CharacteristicHandler(service) {
    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_XOSS_CHAR_SENDER

    override fun onValueUpdate(value: ByteArray) {
    }

    override fun close() {
    }
}
