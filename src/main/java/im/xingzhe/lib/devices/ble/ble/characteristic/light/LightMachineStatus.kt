/*
 * Parses a light's status payload: a flags byte says which optional one-byte fields follow, and
 * they are read in a fixed order through a shared cursor. The remaining bytes go to a reader that
 * decodes one tagged setting into the caller's LightFunctionStatus, which is changed in place and
 * kept as this instance's property.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt32LE
import im.xingzhe.lib.kt.readUInt8
import im.xingzhe.lib.kt.util.ByteReadHelper

class LightMachineStatus(
    lightFunctionStatus: LightFunctionStatus,
    byteArray: ByteArray
) {
    /**
     * Shared read cursor: the property initializers below advance it in declaration order, so
     * reordering them changes which byte each field receives.
     */
    val byteReadHelper: ByteReadHelper = ByteReadHelper(byteArray)

    val lightMachineFlags = LightMachineFlags(byteReadHelper.readUInt8())

    val index: Int? = if (lightMachineFlags.indexDataPresent) {
        byteReadHelper.readUInt8()
    } else {
        null
    }

    val lightType: LightType? = if (lightMachineFlags.typeDataPresent) {
        LightType.from(byteReadHelper.readUInt8())
    } else {
        null
    }

    val modeType: LightMode? = if (lightMachineFlags.modeDataPresent) {
        LightMode.from(byteReadHelper.readUInt8())
    } else {
        null
    }

    val beamMode: LightBeamMode? = if (lightMachineFlags.beamModeDataPresent) {
        LightBeamMode.from(byteReadHelper.readUInt8())
    } else {
        null
    }

    /**
     * 聚焦模式
     */
    val beamFocusMode: Int? = if (lightMachineFlags.beamFocusDataPresent) {
        byteReadHelper.readUInt8()
    } else {
        null
    }

    val intensity: Int? = if (lightMachineFlags.intensityPresent) {
        byteReadHelper.readUInt8()
    } else {
        null
    }

    val lightFunctionStatus: LightFunctionStatus

    /**
     * Compares only against Off, so a payload without mode data, where modeType is null, still
     * reports the light as on.
     */
    val isLightOn: Boolean
        get() = modeType != LightMode.Off

    /**
     * Runs after the initializers above, so byteReadHelper.index already points past every flagged
     * field and only the trailing bytes are decoded.
     */
    init {
        lightFunctionStatusReader(lightFunctionStatus, byteArray.copyOfRange(byteReadHelper.index, byteArray.size))
        this.lightFunctionStatus = lightFunctionStatus
    }

    /**
     * Reads a single entry, with the tag at offset 0 and its value from offset 1. For example,
     * [0x13, 0x01] sets brakeEnable to true, and any value byte other than 1 sets it to false.
     * Empty input or an unknown tag leaves the status unchanged, and a read failure is printed
     * instead of thrown.
     */
    fun lightFunctionStatusReader(lightFunctionStatus :LightFunctionStatus, byteArray :ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                when (LightFunctionType.from(byteArray.first())) {
                    LightFunctionType.AutoSleep -> lightFunctionStatus.autoSleepEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.AutoWake -> lightFunctionStatus.autoWakeEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.AutoSleepTime -> lightFunctionStatus.autoSleepTime = byteArray.readUInt16LE(1)
                    LightFunctionType.Brake -> lightFunctionStatus.brakeEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.BrakeIntensity -> lightFunctionStatus.brakeIntensity = byteArray.readUInt8(1)
                    LightFunctionType.AmbientLight -> lightFunctionStatus.ambientLightEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.TeamAnimation -> lightFunctionStatus.teamAnimationEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.Navigation -> lightFunctionStatus.navigationEnable = byteArray.readUInt8(1) == 1
                    LightFunctionType.AnimationID -> lightFunctionStatus.animationID = byteArray.readUInt32LE(1)
                    LightFunctionType.TeamAnimationID -> lightFunctionStatus.teamAnimationID = byteArray.readUInt32LE(1)
                    else -> {

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
