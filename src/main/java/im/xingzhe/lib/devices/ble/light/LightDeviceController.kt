/*
 * Declares the asynchronous control surface for a light device. Most queries and settings report
 * back through a pair of callbacks, one for success and one for error. A few members answer
 * synchronously with a Boolean instead. The machine status is also exposed as a nullable
 * StateFlow.
 */
package im.xingzhe.lib.devices.ble.light

import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightBeamMode
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import kotlinx.coroutines.flow.StateFlow

interface LightDeviceController {
    /**
     * The flow itself and the value it carries may each be null.
     */
    val lightMachineStatusFlow: StateFlow<LightMachineStatus?>?
    fun clearDoneCallBack()
    fun getLightCurrentAnimationID(callback: (Long?) -> Unit, onError: () -> Unit)
    fun getLightCurrentTeamFlashAnimationID(callback: (Long?) -> Unit, onError: () -> Unit)

    /**
     * The Int callback is non-nullable, unlike the other getters, whose callbacks may receive
     * null.
     */
    fun getLightSleepModeTime(callback: (Int) -> Unit, onError: () -> Unit)
    fun isInitDone(): Boolean
    fun isLightBrakeWarningOn(callback: (Boolean?) -> Unit, onError: () -> Unit)
    fun isLightNavOn(callback: (Boolean?) -> Unit, onError: () -> Unit)
    fun isLightTeamFlashOn(callback: (Boolean?) -> Unit, onError: () -> Unit)
    fun isNavigationEnable(): Boolean
    /**
     * The callback has no error path and defaults to a no-op, so callers may omit it.
     */
    fun readFunctionStatus(callback: () -> Unit = {})
    /**
     * Unlike most members, this reports through a Boolean return value rather than through
     * callbacks.
     */
    fun readLightMachineStatus(): Boolean
    fun requestControl(onSuccess: () -> Unit, onError: () -> Unit)
    fun resetDevice(onSuccess: () -> Unit, onError: () -> Unit)
    fun setInitDoneCallBack(callback: () -> Unit)
    fun setLightBeam(mode: LightBeamMode, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightBrakeWarning(enabled: Boolean, onSuccess: () -> Unit, onError: () -> Unit)

    fun setLightCurrentAnimationID(id: Long, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightCurrentTeamFlashAnimationID(
        id: Long,
        onSuccess: () -> Unit,
        onError: () -> Unit
    )

    fun setLightIntensity(intensity: Int, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightMode(mode: LightMode, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightNav(enabled: Boolean, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightSleepMode(enabled: Boolean, onSuccess: () -> Unit, onError: () -> Unit)

    fun setLightSleepModeTime(time: Int, onSuccess: () -> Unit, onError: () -> Unit)
    fun setLightTeamFlash(enabled: Boolean, onSuccess: () -> Unit, onError: () -> Unit)
}
