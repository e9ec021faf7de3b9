/*
 * Decodes an integer bitmask of supported light modes, where bit n stands for the LightMode whose
 * raw code is n, from bit 0 (Off) up to bit 22 (DynamicColor). Each property initializer tests its
 * bit with bit2Boolean and, when the result is true, adds that mode to supportSet, so construction
 * alone fills the set, in bit order. Charging and ChargeDone have no bit and never appear in
 * supportSet, and bits above 22 are ignored. For value 0x05, bits 0 and 2 give supportSet {Off,
 * Intensity61_80}, with those two properties true and all others null.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import im.xingzhe.lib.kt.bit2Boolean

class LightModeSet(value:Int){
    /**
     * Must stay declared before every flag property. Kotlin runs property initializers in
     * declaration order, and each flag below adds to this set, so moving it lower would have them
     * use it before it exists.
     */
    val supportSet = mutableSetOf<LightMode>()
    /**
     * Each flag is true or null, never false. The true comes from add on a set that has not yet
     * held this mode, and a clear bit yields null.
     */
    val Off: Boolean? = value.bit2Boolean(0).let{
        if (it)
            supportSet.add(LightMode.Off)
        else
            null
    }
    val Intensity81_100: Boolean? = value.bit2Boolean(1).let{
        if (it)
            supportSet.add(LightMode.Intensity81_100)
        else
            null
    }
    val Intensity61_80: Boolean? = value.bit2Boolean(2).let{
        if (it)
            supportSet.add(LightMode.Intensity61_80)
        else
            null
    }
    val Intensity41_60: Boolean? = value.bit2Boolean(3).let{
        if (it)
            supportSet.add(LightMode.Intensity41_60)
        else
            null
    }
    val Intensity21_40: Boolean? = value.bit2Boolean(4).let{
        if (it)
            supportSet.add(LightMode.Intensity21_40)
        else
            null
    }

    val Intensity20: Boolean? = value.bit2Boolean(5).let{
        if (it)
            supportSet.add(LightMode.Intensity20)
        else
            null
    }

    val SlowFlash: Boolean? = value.bit2Boolean(6).let{
        if (it)
            supportSet.add(LightMode.SlowFlash)
        else
            null
    }

    val FastFlash: Boolean? = value.bit2Boolean(7).let{
        if (it)
            supportSet.add(LightMode.FastFlash)
        else
            null
    }

    val RandomFlash: Boolean? = value.bit2Boolean(8).let{
        if (it)
            supportSet.add(LightMode.RandomFlash)
        else
            null
    }

    val Auto: Boolean? = value.bit2Boolean(9).let{
        if (it)
            supportSet.add(LightMode.Auto)
        else
            null
    }

    val LeftSignalOnTemp: Boolean? = value.bit2Boolean(10).let{
        if (it)
            supportSet.add(LightMode.LeftSignalOnTemp)
        else
            null
    }

    val LeftSignalOn: Boolean? = value.bit2Boolean(11).let{
        if (it)
            supportSet.add(LightMode.LeftSignalOn)
        else
            null
    }

    val RightSignalOnTemp: Boolean? = value.bit2Boolean(12).let{
        if (it)
            supportSet.add(LightMode.RightSignalOnTemp)
        else
            null
    }

    val RightSignalOn: Boolean? = value.bit2Boolean(13).let{
        if (it)
            supportSet.add(LightMode.RightSignalOn)
        else
            null
    }

    val DoubleFlash: Boolean? = value.bit2Boolean(14).let{
        if (it)
            supportSet.add(LightMode.DoubleFlash)
        else
            null
    }

    val LightOn: Boolean? = value.bit2Boolean(15).let{
        if (it)
            supportSet.add(LightMode.LightOn)
        else
            null
    }

    val FallDetection: Boolean? = value.bit2Boolean(16).let {
        if (it)
            supportSet.add(LightMode.FallDetection)
        else
            null
    }

    val SOSFlash: Boolean? = value.bit2Boolean(17).let{
        if (it)
            supportSet.add(LightMode.SOSFlash)
        else
            null
    }

    val Flash3Hz: Boolean? = value.bit2Boolean(18).let{
        if (it)
            supportSet.add(LightMode.Flash3Hz)
        else
            null
    }

    val WarningFlash: Boolean? = value.bit2Boolean(19).let{
        if (it)
            supportSet.add(LightMode.WarningFlash)
        else
            null
    }

    val FallWarningFlash: Boolean? = value.bit2Boolean(20).let{
        if (it)
            supportSet.add(LightMode.FallWarningFlash)
        else
            null
    }

    val DynamicFlash: Boolean? = value.bit2Boolean(21).let{
        if (it)
            supportSet.add(LightMode.DynamicFlash)
        else
            null
    }

    /**
     * This is the last mapped bit, 22, which matches DynamicColor's raw code 0x16. LightMode
     * entries from 0x17 on have no flag.
     */
    val DynamicColor: Boolean? = value.bit2Boolean(22).let{
        if (it)
            supportSet.add(LightMode.DynamicColor)
        else
            null
    }

    /**
     * Unset flags print as null, and supportSet prints in insertion order, which is bit order.
     */
    override fun toString(): String {
        return "supportSet=$supportSet,Off=$Off,Intensity81_100=$Intensity81_100,Intensity61_80=$Intensity61_80,Intensity41_60=$Intensity41_60,Intensity21_40=$Intensity21_40,Intensity20=$Intensity20,SlowFlash=$SlowFlash,FastFlash=$FastFlash,RandomFlash=$RandomFlash,Auto=$Auto,LeftSignalOnTemp=$LeftSignalOnTemp,LeftSignalOn=$LeftSignalOn,RightSignalOnTemp=$RightSignalOnTemp,RightSignalOn=$RightSignalOn,DoubleFlash=$DoubleFlash,LightOn=$LightOn,FallDetection=$FallDetection,SOSFlash=$SOSFlash,Flash3Hz=$Flash3Hz,WarningFlash=$WarningFlash,FallWarningFlash=$FallWarningFlash,DynamicFlash=$DynamicFlash,DynamicColor=$DynamicColor"
    }


}
