package ancs2

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * DeviceManager2.createDevice's motion collector in class form (app/autosync's DeviceNotifyCollector): hands each
 * motion state of the device at [key] to the manager's motion-state listeners. The motion state is the one the
 * device makes from its status notifications (ServiceHandler.handleStatus), "运动状态" (sport state) in its listener.
 */
internal class MotionStateForwarder(private val source: DeviceManager2, private val key: String) : FlowCollector<XBluetoothDeviceMotionState> {
    override suspend fun emit(value: XBluetoothDeviceMotionState) {
        source.motionStateListeners.forEach { it.onMotionStateChange(key, value) }
    }
}
