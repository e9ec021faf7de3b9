/*
 * Mutable function settings that LightMachineStatus fills from one status entry. Fields not
 * carried by that entry keep their defaults, such as 0xFFFF for autoSleepTime and 0xFFFFFFFF for
 * both animation IDs.
 */
package co.lorvodex.xlink.core.model.data

data class LightFunctionStatus @JvmOverloads constructor(
    @JvmField var autoSleepEnable: Boolean = false,
    @JvmField var autoWakeEnable: Boolean = false,
    @JvmField var autoSleepTime: Int = 0xFFFF,
    @JvmField var brakeEnable: Boolean = false,
    @JvmField var brakeIntensity: Int = 255,
    @JvmField var ambientLightEnable: Boolean = false,
    @JvmField var teamAnimationEnable: Boolean = false,
    @JvmField var navigationEnable: Boolean = false,
    @JvmField var animationID: Long = 0xFFFFFFFF,
    @JvmField var teamAnimationID: Long = 0xFFFFFFFF,
)
