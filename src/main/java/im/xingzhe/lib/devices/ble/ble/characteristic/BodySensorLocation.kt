/*
 * Lists body locations of a sensor by their byte code.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

import java.io.Serializable

enum class BodySensorLocation(val value: Byte) : Serializable {
    Other(0),
    Chest(1),
    Wrist(2),
    Finger(3),
    Hand(4),
    EarLobe(5),
    Foot(6),
    Reserved(7),
    ;

    companion object {
        /**
         * Unlike BatteryStatus, a null or unmatched byte gives null, so 8 returns null rather than
         * Reserved.
         */
        fun from(b: Byte?): BodySensorLocation? {
            BodySensorLocation.entries.forEach {
                if (b != null && it.value == b) {
                    return it
                }
            }
            return null
        }
    }
}
