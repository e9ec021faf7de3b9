package app.ble.xoss

import app.ble.CharacteristicHandler
import app.ble.service.XossService2
import app.ble2.BleUuids
import app.status2.MachineStatusEmitter
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import co.lorvodex.xlink.core.model.data.XossMachineStatus

class XossMachineStatusCharacteristic(bleService: XossService2) : CharacteristicHandler(bleService) {

    /** The last machine status that the device sent; null until the first notification. */
    val machineStatusFlow = MutableStateFlow<XossMachineStatus?>(null)

    override fun onValueUpdate(value: ByteArray) {
        // Each update launches its own coroutine on Dispatchers.Default in the XossStateOwner
        // scope, so this code does not order emissions from rapid updates.
        service.device.getStateCloseableScope().launch(Dispatchers.Default, block = MachineStatusEmitter(value, this))
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_XOSS_CHAR_MACHINE_STATUS

    override fun close() {
    }

}
