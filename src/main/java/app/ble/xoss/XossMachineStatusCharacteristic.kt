package app.ble.xoss

import app.ble.CharacteristicHandler
import app.ble.service.XossService2
import app.ble2.BleUuids
import app.status2.MachineStatusEmitter
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class XossMachineStatusCharacteristic(bleService: XossService2) : CharacteristicHandler(bleService) {

    override fun onValueUpdate(value: ByteArray) {
        // Each update launches its own coroutine on Dispatchers.Default in the XossStateOwner
        // scope, so this code does not order emissions from rapid updates.
        getStateCloseableScope(XossStateOwner).launch(Dispatchers.Default, block = MachineStatusEmitter(value, this))
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_XOSS_CHAR_MACHINE_STATUS

    override fun close() {
    }

}
