/*
 * Maps integer light codes to named modes and back; the codes run 0x00 through 0x18 in declaration
 * order, so each entry's bit equals its ordinal.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class LightMode(@JvmField val bit: Int) {
    Off(0x0000),
    Intensity81_100(0x0001),
    Intensity61_80(0x0002),
    Intensity41_60(0x0003),
    Intensity21_40(0x0004),
    Intensity20(0x0005),

    SlowFlash(0x0006),
    FastFlash(0x0007),
    RandomFlash(0x0008),
    Auto(0x0009),

    LeftSignalOnTemp(0x000A),
    LeftSignalOn(0x000B),
    RightSignalOnTemp(0x000C),
    RightSignalOn(0x000D),

    DoubleFlash(0x000E),
    LightOn(0x000F),

    FallDetection(0x0010),
    SOSFlash(0x0011),
    Flash3Hz(0x0012),
    WarningFlash(0x0013),
    FallWarningFlash(0x0014),
    DynamicFlash(0x0015),
    DynamicColor(0x0016),
    Charging(0x0017),
    ChargeDone(0x0018);

    companion object {
        @JvmStatic
        fun from(bit: Int) = entries.find { it.bit == bit }
    }
}
