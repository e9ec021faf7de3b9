/*
 * Numbers device categories and maps a numeric id back to its entry.
 */
package co.lorvodex.xlink.core.model.data.identity

enum class DeviceCategory(@JvmField val id: Int) {
    UNKNOWN(0),
    SPEED_METER_SENSOR(1),
    POWER_METER_SENSOR(2),
    SPEED_AND_CADENCE_SENSOR(3),
    SPEED_OR_CADENCE_SENSOR(4),
    CADENCE_SENSOR(5),
    HEART_RATE(6),
    BIKE_COMPUTER(7),
    BIKE(8),
    LIGHT(9),
    RADAR(10),
    GLASS(11),
    PHONE(12),
    FITNESS_MACHINE(13),
    ;

    companion object {

        @JvmStatic
        fun fromId(id: Int): DeviceCategory {
            // Ids outside the listed 0 to 13, such as 14, fall back to UNKNOWN rather than null.
            return entries.find { it.id == id } ?: UNKNOWN
        }
    }
}
