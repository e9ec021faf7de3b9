/*
 * Names light functions by bit position and finds one by index, returning null for any index
 * outside 0 to 9.
 */
package co.lorvodex.xlink.core.model.data

enum class LightFunction(@JvmField val bit: Int) {
    FunctionAutoSleep(0),//自动睡眠
    FunctionVibrateToWakeUp(1),//振动唤醒
    FunctionSleepTimeSetting(2),//睡眠时间设置
    FunctionBrakeDetection(3),//刹车检测
    FunctionBrakeTriggerBrightness(4),//刹车触发亮度
    FunctionLightSensingDetection(5),//光感检测
    FunctionNavigation(6),//导航
    FunctionSynchronousAnimation(7),//同步动画
    FunctionSportsDataLinkage(8),//运动数据联动
    /**
     * Reserved is a real entry, so from(9) returns it rather than null.
     */
    Reserved(9),//保留
    ;

    companion object {
        @JvmStatic
        fun from(i: Int): LightFunction? {
            return LightFunction.entries.find {
                it.bit == i
            }
        }
    }
}
