/*
 * Starts a coroutine on the device's state scope that collects non-null machine statuses, skips
 * the status already present when observation starts, and passes each later status's deviation
 * status, when it has one, to handleDeviationStatus.
 */
package im.xingzhe.xlink.device.operation.observer

import co.lorvodex.xlink.core.model.data.XossMachineStatus
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

private suspend fun IXLinkSelriRelDevice.handleMachineStatus(status: XossMachineStatus) {
    status.deviationStatus?.also {
        handleDeviationStatus(this, it)
    }
}

internal fun IXLinkSelriRelDevice.startObserveDeviceStateFlows() {
    val statusFlow = machineStatusFlow
    // The current value is captured so the first matching emission is skipped by identity; it is
    // then cleared, so only one value is ever skipped, and a null start value skips nothing.
    var dropFirst: XossMachineStatus? = statusFlow.value
    deviceStateCoroutineScope.launch(Dispatchers.Default) {
        statusFlow.filterNotNull().collect { machineStatus ->
            if (machineStatus === dropFirst) {
                // 直接drop第一个值
                dropFirst = null
            } else {
                handleMachineStatus(machineStatus)
            }
        }
    }
}
