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

    private val updateDispatcher = Dispatchers.Default.limitedParallelism(1)

    override fun onValueUpdate(value: ByteArray) {
        // Each update launches its own coroutine on a single-threaded view of Dispatchers.Default
        // in the XossStateOwner scope, so rapid updates run one at a time in arrival order.
        service.device.getStateCloseableScope().launch(updateDispatcher, block = MachineStatusEmitter(value, this))
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_XOSS_CHAR_MACHINE_STATUS

    override fun close() {
    }

}
