/*
 * Immutable pair: whether the heart-rate threshold alert is on, and that threshold.
 */
package co.lorvodex.xlink.core.model.data

data class HeartRateAlarmStatus (
    // 是否开启心率到达阈值提醒
    @JvmField val alarmEnableStatus: Boolean,

    // 心率到达阈值
    @JvmField val alarmThreshold: Int
)
