/*
 * Maps a sensor-location byte to a Serializable body position enum.
 */
package co.lorvodex.xlink.core.model.data

import java.io.Serializable

enum class BodySensorLocation(
    @JvmField
    val value: Byte
) : Serializable {
    Other(0x00),
    Chest(0x01),
    Wrist(0x02),
    Finger(0x03),
    Hand(0x04),
    EarLobe(0x05),
    Foot(0x06),
    Reserved(0x07),
    ;
    companion object {
        @JvmStatic
        fun from(b: Byte?): BodySensorLocation {
            // Null or unmatched bytes, like 0x09, return Reserved, which 0x07 itself also matches.
            return entries.firstOrNull { b != null && it.value == b } ?: Reserved
        }
    }
}
