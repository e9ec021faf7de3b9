/*
 * Parses a light status payload that starts with a flags byte, followed by each optional field
 * whose flag is set, then one trailing function entry. The property initializers share
 * byteReadHelper as a cursor, so their declaration order must match the wire order. The bytes left
 * after intensity go to lightFunctionStatusReader, which decodes one tag-value entry.
 */
package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.XLinkCore
import app.ble2.ByteArrayReader
import codec.ByteDecoder

class LightMachineStatus @JvmOverloads constructor(
    byteArray: ByteArray
) {
    @JvmField
    val byteArray = byteArray

    @JvmField
    val byteReadHelper = ByteArrayReader(byteArray)

    // Optional fields follow the flags byte in order, each present only when its flag is set
    @JvmField
    val lightMachineFlags: LightMachineFlags = LightMachineFlags(byteReadHelper.readUint8())
    @JvmField
    val index: Int? = if (lightMachineFlags.IndexDataPresent) byteReadHelper.readUint8() else null
    @JvmField
    val lightType: LightType? = if (lightMachineFlags.TypeDataPresent) LightType.from(byteReadHelper.readUint8()) else null
    @JvmField
    val modeType: LightMode? = if (lightMachineFlags.ModeDataPresent) LightMode.from(byteReadHelper.readUint8()) else null
    @JvmField
    val beamMode: LightBeamMode? = if (lightMachineFlags.BeamModeDataPresent) LightBeamMode.from(byteReadHelper.readUint8()) else null
    @JvmField
    val beamFocusMode: Int? = if (lightMachineFlags.BeamFocusDataPresent) byteReadHelper.readUint8() else null
    @JvmField
    val intensity: Int? = if (lightMachineFlags.IntensityPresent) byteReadHelper.readUint8() else null

    @JvmField
    val lightFunctionStatus: LightFunctionStatus = LightFunctionStatus().also {
        // Runs after intensity because of declaration order. Example: with only index and
        // intensity flagged in a 5-byte array, bytes 0..2 are consumed and bytes 3..4 form the
        // entry.
        lightFunctionStatusReader(it, byteArray.copyOfRange(byteReadHelper.position, byteArray.size))
    }

    /**
     * Also returns true when the mode flag was absent, because a null modeType differs from
     * LightMode.Off.
     */
    fun isLightOn(): Boolean {
        return modeType != LightMode.Off
    }

    fun lightFunctionStatusReader(lightFunctionStatus: LightFunctionStatus, byteArray: ByteArray) {
        try {
            if (byteArray.isEmpty()) return
            // Only the first tag is decoded, and any bytes after its value are ignored. An unknown
            // tag leaves every default in place.
            val lightFunctionType: LightFunctionType = LightFunctionType.from(byteArray.first()) ?: return
            when (lightFunctionType) {
                // Enable flags are true only for the value 1, so a byte of 2 reads as false.
                LightFunctionType.AutoSleep -> lightFunctionStatus.autoSleepEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.AutoWake -> lightFunctionStatus.autoWakeEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.AutoSleepTime -> lightFunctionStatus.autoSleepTime = ByteDecoder.readUint16(byteArray, 1)
                LightFunctionType.Brake -> lightFunctionStatus.brakeEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.BrakeIntensity -> lightFunctionStatus.brakeIntensity = ByteDecoder.readUint8(byteArray, 1)
                LightFunctionType.AmbientLight -> lightFunctionStatus.ambientLightEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.TeamAnimation -> lightFunctionStatus.teamAnimationEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.Navigation -> lightFunctionStatus.navigationEnable = ByteDecoder.readUint8(byteArray, 1) == 1
                LightFunctionType.AnimationID -> lightFunctionStatus.animationID = ByteDecoder.readUint32(byteArray, 1)
                LightFunctionType.TeamAnimationID -> lightFunctionStatus.teamAnimationID = ByteDecoder.readUint32(byteArray, 1)
            }
        } catch (e: Exception) {
            // Any decoding exception is logged and swallowed, so construction still succeeds and
            // the status keeps its defaults.
            XLinkCore.instance.logger?.log("XLinkLightMachine", "lightFunctionStatusReader failed: ${e.message}, ${e.stackTraceToString()}")
        }
    }
}
