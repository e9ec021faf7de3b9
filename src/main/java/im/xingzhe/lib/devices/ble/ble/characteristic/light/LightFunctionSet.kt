/*
 * Decodes a packed integer of supported light features into one nullable property per feature and
 * a set that collects the supported ones. Each property tests one bit position of raw with
 * bit2Boolean, using positions 0 through 9 in declaration order. A true test adds the matching
 * LightFunction to supportSet, and a false test leaves the property null. Everything is computed
 * once at construction, and toString prints raw, the set and every property.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import im.xingzhe.lib.kt.bit2Boolean

class LightFunctionSet(
    val raw: Int
) {

    /**
     * This set must stay declared above the feature properties, because Kotlin runs initializers
     * top to bottom and each property below adds to it while initializing.
     */
    val supportSet: MutableSet<LightFunction> = mutableSetOf()

    /**
     * 自动休眠
     */
    val FunctionAutoSleep: Boolean? = bit2Boolean(raw, 0).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionAutoSleep)
    }

    /**
     * 震动唤醒
     */
    val FunctionVibrateToWakeUp: Boolean? = bit2Boolean(raw, 1).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionVibrateToWakeUp)
    }

    /**
     * 点亮时间设置
     */
    val FunctionSleepTimeSetting: Boolean? = bit2Boolean(raw, 2).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionSleepTimeSetting)
    }

    /**
     * 刹车感应
     */
    val FunctionBrakeDetection: Boolean? = bit2Boolean(raw, 3).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionBrakeDetection)
    }

    /**
     * 刹车触发亮度
     */
    val FunctionBrakeTriggerBrightness: Boolean? = bit2Boolean(raw, 4).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionBrakeTriggerBrightness)
    }

    /**
     * 环境光感检测
     */
    val FunctionLightSensingDetection: Boolean? = bit2Boolean(raw, 5).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionLightSensingDetection)
    }

    /**
     * 导航
     */
    val FunctionNavigation: Boolean? = bit2Boolean(raw, 6).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionNavigation)
    }

    /**
     * 同步动画
     */
    val FunctionSynchronousAnimation: Boolean? = bit2Boolean(raw, 7).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionSynchronousAnimation)
    }

    /**
     * 运动数据联动
     */
    val FunctionSportsDataLinkage: Boolean? = bit2Boolean(raw, 8).takeIf { it }?.let {
        supportSet.add(LightFunction.FunctionSportsDataLinkage)
    }

    /**
     * 保留
     */
    val Reserved: Boolean? = bit2Boolean(raw, 9).takeIf { it }?.let {
        supportSet.add(LightFunction.Reserved)
    }

    override fun toString(): String {
        return "LightFunctionSet(raw=$raw," +
                " supportSet=$supportSet," +
                " FunctionAutoSleep=$FunctionAutoSleep," +
                " FunctionVibrateToWakeUp=$FunctionVibrateToWakeUp," +
                " FunctionSleepTimeSetting=$FunctionSleepTimeSetting," +
                " FunctionBrakeDetection=$FunctionBrakeDetection," +
                " FunctionBrakeTriggerBrightness=$FunctionBrakeTriggerBrightness," +
                " FunctionLightSensingDetection=$FunctionLightSensingDetection," +
                " FunctionNavigation=$FunctionNavigation," +
                " FunctionSynchronousAnimation=$FunctionSynchronousAnimation," +
                " FunctionSportsDataLinkage=$FunctionSportsDataLinkage," +
                " Reserved=$Reserved)"
    }
}
