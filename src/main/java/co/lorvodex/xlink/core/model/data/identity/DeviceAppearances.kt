/*
 * Lists appearance codes, each with a Chinese display name, and maps a raw appearance number back
 * to its entry; DeviceIdentification compares a peripheral's appearance value against these ids.
 */
package co.lorvodex.xlink.core.model.data.identity

enum class DeviceAppearances(@JvmField val id: Int, @JvmField val displayName: String) {
    UNKNOWN(0, "未知"),
    GENERIC_DISPLAY(320, "显示器"),
    GENERIC_REMOTE_CONTROL(384, "遥控器"),
    GENERIC_EYE_GLASSES(448, "眼镜"),
    GENERIC_HEART_RATE_SENSOR(832, "心率传感器"),
    HEART_RATE_BELT(833, "心率胸带"),
    BIKE_COMPUTER(1153, "码表"),
    SPEED_SENSOR(1154, "速度传感器"),
    CADENCE_SENSOR(1155, "踏频传感器"),
    POWER_SENSOR(1156, "功率传感器"),
    SPEED_AND_CADENCE_SENSOR(1157, "速度踏频传感器"),
    VEHICLE_TIRE_PRESSURE_SENSOR(1369, "胎压传感器"),
    GENERIC_LIGHT_FIXTURES(1408, "通用灯"),
    FRONT_LIGHT(1457, "前灯"),
    TAIL_LIGHT(1458, "尾灯"),
    HEAD_LIGHT(1459, "头灯"),
    GENERIC_AUDIO_SINK(2112, "通用Speaker"),
    TWO_WHEELED_VEHICLE(2243, "两轮车"),
    GENERIC_PULSE_OXIMETER(3136, "血氧传感器"),
    ;

    companion object {

        fun fromValue(value: Int): DeviceAppearances {
            // Linear search over the entries; any unlisted value, for example 1152 or a negative
            // number, gives UNKNOWN instead of null, so callers cannot tell it apart from an
            // actual 0.
            return entries.find { it.id == value } ?: UNKNOWN
        }
    }
}
