package co.lorvodex.xlink.core.model.data

/**
 * Every field is nullable and defaults to null, so any may be unset.
 */
data class Lap @JvmOverloads constructor(
    /** 纬度转经纬度（度）：70(原值) / 600000 * 60 */
    @JvmField var lat: Int? = null,
    /** 经度转经纬度（度）：80(原值) / 600000 * 60 */
    @JvmField var lon: Int? = null,
    /** 0:小轮单播  1:小轮广播   2:大轮单播   3:大轮广播 */
    @JvmField var mode: Int? = null,
    /** 圈时间或距离 */
    @JvmField var value: Int? = null
)
