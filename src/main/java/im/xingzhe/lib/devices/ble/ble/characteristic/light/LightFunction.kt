/*
 * Numbers the optional features a light can report, from auto sleep through sports-data linkage,
 * plus a reserved slot.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

enum class LightFunction(val raw: Int) {
    FunctionAutoSleep(0), // 自动休眠功能
    FunctionVibrateToWakeUp(1), // 震动功能唤醒
    FunctionSleepTimeSetting(2), // 休眠时间设置功能
    FunctionBrakeDetection(3), // 刹车检测功能
    FunctionBrakeTriggerBrightness(4), // 刹车触发亮度功能
    FunctionLightSensingDetection(5), // 灯光遥感检测功能
    FunctionNavigation(6), // 地图导航功能
    FunctionSynchronousAnimation(7), // 同步闪烁功能
    FunctionSportsDataLinkage(8), // 运动数据联动功能
    Reserved(9), // 保留功能位
    ;
    companion object {
        /**
         * A linear search over entries; any value outside 0 to 9 returns null rather than
         * throwing.
         */
        fun from(i: Int): LightFunction? {
            for (v in LightFunction.entries) {
                if (v.raw == i) return v
            }
            return null
        }
    }
}
