/*
 * Mutable settings record that LightMachineStatus fills in place; each field keeps its default
 * (false, 0xFFFF, 0xFF or 0xFFFFFFFF) until a matching tagged value is read.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

data class LightFunctionStatus(
    var autoSleepEnable :Boolean = false,
    var autoWakeEnable : Boolean = false,
    var autoSleepTime : Int = 0xFFFF,
    var brakeEnable : Boolean = false,
    var brakeIntensity : Int = 0xFF,
    var ambientLightEnable : Boolean = false,
    var teamAnimationEnable : Boolean = false,
    var navigationEnable : Boolean= false,
    var animationID : Long = 0xFFFFFFFF,
    var teamAnimationID : Long = 0xFFFFFFFF
)
