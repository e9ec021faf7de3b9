/*
 * Decodes one light feature characteristic value laid out at fixed offsets. Bytes 0-1 hold a light
 * type bitmask and bytes 2-5 hold a light mode bitmask. Bytes 6 to 9 hold one byte each for beam
 * mode, intensity, flash interval and color. Bytes 10-13, only when present, hold a function
 * bitmask. Each bitmask is expanded into a set of enum entries by testing fixed bit positions,
 * while each single-byte field is read directly after a range check.
 */
package co.lorvodex.xlink.core.ble.characteristics.light

import co.lorvodex.xlink.core.ble.internal.LightBeamMode
import co.lorvodex.xlink.core.ble.internal.LightColor
import co.lorvodex.xlink.core.ble.internal.LightFunction
import co.lorvodex.xlink.core.ble.internal.LightMode
import co.lorvodex.xlink.core.ble.internal.LightType
import codec.ByteDecoder
import util.BitUtils

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun lightFeatureCharacteristicsOnValueUpdate1(byteArray: ByteArray) {
    /*Light Type 灯类型 */
    val raw0 = ByteDecoder.readUInt16(byteArray, 0)
    // Only bits 0-3 and 6 are tested, and other bits are ignored. For example, raw0 = 0x000A sets
    // bits 1 and 3, giving FrontLight and HeadLight.
    val lightTypeList = mutableSetOf<LightType>()
    if ((BitUtils.isBitSet(raw0, 0))) lightTypeList.add(LightType.Reserved0)
    if ((BitUtils.isBitSet(raw0, 1))) lightTypeList.add(LightType.FrontLight)
    if ((BitUtils.isBitSet(raw0, 2))) lightTypeList.add(LightType.TailLight)
    if ((BitUtils.isBitSet(raw0, 3))) lightTypeList.add(LightType.HeadLight)
    if ((BitUtils.isBitSet(raw0, 6))) lightTypeList.add(LightType.Reserved1)


    /*Light Mode 灯模式 */
    val raw1 = ByteDecoder.readInt32(byteArray, 2)
    // Bits 0-22 each map to one mode and bits 23-31 are ignored, so the sign of the Int32 read
    // does not matter. For example, raw1 = 0x00008002 gives Intensity81_100 and LightOn.
    val lightModeList = mutableSetOf<LightMode>()
    if ((BitUtils.isBitSet(raw1, 0))) lightModeList.add(LightMode.Off)
    if ((BitUtils.isBitSet(raw1, 1))) lightModeList.add(LightMode.Intensity81_100)
    if ((BitUtils.isBitSet(raw1, 2))) lightModeList.add(LightMode.Intensity61_80)
    if ((BitUtils.isBitSet(raw1, 3))) lightModeList.add(LightMode.Intensity41_60)
    if ((BitUtils.isBitSet(raw1, 4))) lightModeList.add(LightMode.Intensity21_40)
    if ((BitUtils.isBitSet(raw1, 5))) lightModeList.add(LightMode.Intensity20)
    if ((BitUtils.isBitSet(raw1, 6))) lightModeList.add(LightMode.SlowFlash)
    if ((BitUtils.isBitSet(raw1, 7))) lightModeList.add(LightMode.FastFlash)
    if ((BitUtils.isBitSet(raw1, 8))) lightModeList.add(LightMode.RandomFlash)
    if ((BitUtils.isBitSet(raw1, 9))) lightModeList.add(LightMode.Auto)
    if ((BitUtils.isBitSet(raw1, 10))) lightModeList.add(LightMode.LeftSignalOnTemp)
    if ((BitUtils.isBitSet(raw1, 11))) lightModeList.add(LightMode.LeftSignalOn)
    if ((BitUtils.isBitSet(raw1, 12))) lightModeList.add(LightMode.RightSignalOnTemp)
    if ((BitUtils.isBitSet(raw1, 13))) lightModeList.add(LightMode.RightSignalOn)
    if ((BitUtils.isBitSet(raw1, 14))) lightModeList.add(LightMode.DoubleFlash)
    if ((BitUtils.isBitSet(raw1, 15))) lightModeList.add(LightMode.LightOn)
    if ((BitUtils.isBitSet(raw1, 16))) lightModeList.add(LightMode.FallDetection)
    if ((BitUtils.isBitSet(raw1, 17))) lightModeList.add(LightMode.SOSFlash)
    if ((BitUtils.isBitSet(raw1, 18))) lightModeList.add(LightMode.Flash3Hz)
    if ((BitUtils.isBitSet(raw1, 19))) lightModeList.add(LightMode.WarningFlash)
    if ((BitUtils.isBitSet(raw1, 20))) lightModeList.add(LightMode.FallWarningFlash)
    if ((BitUtils.isBitSet(raw1, 21))) lightModeList.add(LightMode.DynamicFlash)
    if ((BitUtils.isBitSet(raw1, 22))) lightModeList.add(LightMode.DynamicColor)


    /*Beam Mode 光束模式 */
    val beamMode = kotlin.run {
        // ByteDecoder.checkRange is run on offset 6 before that byte is indexed directly.
        ByteDecoder.checkRange(byteArray, 6, 1, 8)
        // Masking with 0xFF turns byte 0xC8 into 200 instead of -56, so raw codes above 127 can
        // match; find yields null when no LightBeamMode has that code.
        val raw = byteArray[6].toInt() and 0xFF
        LightBeamMode.entries.find { it.raw == raw }
    }

    /*Intensity 亮度 */
    val intensity = kotlin.run {
        ByteDecoder.checkRange(byteArray, 7, 1, 8)
        // Kept as a signed Byte without masking, so a byte of 0xC8 reads as -56.
        byteArray[7]
    }

    /*Flash Interval 间隙 */
    val flashInterval = kotlin.run {
        ByteDecoder.checkRange(byteArray, 8, 1, 8)
        byteArray[8]
    }

    /*Color */
    val color = kotlin.run {
        ByteDecoder.checkRange(byteArray, 9, 1, 8)
        val raw = byteArray[9].toInt() and 0xFF
        // Same unsigned lookup as the beam mode; an unmatched code gives null.
        LightColor.entries.find { it.raw == raw }
    }

    /*Function */
    if (byteArray.size - 10 >= 4) {
        val raw2 = ByteDecoder.readInt32(byteArray, 10)
        val functionList = mutableSetOf<LightFunction>()
        // Bits 0-9 are tested, each adding one LightFunction.
        if ((BitUtils.isBitSet(raw2, 0))) functionList.add(LightFunction.FunctionAutoSleep)
        if ((BitUtils.isBitSet(raw2, 1))) functionList.add(LightFunction.FunctionVibrateToWakeUp)
        if ((BitUtils.isBitSet(raw2, 2))) functionList.add(LightFunction.FunctionSleepTimeSetting)
        if ((BitUtils.isBitSet(raw2, 3))) functionList.add(LightFunction.FunctionBrakeDetection)
        if ((BitUtils.isBitSet(raw2, 4))) functionList.add(LightFunction.FunctionBrakeTriggerBrightness)
        if ((BitUtils.isBitSet(raw2, 5))) functionList.add(LightFunction.FunctionLightSensingDetection)
        if ((BitUtils.isBitSet(raw2, 6))) functionList.add(LightFunction.FunctionNavigation)
        if ((BitUtils.isBitSet(raw2, 7))) functionList.add(LightFunction.FunctionSynchronousAnimation)
        if ((BitUtils.isBitSet(raw2, 8))) functionList.add(LightFunction.FunctionSportsDataLinkage)
        if ((BitUtils.isBitSet(raw2, 9))) functionList.add(LightFunction.Reserved)
    }
}
